/*
 * Shows each team-complaint category as a RecyclerView row inflated from dailyreportcustom, with
 * the category name and its count. Tapping a row navigates to complaintsCatFragment and passes the
 * category name in a Bundle under "complaintcat". onCreateViewHolder inflates the row, the
 * holder's init looks up its views once, and onBindViewHolder fills the texts and attaches the
 * click listener for that position.
 */
package com.teltania.reportCard

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.teltania.R

class DailyCatAdaptor(val context: Activity, private val arlRequests:
List<catlist.ComplaintsMadeByTeam> ):RecyclerView.Adapter<DailyCatAdaptor.MyViewHolder>(){

    /**
     * itemView!! throws on a null view; onCreateViewHolder always passes the freshly inflated row.
     */
    inner class MyViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var catname: TextView? = null
        var catcount: TextView? = null
        var llmain: LinearLayout? = null
        init {
            getIds()
        }

        /**
         * Each cast throws if the inflated layout lacks that id.
         */
        private fun getIds() {
            catname=itemView.findViewById<View>(R.id.catname) as TextView
            catcount=itemView.findViewById<View>(R.id.catcount) as TextView
            llmain = itemView.findViewById<View>(R.id.llmain) as LinearLayout

        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.dailyreportcustom, parent, false)
        return MyViewHolder(v)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Log.e("position_here:::",position.toString())
        holder.catname?.setText(arlRequests[position].name)
        holder.catcount?.setText(arlRequests[position].value)
        // The listener reads arlRequests at the position captured at bind time, and each rebind
        // replaces the listener.
        holder.llmain!!.setOnClickListener(View.OnClickListener {
            Log.e("hagsdjhb", arlRequests[position].name.toString())
            val bundle = Bundle()
            bundle.putString("complaintcat", arlRequests[position].name.toString())
            val navOptions: NavOptions = NavOptions.Builder()
                .setEnterAnim(R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                .build()
            // The NavController is resolved from the activity's nav_host_fragment at tap time, so
            // that host must be present when the row is clicked.
            val navigationController: NavController = Navigation.findNavController(context, R.id.nav_host_fragment)
            navigationController.navigate(R.id.complaintsCatFragment, bundle, navOptions)
        })

    }

    override fun getItemCount(): Int {
        return arlRequests.size
    }
}
