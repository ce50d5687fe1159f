/*
 * Lists the cities of a state, as AQICalendarStateMode.Body.City entries, in the same
 * items_issue_list rows used for states. A tap passes the city's id and name to
 * SelectedCityResult, then sets the "city" preference to true through Utils.editprefB. The list
 * reference is kept as given and read on every bind.
 */
package com.teltania.aqiCalendar.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltania.R
import com.teltania.aqiCalendar.interfaces.SelectedCityResult
import com.teltania.aqiCalendar.model.AQICalendarStateMode
import com.teltania.aqiCalendar.model.AqiPojoModel
import com.teltania.common.Utils

import java.util.ArrayList

/**
 * The nullable list is force-unwrapped in getItemCount, so the adapter needs a non-null list
 * before it is attached.
 */
class SelectCategoryCityAdapterCalendar(
    private val context: Context,
    private val categgoryArr: ArrayList<AQICalendarStateMode.Body.City>?,
    private val selectedCityResult: SelectedCityResult
): RecyclerView.Adapter<SelectCategoryCityAdapterCalendar.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.items_issue_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categgoryArr!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.e("Msg","Category Adapter Loadeddddddddd")
        // This value only feeds the log line below.
        var check = categgoryArr?.get(position)?.name
        Log.e("Names are",check.toString())
        // A null city name renders as the text "null".
        holder.stationName.text = categgoryArr?.get(position)?.name.toString()
        holder.stationLL.setOnClickListener{
            // The click captures the bound position; for example, tapping the second row sends
            // categgoryArr[1]'s id and name. The "city" flag is written after the listener
            // returns.
            selectedCityResult.onResponse(categgoryArr?.get(position)?.id,categgoryArr?.get(position)?.name.toString())
            Utils.editprefB(context,"city",true)

        }

    }

    /**
     * Caches the row's views so each bind does no further lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stationLL: LinearLayout = itemView.findViewById(R.id.stationLL)
        val stationName: TextView = itemView.findViewById(R.id.stationName)
        val view: View = itemView.findViewById(R.id.viewStation)

        fun bindItems(appInfo: AqiPojoModel.Station) {
            val aqiColorStation = itemView.findViewById<LinearLayout>(R.id.aqiColorStation)
            val aqiValueStation = itemView.findViewById<TextView>(R.id.aqiValueStation)
            // aqiColor must be a color string that Color.parseColor accepts, or binding throws
            // IllegalArgumentException.
            aqiColorStation.setBackgroundColor(Color.parseColor(appInfo.aqiColor))
            aqiValueStation.text = appInfo.aqiValue

        }

    }
}
