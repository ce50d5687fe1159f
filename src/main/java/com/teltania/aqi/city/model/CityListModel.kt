/*
 * Mutable holder of an alphabet entry, its size and four city lists; nothing here keeps those
 * lists the same length.
 */
package com.teltania.aqi.city.model

import java.util.ArrayList

data class CityListModel(
    var alphabtSize: Int,
    var alphabet: String,
    var cityId: ArrayList<Int>,
    var cityName: ArrayList<String>,
    var color: ArrayList<String>,
    var value: ArrayList<String>)
