/*
 * Plain data holder for one AQI value, its remark and colour.
 */
package com.teltania.pollutionImpact.model

data class PollutionSection(
    val aqiValue: String,
    val remarkValue: String,
    val color: String
)
