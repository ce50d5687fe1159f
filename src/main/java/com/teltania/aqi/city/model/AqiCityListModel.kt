/*
 * Immutable holder for one station's name, id, AQI value, color and coordinates, all stored as
 * strings.
 */
package com.teltania.aqi.city.model

data class AqiCityListModel(
    val stationName: String,
    val stationId: String,
    val aqiValue: String,
    val aqiColor: String,
    val lat: String,
    val long: String
)
