/*
 * Shows plain text state names as tappable rows inflated from items_issue_list and passes each
 * tap, with the row view and the name, to the ComplaintsStateClickValue given at construction. The
 * number and order of rows follow categgoryArr exactly, and an empty list shows no rows.
 */
package com.teltania.complaints.addComplaints.adapter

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
import com.teltania.complaints.addComplaints.interfaces.ComplaintsStateClickValue

class SelectStateAdapter(
    private val context: Context,
    private val categgoryArr: ArrayList<String>,
    private var complaintStateclick: ComplaintsStateClickValue
) :
    RecyclerView.Adapter<SelectStateAdapter.ViewHolder>() {


    /**
     * Views are found once when the holder is created and reused each time the holder is rebound.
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
        // Inflating unattached lets RecyclerView attach the row, while parent still lets its
        // layout params resolve.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.items_issue_list, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return categgoryArr.size
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.stationName.setText(categgoryArr[position].toString())
        // The listener is set again on every bind, so a recycled holder reports only the name at
        // its latest bound position.
        holder.stationLL.setOnClickListener {
            complaintStateclick.stateItemClicked(it, categgoryArr[position].toString())
        }
    }


}
