/*
 * Keeps shared string values on a companion object, so code reads them as TempStore members
 * without creating an instance.
 */
package com.teltania.common

class TempStore {

    companion object {
        /**
         * Eight titles in a var array, so both the array and its elements can be replaced for
         * every reader.
         */
        var menuTitles = arrayOf<String>("Air Quality Index", "Public Complaints", "Track Complaints", "Nearby Complaints", "Summary", "AQI Calender", "My Account", "Sameer Officers")

        /**
         * Unlike the const values below, these var strings can be reassigned at runtime.
         */
        var requestCode = "requestCode"

        var ImagesposClicked = "imageposclicked"

        var latitude = "latitude"

        var longitude = "longitude"

        var location = "loctn"

        /**
         * Const vals are inlined into each caller at compile time.
         */
        const val phone = "phone"

        const val email = "email"

        const val userId = "userId"

        const val station = "station"

        const val userName = "userName"

        const val city = "city"

        const val state = "state"

        const val isLoggedIn = "isLoggedIn"

        const val isLoggedTYpe = "isLoggedTYpe"

        const val filterItems = "filterItems"

        /**
         * The string value differs from the property name here, so only the string matters
         * wherever it is matched.
         */
        const val timeStamp = "time_stamp"

        const val area_list = "area_list"

        const val stationUpdated = "stationUpdated"

        const val date = "date"

        const val saveStationDash = "savedStationDash"

        const val officialActions = "officialAction"

        const val imageLocationStatus = "imageLocationStatus"

        const val districtStr = "districtStr"
        const val areaFilter = "areaFilter"

    }
}
