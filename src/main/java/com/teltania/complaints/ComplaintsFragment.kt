/*
 * Shows complaints in two tabs, "Track Complaints" and "Nearby Complaints", held in a ViewPager2
 * with swiping turned off, and finds the device position for the nearby list. onCreateView builds
 * the pager from savedModel. When no model is kept yet, it starts getLastLocation, which asks for
 * fine location permission or reads the cached fix. A missing fix leads to a settings dialog and a
 * one-shot update whose callback fills the shared LatitudeStr and LongitudeStr. loadComplaintsData
 * posts those strings to getnearby, keeps the reply in savedModel, saves its distinct filters to
 * preferences and rebuilds the pager.
 */
package com.teltania.complaints

import android.Manifest
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.teltania.R
import com.teltania.common.Utils
import com.teltania.complaints.adapter.ComplaintsAdapter
import com.teltania.complaints.model.SavedNearbyCommonModel
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComplaintsFragment : Fragment() {
    /**
     * Companion fields belong to the class, not an instance, so all ComplaintsFragment instances
     * share one copy; coordinates stay empty strings until a fix arrives.
     */
    companion object {
        var LatitudeStr: String = ""
        var LongitudeStr: String = ""
        var filterValue=""
    }

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results under any
     * other code are ignored there.
     */
    val RequestPermissionCode = 112
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager2
    lateinit var toolBar: androidx.appcompat.widget.Toolbar
    /**
     * Null until loadComplaintsData gets a "success" reply; onCreateView hands it to the adapter
     * and uses null to decide whether to look up the location.
     */
    var savedModel: SavedNearbyCommonModel? = null
    var mLocation: Location? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_complaints, container, false)
        toolBar =rootView.findViewById(R.id.toolbarr)
        toolBar.setTitleTextColor(Color.WHITE);
        toolBar.title = "Complaints"
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).setSupportActionBar(toolBar)
        }

        // The !! throws if the fragment has no activity when its view is built.
        fusedLocationClient = activity?.let {
            LocationServices.getFusedLocationProviderClient(
                it
            )
        }!!

        // Rebuilt with the activity, this view comes before the activity has its bottom bar.
        val navView = requireActivity().findViewById<BottomNavigationView>(R.id.nav_view)
        navView?.visibility = View.VISIBLE
        viewPager = rootView.findViewById(R.id.viewPager)
        tabLayout = rootView.findViewById(R.id.tabLayout)
        Handler().postDelayed(
            {
            },
            7000
        )
        Utils.getprefs(requireContext(), "userId", "").toString()
        // The adapter gets savedModel as it is now, which may still be null.
        val adapter = ComplaintsAdapter(childFragmentManager, lifecycle,savedModel)
        viewPager.adapter = adapter
        // Position 0 gets the tracking title and every other position the nearby title; attach
        // must follow setting the adapter.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            if (position == 0) {
                tab.text = "Track Complaints"
            } else
                tab.text = "Nearby Complaints"
        }.attach()
        // With a kept model there is no location look-up, and notifyDataSetChanged makes the pager
        // rebind its pages.
        if (savedModel == null) {
            context?.let { getLastLocation(it) }
        }
        else{
            adapter.notifyDataSetChanged()

        }
        // Only swipe gestures are blocked, so pages change through the tabs or code.
        viewPager.isUserInputEnabled = false
        return rootView
    }

    /**
     * Either asks for permission, with the answer arriving in onRequestPermissionsResult, or reads
     * the cached fix asynchronously; coordinates are set in the listener, not before this returns.
     */
    fun getLastLocation(context: Context) {
        // check if permissions are given
        if (activity?.let {
                ActivityCompat.checkSelfPermission(
                    it,
                    ACCESS_FINE_LOCATION
                )
            } != PackageManager.PERMISSION_GRANTED) {
            requestPermission()

        } else {

            fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                mLocation = location
                // if permission granted but GPS disabled
                Log.e("MSG", "Fused location loaded")
                // No cached fix: the settings check and a one-shot update request run together,
                // and the coordinates come later through mLocationCallback.
                if (location == null) {
                    Log.e("MSG", "Location is null")
                    displayLocationSettingsRequest(context)

                    requestNewLocationData()
                } else {
                    Log.e("MSG", "Location is not null")
                    // Double.toString gives the text sent later, e.g. 12.5 becomes "12.5".
                    LatitudeStr = location.latitude.toString()
                    LongitudeStr = location.longitude.toString()

                }

            }
        }
    }

    private fun requestPermission(
    ) {
        // The fragment's own requestPermissions routes the answer to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(arrayOf(ACCESS_FINE_LOCATION), RequestPermissionCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Log.e("MSG", "PERMISSION_RESULT")
        if (requestCode == RequestPermissionCode) {
            // An empty grantResults means the request was cancelled and counts as a denial.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("MSG", "REquest_grantedddddd")
                // Reads the fix now that it is allowed; without a cached one, this also runs the
                // settings check and asks for a fresh fix.
                context?.let { getLastLocation(it) }

            } else {
                // After a denial only a toast is shown; nothing asks again.
                Toast.makeText(
                    activity,
                    R.string.title_enable_permission,
                    Toast.LENGTH_SHORT
                ).show()
                Log.e("MSG", "REquest_Not_Grantedddddd")
            }
        }
    }

    private fun displayLocationSettingsRequest(context: Context) {
        Log.e("Loaded", "displayLocationSettingsRequest")
        // A new client is built and connected on every call to this method, and disconnected once
        // the settings check has answered.
        val googleApiClient = GoogleApiClient.Builder(context)
            .addApi(LocationServices.API).build()
        googleApiClient.connect()

        // The interval values only describe the needs checked against device settings; this
        // request never receives updates.
        val locationRequest: LocationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000
        val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)

        builder.setAlwaysShow(true)

        val result: PendingResult<LocationSettingsResult> =
            LocationServices.SettingsApi.checkLocationSettings(
                googleApiClient,
                builder.build()
            )
        // SUCCESS only logs, RESOLUTION_REQUIRED opens the system dialog under request code 898,
        // and SETTINGS_CHANGE_UNAVAILABLE only logs; the client is disconnected after each case.
        result.setResultCallback { result ->
            val status: Status = result.status
            when (status.getStatusCode()) {
                LocationSettingsStatusCodes.SUCCESS -> {
                    Log.e("Msg", "All location settings are satisfied.");
                }
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                    Log.e(
                        "TAG",
                        "Location settings are not satisfied. Show the user a dialog to upgrade location settings "
                    )

                    // If the dialog cannot be started, only a log line is written.
                    try {

                        // Show the settings resolution dialog from this fragment
                        startIntentSenderForResult(
                            status.resolution?.intentSender,
                            898,
                            null,
                            0,
                            0,
                            0,
                            null
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        Log.i("TAG", "PendingIntent unable to execute request.")
                    }
                }
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.e(
                    "TAG",
                    "Location settings are inadequate, and cannot be fixed here. Dialog not created."
                )
            }
            googleApiClient.disconnect()
        }
    }

    private fun requestNewLocationData() {
        Log.e("MSG", "CALLBACK_LOADED1")
        // Initializing LocationRequest
        // object with appropriate methods
        val mLocationRequest = LocationRequest()
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        mLocationRequest.interval = 0
        mLocationRequest.fastestInterval = 0
        mLocationRequest.numUpdates = 1

        // setting LocationRequest
        // on FusedLocationClient
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        // Either fine or coarse permission is enough; with neither, no request is made.
        if (ActivityCompat.checkSelfPermission(requireContext(),Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireContext(),Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Looper.myLooper binds the callback to the calling thread; the !! throws on a thread
        // without a looper.
        fusedLocationClient!!.requestLocationUpdates(
            mLocationRequest, mLocationCallback,
            Looper.myLooper()!!
        )
    }

    /**
     * Writes the shared coordinates from each result; with numUpdates 1 that is a single call.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("MSG", "CALLBACK_LOADED2")
            val mLastLocation: Location = locationResult.lastLocation
            LatitudeStr = mLastLocation.latitude.toString()
            LongitudeStr = mLastLocation.longitude.toString()
            Log.e("MSGLAt", mLastLocation.latitude.toString())
            Log.e("MSGLOn", mLastLocation.longitude.toString())
        }
    }

    /**
     * Shows a progress dialog, posts the current shared coordinates, and on a "success" reply
     * rebuilds the pager and saves the filter lists.
     */
    fun loadComplaintsData(context: Context) {
        Utils.showprogress(context, "Loading Data")
        // Body is {"latitude": "...", "longitude": "..."} with string values, which are empty if
        // no fix has arrived yet.
        val jsonObject = JsonObject()
        jsonObject.addProperty("latitude", LatitudeStr)
        jsonObject.addProperty("longitude", LongitudeStr)
        Log.e(
            "checklonglatt",
            Utils.getprefs(context, "userId", "") + "\n" + LatitudeStr + "\n" + LongitudeStr
        )
        val call = NetworkService.getApiService(WebRequest(requireContext()).BASE_URL)
            .getnearby(jsonObject)
        call!!.enqueue(object : Callback<SavedNearbyCommonModel> {
            override fun onResponse(
                call: Call<SavedNearbyCommonModel>?,
                response: Response<SavedNearbyCommonModel>?
            ) {
                // Dismissed before parsing so the dialog closes on every response, including
                // errors and non-success statuses.
                Utils.dismissprogress()
                try {
                    // A null body makes !! throw. The catch below logs it and says so.
                    savedModel = response?.body()!!
                    // Any status other than "success" leaves the pager and preferences untouched
                    // without a message.
                    if (savedModel!!.getStatus().equals("success")) {
                        val adapter = ComplaintsAdapter(childFragmentManager, lifecycle,savedModel)
                        val categories=ArrayList<String>()
                        val areatype=ArrayList<String>()
                        if(savedModel!=null)
                        {
                            // The cast throws if the list is not an ArrayList and the catch below
                            // handles it; for an empty list the range 0..-1 is empty.
                            val complaints = savedModel!!.complaints as ArrayList<SavedNearbyCommonModel.Complaint>
                            for (i in 0..(complaints.size-1))
                            {
                                // Empty values are skipped, and contains keeps first-seen order
                                // without duplicates: categories "Road", "", "Water", "Road" give
                                // ["Road", "Water"].
                                if(complaints[i].category!="") {
                                    if (!categories.contains(complaints[i].category)) {
                                        categories.add(complaints[i].category)
                                    }
                                }
                                if(complaints[i].areaType!="")
                                {
                                    if (!areatype.contains(complaints[i].areaType)) {
                                        areatype.add(complaints[i].areaType)
                                    }
                                }

                            }

                        }
                        // Both lists are stored, even when empty, under the keys "filterItems" and
                        // "areaFilter".
                        Utils.editprefsarr(context,categories,"filterItems")
                        Utils.editprefsarr(context,areatype,"areaFilter")

                            // A fresh adapter holding the new model replaces the old one, so the
                            // mediator is attached again to retitle the tabs.
                            viewPager.adapter = adapter
                        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                            if (position == 0) {
                                tab.text = "Track Complaints"
                            } else
                                tab.text = "Nearby Complaints"
                        }.attach()
                        viewPager.isUserInputEnabled = false
                    }
                } catch (e: Exception) {
                    Log.e("ErrorMsg", e.toString())
                    context?.let { Toast.makeText(it, it.getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show() }
                }
            }

            // Called on network or conversion failure; savedModel and the pager stay as they were.
            override fun onFailure(call: Call<SavedNearbyCommonModel>?, t: Throwable?) {
                Utils.dismissprogress()
                Log.e("FailedMsg", t.toString())
                Log.e("MsgFailed", t.toString())
                context?.let { Toast.makeText(
                    it,
                    it.getString(R.string.title_something_went_wrong),
                    Toast.LENGTH_LONG
                ).show() }
            }
        })
    }
    /**
     * Clearing the shared filter here and in onDetach keeps a chosen filter from carrying over to
     * the next view of this screen.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        filterValue=""
    }
    override fun onDetach() {
        super.onDetach()
        filterValue=""
    }
}
