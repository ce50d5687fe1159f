/*
 * Gson targets for one record of all stations. Record metadata wraps a Source, which holds two
 * parallel trees: states with their cities, and station groups with their stations. The trees
 * share no objects and meet only through the integer stateID and cityID fields. Gson fills these
 * classes without the Kotlin constructor, so a key absent from the JSON leaves even a property
 * declared non-null holding null.
 */
package com.teltania.aqi.city.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * found, _index, _type and _version are record metadata kept as sent, with found held as a String
 * rather than a Boolean.
 */
data class AllStationsPojoModel(
    @SerializedName("found")
    val found: String,
    @SerializedName("_id")
    val id: String,
    @SerializedName("_index")
    val index: String,
    @SerializedName("_source")
    val source: Source,
    @SerializedName("_type")
    val type: String,
    @SerializedName("_version")
    val version: Int
) {
    /**
     * The refresh date and time stay as two separate unparsed strings.
     */
    data class Source(
        @SerializedName("LastRefreshDate")
        val lastRefreshDate: String,
        @SerializedName("LastRefreshTime")
        val lastRefreshTime: String,
        @SerializedName("states")
        val states: ArrayList<State>,
        @SerializedName("stations")
        val stations: ArrayList<Station>
    ) {
        /**
         * Latitude and longitude are strings that callers must parse. stateID repeats at every
         * nesting level, and nothing here checks that the copies agree.
         */
        data class State(
            @SerializedName("avg")
            val avg: Int,
            @SerializedName("citiesInState")
            val citiesInState: List<CitiesInState>,
            @SerializedName("color")
            val color: String,
            @SerializedName("latitude")
            val latitude: String,
            @SerializedName("longitude")
            val longitude: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("stateID")
            val stateID: Int
        ) {
            /**
             * One city of a state, with its average and color. id here is an Int, while
             * StationsInCity.id is a String.
             */
            data class CitiesInState(
                @SerializedName("avg")
                val avg: Int,
                @SerializedName("color")
                val color: String,
                @SerializedName("id")
                val id: Int,
                @SerializedName("latitude")
                val latitude: String,
                @SerializedName("live")
                val live: Boolean,
                @SerializedName("longitude")
                val longitude: String,
                @SerializedName("name")
                val name: String,
                @SerializedName("param")
                val param: List<String>,
                @SerializedName("stateID")
                val stateID: Int
            )
        }

        /**
         * Groups stationsInCity under a single cityID and stateID pair, held as a List rather than
         * the ArrayList used one level up.
         */
        data class Station(
            @SerializedName("cityID")
            val cityID: Int,
            @SerializedName("stateID")
            val stateID: Int,
            @SerializedName("stationsInCity")
            val stationsInCity: List<StationsInCity>
        ) {
            /**
             * down is a flag with downMessage beside it as text. updatedAt is another unparsed
             * time string, like the refresh fields in Source.
             */
            data class StationsInCity(
                @SerializedName("avg")
                val avg: Int,
                @SerializedName("cityID")
                val cityID: Int,
                @SerializedName("color")
                val color: String,
                @SerializedName("down")
                val down: Boolean,
                @SerializedName("downMessage")
                val downMessage: String,
                @SerializedName("id")
                val id: String,
                @SerializedName("latitude")
                val latitude: String,
                @SerializedName("live")
                val live: Boolean,
                @SerializedName("longitude")
                val longitude: String,
                @SerializedName("name")
                val name: String,
                @SerializedName("param")
                val param: List<String>,
                @SerializedName("stateID")
                val stateID: Int,
                @SerializedName("updatedAt")
                val updatedAt: String
            )
        }
    }
}
