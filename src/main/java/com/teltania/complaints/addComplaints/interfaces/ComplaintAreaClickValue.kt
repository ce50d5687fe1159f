/*
 * Callback for an area list item click, giving view and name.
 */
package com.teltania.complaints.addComplaints.interfaces

import android.view.View

interface ComplaintAreaClickValue {
    fun areaItemClicked(v: View,name: String)
}
