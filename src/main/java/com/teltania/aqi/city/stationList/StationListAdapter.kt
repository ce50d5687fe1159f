/*
 * Shows air-quality stations as RecyclerView rows, each with a name and a colored AQI badge, and
 * opens the station dashboard when a row is tapped. Rows come from items, which updateList
 * replaces before redrawing. The refresh date and time given at construction go unchanged into
 * every navigation bundle, next to the tapped item's id and down flag.
 */
package com.teltania.aqi.city.stationList

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.aqi.city.model.AllStationsPojoModel
import com.teltania.common.Utils

/**
 * Each row is drawn from items, and its click reads siteId and isSiteDown from that same item
 * (items[position].stationId), so a filtered list opens the station the row shows.
 */
class StationListAdapter(var context: Context,
                         private val stationList: ArrayList<AllStationsPojoModel.Source.Station.StationsInCity>,
                         var items: ArrayList<StationListItems>, val lastRefreshDate: String,
                         val lastRefreshTime: String) : RecyclerView.Adapter<StationListAdapter.ViewHolder>() {

    private var countryFilterList = ArrayList<AllStationsPojoModel.Source.Station.StationsInCity>()
    private var stationData = ArrayList<StationListItems>()

    init {
        countryFilterList = stationList
        stationData = items
    }

   
    /**
     * The parent is passed with attachToRoot false, so the row gets the RecyclerView's layout
     * params while RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.items_stations_list, parent, false)
        return ViewHolder(v)
    }

   
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(items[position])


        // The listener is set again on every bind, so a recycled row never keeps an earlier row's
        // click.
        holder.stationLL.setOnClickListener {

            Utils.hideSoftkeybard(it, context)
            val bundle = Bundle()
            Log.e("StationIdis", items[position].stationId)
            bundle.putString("siteId", items[position].stationId)
            bundle.putString("date",lastRefreshDate)
            bundle.putString("time",lastRefreshTime)
            bundle.putBoolean("isSiteDown",items[position].isDown)
            bundle.putString("from", "selected_station")

            val navOptions = NavOptions.Builder()
                .setEnterAnim(R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                .build()

            // The controller is found from the clicked view, so the row must sit inside a
            // NavHost's view tree or findNavController throws.
            val navController = Navigation.findNavController(it)
            navController.navigate(
                R.id.stationDashboardFragment,
                bundle,
                navOptions
            )

        }
    }

    /**
     * This swaps the reference rather than copying the list, and since no diff is computed,
     * notifyDataSetChanged redraws every row.
     */
    fun updateList(list: ArrayList<StationListItems>) {
        items = list
        notifyDataSetChanged()
    }



    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stationLL = itemView.findViewById<LinearLayout>(R.id.stationLL)
        val view = itemView.findViewById<View>(R.id.viewStation)
        fun bindItems(appInfo: StationListItems) {
            val tvName = itemView.findViewById(R.id.stationName) as TextView
            val aqiColor = itemView.findViewById(R.id.aqiColorStation) as LinearLayout
            val aqiVal = itemView.findViewById(R.id.aqiValueStation) as TextView

            tvName.text = appInfo.stationName
            // An AQI value of exactly "0" is shown as NA on a gray badge, and aqiColor is not
            // parsed in that case.
            if (appInfo.aqiValue == "0") {
                aqiColor.setBackgroundColor(Color.parseColor("#84868F"))
                aqiVal.text = "NA"
            } else {
                aqiVal.text = appInfo.aqiValue
                // parseColor accepts #RRGGBB, #AARRGGBB or a named color and throws
                // IllegalArgumentException on anything else.
                aqiColor.setBackgroundColor(Color.parseColor(appInfo.aqiColor))
                val colorCode=appInfo.aqiColor.toString()
                // Only these two spellings of pure yellow get the darker text, so "#FfFf00" keeps
                // the current text color.
                if (colorCode=="#FFFF00" || colorCode=="#ffff00"){
                    aqiVal.setTextColor(Color.parseColor("#6D6D6A"))
                }
            }
        }
    }

}
