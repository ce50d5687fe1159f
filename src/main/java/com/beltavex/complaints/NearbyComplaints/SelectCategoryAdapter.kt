/*
 * Shows a nullable list of category strings in items_issue_list rows and reports the tapped string
 * through FilterCategoryResult.onResponse. The from flag fixes the row style for the whole
 * adapter. With "hide", the text goes into the second block and only that block is shown. Any
 * other value writes it into the first block's multi-line text. The list must be non-null before
 * the adapter is attached, because every access uses !!.
 */
package com.beltavex.complaints.NearbyComplaints

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.complaints.nearbyComplaints.interfaces.FilterCategoryResult
import java.util.ArrayList

class SelectCategoryAdapter (
    private val from: String,
    private val context: Context,
    private val categgoryArr: ArrayList<String>?, val filterCategoryResult: FilterCategoryResult

) : RecyclerView.Adapter<SelectCategoryAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.items_issue_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categgoryArr!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Because from never changes, every row takes the same branch, so recycled rows never need
        // their visibility reset.
        if (from == "hide") {
            holder.stationName_new.text = categgoryArr!!.get(position).toString()
            holder.ll_two.visibility = View.VISIBLE
            holder.ll_one.visibility = View.GONE
        } else {
            holder.stationName.text = categgoryArr!!.get(position).toString()
            // Lets long category names wrap over several lines.
            holder.stationName.isSingleLine = false

        }
        holder.stationLL.setOnClickListener {
            filterCategoryResult.onResponse(categgoryArr!!.get(position).toString())
        }
    }

    //the class is holding the views of one list item
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val stationName = itemView.findViewById(R.id.stationName) as TextView
        val stationLL = itemView.findViewById(R.id.stationLL) as LinearLayout
        val view = itemView.findViewById(R.id.viewStation) as View
        val stationName_new = itemView.findViewById(R.id.stationName_new) as TextView
        val ll_one = itemView.findViewById(R.id.ll_one) as LinearLayout
        val ll_two = itemView.findViewById(R.id.ll_two) as LinearLayout

    }


}
