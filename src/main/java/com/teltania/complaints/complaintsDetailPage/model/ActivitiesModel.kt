/*
 * Pairs an activity title with its date, both as plain strings.
 */
package com.teltania.complaints.complaintsDetailPage.model

data class ActivitiesModel(
    val title: String,
    val date: String
)
