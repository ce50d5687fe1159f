/*
 * Shows a summary screen for one station. When the view is created, it reads the site id, date,
 * time and an optional site-down flag from the fragment arguments, then posts a JSON request for
 * that site's data. When the response arrives, the parsed model and the joined "date time" string
 * fill a ViewPager2, whose tabs are labelled through TabLayoutMediator. setTabs needs
 * loadStationData to have stored a model first. A failed call or a null body closes the progress
 * dialog and shows a toast instead of tabs.
 */
package com.teltania.aqi.stationSummery

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.viewpager2.widget.ViewPager2
import com.teltania.R
import com.teltania.aqi.stationSummery.adapter.SummaryAdapter
import com.teltania.aqiCalendar.model.StationDataModel
import com.teltania.common.Utils
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StationSummaryFragment : Fragment() {

    var stationDataModel: StationDataModel? = null
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager2

    var lastUpdated = ""
    var stationId=""
    var LastRefreshDate=""
    var  LastRefreshTime =""
    companion object {
        /**
         * Lives in the companion, so every instance shares it and it keeps its last value; it is
         * only overwritten when the arguments carry the key.
         */
        var isSiteDown = false
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_station_summary, container, false)
        var text_back = view.findViewById<LinearLayout>(R.id.text_back)
        text_back.visibility = View.VISIBLE
        var title = view.findViewById<TextView>(R.id.text_heading)
        viewPager = view.findViewById<ViewPager2>(R.id.viewPager)
        tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        title.text="${getString(R.string.title_summary)}"
        // A missing siteId becomes the text "null" through Kotlin's nullable toString, while a
        // missing date or time makes the next two lines throw NullPointerException.
        stationId=requireArguments().getString("siteId").toString()
        LastRefreshDate=requireArguments().getString("date")!!
         LastRefreshTime =requireArguments().getString("time")!!

        if(requireArguments().containsKey("isSiteDown"))
        {
            isSiteDown=requireArguments().getBoolean("isSiteDown")
        }
        // Joins the two parts with a single space, so date "D" and time "T" give "D T", which is
        // passed to both summary pages.
        lastUpdated="$LastRefreshDate $LastRefreshTime"


        loadStationData(stationId)
        text_back.setOnClickListener {
            Navigation.findNavController(this@StationSummaryFragment.context as Activity, R.id.nav_host_fragment)
                .navigateUp()
        }

        return view
    }

    fun loadStationData(stationId:String) {
        try {
            Utils.showprogress(requireContext(),"Loading Data...")
            // Reads the stored time_stamp preference, falling back to an empty string when none is
            // saved, and sends it with the request.
            val timeStamp=Utils.getprefs(requireContext(),"time_stamp","").toString()
            val jsonObject = JsonObject()
            jsonObject.addProperty("platform", "android")
            jsonObject.addProperty("site_id", stationId)
            jsonObject.addProperty("time_stamp", timeStamp.toString())
            NetworkService.getApiService(WebRequest(requireContext()).BASE_URL)
                .stationdata(jsonObject)!!
                .enqueue(object : Callback<StationDataModel> {
                    override fun onResponse(
                        call: Call<StationDataModel>,
                        response: Response<StationDataModel>
                    ) {
                        try {
                            Utils.dismissprogress()
                            // A null body throws here, and the catch below turns that into a
                            // toast; dismissprogress has already run by then.
                            stationDataModel=response.body()!!
                            Log.e("stationDataModel",stationDataModel.toString())

                            setTabs()

                        } catch (e: Exception) {
                            // The callback may fire after the fragment is detached, so the toast
                            // is only shown when a context still exists.
                            context?.let { Toast.makeText(
                                it,
                               "Something went Wrong",
                                Toast.LENGTH_SHORT
                            ).show() }
                        }
                    }

                    override fun onFailure(call: Call<StationDataModel>, t: Throwable) {
                        Utils.dismissprogress()
                        context?.let { Toast.makeText(it, "Api call failed", Toast.LENGTH_SHORT)
                            .show() }
                        Log.e("except", t.toString())
                    }
                })
        } catch (e: Exception) {
            Log.e("except",e.toString())
            Toast.makeText(requireContext(), R.string.title_something_went_wrong, Toast.LENGTH_SHORT)
                .show()
        }
    }



    /**
     * Expects stationDataModel to be non-null and builds a fresh adapter on each call.
     */
    private fun setTabs() {
        var adapter = SummaryAdapter(
            childFragmentManager,
            lifecycle,
            stationDataModel!!,lastUpdated
        )

        viewPager.adapter = adapter
        // Position 0 is labelled as pollutants and every other position as trends, which matches
        // the adapter's order of pages.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            if(position==0){
                tab.text = "${getString(R.string.title_pollutants)}"
            }else{
                tab.text =  "${getString(R.string.title_pollution_trends)}"
            }

        }.attach()
    }


}
