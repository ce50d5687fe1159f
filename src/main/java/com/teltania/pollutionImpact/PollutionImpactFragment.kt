/*
 * Builds the pollution impact screen with a header: onCreateView inflates the layout, sets the
 * heading from a string resource and shows the back control, whose click navigates up through the
 * controller of the activity's nav_host_fragment.
 */
package com.teltania.pollutionImpact

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.pollutionImpact.model.HealthSection
import com.teltania.pollutionImpact.model.PollutionImpactModel
import com.teltania.pollutionImpact.model.PollutionSection
import com.teltania.pollutionImpact.model.adapter.HealthImpactAdapter
import com.teltania.pollutionImpact.model.adapter.PollutionImpactAdapter

class PollutionImpactFragment : Fragment() {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var pollutionImpactPojo: PollutionImpactModel
    private   var recyclerView: RecyclerView?=null
    private   var recyclerViewHealth: RecyclerView?=null
    private   var adapter: PollutionImpactAdapter? = null
    private   var adapterHealth: HealthImpactAdapter? = null
    /**
     * These are val, so each list reference stays fixed and only its contents change.
     */
    private val pollutionImpactArr =  ArrayList<PollutionSection>()
    private val healthImpactArr =  ArrayList<HealthSection>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_pollution_impact, container, false)

        val textBack = view.findViewById<LinearLayout>(R.id.text_back)
        view.findViewById<TextView>(R.id.text_heading).text = getString(R.string.title_Pollution_Impact)

        // Setting visibility here shows the back control on this screen whatever the layout
        // declares.
        textBack.visibility= View.VISIBLE
        textBack.setOnClickListener {
            // The cast fails if context is null or is not an Activity.
            Navigation.findNavController(context as Activity,R.id.nav_host_fragment).navigateUp()
        }


        return view
    }
    }
