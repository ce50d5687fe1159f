/*
 * Shows a fragment listing the air-quality stations of one city, which it receives as a serialized
 * list in its arguments along with a last-refresh date and time. onCreateView reads those
 * arguments and copies each station into a StationListItems row through loadStationData. It then
 * sorts both the stations and the rows by lowercase name and hands both lists to
 * StationListAdapter. The search icon and back arrow switch between the standard app bar and a
 * search field, and the field's text drives filter, which narrows the rows by name prefix. The
 * adapter and rows live in the companion object, so every instance shares them, and each new view
 * replaces them.
 */
package com.teltania.aqi.city.stationList

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.aqi.city.model.AllStationsPojoModel.Source.Station.StationsInCity
import com.teltania.common.Utils
import com.google.android.material.appbar.AppBarLayout
import java.util.Locale

class StationList : Fragment() {
    private lateinit var recyclerView:RecyclerView
    var aqiCityPojoModel: MutableList<StationsInCity>? = null
    var aqiDataPojoModelSorted: MutableList<StationsInCity>? = null
    /**
     * Holds STANDARD_APPBAR (0) or SEARCH_APPBAR (1), and toggleToolBarState flips between the
     * two.
     */
    private var mAppBarState: Int = 0
    private val SEARCH_APPBAR = 1
    private var STANDARD_APPBAR = 0
    var searchIcon: LinearLayout? = null
    private var viewContactsBar: AppBarLayout? = null
    lateinit var imageView5:ImageView
    var LastRefreshDate:String=""
    var LastRefreshTime:String=""
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val rootView: View = inflater.inflate(R.layout.fragment_station_list, container, false)
        val title: TextView = rootView.findViewById(R.id.x)
        val aqiDate: TextView = rootView.findViewById(R.id.aqidate)
        title.text=getString(R.string.title_StationLevelAqi)
        val text: TextView = rootView.findViewById(R.id.text_heading)
        val totalstantions: TextView = rootView.findViewById(R.id.Total_stations)
        text.text="Station"
        searchIcon = rootView.findViewById(R.id.ivSearchIcon1)
        viewContactsBar = rootView.findViewById<View>(R.id.viewContactsToolbar) as AppBarLayout
        searchIcon!!.setVisibility(View.VISIBLE)
        val ivBackArrow = rootView.findViewById<View>(R.id.ivBackArrow) as ImageView
        searchIcon!!.setOnClickListener { toggleToolBarState() }
        // Every text change calls the companion's filter, which uses the adapter assigned further
        // down in this method.
        rootView.findViewById<EditText>(R.id.et_search).doAfterTextChanged { filter(it.toString()) }
        ivBackArrow.setOnClickListener {
            toggleToolBarState()
            filterAll()
        }
        // The arguments must carry "key1", "date" and "time": requireArguments throws when there
        // is no bundle, and each cast throws when a value is missing or of another type.
        aqiCityPojoModel = requireArguments().getSerializable("key1") as java.util.ArrayList<StationsInCity>
        LastRefreshDate=requireArguments().getString("date") as String
        LastRefreshTime=requireArguments().getString("time") as String

        aqiDate.text=LastRefreshDate+" "+LastRefreshTime
         // This count covers all stations and is not updated when the list is filtered.
         totalstantions.text = "${getString(R.string.total_stations)} "+aqiCityPojoModel?.size
        rootView.findViewById<LinearLayout>(R.id.text_back).also {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                Navigation.findNavController((context as Activity), R.id.nav_host_fragment).navigateUp()
            }
        }
        recyclerView = rootView.findViewById(R.id.rv_station_list)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // sortedBy returns a new list, so aqiCityPojoModel keeps its argument order, and
        // loadStationData reads it in that order. For example, names "b", "A" become A, b here.
        var sorted =    aqiCityPojoModel.let { it!!.sortedBy { it.name.lowercase(Locale.ROOT) } }
        var sortedlist:ArrayList<StationsInCity>  =    ArrayList(sorted)

        loadStationData()

        // items is sorted in place by the same lowercase key as the station sort above, and the
        // sort is stable, so both lists passed to the adapter keep matching positions, and the
        // search and leaving it list the rows in the same order.
        items.sortBy { it.stationName.lowercase(Locale.ROOT) }
        var sortedlist2:ArrayList<StationListItems>  =    ArrayList(items)
        // context is null only when the fragment is detached, and the !! would then throw.
        adapter = context?.let { StationListAdapter(it,sortedlist,sortedlist2,LastRefreshDate,LastRefreshTime) }!!
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
        // Starting in the standard state shows the normal bar and hides the keyboard.
        setAppBaeState(STANDARD_APPBAR)
        imageView5  = rootView.findViewById(R.id.imageView5)

        return rootView
    }
    private fun toggleToolBarState() {
        if (mAppBarState == STANDARD_APPBAR) {
            setAppBaeState(SEARCH_APPBAR)
        } else {
            setAppBaeState(STANDARD_APPBAR)
        }

    }
    /**
     * Any value other than the two known states only updates mAppBarState and changes no views.
     */
    private fun setAppBaeState(state: Int) {
        mAppBarState = state
        if (mAppBarState == STANDARD_APPBAR) {
            viewContactsBar!!.visibility = View.VISIBLE
            context?.let { ctx -> view?.let { Utils.hideSoftkeybard(it, ctx) } }
        } else if (mAppBarState == SEARCH_APPBAR) {
            viewContactsBar!!.visibility = View.GONE

            val inputManager =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // SHOW_FORCED opens the keyboard for the search field while the standard bar is gone.
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        }
    }
    fun loadStationData() {

        // Clearing the shared list first keeps rows from piling up when the view is created again.
        // Each station then adds one row, and toString turns a null name, color or avg into
        // "null".
        items.clear()
        val length = aqiCityPojoModel!!.size

        for (i in 0 until length) {
            val stationId = aqiCityPojoModel!![i].id
            val stationUnitName = aqiCityPojoModel!![i].name.toString()
            val colorId = aqiCityPojoModel!![i].color.toString()
            val aqiVal2 = aqiCityPojoModel!![i].avg.toString()
            val reasonStation = aqiCityPojoModel!![i].down
            val stationListItem = StationListItems(stationId, stationUnitName, colorId, aqiVal2  , reasonStation)
            items.add(stationListItem)
        }
    }
    companion object{
        /**
         * Calling filter before any onCreateView has set this throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var adapter: StationListAdapter
        private val items = ArrayList<StationListItems>()
        /**
         * A null text throws at the !!, and an empty text keeps every row.
         */
        fun filter(text: String?) {
            // creating a new array list to filter our data.
            val filteredlist = ArrayList<StationListItems>()

            for (item in items) {

                // keeps the items whose station name starts with the entered text, ignoring case.
                if(item.stationName.substring(0, minOf(item.stationName.length, text!!.length)).lowercase(
                        Locale.ROOT) == text.lowercase(Locale.ROOT)){
                    filteredlist.add(item)


                }

            }

            // at last we are passing that filtered
            // list to our adapter class.
            adapter.updateList(filteredlist)
        }
        /**
         * Restores every row after leaving search, passing a copy so the adapter's list is
         * separate from the shared items.
         */
        private fun filterAll() {
            val filteredlist = ArrayList<StationListItems>()

            for (item in items) {
                filteredlist.add(item)
            }
            // passing the full list to our adapter class.
            adapter.updateList(filteredlist)

        }

    }
}
