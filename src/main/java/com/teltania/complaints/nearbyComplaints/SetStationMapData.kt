/*
 * Sends one complaint's description, id, list index and coordinates, with the given color and
 * source, on to setMapdata, skipping entries whose latitude text is empty.
 */
package com.teltania.complaints.nearbyComplaints

import com.teltania.complaints.model.SavedNearbyCommonModel
import com.google.android.gms.maps.model.LatLng

//function is used to station map data
fun NearbyComplaintsFragment.setStationMapData(i: Int, color: String, from: String) {

    if (nearbyComplaintsListnew!![i].latitude.toString().isNotEmpty()) {


        setMapdata(
            nearbyComplaintsListnew!![i].description.toString(),
            nearbyComplaintsListnew!![i].complaintId.toString(),
            i.toString(),
            color,
            LatLng(
                nearbyComplaintsListnew!![i].latitude.toString().toDouble(),
                nearbyComplaintsListnew!![i].longitude.toString().toDouble()
            ),
            from
        )
    }
}
