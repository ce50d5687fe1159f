/*
 * Callback for an issue list item click, giving view and name.
 */
package com.teltania.complaints.addComplaints.interfaces

import android.view.View

interface SelectIssueClickValue {
    fun issueItemClicked(v: View,name: String)

}
