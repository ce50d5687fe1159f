/*
 * Shows one station's pollutant trends. The fragment is built with the station's data and a
 * last-updated text; when its view is created it fills in a header title and date, then hands the
 * station's metric list to PollutantTrendsAdapter, which draws one bar chart per metric in a
 * vertical RecyclerView. When the station has no metrics, no adapter is set and a long toast says
 * there is no data.
 */
package com.teltania.aqi.stationSummery.trends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.aqi.stationSummery.trends.adapter.PollutantTrendsAdapter
import com.teltania.aqiCalendar.model.StationDataModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry

class SummaryPollutionTrendsFragment(
    var summaryData: StationDataModel,
    var lastUpdated: String
) : Fragment() {
    lateinit var imageView5: ImageView
    private lateinit var recyclerView: RecyclerView
    var barEntries: ArrayList<BarEntry> = ArrayList()
    lateinit var summaryDataList: List<StationDataModel.Source.Metric>
    lateinit var barChart: BarChart
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_summary_pollution_trends, container, false)
        val tv = view.findViewById<TextView>(R.id.x)
        val date = view.findViewById<TextView>(R.id.aqidate)
        tv.text = getString(R.string.title_StationLevelAqi)
        date.text = lastUpdated
        // The metrics list may be null, so the RecyclerView is set up only when it is present;
        // otherwise summaryDataList stays uninitialized, and reading it would throw.
        if (summaryData.source.metrics != null) {
            summaryDataList = summaryData.source.metrics!!
            recyclerView = view.findViewById<View>(R.id.pollutants_trends_rv) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // The adapter needs a Context, so it is built only while the fragment is attached;
            // without one the adapter is null and the list stays empty.
            val adapter = context?.let {
                summaryDataList?.let { station ->
                    PollutantTrendsAdapter(
                        it,
                        station
                    )
                }
            }
            recyclerView.adapter = adapter
        } else {
            Toast.makeText(context, getString(R.string.nodata), Toast.LENGTH_LONG).show()
        }
        imageView5 = view.findViewById(R.id.imageView5)
        return view
    }
}
