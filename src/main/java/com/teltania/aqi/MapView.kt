/*
 * Shows air-quality readings on a Google map as one labelled marker per city, and opens a station
 * view when a marker is tapped. The stations model comes in through the constructor and is copied
 * into aqiModelNew in onCreateView, which then asks the child SupportMapFragment for the map.
 * onMapReady centres and styles the map, reformats the refresh stamp and calls requestStations,
 * which draws each label through setMapdata and createDrawableFromView. Each marker's tag holds a
 * city id, which the click listener matches against station and state data to fill the navigation
 * bundle.
 */
package com.teltania.aqi

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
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
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * When the constructor model is null, the map is still centred and styled, but no refresh stamp is
 * formatted and no markers are drawn.
 */
class MapView(val aqiModeldata: AllStationsPojoModel? = null) : Fragment(), OnMapReadyCallback {

    /**
     * These hold the raw refresh date and time from the model, then display text once both parse
     * in onMapReady; marker clicks pass them on.
     */
    var LastRefreshDate =""
    var LastRefreshTime =""

    /**
     * onCreateView reassigns this for every state, so afterwards it holds the last state's city
     * list; locals of the same name shadow it elsewhere.
     */
    lateinit var citiesInStat:ArrayList<AllStationsPojoModel.Source.State.CitiesInState>

    /**
     * This is set only in onMapReady, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mMap: GoogleMap
    lateinit var toolBar :Toolbar

    var aqiStatePojoModel : ArrayList<AllStationsPojoModel.Source.State>? = null
    var aqiStationPojoModel: ArrayList<AllStationsPojoModel.Source.Station>? =null
    var aqiModelNew : AllStationsPojoModel? =null



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_map_view, container, false)


        setHasOptionsMenu(true)
        if (aqiModeldata != null) {
            aqiModelNew = aqiModeldata

                var size = aqiModeldata.source.states.size
                for (intValue in 0 until size) {

                    // The cast assumes the list is an ArrayList at runtime; any other List type
                    // throws ClassCastException.
                    citiesInStat = aqiModeldata.source.states.get(intValue).citiesInState as ArrayList<AllStationsPojoModel.Source.State.CitiesInState>
                }

        }
        HomeFragment.search_img.visibility = View.GONE

        // R.id.map must be a SupportMapFragment in fragment_map_view or the cast throws;
        // getMapAsync later calls onMapReady on this fragment.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this@MapView)

        return view
    }

    /**
     * The icon is hidden here as well as in onCreateView, because onResume runs on every return to
     * the foreground, not only when the view is built.
     */
    override fun onResume() {
        super.onResume()
        HomeFragment.search_img.visibility = View.GONE
    }

    /**
     * Both style loaders read a raw style resource and need mMap set, so they are called only from
     * onMapReady.
     */
    fun mapsDarkMode(){
        mMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                        requireContext(), R.raw.map_style_d))
    }

    fun mapsLightMode(){
        mMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                        requireContext(), R.raw.map_style_l))
    }

    /**
     * The order matters: the style is applied and old markers cleared before requestStations adds
     * new ones, and the click listener is installed even when the model is null.
     */
    override fun onMapReady(googleMap: GoogleMap) {

        mMap = googleMap

        //set Location


        val india = LatLng(22.9704969, 81.9272897)

        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(india, 4.3f))


        mMap.clear()
        mMap.uiSettings.isCompassEnabled=false
        mMap.uiSettings.isMapToolbarEnabled=false

        // Only the night bits of uiMode are compared; UI_MODE_NIGHT_UNDEFINED matches neither
        // branch and keeps the default style.
        when (resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK){
            Configuration.UI_MODE_NIGHT_NO ->mapsLightMode()
            Configuration.UI_MODE_NIGHT_YES -> mapsDarkMode()
        }

        if (aqiModelNew != null) {

            LastRefreshDate = aqiModelNew!!.source.lastRefreshDate.toString()
            LastRefreshTime = aqiModelNew!!.source.lastRefreshTime.toString()


          // The raw strings are parsed as yyyy-MM-dd and HH:mm:ss, so a time of 14:05:00 becomes
          // 2:05 PM, with month names in the default locale. The fields and the "date" preference
          // change only after both parses succeed. A ParseException keeps the raw values, and
          // markers are still drawn.
          try {
              val st = SimpleDateFormat("yyyy-MM-dd");
              val st2 = SimpleDateFormat("HH:mm:ss");

              val dateval: Date = st.parse(LastRefreshDate);
              val dateval2 = st2.parse(LastRefreshTime)

              val date: String = SimpleDateFormat("dd MMM yyyy").format(dateval)
              val date2: String = SimpleDateFormat("h:mm a").format(dateval2)

              LastRefreshDate=date
              LastRefreshTime=date2
              Utils.editprefs(requireContext(), "date", LastRefreshDate)


          }catch (e:ParseException){
              e.printStackTrace()
          }

          requestStations()

        }


        // Returning true consumes the click, so the map neither opens the marker's info window nor
        // moves the camera.
        mMap.setOnMarkerClickListener { marker ->

            Utils.showprogress(requireContext(),"Loading...")


            val view = requireView()
            // setMapdata set the tag to the city id string, so both searches below compare id
            // strings.
            val id = marker.tag.toString()
            val lat = marker.position.latitude.toString()
            val lng = marker.position.longitude.toString()


            var bundle = Bundle()


            // Every station of every city is scanned. If several stations share the clicked id,
            // each one overwrites the bundle, so the last match supplies the coordinates. The
            // whole stations list goes under "key".
            aqiStationPojoModel =aqiModelNew!!.source.stations

            for(intValue in 0 until aqiStationPojoModel!!.size)
            {
                for(k in 0 until aqiStationPojoModel!!.get(intValue).stationsInCity.size)
                {
                    if(id == aqiStationPojoModel!!.get(intValue).stationsInCity.get(k).cityID.toString())
                    {
                        val cityLatitude = aqiStationPojoModel!!.get(intValue).stationsInCity.get(k).latitude
                        val cityLongitude = aqiStationPojoModel!!.get(intValue).stationsInCity.get(k).longitude
                        bundle.putSerializable("key", aqiModelNew!!.source.stations as Serializable?)
                        bundle.putString("latval", cityLatitude)
                        bundle.putString("longval", cityLongitude)
                        bundle.putString("date",LastRefreshDate)
                        bundle.putString("time",LastRefreshTime)
                        bundle.putString("cityID",aqiStationPojoModel!!.get(intValue).stationsInCity.get(k).cityID.toString())
                    }
                }
            }




            val navOptions : NavOptions = NavOptions.Builder().setEnterAnim(R.anim.nav_default_enter_anim)
                    .setExitAnim(R.anim.nav_default_exit_anim)
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim).build();

            // "cityName" is the name of the clicked marker's city, the city whose id the tag
            // holds.
            var sName =""
            for(j in 0 until  aqiModelNew!!.source.states.size)
            {
                var citiesInStat = aqiModelNew!!.source.states.get(j).citiesInState

                for( i in 0 until citiesInStat!!.size)
                {
                    var latval = citiesInStat.get(i).latitude
                    var longVal = citiesInStat.get(i).longitude

                    // The coordinate strings are compared exactly, so "30.690" would not match
                    // "30.69".
                    if(citiesInStat.get(i).id.toString() != id) continue
                    // Some cities are named by their fixed coordinates
                    if(latval.equals("30.69") && longVal =="76.86")
                        sName = "Panchkula"
                    else if(latval.equals("28.67")&& longVal =="77.42")
                        sName = "Ghaziabad"
                    else if(latval.equals("28.47") && longVal=="77.03")
                        sName= "Gurgaon"
                    else
                        sName = citiesInStat.get(i).name

                    bundle.putString("cityName",sName)
                }
            }


            // Navigation happens even when nothing matched the id; then the bundle holds only
            // "cityName" or nothing.
            Navigation.findNavController(view).navigate(R.id.mapStationView,bundle,navOptions)

            true
        }
    }

    /**
     * Renders a view into a bitmap for use as a marker icon. The view is measured and laid out
     * against the display's pixel size, then drawn onto a canvas of its measured size. The context
     * must be an Activity or the cast throws. ARGB_8888 uses four bytes per pixel, so a 120 by 60
     * label takes 28,800 bytes.
     */
    fun createDrawableFromView(context: Context, view: View):Bitmap{
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        view.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        view.measure(displayMetrics.widthPixels,displayMetrics.heightPixels)
        view.layout(0,0,displayMetrics.widthPixels,displayMetrics.heightPixels)
        val bitmap:Bitmap = Bitmap.createBitmap(view.measuredWidth,view.measuredHeight,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)

        return bitmap

    }

        companion object {
            private var context: Context? =null

            fun setContext(con:Context){
                context = con
            }

            lateinit var aqiDate : TextView
        }

        /**
         * Adds one marker per city across all states. Latitude and longitude strings become
         * doubles, and a non-numeric value throws NumberFormatException, which stops the remaining
         * markers. Utils.dismissprogress runs only after every marker is added.
         */
        fun requestStations() {


            if (aqiModelNew != null) {
                aqiStatePojoModel = aqiModelNew!!.source.states

                var size = aqiStatePojoModel!!.size
                for (intValue in 0 until size) {

                    var citiesInStat = aqiStatePojoModel!!.get(intValue).citiesInState

                    for (j in 0 until citiesInStat.size) {

                        setMapdata(citiesInStat.get(j).name.toString(),citiesInStat.get(j).id.toString(), citiesInStat.get(j).avg.toString(),citiesInStat.get(j).color.toString(), LatLng(citiesInStat.get(j).latitude.toString().toDouble(), citiesInStat.get(j).longitude.toString().toDouble()))
                    }
                }


                Utils.dismissprogress()
            }
        }

    /**
     * An average of "0" shows NA in black on a semi-transparent light background. Any other value
     * uses the colour string as background, with grey text only for exactly "#FFFF00" and white
     * otherwise. A malformed colour string makes Color.parseColor throw IllegalArgumentException.
     */
    fun setMapdata(citynName:String, id: String, aqiValue:String, aqiColour:String, position: LatLng){
        var mInflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = mInflater.inflate(R.layout.custom_marker_layout,null)


        val num_txt = layout.findViewById<TextView>(R.id.num_txt)

        if(aqiValue =="0"){
            num_txt.setText("NA")
            num_txt.setTextColor(Color.parseColor("#FF000000"))
            num_txt.setBackgroundColor(Color.parseColor("#99FDFDFD"))
        }else{
            num_txt.setText(aqiValue)
            if(aqiColour == "#FFFF00")
                num_txt.setTextColor(Color.parseColor("#6D6D6A"))
            else
                num_txt.setTextColor(Color.parseColor("#FFFFFF"))

            num_txt.setBackgroundColor(Color.parseColor(aqiColour))
        }


        var markerOption : MarkerOptions = MarkerOptions().snippet(citynName)
               .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(requireContext(),layout)))
                .position(position)

        // The tag stored here is the id string that the click listener reads back.
        var marker: Marker = mMap!!.addMarker(markerOption)!!
        marker.tag = id

    }

    }
