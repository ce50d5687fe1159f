// Stand-in for Google's Places SDK (its servers are absent here): a search box; the typed name is
// looked up through Android's own Geocoder when the search key is pressed, and the first match is
// handed to the listener as a Place, or an error status when nothing matches.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields passed to setPlaceFields are stored but never read, so every Place carries an id,
 * name, address and position, whereas the library fills only the requested fields. The id is the
 * typed text rather than a Places ID, and only the first Geocoder match is returned.
 */
public class AutocompleteSupportFragment extends Fragment {
    private final List<Place.Field> fields = new ArrayList<>();
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText search = new EditText(inflater.getContext());
        search.setHint("Search");
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setOnEditorActionListener((v, actionId, event) -> {
            find(v.getText().toString());
            return true;
        });
        return search;
    }

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        fields.clear();
        fields.addAll(placeFields);
        return this;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    void find(String name) {
        if (listener == null) return;
        try {
            List<Address> found = new Geocoder(requireContext()).getFromLocationName(name, 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : name;
                listener.onPlaceSelected(new Place(name, a.getFeatureName() != null ? a.getFeatureName() : name,
                        line, new LatLng(a.getLatitude(), a.getLongitude())));
                return;
            }
            listener.onError(new Status(CommonStatusCodes.ERROR, "No place matches " + name));
        } catch (IOException e) {
            listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()));
        }
    }
}
