/*
 * Shows a Google Map centred on coordinates passed in the fragment arguments and draws a coloured
 * AQI label marker for each station whose city ID matches the `cityID` argument. onCreateView
 * reads the arguments into fields and requests the map. onMapReady then uses those fields: it
 * moves the camera, installs the marker click handler and adds markers through requestStations,
 * setMapdata and createDrawableFromView. Each marker's tag holds its station id, which the click
 * handler uses to look up the station's down flag before navigating to the station dashboard.
 */
package com.teltania.aqi.stationMap

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.teltania.R
import com.teltania.aqi.city.model.AllStationsPojoModel
import com.teltania.common.Utils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions

class MapStationView : Fragment(), OnMapReadyCallback {
    /**
     * Assigned only in onMapReady, so mapsDarkMode, mapsLightMode and setMapdata throw if called
     * before the map is ready.
     */
    lateinit var mMap: GoogleMap
    /**
     * Built in onCreateView from the `latval` and `longval` arguments, and read by onMapReady to
     * place the camera.
     */
    lateinit var latlong: LatLng
    /**
     * Grouped stations from the `key` argument; each element holds a `stationsInCity` list that
     * both the marker loop and the click lookup search.
     */
    var aqiStationPojoModel: List<AllStationsPojoModel.Source.Station>? = null
    var LastRefreshDate: String = ""
    var LastRefreshTime: String = ""
    var citynName: String = ""
    var cityID: String = ""
    lateinit var imageView5: ImageView

    companion object {
        /**
         * Set to true each time the view is created.
         */
        var isMapVisible = true
        /**
         * Must be set through setContext with an Activity before the back button is tapped.
         * Otherwise the lateinit access or the Activity cast in the click listener throws.
         */
        private lateinit var context: Context

        fun setContext(con: Context) {
            context = con
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_map_station_view, container, false)
        isMapVisible = true
        Utils.dismissprogress()
        var title: TextView = view.findViewById(R.id.x)
        var aqidate: TextView = view.findViewById(R.id.aqidate)
        title.setText(getString(R.string.title_StationLevelAqi))
        val textView = view.findViewById(R.id.text_heading) as TextView
        textView.setText(getString(R.string.title_StationLevelAqi))
        val back = view.findViewById(R.id.text_back) as LinearLayout
        back.setVisibility(View.VISIBLE)
        // Navigates up through the static context rather than this fragment's own view.
        back.setOnClickListener {
            Navigation.findNavController(
                context as Activity, R.id.nav_host_fragment
            ).navigateUp()
        }


        val mapFragment = childFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // A missing `key` leaves the list null, and requestStations then fails on its `!!`.
        aqiStationPojoModel =
            requireArguments().getSerializable("key") as ArrayList<AllStationsPojoModel.Source.Station>?
        var latval = requireArguments().getString("latval")
        var longval = requireArguments().getString("longval")
        // Calling toString on an absent argument yields the text "null", so a missing `date` shows
        // as "null" in the date label.
        LastRefreshDate = requireArguments().getString("date").toString()
        LastRefreshTime = requireArguments().getString("time").toString()
        citynName = requireArguments().getString("cityName").toString()
        cityID = requireArguments().getString("cityID").toString()

        Log.e("cityID",cityID)

        // The heading is replaced only when the name is non-empty; an absent `cityName` arrives as
        // "null" and still passes this check.
        if (citynName != "") {
            textView.setText(citynName);
        }

        // Both strings must parse as decimals (for example "28.61"). A null throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        latlong = LatLng(latval!!.toDouble(), longval!!.toDouble())
        aqidate.setText(LastRefreshDate +" "+LastRefreshTime)

        imageView5 = view.findViewById(R.id.imageView5)
        return view
    }

    /**
     * Loads a JSON style from raw resources and applies it to the already-ready map.
     */
    fun mapsDarkMode() {
        mMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                requireContext(),
                R.raw.map_style_d
            )
        )
    }

    fun mapsLightMode() {
        mMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                requireContext(),
                R.raw.map_style_l
            )
        )
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // Zoom level 7 frames a regional area around the passed coordinates.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlong, 7f))
        mMap.setOnMarkerClickListener { marker ->
            val v: View = requireView()
            var isSiteDown: Boolean
            // Keeps the groups that contain a station whose id equals the tapped marker's tag.
            val filteredList =
                aqiStationPojoModel?.filter { source -> source.stationsInCity.any { it.id == marker.tag } }

            // The station is treated as down unless a matching station is found. In that case its
            // own `down` flag is used, taken from the first match in the first matching group.
            if (filteredList!!.isNotEmpty()) {
                val filteredStations =
                    filteredList[0].stationsInCity.filter { it.id == marker.tag }
                isSiteDown = if (filteredStations.isNotEmpty()) {

                    filteredStations[0].down
                } else {
                    true
                }
            } else {

                isSiteDown = true
            }

            // These keys form the argument contract of the station dashboard destination.
            val bundle = Bundle()
            bundle.putString("siteId", marker.tag.toString())
            bundle.putBoolean("isSiteDown", isSiteDown!!)
            bundle.putString("from", "selected_station")
            bundle.putString("date", LastRefreshDate)
            bundle.putString("time", LastRefreshTime)
            val navOptions: NavOptions = NavOptions.Builder()
                .setEnterAnim(R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                .build()
            Navigation.findNavController(v)
                .navigate(
                    R.id.stationDashboardFragment,
                    bundle,
                    navOptions
                )

            // Returning true consumes the click, so the map's default camera move and info window
            // do not happen.
            true
        }

        // Markers are added only after the click listener is installed.
        requestStations()

        // An undefined night mode matches neither branch and leaves the default map style.
        when (resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_YES -> {
                mapsDarkMode()
            }
            Configuration.UI_MODE_NIGHT_NO -> {
                mapsLightMode()
            }
        }
    }

    /**
     * Decodes the resource, makes a mutable copy and draws mText in blue at the fixed pixel offset
     * (30, 40). The text size is 14 scaled by density, so 28 px at density 2.0. Any exception is
     * logged and null is returned.
     */
    fun GetBitmapMarker(mContext: Context, resourceId: Int, mText: String): Bitmap? {
        try {
            var resources: Resources? = mContext.resources
            val scale = resources!!.displayMetrics.density
            var bitmap =
                BitmapFactory.decodeResource(resources, resourceId)

            var bitmapConfig: Bitmap.Config = bitmap.config
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            bitmap = bitmap.copy(bitmapConfig, true)
            val canvas = Canvas(bitmap)
            // new antialised Paint
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // text color
            paint.color = Color.BLUE
            // text size in pixels
            paint.textSize = 14 * scale
            // text shadow
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY)

            // draw text onto the Canvas
            val bounds = Rect()
            paint.getTextBounds(mText, 0, mText!!.length, bounds)
            val x = 30.toFloat()
            val y = 40.toFloat()
            canvas.drawText(mText, x, y, paint)
            return bitmap
        } catch (e: Exception) {
            Log.e("Exceptionmsg", e.toString())
            return null
        }
    }

    /**
     * Renders an unattached view to a bitmap of its own measured size. The context must be an
     * Activity, because the display metrics come from its window manager.
     */
    fun createDrawableFromView(context: Context, view: View): Bitmap {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        view.layoutParams =
            AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT
            )
        // Raw pixel counts passed as measure specs carry mode bits of zero, which is UNSPECIFIED,
        // so the view measures to its natural wrap-content size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.buildDrawingCache()
        // The bitmap takes the measured size, not the full-screen bounds passed to layout.
        val bitmap: Bitmap =
            Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    // Adds a marker for every station that belongs to the selected city
    fun requestStations() {

        // Walks every station in every group. A size of 0 makes the range empty, but a null list
        // or `stationsInCity` throws.
        val sizeStation = aqiStationPojoModel!!.size
        for (i in 0..sizeStation - 1) {
            val sizeCity = aqiStationPojoModel!![i].stationsInCity!!.size
            for (s in 0..sizeCity - 1) {

                // Compares as strings, so a station cityID of 12 matches the argument "12". A null
                // cityID becomes "null".
                if (aqiStationPojoModel!![i].stationsInCity?.get(s)?.cityID.toString() == cityID) {

                    val id = aqiStationPojoModel!![i].stationsInCity?.get(s)?.id
                    val aqi = aqiStationPojoModel!![i].stationsInCity?.get(s)?.avg
                    val colour = aqiStationPojoModel!![i].stationsInCity?.get(s)?.color
                    val param = aqiStationPojoModel!![i].stationsInCity?.get(s)?.param
                    val lat = aqiStationPojoModel!![i].stationsInCity?.get(s)?.latitude
                    val long = aqiStationPojoModel!![i].stationsInCity?.get(s)?.longitude
                    // A null latitude or longitude throws here and stops the markers for the
                    // remaining stations.
                    val latLang = LatLng(lat!!.toDouble(), long!!.toDouble())

                    // The station name becomes the marker snippet; setMapdata calls it citynName.
                    setMapdata(
                        aqiStationPojoModel!![i].stationsInCity?.get(s)?.name.toString(),
                        id.toString(),
                        aqi.toString(),
                        colour.toString(),
                        param.toString(),
                        latLang
                    )

                }
            }
        }

    }

    /**
     * Inflates the marker layout, styles its text by AQI value and colour, rasterises it as the
     * icon and tags the marker with the station id.
     */
    fun setMapdata(
        citynName: String,
        id: String,
        AQIvalue: String,
        AQIcolour: String,
        param: String,
        position: LatLng
    ) {

        val inflatter = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        val view: View? = (inflatter as LayoutInflater).inflate(R.layout.custom_marker_layout2, null)

        val num_txt: TextView = view!!.findViewById(R.id.num_txt)

        // Strips the first and last characters, so "[PM10]" becomes "PM10".
        val param1 = param.dropLast(1).drop(1)
        if (AQIcolour == "#FFFF00") {
            num_txt.setTextColor(
                Color.parseColor("#6D6D6A")
            )
        } else {
            num_txt.setTextColor(
                Color.parseColor("#FFFFFF")
            )
        }
        // parseColor throws IllegalArgumentException for text that is not a colour, including
        // "null" from a missing colour.
        num_txt.setBackgroundColor(Color.parseColor(AQIcolour))

        // An AQI of "0" means no reading. It shows "AQI\nNA" in black on white with 0x99 alpha,
        // ignoring the station colour.
        if (AQIvalue == "0") {
            num_txt.setText("AQI\nNA")
            num_txt.setTextColor(
                Color.parseColor("#FF000000")
            )
            num_txt.setBackgroundColor(Color.parseColor("#99FDFDFD"))
        } else {
            // For example, AQI "156" with param "[PM10]" gives "AQI-156\nPM10". Yellow backgrounds
            // get grey text and all other colours get white.
            num_txt.setText("AQI-" + AQIvalue + "\n" + param1);
            if (AQIcolour == "#FFFF00") {
                num_txt.setTextColor(
                    Color.parseColor("#6D6D6A")
                )
            } else {
                num_txt.setTextColor(
                    Color.parseColor("#FFFFFF")
                )
            }
            num_txt.setBackgroundColor(Color.parseColor(AQIcolour))

        }
        // The marker is placed at the station's coordinates.
        val cityMarker = mMap.addMarker(
            MarkerOptions().snippet(citynName)
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(requireContext(), view)))
                .position(position)
        )
        // The tag is the id string that the click handler compares against the station ids.
        cityMarker!!.tag = id
    }

}
