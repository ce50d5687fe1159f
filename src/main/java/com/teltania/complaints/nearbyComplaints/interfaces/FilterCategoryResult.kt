/*
 * Declares a single callback that hands one String value to whoever implements it.
 */
package com.teltania.complaints.nearbyComplaints.interfaces

interface FilterCategoryResult {
    fun onResponse(value: String)
}
