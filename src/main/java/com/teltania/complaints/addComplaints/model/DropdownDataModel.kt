/*
 * Gson model for complaint form dropdown data: a state list, key/value pairs, a status, zones that
 * each name their wards, and categories. Every field is a nullable val left at null, so Gson fills
 * it by reflection, and any key missing from the JSON stays null.
 */
package com.teltania.complaints.addComplaints.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DropdownDataModel {
    @SerializedName("states")
    @Expose
    val states: List<String>? = null

    @SerializedName("loa_list")
    @Expose
    val loaList: List<LoaList>? = null

    @SerializedName("status")
    @Expose
    val status: String? = null

    @SerializedName("zone")
    @Expose
    val zone: Zone? = null

    /**
     * The zone list is nested one level down, under "zone" and then "Zone_list".
     */
    inner class Zone {
        @SerializedName("Zone_list")
        @Expose
        val zoneList: List<ZoneList>? = null
    }

    inner class ZoneList {
        @SerializedName("WARDS")
        @Expose
        val wARDS: List<String>? = null

        @SerializedName("ZONE_NAME")
        @Expose
        val zONENAME: String? = null
    }

    inner class LoaList {
        @SerializedName("key")
        @Expose
        val key: String? = null

        @SerializedName("value")
        @Expose
        val value: String? = null
    }

    @SerializedName("category")
    @Expose
    val category: List<String>? = null
}
