/*
 * Immutable data holder that groups a title, a status and a date as strings.
 */
package com.teltania.complaints.nearbyComplaints.model

data class NearbyComplaintsModel(val title: String, val status: String, val date: String)
