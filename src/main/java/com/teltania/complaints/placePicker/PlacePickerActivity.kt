/*
 * Lets the user pick a map location in three ways: from the device's last known location, by
 * tapping the map, or by choosing an autocomplete search result. Each way stores latitude and
 * longitude as strings in preferences under the TempStore keys. onCreate sets up Places, the fused
 * location client, the map and the autocomplete fragment. onMapReady then either asks for location
 * permission or centres on the last location. Every selection path clears the map and places one
 * marker, so the latest choice overwrites both stored values. Submit opens a popup whose select
 * button flags the location as confirmed and finishes the activity.
 */
package com.teltania.complaints.placePicker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.teltania.R
import com.teltania.common.TempStore
import com.teltania.common.Utils.Companion.editprefs
import com.teltania.common.Utils.Companion.getprefs
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener

class PlacePickerActivity : AppCompatActivity(),OnMapReadyCallback, GoogleMap.OnMapClickListener {
    /**
     * Set in onCreate; its lastLocation task feeds both EnableUserLocation and ZoomToUserLocation.
     */
    var fusedLocationProviderClient: FusedLocationProviderClient? = null
    private var geocoder: Geocoder? = null
    /**
     * Null until onMapReady assigns it, and every marker and camera call dereferences it with !!.
     * Those paths therefore depend on the map callback having run first.
     */
    private var mMap: GoogleMap? = null
    var submit_Location: Button? = null
    var placesClient: PlacesClient? = null
    /**
     * A new instance is created on each showPopupwithneg call, and the button listeners dismiss
     * whichever instance was built last.
     */
    var popup: PopupWindow? = null
    /**
     * Passed to Places.initialize only when the SDK reports it is not yet initialized; if it
     * already is, this value is ignored.
     */
    var apiKey = "YOUR_PLACES_API_KEY"
    /**
     * Request code used by onMapReady. Any result under this code, granted or not, leads to the
     * two helpers, which recheck permission themselves; the helpers request under code 1 instead.
     */
    var ACCESS_LOCATION_REQUEST_CODE = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_picker)
        // findViewById can find the button only after setContentView has inflated the layout
        // above.
        submit_Location = findViewById(R.id.submit_location)


        // Initialize the SDK
        if (!Places.isInitialized()) {
            Places.initialize(this, apiKey)
        }

        // Create a new PlacesClient instance
        placesClient = Places.createClient(this)

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        // The cast assumes the layout's map fragment is a SupportMapFragment. getMapAsync delivers
        // the map later through onMapReady, so mMap is still null when onCreate finishes.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        geocoder = Geocoder(this)

        // Initialize the AutocompleteSupportFragment.
        var autocompleteFragment =
            supportFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment?


        // Specify the types of place data to return.
        autocompleteFragment!!.setPlaceFields(
            listOf(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.LAT_LNG,
                Place.Field.ADDRESS
            )
        )

        // Add a marker based on the selected place.
        autocompleteFragment?.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            // Called when the user picks a search result. addMapMarker moves the single marker and
            // the camera to the place and stores its coordinates.
            override fun onPlaceSelected(place: Place) {
                var latLng = place.latLng
                Log.e("newLocAdded", latLng.toString())
                addMapMarker(latLng)
                // These writes repeat what addMapMarker just stored, so the stored pair always
                // equals the selected place.
                editprefs(this@PlacePickerActivity, TempStore.latitude, latLng.latitude.toString())
                editprefs(this@PlacePickerActivity, TempStore.longitude, latLng.longitude.toString())
                Log.e("PlacesAPI_lat", latLng.latitude.toString())
                Log.e("PlacesAPI_long", latLng.longitude.toString())
            }

            // Failures are only logged, so the stored coordinates keep whatever an earlier
            // selection left.
            override fun onError(status: Status) {
                Log.e("checkbill", "Error:" + status)
            }

        })

        // Tapping submit saves nothing by itself; it opens the confirmation popup, and only that
        // popup's select button ends the activity.
        submit_Location!!.setOnClickListener {
            showPopupwithneg(this@PlacePickerActivity)
            Log.e("newLocAdded1", "newLocAdded1")
        }


    }

    /**
     * Reached through getMapAsync from onCreate. From here on mMap is set, so the helpers and the
     * click listener can use it.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap.uiSettings.isMapToolbarEnabled = false
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // we have permission
            EnableUserLocation()
            // Both helpers read the same cached location, and each clears the map before adding a
            // marker, so the map ends with one marker there.
            ZoomToUserLocation()

        } else {
            // Without the permission, a request is made, also on the first launch, before the
            // rationale flag can be true.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                ACCESS_LOCATION_REQUEST_CODE
            )
        }
        // The click listener is registered whether or not permission was granted, so map taps work
        // without location access.
        mMap!!.setOnMapClickListener(this)
    }

    /**
     * Either fine or coarse location is enough here. A request from this method uses code 1; a
     * grant in its result enables the location, and a denial reaches the toast branch of
     * onRequestPermissionsResult.
     */
    private fun EnableUserLocation() {
        if (ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) !== PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) !== PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                ), 1
            )
        } else {
            // Turning on the location layer needs location permission, which the check above
            // ensures.
            mMap!!.isMyLocationEnabled = true
            // lastLocation completes asynchronously, so the listener can run after this method has
            // returned.
            val locationTask: Task<Location> = fusedLocationProviderClient!!.lastLocation
            locationTask.addOnSuccessListener { location ->
                // No cached location is available yet
                if (location == null) return@addOnSuccessListener
                var mylocation = LatLng(location.latitude, location.longitude)
                // Zoom 19 gives street-level detail, and the camera jumps there without animation.
                mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(mylocation, 19F))
                Log.e("moveCamera", "moveCamera")
                // Clearing before adding keeps at most one marker on the map.
                mMap!!.clear()
                mMap!!.addMarker(MarkerOptions().position(mylocation))
                // Coordinates are stored as decimal strings, for example 48.1374 becomes
                // "48.1374". The popup's select handler reads them back.
                editprefs(
                    this@PlacePickerActivity,
                    TempStore.latitude,
                    mylocation.latitude.toString()!!
                )
                editprefs(
                    this@PlacePickerActivity,
                    TempStore.longitude,
                    mylocation.longitude.toString()!!
                )
            }
        }
    }

    /**
     * Same permission check and code 1 request as EnableUserLocation, but it does not turn on the
     * location layer. Its listener repeats the camera move, the marker and the preference writes.
     */
    private fun ZoomToUserLocation() {
        if (ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) !== PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) !== PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                ), 1
            )
        } else {
            val locationTask: Task<Location> = fusedLocationProviderClient!!.lastLocation
            locationTask.addOnSuccessListener { location ->
                // No cached location is available yet
                if (location == null) return@addOnSuccessListener
                var mylocation = LatLng(location.latitude, location.longitude)
                Log.e("moveCamera1", "moveCamera1")
                mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(mylocation, 19F))
                mMap!!.clear()
                mMap!!.addMarker(MarkerOptions().position(mylocation))
                editprefs(
                    this@PlacePickerActivity,
                    TempStore.latitude,
                    mylocation.latitude.toString()!!
                )
                editprefs(
                    this@PlacePickerActivity,
                    TempStore.longitude,
                    mylocation.longitude.toString()!!
                )
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Two request codes arrive here: ACCESS_LOCATION_REQUEST_CODE from onMapReady and 1 from
        // the helpers.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The helpers recheck permission and ask again, under code 1, if it is still missing; a
        // grant in that second request also enables the location.
        if (requestCode == ACCESS_LOCATION_REQUEST_CODE || (requestCode == 1 && grantResults.contains(PackageManager.PERMISSION_GRANTED))) {
            // Example: a denial under code 1001 still reaches here, and the helpers find no
            // permission and request again under code 1. Under code 1, granting either fine or
            // coarse location is enough, since contains checks any entry.
            EnableUserLocation()
            ZoomToUserLocation()
        } else {
            // Any other code, or code 1 with nothing granted, only shows this toast. The map then
            // gets a marker only when the user taps it or searches.
            Toast.makeText(this, getString(R.string.title_enable_permission), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A tap replaces the marker and the stored coordinates but leaves the camera where it is,
     * unlike addMapMarker.
     */
    override fun onMapClick(latLng: LatLng) {
        mMap!!.clear()
        mMap!!.addMarker(MarkerOptions().position(latLng))
        Log.e("onMapClick_latlong", latLng.toString())
        Log.e("mapClicked", "mapClicked")
        Log.e("onMapClick_lat", latLng.latitude.toString())
        Log.e("onMapClick_long", latLng.longitude.toString())
        editprefs(this@PlacePickerActivity, TempStore.latitude, latLng.latitude.toString()!!)
        editprefs(this@PlacePickerActivity, TempStore.longitude, latLng.longitude.toString()!!)

    }

    /**
     * Unlike the popup's select button, leaving with back writes no imageLocationStatus flag.
     * Coordinates already stored by taps or searches stay in preferences.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


    /**
     * Used by the autocomplete path. It also recentres the camera at zoom 19, which a map tap does
     * not.
     */
    private fun addMapMarker(mylocation: LatLng) {
        mMap!!.clear()
        mMap!!.addMarker(MarkerOptions().position(mylocation))
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(mylocation, 19F))
        editprefs(this@PlacePickerActivity, TempStore.latitude, mylocation.latitude.toString()!!)
        editprefs(this@PlacePickerActivity, TempStore.longitude, mylocation.longitude.toString()!!)
        Log.e("tappedLat", mylocation.latitude.toString())
        Log.e("tappedLong", mylocation.longitude.toString())
    }

    /**
     * Builds and shows a new popup on each call. The layout's view button ends up labelled from
     * title_Change_location and only dismisses. Its close button gets title_Select and confirms
     * the location.
     */
    fun showPopupwithneg(context: Activity) {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customView = inflater.inflate(R.layout.popupuser, null)
        popup = PopupWindow(context)
        popup!!.contentView = customView
        popup!!.setWindowLayoutMode(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popup!!.height = 1
        popup!!.width = 1
        popup!!.isFocusable = true
        // A background drawable together with focusable set to true lets the popup close on
        // touches outside it.
        popup!!.setBackgroundDrawable(BitmapDrawable())
        popup!!.showAtLocation(customView, Gravity.CENTER_VERTICAL, 10, 10)
        val head = customView.findViewById<TextView>(R.id.pophead)
        val desc = customView.findViewById<TextView>(R.id.popdesc)

        val close = customView.findViewById<Button>(R.id.close)
        val view = customView.findViewById<Button>(R.id.view)
        // These labels are overwritten by the setText calls below, so the final text comes from
        // the title_ strings.
        view.text = context.resources.getString(R.string.CreateAccount)
        close.text = context.resources.getString(R.string.Later)
        head.setText(context.getString(R.string.title_Confirm_location))
        desc.setText(context.getString(R.string.title_Confirm_location_desc))
        view.setText(context.getString(R.string.title_Change_location))
        close.setText(context.getString(R.string.title_Select))



        // Dismissing only, so the user can keep adjusting the marker and press submit again.
        view.setOnClickListener {
            popup!!.dismiss()
        }
        close.setOnClickListener {
            // Marks the location as confirmed. finish only schedules the activity's destruction,
            // so the rest of this handler still runs.
            editprefs(context, "imageLocationStatus", "true")
            context.finish()
            popup!!.dismiss()
            // Reads back the pair that the last selection path stored, with an empty string as the
            // fallback default.
            var preflat = getprefs(this@PlacePickerActivity, TempStore.latitude, "").toString()
            var preflong = getprefs(this@PlacePickerActivity, TempStore.longitude, "").toString()
            Log.e("pref_lat", preflat)
            Log.e("pref_long", preflong)
            editprefs(context, TempStore.location, "location")

            // Example: "12.5" and "77.6" join to "12.5,77.6", and the split returns both parts. A
            // part that does not parse as a number falls back to 0.0.
            var selectedLocation = String.format("%s,%s", preflat, preflong)
            Log.e("selectedLocation", selectedLocation)
            val selectedLanglat: List<String> = selectedLocation.split(",")
            val latitude1 = selectedLanglat[0].toDoubleOrNull() ?: 0.0
            val longitude1 = selectedLanglat[1].toDoubleOrNull() ?: 0.0

            val selectedGeopoint = LatLng(latitude1, longitude1)
        }
    }

}
