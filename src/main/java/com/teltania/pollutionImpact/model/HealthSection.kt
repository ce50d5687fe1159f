/*
 * Plain data holder pairing a colour string with a health remark.
 */
package com.teltania.pollutionImpact.model

data class HealthSection(
    val color: String,
    val remarkValue: String,
)
