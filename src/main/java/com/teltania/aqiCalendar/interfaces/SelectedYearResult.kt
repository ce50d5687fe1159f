/*
 * Callback that receives the tapped year text from SelectYearAdapterCalendar.
 */
package com.teltania.aqiCalendar.interfaces

interface SelectedYearResult {
    fun onResponse(name: String)
}
