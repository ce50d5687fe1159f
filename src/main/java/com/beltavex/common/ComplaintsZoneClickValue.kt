/*
 * Callback SelectZoneAdapter uses to report a tapped zone and name.
 */
package com.beltavex.common

import android.view.View

interface ComplaintsZoneClickValue {
    fun  zoneItemClicked(v: View, name: String)
}
