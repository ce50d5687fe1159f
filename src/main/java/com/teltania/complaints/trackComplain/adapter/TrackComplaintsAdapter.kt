/*
 * Shows tracked complaints as rows, filters them by description text and opens a complaint's
 * details on tap. Two list fields work together: sectionList is the full source, and
 * countryFilterList is what getItemCount and onBindViewHolder read. The Filter builds a subset
 * from sectionList and swaps it into countryFilterList on publish, while addfilter points both
 * fields at one new list. A tap puts the row's id and description into a Bundle and navigates with
 * the Navigation component.
 */
package com.teltania.complaints.trackComplain.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.teltania.R
import com.teltania.common.Utils
import com.teltania.complaints.trackComplain.model.TrackApiComplaints

class TrackComplaintsAdapter(
    private val context: Context,
    private var sectionList: ArrayList<TrackApiComplaints.Complaint>

) :
    RecyclerView.Adapter<TrackComplaintsAdapter.AppViewHolder>(), Filterable {

    /**
     * Holds the rows currently shown; it starts as the same list object as sectionList, so until a
     * filter runs both fields refer to one list.
     */
    var countryFilterList: ArrayList<TrackApiComplaints.Complaint> = ArrayList()

    init {

        countryFilterList = sectionList
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val LayoutInflater = LayoutInflater.from(parent.context)
        val listItem = LayoutInflater.inflate(
            R.layout.nearby_complaints_items_layout,
            parent, false
        )
        return AppViewHolder(listItem)
    }

    override fun getItemCount(): Int {

        // Counts only the filtered list, e.g. 10 complaints filtered down to 3 gives 3 rows.
        return countryFilterList.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {

        holder.title.text = countryFilterList[position].description
        // Puts the reported-on string and a space in front of the converted logged-on value.
        holder.date.text =
            context.getString(R.string.title_reported_on) + " " + Utils.GetdateConvReturn(
                countryFilterList[position].loggedOn

            )

        // Status matching is exact and case-sensitive. Any other value shows no icon.
        if (countryFilterList[position].status == "Open") {
            Log.e("Status:", "Open")
            holder.status_img.setImageResource(R.drawable.totalcircleicon)
            holder.status_img.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.color_open
                ), android.graphics.PorterDuff.Mode.MULTIPLY
            )
        } else if (countryFilterList[position].status == "Resolved") {
            holder.status_img.setImageResource(R.drawable.tickicon)
            holder.status_img.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.color_closed
                ), android.graphics.PorterDuff.Mode.MULTIPLY
            )
            Log.e("Status:", "closed")

        } else if (countryFilterList[position].status == "Under Investigation") {
            holder.status_img.setImageResource(R.drawable.warningicon)
            holder.status_img.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.color_pending
                ), android.graphics.PorterDuff.Mode.MULTIPLY
            )
            Log.e("Status:", "pending")

        } else {
            // Clearing the image stops a recycled row from keeping the icon of the complaint it
            // showed before.
            holder.status_img.setImageDrawable(null)
        }

        // The click uses the position passed to this bind call and reads the id and description
        // from countryFilterList at that index.
        holder.Layout_Click.setOnClickListener { itemListClick ->
            val bundle = Bundle()
            bundle.putString("complaintid", countryFilterList[position].complaintId)
            bundle.putString("summary", countryFilterList[position].description)
            // The details destination receives the keys complaintid, summary and source, and
            // source is always track for this list.
            bundle.putString("source", "track")

            // Sets the default navigation enter, exit and pop animations for both directions of
            // the move.
            val navOptions: NavOptions =
                NavOptions.Builder().setEnterAnim(R.anim.nav_default_enter_anim)
                    .setExitAnim(R.anim.nav_default_exit_anim)
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim).build()


            Navigation.findNavController(itemListClick)
                .navigate(R.id.complaintDetailsFragment, bundle, navOptions)

        }


    }

    /**
     * Holds the four views each row binds: title, date, status icon and the clickable container.
     */
    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title_tv)
        val date: TextView = itemView.findViewById(R.id.date_tv)
        val status_img: ImageView = itemView.findViewById(R.id.status_img)
        val Layout_Click: LinearLayout = itemView.findViewById(R.id.ll_item)


    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on the Filter worker thread, so the shown list is only replaced in
             * publishResults. It is a case-insensitive substring match on description only. An
             * empty or null query gives "null" or "" here; only the empty string restores the full
             * list.
             */
            override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {

                val charString = charSequence.toString()
                val filtered: ArrayList<TrackApiComplaints.Complaint>
                if (charString.isEmpty()) {
                    // An empty query returns the full source list object itself, not a copy.
                    filtered = sectionList
                } else {
                    val filteredList: ArrayList<TrackApiComplaints.Complaint> =
                        ArrayList<TrackApiComplaints.Complaint>()
                    for (row in sectionList) {
                        // Example: the query wat keeps a row described Water leak, because
                        // contains ignores case, and drops a row described Road damage.
                        if (row.description.contains(charString, ignoreCase = true)) {

                            filteredList.add(row)
                        }
                    }
                    filtered = filteredList as java.util.ArrayList<TrackApiComplaints.Complaint>
                }
                val filterResults = Filter.FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: Filter.FilterResults?
            ) {
                // Replacing the reference and calling notifyDataSetChanged redraws every row from
                // the new subset, and the source list keeps all its entries.
                countryFilterList =
                    filterResults?.values as ArrayList<TrackApiComplaints.Complaint>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Loads a new data set by pointing both the source and the shown list at the argument, so any
     * earlier filter result is dropped and later filtering searches this list.
     */
    fun addfilter(nearbyComplaintsListnew: ArrayList<TrackApiComplaints.Complaint>) {
        this.sectionList = nearbyComplaintsListnew
        this. countryFilterList = nearbyComplaintsListnew
        notifyDataSetChanged()
        Log.e("MSg", "Filter is workingggggggg")
    }
}
