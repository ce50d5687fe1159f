/*
 * Receives the state value picked in the filter sheet, shows it in the given text view and stores
 * it in two fields on the fragment.
 */
package com.teltania.complaints.nearbyComplaints

import android.widget.TextView
import com.teltania.complaints.nearbyComplaints.interfaces.FilterCategoryResult

class StateFilterResult(
    private val fragment: NearbyComplaintsFragment,
    private val binding: TextView
) : FilterCategoryResult {


    override fun onResponse(value: String) {

        // The fragment's bottomSheetDialog must be set before this callback runs, or the !!
        // throws.
        fragment.bottomSheetDialog!!.dismiss()
        binding.text = value

        //******* Assign Selected value in Fragment Variables
        fragment.selecteddFilterValue = value
        fragment.filterB = value
    }
}
