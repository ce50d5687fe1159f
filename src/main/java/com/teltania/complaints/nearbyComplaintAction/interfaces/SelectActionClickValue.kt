/*
 * Callback contract that reports a clicked view together with an associated name string.
 */
package com.teltania.complaints.nearbyComplaintAction.interfaces

import android.view.View

interface SelectActionClickValue {
    fun issueItemClicked(view: View, name: String)
}
