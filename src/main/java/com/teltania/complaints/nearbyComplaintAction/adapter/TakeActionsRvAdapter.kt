/*
 * A RecyclerView adapter over a list of actions. onCreateViewHolder inflates one item layout per
 * row, and onBindViewHolder hands the Action at that position to the holder, which fills a summary
 * line and a time line.
 */
package com.teltania.complaints.nearbyComplaintAction.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.complaints.nearbyComplaintAction.model.Cac_ApiComplaintDetails

/**
 * Lists the actions already taken on a complaint, one row per Action in list order: what was
 * done, by whom, and when.
 */
class TakeActionsRvAdapter(
    private val context: Context,
    private val sectionList: ArrayList<Cac_ApiComplaintDetails.Complaint.Action>
) : RecyclerView.Adapter<TakeActionsRvAdapter.AppViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_items_layout, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sectionList.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.bindItems(sectionList[position])
    }

    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(action: Cac_ApiComplaintDetails.Complaint.Action) {
            val titleTv = itemView.findViewById(R.id.title_tv) as TextView
            val dateTv = itemView.findViewById(R.id.date_tv) as TextView
            // For example, an action Inspection with status Closed by user O1 reads "Inspection
            // (Closed) by O1".
            titleTv.text = action.action + " (" + action.status + ") by " + action.actionBy
            // The time is shown exactly as the server sent it.
            dateTv.text = action.time
        }
    }
}
