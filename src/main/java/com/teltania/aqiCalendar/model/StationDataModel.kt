/*
 * Gson model classes for a station JSON document, with each SerializedName annotation binding a
 * JSON key, including underscore-prefixed ones such as "_id", to a Kotlin property. Parsing fills
 * the tree top-down: the wrapper holds one Source, which holds one Aqi plus a list of Metric
 * entries, each carrying its own list of Data points.
 */
package com.teltania.aqiCalendar.model

import com.google.gson.annotations.SerializedName

/**
 * Gson builds these objects without calling the Kotlin constructor, so a key missing from the JSON
 * leaves its property null despite the non-null type.
 */
data class StationDataModel(    @SerializedName("found")
 val found: Boolean,
                                @SerializedName("_id")
 val id: String,
                                @SerializedName("_index")
 val index: String,
                                @SerializedName("_source")
 val source: Source,
                                @SerializedName("_type")
 val type: String,
                                @SerializedName("_version")
 val version: Int) {
    /**
     * The date is kept as the raw JSON string; nothing here parses it.
     */
    data class Source(    @SerializedName("aqi")
     val aqi: Aqi,
                          @SerializedName("date")
     val date: String,
                          @SerializedName("down")
     val down: Boolean,
                          @SerializedName("downmessage")
     val downmessage: String,
                          @SerializedName("metrics")
     val metrics: List<Metric>,
                          @SerializedName("title")
     val title: String) {
        data class Aqi(    @SerializedName("color")
         val color: String,
                           @SerializedName("param")
         val param: String,
                           @SerializedName("remark")
         val remark: String,
                           @SerializedName("value")
         val value: Int)

        /**
         * Because avg, max and min are typed Any, Gson stores JSON numbers as Double, strings as
         * String and objects as maps.
         */
        data class Metric(    @SerializedName("avg")
         val avg: Any,
                              @SerializedName("avgDesc")
         val avgDesc: String,
                              @SerializedName("data")
         val `data`: List<Data>,
                              @SerializedName("max")
         val max: Any,
                              @SerializedName("min")
         val min: Any,
                              @SerializedName("name")
         val name: String,
                              @SerializedName("unit")
         val unit: String) {
            /**
             * The tooltip and value fields are Int, so a fractional JSON number such as 12.5 makes
             * Gson throw during parsing.
             */
            data class Data(    @SerializedName("color")
             val color: String,
                                @SerializedName("date")
             val date: String,
                                @SerializedName("tooltip")
             val tooltip: Int,
                                @SerializedName("value")
             val value: Int)
        }
    }

}
