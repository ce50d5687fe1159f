/*
 * RecyclerView adapter that shows the stations of one city from AQICalendarStateMode as tappable
 * rows, one row per list element. onCreateViewHolder inflates a row and the ViewHolder looks up
 * its views once. onBindViewHolder then writes the station name and installs a click listener. The
 * listener hands that station's id and name to SelectedStationResult.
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
import com.teltania.aqiCalendar.interfaces.SelectedStationResult
import com.teltania.aqiCalendar.model.AQICalendarStateMode
import com.teltania.aqiCalendar.model.AqiPojoModel

import java.util.ArrayList

class SelectStationAdapterCalendar(private val context: Context, private val categgoryArr: ArrayList<AQICalendarStateMode.Body.City.Station>?, val selectedStationResult: SelectedStationResult) :

    RecyclerView.Adapter<SelectStationAdapterCalendar.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectStationAdapterCalendar.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.items_issue_list, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // If the list is null, the !! makes this throw NullPointerException as soon as
        // RecyclerView asks for the count.
        return categgoryArr!!.size
    }

    override fun onBindViewHolder(holder: SelectStationAdapterCalendar.ViewHolder, position: Int) {
        Log.e("Msg", "Category Adapter Loadeddddddddd")

        val name:String? = categgoryArr?.get(position)?.name
        Log.e("Names are", name.toString())
        // A null name becomes the text "null", because toString is called on the nullable result.
        holder.stationName.setText(categgoryArr?.get(position)?.name.toString())
        holder.stationLL.setOnClickListener {
            // The listener uses the position captured at bind time and sends both values through
            // toString, so the callback always receives non-null strings.
            selectedStationResult.onResponse(categgoryArr?.get(position)?.id.toString(), categgoryArr?.get(position)?.name.toString())
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stationLL = itemView.findViewById(R.id.stationLL) as LinearLayout
        val stationName = itemView.findViewById(R.id.stationName) as TextView
        val view = itemView.findViewById(R.id.viewStation) as View
        /**
         * Fills the AQI colour strip and value from an AqiPojoModel.Station. Color.parseColor
         * accepts forms such as "#RRGGBB" and throws IllegalArgumentException for text it does not
         * recognise.
         */
        fun bindItems(appInfo: AqiPojoModel.Station) {
            val aqicolorBg: LinearLayout = itemView.findViewById(R.id.aqiColorStation) as LinearLayout
            val aqicolor: TextView = itemView.findViewById(R.id.aqiValueStation) as TextView
            aqicolorBg.setBackgroundColor(Color.parseColor(appInfo.aqiColor))
            aqicolor.setText(appInfo.aqiValue) }
    }
}
