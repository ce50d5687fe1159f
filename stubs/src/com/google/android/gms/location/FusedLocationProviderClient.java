// Stand-in for Google Play services' fused location client (absent here): answered from Android's
// own LocationManager, over every provider it has.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest fix any provider holds, or null when none holds one. */
    public Task<Location> getLastLocation() {
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        return Tasks.forResult(newest);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (delivered >= request.getNumUpdates()) return;
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                if (++delivered >= request.getNumUpdates()) removeLocationUpdates(callback);
            }
        };
        listeners.put(callback, listener);
        for (String provider : manager.getProviders(true)) {
            // Priority and fastest interval are ignored here; each enabled provider is asked at
            // the plain interval, whereas the fused client weighs the priority.
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
