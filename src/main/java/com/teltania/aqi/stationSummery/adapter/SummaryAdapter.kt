package com.teltania.aqi.stationSummery.adapter

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.teltania.aqi.stationSummery.pollutants.SummaryPollutantsFragment
import com.teltania.aqi.stationSummery.trends.SummaryPollutionTrendsFragment
import com.teltania.aqiCalendar.model.StationDataModel

class SummaryAdapter(fm: FragmentManager, lifecycle: Lifecycle, private val summaryData:StationDataModel, private val lastupdated:String) :
    FragmentStateAdapter(fm, lifecycle) {
    /**
     * Two pages from the same model; only the page count is read from this list.
     */
    var fragments: ArrayList<Fragment> = arrayListOf(
        SummaryPollutantsFragment(
            summaryData
            ,lastupdated


        ),
        SummaryPollutionTrendsFragment(
            summaryData,lastupdated


        ),
    )

    /**
     * Always two pages.
     */
    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Builds the page for that position anew, pollutants first, since a fragment once removed
     * can't be added again.
     */
    override fun createFragment(position: Int): Fragment {
        Log.e("MSG", "NotifyMessageeechanged" )
        return if (position == 0) SummaryPollutantsFragment(summaryData, lastupdated) else SummaryPollutionTrendsFragment(summaryData, lastupdated)
    }

}
