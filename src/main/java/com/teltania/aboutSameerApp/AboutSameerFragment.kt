/*
 * Builds the about screen: it sets the heading, shows the back control, hides the host activity's
 * bottom bar and fills a vertical list with four icon-and-text rows through AboutAdapter. The
 * adapter shares the fragment's aboutArr list and is attached only after the rows are added.
 * Tapping back asks the activity's navigation controller to go up.
 */
package com.teltania.aboutSameerApp

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.aboutSameerApp.adapter.AboutAdapter
import com.teltania.aboutSameerApp.model.AboutItems
import com.google.android.material.bottomnavigation.BottomNavigationView

class AboutSameerFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: AboutAdapter
    /**
     * This list belongs to the fragment instance, so it outlasts each view that onCreateView
     * builds.
     */
    private val aboutArr = ArrayList<AboutItems>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val layout = inflater.inflate(R.layout.fragment_about_sameer, container, false)

        layout.findViewById<TextView>(R.id.text_heading).text =
            getString(R.string.title_Sameer_App)

        val back: LinearLayout = layout.findViewById(R.id.text_back)
        back.visibility = View.VISIBLE

        // The bottom bar belongs to the host activity, which has nav_view once its layout is built;
        // rebuilt with the activity, this view comes first. This screen only hides it.
        val navView: BottomNavigationView? = requireActivity().findViewById(R.id.nav_view)
        navView?.visibility = View.GONE

        recyclerView = layout.findViewById(R.id.rv_about)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The adapter keeps this same list object and is attached only after it is filled, so it
        // shows the rows below with no separate change notice.
        adapter = AboutAdapter(aboutArr)

        // A fragment kept on the back stack runs onCreateView again with the same aboutArr, so
        // without this clear a second visit would list eight rows instead of four.
        aboutArr.clear()
        aboutArr.add(AboutItems(R.drawable.samppicon, "Sameer Provides the hourly update of the National Air Quality Index (AQI) published by Central Pollution Control Board."))
        aboutArr.add(AboutItems(R.drawable.samppicon, "Air Quality Index is a tool for effective communication of air quality status to people in terms, which are easy to understand"))
        aboutArr.add(AboutItems(R.drawable.samppicon, "It transforms complex air quality data of various pollutants into a single number, nomenclature and color. "))
        // This is the last of the four rows, so the adapter hides its view4. Its text comes from
        // the webUrl string resource.
        aboutArr.add(AboutItems(R.drawable.samppicon, resources.getString(R.string.webUrl)))

        recyclerView.adapter = adapter

        back.setOnClickListener {
            // The controller is that of nav_host_fragment in the host activity, and the cast needs
            // the fragment's context to be that Activity.
            val navController = Navigation.findNavController(
                context as Activity, R.id.nav_host_fragment
            )
            navController.navigateUp()
        }

        return layout
    }
}
