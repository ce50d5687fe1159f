/*
 * Shows complaints in a RecyclerView, each row with its description, report date and a status
 * icon, and opens the complaint details screen when a row is tapped. Two lists are kept:
 * sectionList holds every complaint and countryFilterList holds the rows on screen. getFilter
 * narrows the shown rows by a text search on description, and addfilter swaps in new data and
 * shows all of it.
 */
package com.teltania.complaints.nearbyComplaints.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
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
import com.teltania.complaints.model.SavedNearbyCommonModel

class NearbyComplaintsAdapter(
    private val context: Context,
    private var sectionList: ArrayList<SavedNearbyCommonModel.Complaint>
) :
    RecyclerView.Adapter<NearbyComplaintsAdapter.AppViewHolder>(), Filterable {

    /**
     * Rows currently displayed; getItemCount and onBindViewHolder read only this list, never
     * sectionList.
     */
    var countryFilterList: ArrayList<SavedNearbyCommonModel.Complaint> = ArrayList()

    init {
        // Starts as the same list object as sectionList, so every complaint shows until a search
        // result is published.
        this.countryFilterList = sectionList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {

        return AppViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.nearby_complaints_items_layout,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return countryFilterList.size
    }


    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {


        holder.title.text = countryFilterList[position].description
        // The loggedOn value is formatted by Utils.GetdateConvReturn and put after the localized
        // reported-on label and a space.
        holder.date.text =
            context.getString(R.string.title_reported_on) + " " + Utils.GetdateConvReturn(
                countryFilterList[position].loggedOn
            )

        // Maps exact, case-sensitive status strings to an icon and tint; Resolved and Action Taken
        // share the tick icon and colorGood tint, and any other status text runs no branch.
        when (countryFilterList[position].status) {

            "Under Investigation" -> {
                holder.status_img.setImageResource(R.drawable.warningicon)
                // MULTIPLY blends the status color with the drawable's own pixels rather than
                // painting over them.
                holder.status_img.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.color_pending
                    ), PorterDuff.Mode.MULTIPLY
                )
            }

            "Resolved" -> {
                holder.status_img.setImageResource(R.drawable.tickicon)
                holder.status_img.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.colorGood
                    ), PorterDuff.Mode.MULTIPLY
                )
            }

            "Open" -> {
                holder.status_img.setImageResource(R.drawable.totalcircleicon)
                holder.status_img.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.color_open
                    ), PorterDuff.Mode.MULTIPLY
                )
            }

            "Action Taken" -> {
                holder.status_img.setImageResource(R.drawable.tickicon)
                holder.status_img.setColorFilter(
                  ContextCompat.getColor(
                      context,
                      R.color.colorGood
                  ), PorterDuff.Mode.MULTIPLY
                )
            }

        }



        // The listener reads the row through the position captured when this holder was bound.
        holder.Layout_Click.setOnClickListener { view: View ->
            val bundle = Bundle()
            // The details destination receives the keys complaintid, summary and source, and
            // source is always nearby from this list.
            bundle.putString("complaintid", countryFilterList[position].complaintId)
            bundle.putString("summary", countryFilterList[position].description)
            bundle.putString("source", "nearby")
            val builder = NavOptions.Builder()
            val navOptions: NavOptions =
                builder.setEnterAnim(R.anim.nav_default_enter_anim)
                    .setExitAnim(R.anim.nav_default_exit_anim)
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim).build()
            // The NavController is looked up from the tapped view, so the row must sit inside a
            // navigation host.
            Navigation.findNavController(
                view
            ).navigate(
                R.id.complaintDetailsFragment,
                bundle, navOptions
            )
        }

    }

    /**
     * Finds each row view once when the holder is created, so binding only sets content.
     */
    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findViewById(R.id.title_tv)
        val date: TextView = itemView.findViewById(R.id.date_tv)
        val status_img: ImageView = itemView.findViewById(R.id.status_img)
        val Layout_Click: LinearLayout = itemView.findViewById(R.id.ll_item)

    }

    /**
     * Each call builds a new Filter whose search runs over whatever sectionList holds at that
     * time.
     */
    override fun getFilter(): Filter {
        return object : Filter() {


            /**
             * A row matches when its description contains the query ignoring case, so the query
             * water keeps a row described Water leak near gate.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charSearch = constraint.toString()
                // Runs on the filter's worker thread, so the shown list is only replaced in
                // publishResults. An empty query shows the full list again.
                val filtered: ArrayList<SavedNearbyCommonModel.Complaint>
                if (charSearch.isEmpty()) {
                    // An empty query hands back sectionList itself, not a copy.
                    filtered = sectionList
                } else {
                    val resultList = ArrayList<SavedNearbyCommonModel.Complaint>()
                    for (row in sectionList) {
                        if (row.description
                                .contains(charSearch, true)
                        ) {
                            resultList.add(row)
                        }
                    }
                    filtered = resultList
                }
                val filterResults = FilterResults()

                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Swaps in the matched rows and redraws the whole list, since individual row
                // changes are not tracked.
                countryFilterList = results?.values as ArrayList<SavedNearbyCommonModel.Complaint>
                notifyDataSetChanged()
            }

        }
    }


    /**
     * Replaces the full list and shows all of it, so any earlier search stops applying until the
     * filter runs again.
     */
    fun addfilter(nearbyComplaintsListnew: ArrayList<SavedNearbyCommonModel.Complaint>) {
        this.sectionList = nearbyComplaintsListnew
        this.countryFilterList = this.sectionList
        notifyDataSetChanged()
    }
}
