// Stand-in for Google's Places SDK (its servers are absent here).
package com.google.android.libraries.places.api.net;

import android.content.Context;

public class PlacesClient {
    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }
}
