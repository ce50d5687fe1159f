/*
 * Callback for a state list item click, giving view and name.
 */
package com.teltania.complaints.addComplaints.interfaces

import android.view.View

interface ComplaintsStateClickValue {
    fun stateItemClicked(v: View,name: String)

}
