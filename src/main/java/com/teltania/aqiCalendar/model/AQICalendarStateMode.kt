/*
 * Gson model of a nested response with a status string and a list of bodies. Each body carries an
 * id, a name and its cities, and each city holds its stations in turn.
 * SelectStationAdapterCalendar reads the station level.
 */
package com.teltania.aqiCalendar.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class AQICalendarStateMode(
    @SerializedName("body")
    val body: ArrayList<Body>,
    @SerializedName("status")
    val status: String
) {
    data class Body(
        @SerializedName("city")
        val city: ArrayList<City>,
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val name: String
    ) {
        data class City(
            @SerializedName("id")
            val id: Int,
            @SerializedName("name")
            val name: String,
            @SerializedName("station")
            val station: ArrayList<Station>
        ) {
            /**
             * Station ids are Strings, while Body and City ids are Ints. The station callback
             * therefore takes a String id.
             */
            data class Station(
                @SerializedName("id")
                val id: String,
                @SerializedName("name")
                val name: String
            )
        }
    }
}
