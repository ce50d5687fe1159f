/*
 * Gson model of an AQI response with a Boolean status, a message, refresh date and time texts, and
 * a list of per-city readings. Each city reading holds its own station readings. The @Expose marks
 * matter when Gson is built with excludeFieldsWithoutExposeAnnotation, because only marked fields
 * are then read or written. Station and Datum are inner classes, so each instance holds a
 * reference to an enclosing AqiPojoModel.
 */
package com.teltania.aqiCalendar.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class AqiPojoModel {

    /**
     * This status is a Boolean, while AQICalendarStateMode carries its status as a String.
     */
    @SerializedName("status")
    @Expose
    var status: Boolean? = null
    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("LastRefreshDate")
    @Expose
    val lastRefreshDate: String? = null
    @SerializedName("LastRefreshTime")
    @Expose
    val lastRefreshTime: String? = null
    @SerializedName("data")
    @Expose
    var data: ArrayList<Datum>? = null

    /**
     * Station-level reading. SelectStationAdapterCalendar.ViewHolder.bindItems passes aqiColor to
     * Color.parseColor and shows aqiValue as text.
     */
    inner class Station  protected constructor(`in`: Parcel) : Parcelable {

        @SerializedName("stationName")
        @Expose
        var stationName: String? = null
        @SerializedName("stationId")
        @Expose
        var stationId: String? = null
        @SerializedName("lat")
        @Expose
        var lat: String? = null
        @SerializedName("long")
        @Expose
        var long: String? = null
        @SerializedName("aqiValue")
        @Expose
        var aqiValue: String? = null
        @SerializedName("aqiColor")
        @Expose
        var aqiColor: String? = null

        /**
         * Returning 0 declares that the parcel contents hold no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {}

        /**
         * createFromParcel builds a Station through the parcel constructor. newArray returns an
         * array of the requested size with every slot null.
         */
        val CREATOR: Parcelable.Creator<Station> = object : Parcelable.Creator<Station> {
            override fun createFromParcel(`in`: Parcel): Station {
                return Station(`in`)
            }

            override fun newArray(size: Int): Array<Station?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * City-level reading with its own AQI value and colour, plus the stations that belong to that
     * city.
     */
    inner class Datum {

        @SerializedName("cityName")
        @Expose
        var cityName: String? = null
        @SerializedName("cityId")
        @Expose
        var cityId: String? = null
        @SerializedName("lat")
        @Expose
        var lat: String? = null
        @SerializedName("long")
        @Expose
        var long: String? = null
        @SerializedName("aqiValue")
        @Expose
        var aqiValue: String? = null
        @SerializedName("aqiColor")
        @Expose
        var aqiColor: String? = null
        @SerializedName("stations")
        @Expose
        var stations: ArrayList<Station>? = null

    }
}
