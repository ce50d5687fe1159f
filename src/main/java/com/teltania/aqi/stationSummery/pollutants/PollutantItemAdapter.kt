/*
 * Shows one row per pollutant metric in a RecyclerView, with its name and its minimum, average and
 * maximum values. onCreateViewHolder inflates the row layout, and onBindViewHolder hands the
 * metric at that position to the holder, which fills the four text views.
 */
package com.teltania.aqi.stationSummery.pollutants

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltania.R
import com.teltania.aqiCalendar.model.StationDataModel

class PollutantItemAdapter(
    private val context: Context,
    private val sectionList: List<StationDataModel.Source.Metric>
) :
    RecyclerView.Adapter<PollutantItemAdapter.AppViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.pollutant_items_layout, parent, false)
        return AppViewHolder(v)
    }
    override fun getItemCount(): Int {
        return sectionList.size
    }
    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.bindItems(sectionList[position], context)
    }
    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up the four text views on every bind and writes the numbers through toString with
         * no formatting.
         */
        fun bindItems(appInfo: StationDataModel.Source.Metric, context: Context) {
            val pollutant_tv: TextView = itemView.findViewById(R.id.pollutant_tv)
            val min_tv: TextView = itemView.findViewById(R.id.min_tv)
            val avg_tv: TextView = itemView.findViewById(R.id.avg_tv)
            val max_tv: TextView = itemView.findViewById(R.id.max_tv)
            pollutant_tv.text = appInfo.name
            min_tv.text = appInfo.min.toString()
            avg_tv.text = appInfo.avg.toString()
            max_tv.text = appInfo.max.toString()
        }
    }
}
