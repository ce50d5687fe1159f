/*
 * Lists zone names from a ZoneList array in items_issue_list rows and reports taps on them.
 * onCreateViewHolder inflates a row, and ViewHolder caches its views. onBindViewHolder writes the
 * zone name and attaches a click listener that passes the tapped view and that zone's name to the
 * ComplaintsZoneClickValue callback. getItemCount reads the array size live, so changes to the
 * array only show after the owner notifies the adapter.
 */
package com.beltavex.complaints.AddComplaintsPage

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
import com.teltania.complaints.addComplaints.model.DropdownDataModel
import com.beltavex.common.ComplaintsZoneClickValue
import java.util.ArrayList

class SelectZoneAdapter (
    private val context: Context,
    private val categgoryArr: ArrayList<DropdownDataModel.ZoneList>,
    private var complaintStateclick: ComplaintsZoneClickValue

    ) : RecyclerView.Adapter<SelectZoneAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.items_issue_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categgoryArr.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.stationName.text = categgoryArr.get(position).zONENAME

        holder.stationLL.setOnClickListener(View.OnClickListener {

            // The listener reads the array at the position captured when the row was bound, so it
            // reports whatever entry sits at that index when the tap happens.
            complaintStateclick.zoneItemClicked(it,categgoryArr[position].zONENAME.toString())
        })
    }

    //the class is holding the views of one list item
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val stationName = itemView.findViewById(R.id.stationName) as TextView
        val stationLL = itemView.findViewById(R.id.stationLL) as LinearLayout
        val view = itemView.findViewById(R.id.viewStation) as View

        /**
         * Sets the AQI banner colour and value from a station. Color.parseColor throws
         * IllegalArgumentException if aqiColor is not a colour string it recognises.
         */
        fun bindItems(appInfo: AqiPojoModel.Station) {


            val stationAQectionBanner =
                itemView.findViewById<View>(R.id.aqiColorStation) as LinearLayout
            val stationAqiValue = itemView.findViewById<View>(R.id.aqiValueStation) as TextView

stationAQectionBanner.setBackgroundColor(Color.parseColor(appInfo.aqiColor))

            stationAqiValue.text = appInfo.aqiValue

        }
    }


}
