package com.teltania.complaints.nearbyComplaints

import com.google.android.gms.maps.model.MarkerOptions

// function is used to add a station marker

fun NearbyComplaintsFragment.addStationMarker(
    markerOptions: MarkerOptions,
    id: String
) {
    // The id is stored as the marker's tag so it can be read back from the marker. This throws if
    // addMarker returns null.
    mMap.addMarker(markerOptions)!!.setTag(id)


}
