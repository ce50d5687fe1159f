/*
 * Callback that reports a chosen month's name together with its list position.
 */
package com.teltania.aqiCalendar.interfaces

interface SelectedMonthResult {
    fun onResponse(name: String, position: Int)
}
