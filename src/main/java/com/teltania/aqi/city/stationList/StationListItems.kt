/*
 * Holds one station row's id, name, AQI color and value, and down flag.
 */
package com.teltania.aqi.city.stationList

data class StationListItems(val stationId:String, val stationName:String, val aqiColor:String, val aqiValue:String, var  isDown:Boolean)
