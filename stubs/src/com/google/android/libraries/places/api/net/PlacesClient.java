// Stand-in for Google's Places SDK (its servers are absent here): the app only keeps the client;
// places are found by AutocompleteSupportFragment.
package com.google.android.libraries.places.api.net;

public class PlacesClient {
}
