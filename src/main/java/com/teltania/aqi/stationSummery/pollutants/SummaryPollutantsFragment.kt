/*
 * Builds one station's pollutant summary screen from a StationDataModel given at construction:
 * station name, last-updated text, prominent parameter, AQI value, health message, a banded AQI
 * scale and a list of pollutant metrics. onCreateView fills the scale's bands through
 * initDataToSeekbar before setting the seek bar's progress, then picks the health message from the
 * AQI. When StationSummaryFragment reports the site as down, the AQI label and scale are hidden
 * and the index is forced to 0. The metric list gets a PollutantItemAdapter only when both metrics
 * and a context exist.
 */
package com.teltania.aqi.stationSummery.pollutants

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltania.R
import com.teltania.aqi.stationSummery.StationSummaryFragment
import com.teltania.aqiCalendar.model.StationDataModel
import com.teltania.common.Utils

/**
 * summaryData is read directly in onCreateView, and lastupdated is kept in lastUpdated for the
 * date label.
 */
class SummaryPollutantsFragment(
    val summaryData:StationDataModel,
    lastupdated: String ) : Fragment() {

    lateinit var imageView5: ImageView

    lateinit var prominent_parameter_txt: TextView
    lateinit var healthtxt: TextView
    var lastUpdated: String
    private var seekbar: CustomSeekBar? = null
    lateinit var tvHead: TextView
    private var progressItemList: ArrayList<ProgressItem>? = null
    private var mProgressItem: ProgressItem? = null
    private lateinit var recyclerView: RecyclerView
    private var adapter: PollutantItemAdapter? = null
    var summaryDataArr: List<StationDataModel.Source.Metric> ? = null
    lateinit var rlScale: RelativeLayout

    init {
        this.lastUpdated = lastupdated
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_summary_pollutants, container, false)
        val stationNameTv: TextView = view.findViewById(R.id.stationName01)
        val aqiLevel: TextView = view.findViewById(R.id.aqiLevel)
        prominent_parameter_txt = view.findViewById(R.id.prominent_parameter_txt)
        healthtxt = view.findViewById(R.id.impact_tv)
        tvHead = view.findViewById(R.id.tvHead)
        rlScale = view.findViewById(R.id.rlScale)
        val x: TextView = view.findViewById(R.id.x)
        val aqidate: TextView = view.findViewById(R.id.aqidate)
        x.text=getString(R.string.title_StationLevelAqi)
        aqidate.text = lastUpdated
        stationNameTv.text = summaryData.source.title
        if (prominent_parameter_txt != null) {
            prominent_parameter_txt.text=summaryData.source.aqi?.param
        } else
            prominent_parameter_txt.visibility = View.GONE

        seekbar = view.findViewById(R.id.seekBar0) as CustomSeekBar

        // The bands must be in place before the first draw, since CustomSeekBar reads its list in
        // onDraw.
        initDataToSeekbar()

        // Disabled so the bar only displays the AQI and can't be dragged.
        seekbar!!.isEnabled = false

        if (summaryData.source.aqi != null) {
            var aqiIndex: Int = summaryData.source.aqi.value
            if(StationSummaryFragment.isSiteDown){
                aqiLevel.visibility = View.GONE
                rlScale.visibility=View.GONE
                // Forcing 0 sends the chain below to its final else, so a down site shows the down
                // title and message.
                aqiIndex=0
            }
            else{
                aqiLevel.text = "AQI $aqiIndex"
                seekbar!!.progress = aqiIndex
            }

            // Each range is half-open: an AQI of 150 satisfies 101 <= 150 < 201 and gets the
            // breathing comfort text. Values of 0, negatives and values of 501 or more fall
            // through to the down message.
            if(1<=aqiIndex && aqiIndex<51){
                healthtxt.text = getString(R.string.title_minimal_impact)
            }
            else if(51<=aqiIndex && aqiIndex<101) {
                healthtxt.text = getString(R.string.title_minor_breathing_text)
            }
            else if(101<=aqiIndex && aqiIndex<201) {
                healthtxt.text = getString(R.string.title_breathing_comfort)
            }
            else if(201<=aqiIndex && aqiIndex<301){
                healthtxt.text = getString(R.string.title_breathing_comfort_prolonged)
            }
            else if(301<=aqiIndex && aqiIndex<401){
                healthtxt.text = getString(R.string.title_respiratory_illness)
            }
            else if(401<=aqiIndex && aqiIndex<501){
                healthtxt.text = getString(R.string.title_impact_severe)
            }
            else{
                // Only this branch changes tvHead; the other ranges leave its layout text.
                healthtxt.text = getString(R.string.title_impact_down_msg)
                tvHead.text = getString(R.string.title_impact_down_title)
            }
        } else {
            // With no AQI object, the health text, level label and seek bar progress keep their
            // layout defaults.
            Toast.makeText(context, getString(R.string.nodata), Toast.LENGTH_LONG)
                .show()
        }
        if (summaryData.source.metrics != null){
            // The progress indicator is dismissed only when metrics are present.
            summaryDataArr=summaryData.source.metrics as List<StationDataModel.Source.Metric>
            Utils.dismissprogress()
        }
        recyclerView = view.findViewById(R.id.pollutants_rv) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // If the context or the metric list is null, no adapter is attached and the list shows
        // nothing.
        recyclerView.adapter = context?.let { context -> summaryDataArr?.let { PollutantItemAdapter(context, it) } }

        imageView5 = view.findViewById(R.id.imageView5)
        return view
    }
    /**
     * Creates six bands whose shares of 10, 10, 20, 20, 20 and 20 add up to 100 percent, so they
     * span the whole track. Their proportions follow the widths of the AQI ranges in onCreateView
     * (50, 50, 100, 100, 100, 100). Each band gets a fresh ProgressItem because the list holds
     * references.
     */
    private fun initDataToSeekbar() {
        progressItemList = ArrayList()
        mProgressItem = ProgressItem()
        mProgressItem!!.progressItemPercentage = 10.0f
        mProgressItem!!.color = R.color.darkGreen
        progressItemList!!.add(mProgressItem!!)

        mProgressItem = ProgressItem()
        mProgressItem!!.progressItemPercentage = 10.0f
        mProgressItem!!.color = R.color.green
        progressItemList!!.add(mProgressItem!!)

        mProgressItem = ProgressItem()
        mProgressItem!!.progressItemPercentage = 20.0f
        mProgressItem!!.color = R.color.yellow
        progressItemList!!.add(mProgressItem!!)

        mProgressItem = ProgressItem()
        mProgressItem!!.progressItemPercentage = 20.0f
        mProgressItem!!.color = R.color.orange
        progressItemList!!.add(mProgressItem!!)

        mProgressItem = ProgressItem()
        mProgressItem!!.progressItemPercentage = 20.0f
        mProgressItem!!.color = R.color.red
        progressItemList!!.add(mProgressItem!!)

        mProgressItem = ProgressItem()
        mProgressItem!!.progressItemPercentage = 20.0f
        mProgressItem!!.color = R.color.darkRed
        progressItemList!!.add(mProgressItem!!)



        seekbar!!.initData(progressItemList)
        // Requests a redraw so onDraw paints the new bands.
        seekbar!!.invalidate()

    }
}
