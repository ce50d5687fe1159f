/*
 * Callback that reports a chosen city as a nullable Int id and its name.
 */
package com.teltania.aqiCalendar.interfaces

interface SelectedCityResult {
    fun onResponse(id: Int?, name: String)
}
