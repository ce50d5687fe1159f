package com.teltania.complaints.adapter

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.teltania.complaints.model.SavedNearbyCommonModel
import com.teltania.complaints.nearbyComplaints.NearbyComplaintsFragment
import com.teltania.complaints.trackComplain.TrackComplaintsFragment

/**
 * Holds a fixed set of two pages: position 0 tracks complaints and position 1 shows nearby
 * complaints built from aqiModel, which may be null. createFragment builds the page anew each
 * time, since a fragment once removed can't be added again.
 */
class ComplaintsAdapter(fm: FragmentManager, lifecycle: Lifecycle, aqiModel: SavedNearbyCommonModel?): FragmentStateAdapter(fm, lifecycle) {

    var fragments: ArrayList<Fragment> = arrayListOf(TrackComplaintsFragment())
    val aqiModelNew: SavedNearbyCommonModel? = aqiModel

    init {
        // Appended after the track page, so the nearby page always sits at index 1 and
        // getItemCount returns 2.
        fragments.add(NearbyComplaintsFragment(aqiModelNew))
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        Log.e("MSG", "NotifyMessageeechanged")
        return if (position == 0) TrackComplaintsFragment() else NearbyComplaintsFragment(aqiModelNew)
    }
}
