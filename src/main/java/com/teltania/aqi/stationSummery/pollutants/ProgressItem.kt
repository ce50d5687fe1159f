/*
 * One colored band of CustomSeekBar's track: its share of width in percent and a color resource
 * id.
 */
package com.teltania.aqi.stationSummery.pollutants

class ProgressItem {
    var progressItemPercentage: Float = 0.toFloat()
    var color: Int = 0
}
