package com.teltania.aqi.adapter

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.teltania.aqi.MapView
import com.teltania.aqi.city.CityList
import com.teltania.aqi.city.model.AllStationsPojoModel

class AqiAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    val aqiModelNew: AllStationsPojoModel?,
) : FragmentStateAdapter(fm, lifecycle) {

    /**
     * Page 0 is MapView and page 1 is CityList, and both share one model. createFragment builds
     * the page anew each time, since a fragment once removed can't be added again.
     */
    var fragments: ArrayList<Fragment> = arrayListOf(
        MapView(aqiModelNew), CityList(aqiModelNew)
    )

    /**
     * Page count follows the list; adding a page also takes a branch in createFragment.
     */
    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        Log.e("MSG", "NotifyMessageeechanged")
        return if (position == 0) MapView(aqiModelNew) else CityList(aqiModelNew)
    }
}
