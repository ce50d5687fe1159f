// Stand-in for Google Maps (Google Play services are absent here): a marker shown as its view.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {
    private final MarkerOptions options;
    public final View view;
    private Object tag;

    public Marker(MarkerOptions options, View view) {
        this.options = options;
        this.view = view;
    }

    public LatLng getPosition() { return options.getPosition(); }
    public String getTitle() { return options.getTitle(); }
    public String getSnippet() { return options.getSnippet(); }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
}
