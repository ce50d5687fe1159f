/*
 * Lists plain text labels as tappable rows inflated from items_issue_list and hands each tap to
 * the ComplaintAreaClickValue passed in, with the tapped row view and its label. Rows are read
 * straight from categgoryArr by adapter position, so its size and order decide what is shown. Only
 * the construction/demolition label also raises an AlertDialog, and that happens after the
 * listener has been called.
 */
package com.teltania.complaints.addComplaints.adapter

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.aqiCalendar.model.AqiPojoModel
import com.teltania.complaints.addComplaints.interfaces.ComplaintAreaClickValue

class SelectAreaAdapter(
    private val context: Context,
    private val categgoryArr: ArrayList<String>,
    private var issueItemclick: ComplaintAreaClickValue
) :
    RecyclerView.Adapter<SelectAreaAdapter.ViewHolder>() {


    /**
     * Looks up the row container and label once, when a row is inflated, so each bind only sets
     * the text and a click listener.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stationLL: LinearLayout = itemView.findViewById(R.id.stationLL)
        val stationName: TextView = itemView.findViewById(R.id.stationName)
        val view: View = itemView.findViewById(R.id.viewStation)
        fun bindItems(appInfo: AqiPojoModel.Station) {
            val aqiColor: LinearLayout = itemView.findViewById(R.id.aqiColorStation)
            val aqiValue: TextView = itemView.findViewById(R.id.aqiValueStation)
            aqiColor.setBackgroundColor(Color.parseColor(appInfo.aqiColor))
            aqiValue.setText(appInfo.aqiValue)
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params resolve.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.items_issue_list, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return categgoryArr.size
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.stationName.setText(categgoryArr[position].toString())
        // The listener is replaced on every bind, so a recycled holder answers only for the
        // position it was last bound to.
        holder.stationLL.setOnClickListener {
            // The match is exact and case-sensitive; any other text, even one differing only in
            // spacing, takes the else branch.
            if(categgoryArr[position] == "Air pollution due to Construction/Demolition activity"){
                issueItemclick.areaItemClicked(it, categgoryArr[position].toString())

                // setup the alert builder
                val builder = AlertDialog.Builder(context)
                // The dialog is built from the adapter's context, so show needs a context that can
                // host a window, such as an Activity.
                builder.setTitle(categgoryArr[position])
                builder.setMessage("This App redresses air pollution problems from any Constructive activity, but can not resolve illegal construction activity.")

// add a button
                builder.setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                }

// create and show the alert dialog
                builder.show()
            }else{
                issueItemclick.areaItemClicked(it, categgoryArr[position].toString())
            }
        }
    }


}
