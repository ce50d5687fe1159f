/*
 * Shows complaints in a RecyclerView, filters them by status and by logged date, and opens a
 * detail screen when a row is tapped. The adapter renders straight from the list passed to its
 * constructor. Every filter clears and refills that same list and then calls notifyDataSetChanged,
 * so the caller's list changes too. savelist keeps the full set from construction, arraylist is
 * the set a status filter starts from, and filterlist holds the latest date-range matches. A date
 * filter must run before a status filter for the two to combine, and resetfilter drops the date
 * matches.
 */
package com.teltania.catComplaints

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ComplaintsAdaptor(
    private val context: Activity,
    private val arlRequests: MutableList<ComplaintList>
) :
    RecyclerView.Adapter<ComplaintsAdaptor.MyViewHolder>() {
    /**
     * Set that filterstatus starts from. It begins as every complaint, is replaced by filterlist
     * when date matches exist, and is reset to savelist by each date filter and by resetfilter.
     */
    private val arraylist = ArrayList<ComplaintList>()
    private val temp = ArrayList<ComplaintList>()
    /**
     * Matches of the last date filter with a nonzero range. It stays empty when nothing matched or
     * when both bounds were zero.
     */
    private val filterlist = ArrayList<ComplaintList>()
    /**
     * Copy of the constructor list that is only filled in init, so every reset restores the same
     * full set.
     */
    private val savelist = ArrayList<ComplaintList>()
    private var actionntakenTime = " "

    init {
        arraylist.addAll(arlRequests)
        savelist.addAll(arlRequests)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sameercomplaintsadaptor, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.action.text = arlRequests[position].actionTaken
        holder.complaint.text = arlRequests[position].description
        holder.consti.text = arlRequests[position].constituency
        holder.cat.text = arlRequests[position].category

        try {
            if (arlRequests[position].actionTakenOn != null) {
                // Kept in a field, so a row whose actionTakenOn is null shows the text from the last
                // non-null bind (a single space before any). For example, "yyyy-MM-ddTHH:mm:ssZ"
                // becomes "yyyy-MM-dd HH:mm:ss".
                actionntakenTime = arlRequests[position].actionTakenOn!!.replace("T", " ").replace("Z", "")
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        holder.takenon.text = actionntakenTime
        holder.cmpnid.text = arlRequests[position].complaintId

        when {

            // Only these two exact status strings set a tint. Any other status keeps whatever tint
            // the recycled view last had.
            arlRequests[position].status == context.getString(R.string.open) -> {
                holder.status.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.open))
            }
            arlRequests[position].status == context.getString(R.string.completed) -> {
                holder.status.backgroundTintList =
                    ColorStateList.valueOf(context.resources.getColor(R.color.resolved))
            }
        }


        // The position is captured at bind time. The detail fragment receives the complaint id,
        // the description as "summary", and the source.
        holder.llMain.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("complaintid", arlRequests[position].complaintId)
            bundle.putString("summary", arlRequests[position].description)
            bundle.putString("source", arlRequests[position].source)

            val options: NavOptions = NavOptions.Builder()
                .setEnterAnim(R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                .build()

            // Looks up the nav host in the hosting activity, so that activity's layout must
            // contain nav_host_fragment.
            val navController: NavController = Navigation.findNavController(context, R.id.nav_host_fragment)
            navController.navigate(R.id.complaintDetailsFragment, bundle, options)

        }
    }

    /**
     * Counts the filtered list, not the full set in savelist.
     */
    override fun getItemCount(): Int {
        return arlRequests.size
    }

    /**
     * Holds one row's views. Every lateinit field is assigned during construction through the ids
     * getter, before any bind can read it.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var action: TextView
        lateinit var complaint: TextView
        lateinit var takenon: TextView
        lateinit var cmpnid: TextView
        lateinit var consti: TextView
        lateinit var cat: TextView
        lateinit var status: FloatingActionButton
        lateinit var llMain: LinearLayout


        init {
            ids
        }

        // Binds the row's views; evaluated once when the holder is created
        val ids: Unit
            get() {
                action = itemView.findViewById(R.id.action)
                complaint = itemView.findViewById(R.id.complaint)
                takenon = itemView.findViewById(R.id.takenon)
                consti = itemView.findViewById(R.id.consti)
                cat = itemView.findViewById(R.id.cat)
                status = itemView.findViewById(R.id.status)
                llMain = itemView.findViewById(R.id.llmain)
                cmpnid = itemView.findViewById(R.id.campaignid)

            }
    }

    /**
     * Keeps complaints whose status, lowercased with the default locale, equals charText
     * lowercased, and an empty charText keeps all of them. For example, "Open" keeps rows whose
     * status is "open" or "OPEN". Rows come from the last date matches when filterlist has any,
     * and from arraylist otherwise.
     */
    fun filterstatus(charText: String) {
        try {
            val charTextd = charText.lowercase(Locale.getDefault())
            Log.e("chartext", charTextd)
            try {
                // Copying the date matches in is what keeps a status filter inside the last date
                // range. arraylist then equals filterlist until the next date filter or reset.
                if (filterlist.size != 0) {
                    arraylist.clear()
                    arraylist.addAll(filterlist)
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }
            val temp = ArrayList<ComplaintList>()
            temp.addAll(if (this.temp.size == 0) arraylist else this.temp)

            arlRequests.clear()
            if (charTextd.isEmpty()) {
                arlRequests.addAll(if (this.temp.size == 0) arraylist else temp)
            } else {
                for (wp in temp) {
                    // A null status throws here. The outer catch prints it, leaving arlRequests
                    // with only the rows added so far and skipping notifyDataSetChanged.
                    if (wp.status!!.lowercase(Locale.getDefault()) == charTextd) {
                        arlRequests.add(wp)
                    }
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restores every complaint given at construction, and drops the date results in filterlist so
     * that the status filter works from every complaint again.
     */
    fun resetfilter() {
        // This also empties the caller's list, since the adapter holds that same list.
        arlRequests.clear()
        filterlist.clear()
        arraylist.clear()
        arraylist.addAll(savelist)
        try {
            arlRequests.addAll(savelist)
            for (bean in arlRequests) {
                when {
                    bean.status == context.getString(R.string.title_open) -> {
                    }
                    bean.status == context.getString(R.string.completed) -> {
                    }
                    else -> {

                    }
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps complaints whose loggedOn time, in UTC epoch milliseconds, lies within fromd..tod
     * inclusive, and records them in filterlist for later status filtering. When both bounds are
     * zero, no date filter applies and every complaint is shown.
     */
    fun filterdate(fromd: Long, tod: Long) {
        arraylist.clear()
        arraylist.addAll(savelist)
        filterlist.clear()
        val temp = ArrayList<ComplaintList>()
        temp.addAll(if (this.temp.size == 0) arraylist else this.temp)
        arlRequests.clear()
        if (fromd == 0L && tod == 0L) {
            arlRequests.addAll(if (this.temp.size == 0) arraylist else temp)
        } else {
            for (wp in temp) {
                val dt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                dt.timeZone = TimeZone.getTimeZone("UTC")
                // loggedOn is split at "T" and rejoined with a space, so "yyyy-MM-ddTHH:mm:ssZ"
                // parses as UTC, because parse reads from the start and ignores the trailing Z. A
                // value without "T" throws an uncaught index error, and a null value throws on the
                // !! operator.
                val timestamppp = wp.loggedOn!!.split("T")
                val t: Long = try {
                    dt.parse(timestamppp[0] + " " + timestamppp[1]).time
                } catch (e: ParseException) {
                    e.printStackTrace()
                    // An unparseable time counts as 0, so that row matches only when the range
                    // includes 0.
                    0L
                }
                if (t in fromd..tod) {
                    arlRequests.add(wp)
                    filterlist.add(wp)

                    when {
                        wp.status == context.getString(R.string.title_open) -> {
                        }
                        wp.status == context.getString(R.string.completed) -> {
                        }
                        else -> {

                        }
                    }
                }
            }
        }
        // The adapter is notified either way; when nothing matches, the list is emptied and a
        // toast says so.
        notifyDataSetChanged()
        if (arlRequests.size == 0) {
            Toast.makeText(context, "No data available for selected filter", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Selects by date exactly as filterdate does, then passes the status to filterstatus, which
     * narrows those matches because filterlist now holds them. For example, if three complaints
     * fall in the range and status is "completed", only the completed ones among those three
     * remain. With both bounds zero, filterlist stays empty and filterstatus works from every
     * complaint.
     */
    fun filterdatestatus(fromd: Long, tod: Long, status: String) {
        val charTextd = status.lowercase(Locale.getDefault())
        arraylist.clear()
        arraylist.addAll(savelist)
        filterlist.clear()
        val temp = ArrayList<ComplaintList>()
        temp.addAll(if (this.temp.size == 0) arraylist else this.temp)
        arlRequests.clear()
        if (fromd == 0L && tod == 0L) {
            arlRequests.addAll(if (this.temp.size == 0) arraylist else temp)
        } else {
            for (wp in temp) {
                val dt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                dt.timeZone = TimeZone.getTimeZone("UTC")
                val timestamppp = wp.loggedOn!!.split("T")
                val t: Long = try {
                    dt.parse(timestamppp[0] + " " + timestamppp[1]).time
                } catch (e: ParseException) {
                    e.printStackTrace()
                    0L
                }
                if (t in fromd..tod) {
                    arlRequests.add(wp)
                    filterlist.add(wp)

                    when {
                        wp.status == context.getString(R.string.title_open) -> {
                        }
                        wp.status == context.getString(R.string.completed) -> {
                        }
                        else -> {

                        }
                    }
                }
            }
        }
        // filterstatus notifies the adapter itself, so only the empty case notifies here and shows
        // the toast.
        if (arlRequests.size != 0) {
            filterstatus(charTextd)
        } else {
            notifyDataSetChanged()
            Toast.makeText(context, "No data available for selected filter", Toast.LENGTH_LONG).show()
        }
    }
}
