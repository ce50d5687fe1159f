/*
 * Turns a station's pollutant metrics into a list of bar charts, one row per metric. Binding a row
 * expands the metric's code into a readable title, turns each data point into a bar at its index,
 * and turns each point's timestamp into an hour label at the same index, so bars and labels line
 * up. The axes, colors and marker are set up again on every bind, and the unit is shown next to
 * the y axis.
 */
package com.teltania.aqi.stationSummery.trends.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.aqi.stationSummery.trends.CustomMarkerView
import com.teltania.aqiCalendar.model.StationDataModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

class PollutantTrendsAdapter(
    private val context: Context,
    private val sectionList: List<StationDataModel.Source.Metric>
) : RecyclerView.Adapter<PollutantTrendsAdapter.AppViewHolder>() {

    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTv = itemView.findViewById<TextView>(R.id.title_tv)
        val yAxisValue: TextView = itemView.findViewById(R.id.tv_yAxisUnit)
        val barchart = itemView.findViewById<BarChart>(R.id.barchart)




    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pollutant_trends_items_layout, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sectionList.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        Log.e("Msg", "ONBINDITEMSLOADING")
        Log.e("Size",sectionList.size.toString())
        val yAxisUnitData = sectionList[position]?.unit
        var pollutant = sectionList[position]?.name
        // Known pollutant codes become their full names; any other code, or null, is shown
        // unchanged.
        when (pollutant) {
            "CO" -> {
                pollutant = "Carbon Monoxide"
            }
            "O3" -> {
                pollutant = "Ozone"
            }
            "NH3" -> {
                pollutant = "Ammonia"
            }
            "NO2" -> {
                pollutant = "Nitrogen Dioxide"
            }
            "SO2" -> {
                pollutant = "Sulphur Dioxide"
            }
            "PM10" -> {
                pollutant = "Particulate Matter 10"
            }
            "PM2.5" -> {
                pollutant = "Particulate Matter 2.5"
            }
        }
        holder.titleTv.text = pollutant

        val barEntries = ArrayList<BarEntry>()
        // X-axis setup
        val xAxis = holder.barchart.xAxis
        var labelList = ArrayList<String>()
        // Each pass adds exactly one label, even for points with no value or no date, so the label
        // at index j always belongs to the bar at x = j.
        for (j in 0 until sectionList[position]?.data!!.size) {
            // Prepare labels and data for chart
            val valChart: Float? = sectionList[position]?.data?.get(j)?.value?.toFloat()
            Log.e("yval",valChart.toString())
            // A point with a null value gets no bar, which leaves a gap at its index instead of
            // shifting later bars left.
            if (valChart != null) {
                // A bar's x is its point's index, the index of its hour label below.
                val barEntry = BarEntry(j.toFloat(),valChart)
                barEntries.add(barEntry)

            }
            val timeStamp = sectionList[position]?.data?.get(j)?.date
            if (timeStamp != null) {
                // The hour comes from the fourth space-separated token, up to its first colon; for
                // example, a token 14:05:00 gives dt = 14.
                val dt = timeStamp.split(" ")[3].split(":")[0].toInt()
                val labelDate: String
                var labelAMPM = "PM"
                val labelDt: Int
                // Converts the 24-hour value to 12-hour form: 14 gives 2PM, 0 gives 12AM, 12 gives
                // 12PM and 9 gives 9AM.
                if (dt > 12) {
                    labelDt = dt - 12
                } else if (dt == 0) {
                    labelDt = 12
                    labelAMPM = "AM"
                } else if (dt == 12) {
                    labelDt = 12
                } else {
                    labelDt = dt
                    labelAMPM = "AM"
                }
                labelDate = "$labelDt$labelAMPM"
                labelList.add(labelDate)
            } else labelList.add("")
        }

        // The formatter finds the label for each x position by its index in labelList.
        xAxis.valueFormatter = IndexAxisValueFormatter(labelList)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = Color.parseColor("#7C7A7A")
        // Asks for seven x labels without forcing that count, so on long series many hour labels
        // are left out.
        xAxis.setLabelCount(7, false)
        xAxis.setDrawGridLines(false)

        val leftAxis = holder.barchart.axisLeft
        leftAxis.setDrawGridLines(false)

        val rightAxis = holder.barchart.axisRight
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawLabels(false)

        // setting data
        val barDataSet = BarDataSet(barEntries /*Y data*/, "")
        barDataSet.stackLabels
        barDataSet.color = Color.parseColor("#01345E")
        barDataSet.setBarShadowColor(Color.rgb(203, 203, 203))
        barDataSet.setDrawValues(false)

        val barData= BarData(barDataSet)

        holder.barchart.xAxis.isEnabled = true
        holder.barchart.description.text = ""
        holder.barchart.legend.isEnabled = false
        holder.barchart.setDrawGridBackground(false)
        holder.barchart.setDrawValueAboveBar(false)
        holder.barchart.xAxis.setCenterAxisLabels(false)

        // A new marker is created on each bind; when a bar is tapped, it shows that bar's y value.
        val customMarker :CustomMarkerView = CustomMarkerView(context, R.layout.charts_marker_view)
        holder.barchart.setMarkerView(customMarker)
        holder.barchart.data = barData
        holder.barchart.axisLeft.setDrawGridLines(false)
        holder.barchart.xAxis.setDrawGridLines(false)

        // The left axis is fixed at 0 to 1000 with five labels, so every metric's chart uses the
        // same scale, and values above 1000 go past the top of the drawn range.
        holder.barchart.axisLeft.axisMinimum=0.0f
        holder.barchart.axisLeft.axisMaximum=1000F
        holder.barchart.axisLeft.setLabelCount(5)

        // A null unit is shown as ( null ), because a string template turns null into that text.
        holder.yAxisValue.text="( $yAxisUnitData )"
    }


}
