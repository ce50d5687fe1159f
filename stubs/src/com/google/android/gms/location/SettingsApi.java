// Stand-in for Google Play services' location settings check (absent here): answered from
// Android's own LocationManager. With location off, the resolution opens the location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        Context context = client.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Status status;
        // Only the overall location switch is read; the requests' priorities are not matched
        // against providers, as Play services does.
        if (manager.isLocationEnabled()) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS);
        } else {
            PendingIntent settings = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off", settings);
        }
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
