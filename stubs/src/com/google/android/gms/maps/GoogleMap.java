// Stand-in for Google Maps (Google Play services are absent here). It keeps what the code gives
// it and shows it plainly: each marker is its icon (or a dot) placed on a flat projection around
// the camera's target; a tap on a marker goes to the marker listener, elsewhere to the map listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    final FrameLayout view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private MapStyleOptions style;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(Context context) {
        view = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                for (Marker marker : markers) place(marker);
            }
        };
        view.setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
        // Every touch is consumed, so the map cannot be dragged or zoomed as in Google Maps, and a
        // release after a drag still counts as a tap.
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && mapClickListener != null) {
                mapClickListener.onMapClick(toLatLng(event.getX(), event.getY()));
            }
            return true;
        });
    }

    public final Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(view.getContext());
        if (options.getIcon() != null) {
            icon.setImageBitmap(options.getIcon().bitmap);
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            dot.setSize(32, 32);
            icon.setImageDrawable(dot);
        }
        icon.setContentDescription(options.getTitle() != null ? options.getTitle() : options.getSnippet());
        Marker marker = new Marker(options, icon);
        icon.setOnClickListener(v -> {
            // The listener's answer is ignored; Google Maps, on false, also centres the camera on
            // the marker and opens its info window.
            if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
        });
        markers.add(marker);
        view.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        place(marker);
        return marker;
    }

    public final void clear() {
        markers.clear();
        view.removeAllViews();
    }

    public final void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        for (Marker marker : markers) place(marker);
    }

    public final boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        // Any non-null style is accepted as it is; Google Maps returns false when the style fails
        // to parse.
        return style != null;
    }

    public final UiSettings getUiSettings() { return uiSettings; }
    public final boolean isMyLocationEnabled() { return myLocationEnabled; }
    /**
     * Only stored; no location dot is drawn, unlike Google Maps.
     */
    public final void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public final void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }

    /** The markers on the map, in the order they were added. */
    public final List<Marker> getMarkers() { return new ArrayList<>(markers); }

    /** Pixels per degree at the current zoom, as on a 256-pixel world tile. */
    private double scale() {
        return 256 * Math.pow(2, zoom) / 360.0;
    }

    private void place(Marker marker) {
        View icon = marker.view;
        LatLng p = marker.getPosition();
        if (p == null) return;
        icon.setTranslationX((float) ((p.longitude - target.longitude) * scale() + view.getWidth() / 2.0 - icon.getWidth() / 2.0));
        icon.setTranslationY((float) ((target.latitude - p.latitude) * scale() + view.getHeight() / 2.0 - icon.getHeight()));
    }

    private LatLng toLatLng(float x, float y) {
        return new LatLng(target.latitude - (y - view.getHeight() / 2.0) / scale(),
                target.longitude + (x - view.getWidth() / 2.0) / scale());
    }
}
