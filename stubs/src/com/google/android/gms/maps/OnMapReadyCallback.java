// Stand-in for Google Maps (which runs only inside Google Play services, absent here): see README.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
