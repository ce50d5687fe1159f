/*
 * Callback that receives a tapped station's String id and name from SelectStationAdapterCalendar.
 */
package com.teltania.aqiCalendar.interfaces

interface SelectedStationResult {
    fun onResponse(id: String?, name: String)
}
