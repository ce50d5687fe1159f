/*
 * Callback that receives the category string a user picked, which may be null.
 */
package com.teltania.complaints.trackComplain.interfaces

interface FilterCategoryResultTrackComplaints {
    fun onResponse(value: String?)
}
