/*
 * Callback that reports a chosen state as a nullable Int id and its name.
 */
package com.teltania.aqiCalendar.interfaces

interface SelectedStateResult {
    fun onResponse(id: Int?, name: String)
}
