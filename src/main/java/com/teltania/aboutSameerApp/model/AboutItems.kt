/*
 * Pairs a drawable resource id with the text that one about-list row shows.
 */
package com.teltania.aboutSameerApp.model

data class AboutItems(
    val image: Int,
    val detalis : String
    )
