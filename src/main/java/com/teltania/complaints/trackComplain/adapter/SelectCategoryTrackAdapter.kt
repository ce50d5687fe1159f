/*
 * Shows category strings as tappable rows and passes the tapped string to a
 * FilterCategoryResultTrackComplaints callback. Each row is inflated from items_issue_list. Its
 * text is set from the entry at that position, and a click on the row's container hands the same
 * string to onResponse.
 */
package com.teltania.complaints.trackComplain.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltania.R
import com.teltania.complaints.trackComplain.interfaces.FilterCategoryResultTrackComplaints

class SelectCategoryTrackAdapter(
    private val context: Context,
    private val categgoryArr: ArrayList<String>?,
    val filterCategoryResult: FilterCategoryResultTrackComplaints
) :
    RecyclerView.Adapter<SelectCategoryTrackAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.items_issue_list, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // The list must be non-null here; its size fixes the row count and the positions that
        // onBindViewHolder receives.
        return categgoryArr!!.size

    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.stationName.text = categgoryArr!![position].toString()

        // The listener reads the entry at this bound position, so the reported value matches the
        // row's text.
        holder.stationLL.setOnClickListener {
            val agencyName =
                categgoryArr[position].toString()
            filterCategoryResult.onResponse(agencyName)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stationName: TextView = itemView.findViewById(R.id.stationName)
        val stationLL: LinearLayout = itemView.findViewById(R.id.stationLL)
        val view: View = itemView.findViewById(R.id.viewStation)
    }
}
