// Stand-in for Google's Places SDK (its servers are absent here): places are looked up through
// Android's own Geocoder; see AutocompleteSupportFragment.
package com.google.android.libraries.places.api;

import android.content.Context;
import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static boolean initialized;

    private Places() {}

    public static boolean isInitialized() { return initialized; }

    public static void initialize(Context context, String apiKey) { initialized = true; }

    public static PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient();
    }
}
