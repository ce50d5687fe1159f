/*
 * Callback reporting a tapped ward row's view and its name.
 */
package com.beltavex.common

import android.view.View

interface ComplaintsWardClickValue {

    fun  wardItemClicked(v: View, name: String)
}
