/*
 * Shows city air-quality data in two tabs, a map view and a city list, hosted in a ViewPager2
 * whose pages come from AqiAdapter. onCreateView binds the toolbar and search views, asks for fine
 * location permission and attaches the tabs. If no AllStationsPojoModel is held yet, it calls
 * loadData. loadData posts the platform and a stored time_stamp to the allstations endpoint. On an
 * HTTP 200 reply it stores the model, writes a formatted "Last Updated" line, and rebuilds the
 * adapter and tab mediator so the pages get the loaded data.
 */
package com.teltania.aqi

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.teltania.R
import com.teltania.aqi.adapter.AqiAdapter
import com.teltania.aqi.city.model.AllStationsPojoModel
import com.teltania.common.Utils
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonObject

import java.text.SimpleDateFormat

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {
    lateinit var viewPager: ViewPager2
    lateinit var tabLayout: TabLayout
    lateinit var pageTitle: TextView
    lateinit var lastUpdateDate: TextView
    /**
     * Set to false each time loadData starts a request.
     */
    var firstLoad = true
    /**
     * The same code is used by both permission requests in this class.
     */
    val RequestPermissionCode = 777
    /**
     * Null until a successful response sets it. When it is already set at view creation, the fetch
     * is skipped and the new adapter gets the held data.
     */
    var aqiPojoModel: AllStationsPojoModel? = null

    /**
     * These views are static, so they are shared by every instance of this fragment. Each
     * onCreateView replaces them with the newest view's widgets.
     */
    companion object {
        lateinit var search_img: ImageView
        lateinit var ed_back_btn: ImageView
        lateinit var llToolbar: LinearLayout
        lateinit var ll_search: LinearLayout
        lateinit var ed_search: EditText
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        pageTitle = view.findViewById(R.id.pageTitle)
        pageTitle.text = "City Level AQI"
        search_img = view.findViewById(R.id.search_img)
        ed_back_btn = view.findViewById(R.id.ed_back_btn)
        llToolbar = view.findViewById(R.id.llToolbar)
        ll_search = view.findViewById(R.id.ll_search)
        ed_search = view.findViewById(R.id.ed_search)
        lastUpdateDate = view.findViewById(R.id.lastUpdateDate)

        // The search icon swaps the title toolbar for the search bar; the back button reverses the
        // swap.
        search_img.setOnClickListener {
            llToolbar.visibility = View.GONE
            ll_search.visibility = View.VISIBLE
        }

        ed_back_btn.setOnClickListener {
            llToolbar.visibility = View.VISIBLE
            ll_search.visibility = View.GONE
        }

        // Fragment.requestPermissions sends the result to this fragment, not to the host activity.
        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            RequestPermissionCode
        )

        viewPager = view.findViewById(R.id.viewPager)
        // Swiping is turned off, so pages change only through the tabs.
        viewPager.isUserInputEnabled = false
        tabLayout = view.findViewById(R.id.tabLayout)

        // On first creation the model is still null, so the pages start without station data.
        val adapter = AqiAdapter(childFragmentManager, lifecycle, aqiPojoModel)
        viewPager.adapter = adapter

        val tabTitles = arrayOf(getString(R.string.title_map_view), getString(R.string.title_city_list))
        // Titles are picked by position. The search icon is hidden for the map tab at position 0
        // and shown for the other tab.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            if (position == 0) {
                tab.text = tabTitles[0]
                search_img.visibility = View.GONE

            } else {
                tab.text = tabTitles[1]
                search_img.visibility = View.VISIBLE
            }
        }.attach()

        // Fetch only when nothing is loaded yet; otherwise refresh the pages with the held model.
        if (aqiPojoModel == null) {
            context?.let { loadData(it) }
        } else {
            adapter.notifyDataSetChanged()
        }
        return view

    }

    /**
     * Asks through the host activity, so the result goes to the activity. Does nothing while the
     * fragment is detached.
     */
    private fun requestPermission() {
        activity?.let {
            ActivityCompat.requestPermissions(
                it,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                RequestPermissionCode
            )
        }
    }

    /**
     * Shows the bottom navigation on every resume. requireActivity throws if the fragment is not
     * attached.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().findViewById<BottomNavigationView>(R.id.nav_view).visibility =
            View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    fun loadData(context: Context) {
        if (Utils.haveNetworkConnection(context)) {

            // The request body is {"platform":"android","time_stamp":<stored preference>}.
            val time_stamp = Utils.getprefs(requireContext(), "time_stamp", "").toString()

            val jsonObject1 = JsonObject()
            Utils.showprogress(context, "Loading Data")
            jsonObject1.addProperty("platform", "android")
            jsonObject1.addProperty("time_stamp", time_stamp)
            firstLoad = false
            val apiService = NetworkService.getApiService(WebRequest(requireContext()).BASE_URL)
            val call2 = apiService.allstations(jsonObject1)
            call2.enqueue(object : Callback<AllStationsPojoModel> {
                override fun onResponse(call1: Call<AllStationsPojoModel>, response: Response<AllStationsPojoModel>?) {
                    try {
                        // Only HTTP 200 counts as success. Any other code, or a null response,
                        // dismisses the progress dialog and shows the generic error toast.
                        if (response != null && response.code() == 200) {
                            // A null body makes !! throw. The outer catch then logs the error and
                            // shows the error toast.
                            aqiPojoModel = response.body()!!

                            if (aqiPojoModel != null) {
                                // If parsing the date or time fails here, the header text stays as
                                // it was, but the adapter is still rebuilt below.
                                try {
                                    val refreshDate = aqiPojoModel!!.source.lastRefreshDate
                                    var refreshTime = aqiPojoModel!!.source.lastRefreshTime
                                    val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                                    val outputFormat = SimpleDateFormat("dd MMM yyyy")
                                    val date = inputFormat.parse(refreshDate)
                                    val formattedDate = outputFormat.format(date)
                                    // Convert the 24-hour refresh time to a 12-hour AM/PM form
                                    val time = refreshTime.split(":")
                                    // Worked examples: "14:05" gives hours 14, which becomes "2:05
                                    // PM". "12:30" stays "12:30 PM". "09:15" becomes "9:15 AM",
                                    // because toInt drops the leading zero.
                                    val hours = time[0].toInt()
                                    // Minutes stay a string, so a leading zero such as "05" is
                                    // kept. Any part after the second colon is dropped.
                                    val mins = time[1]
                                    if (hours > 12) {
                                        val hour = hours - 12
                                        refreshTime = "" + hour + ":" + mins + " PM"
                                    } else if (hours == 0) {
                                        val hour = hours
                                        refreshTime = "" + hour + ":" + mins + " AM"
                                    } else if (hours < 12) {
                                        val hour = hours
                                        refreshTime = "" + hour + ":" + mins + " AM"
                                    } else if (hours == 12) {
                                        val hour = hours
                                        refreshTime = "" + hour + ":" + mins + " PM"
                                    }
                                    lastUpdateDate.text =
                                        "Last Updated: $formattedDate; $refreshTime"
                                } catch (e: Exception) {
                                }
                            }
                            // The adapter from onCreateView is replaced with one built from the
                            // loaded model. A fresh mediator then relabels the tabs, but unlike
                            // the first one it does not change the search icon.
                            val adapter = AqiAdapter(childFragmentManager, lifecycle, aqiPojoModel)
                            viewPager.adapter = adapter

                            val tabTitles = arrayOf(
                                getString(R.string.title_map_view),
                                getString(R.string.title_city_list)
                            )
                            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                                if (position == 0) {
                                    tab.text = tabTitles[0]
                                } else {
                                    tab.text = tabTitles[1]
                                }
                            }.attach()
                        } else {
                            Utils.dismissprogress()
                            Toast.makeText(context,R.string.title_something_went_wrong, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: java.lang.Exception) {
                        Log.e("MSGTRHOW1", e.toString())
                        Utils.dismissprogress()
                        Toast.makeText(context,R.string.title_something_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                }

                // Called when the request could not be made or its response could not be read.
                override fun onFailure(call1: Call<AllStationsPojoModel>, t: Throwable) {
                    Log.e("MSGTRHOW2", t.toString())
                    Utils.dismissprogress()
                    Toast.makeText(context, R.string.title_something_went_wrong, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Toast.makeText(context,R.string.title_no_internet,Toast.LENGTH_SHORT).show()
        }
    }
}
