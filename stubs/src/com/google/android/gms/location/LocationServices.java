// Stand-in for Google Play services' location client (absent here).
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    /**
     * A plain string here, not Play services' Api object.
     */
    public static final Object API = "LocationServices.API";
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
