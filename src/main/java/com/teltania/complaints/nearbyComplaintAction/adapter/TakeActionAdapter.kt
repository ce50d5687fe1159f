/*
 * A RecyclerView adapter over a fixed list of strings. Each row of the issue-list layout shows one
 * string, and a click on the row's container hands that string and the clicked view to the
 * listener.
 */
package com.teltania.complaints.nearbyComplaintAction.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.complaints.nearbyComplaintAction.interfaces.SelectActionClickValue

/**
 * Lists the official's allowed actions. A row click sends the displayed name to issueItemClicked.
 */
class TakeActionAdapter(
    private val context: Context,
    private val actionsArr: ArrayList<String>,
    private var actionItemClick: SelectActionClickValue
) :
    RecyclerView.Adapter<TakeActionAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stationLL: LinearLayout = itemView.findViewById(R.id.stationLL)
        val stationName: TextView = itemView.findViewById(R.id.stationName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.items_issue_list, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return actionsArr.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are recycled, so the listener is set again on every bind.
        holder.stationName.setText(actionsArr[position])
        holder.stationLL.setOnClickListener {
            // The string is read at click time by the bound position, so the list must stay
            // unchanged while rows are shown.
            actionItemClick.issueItemClicked(it, actionsArr[position])
        }
    }
}
