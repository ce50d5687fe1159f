/*
 * Shows a help screen: the fragment inflates its layout, puts the help title in the heading, and
 * reveals a back control that moves up the navigation stack.
 */
package com.teltania.help

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.teltania.R

class HelpFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_help, container, false)
        view.findViewById<TextView>(R.id.text_heading).text = getString(R.string.title_help)
        val textBack = view.findViewById<LinearLayout>(R.id.text_back)
        textBack.visibility = View.VISIBLE
        textBack.setOnClickListener {
            // Casts the fragment's context to Activity to find the nav host's controller, and
            // navigateUp returns to the previous destination.
            Navigation.findNavController(context as Activity, R.id.nav_host_fragment).navigateUp()
        }
        return view
    }
}
