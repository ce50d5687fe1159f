/*
 * Shows the user's complaints as a list with status tabs, per-status counts and text search.
 * onCreateView binds the views, wires the add button and the four tab listeners, and starts
 * loadComplaintsData when a user id is stored. The network callback stores the full list in
 * trackComplaintsList, and setListVisible counts the statuses, builds the adapter and attaches it
 * through setupRecyclerView. A tab tap sets filterA and calls filter, which derives
 * trackComplaintsListnew from the full list and hands it to the adapter; search text goes to the
 * adapter's own filter. onResume hides the content and asks for a login unless the stored login
 * flag and user id are both set.
 */
package com.teltania.complaints.trackComplain

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.common.Utils
import com.teltania.complaints.trackComplain.adapter.TrackComplaintsAdapter
import com.teltania.complaints.trackComplain.model.TrackApiComplaints
import com.teltania.complaints.trackComplain.model.TrackComplaintsModel
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the loaded data and the current filter in fields, so the tab listeners, filter and the
 * network callback all read and write the same state; the lateinit views are valid only after
 * onCreateView has bound them.
 */
class TrackComplaintsFragment : Fragment() {

    /**
     * Full complaint list from the last successful load, null until then; filter always starts
     * from this list, so narrowing one tab never loses items for another.
     */
    var trackComplaintsList: ArrayList<TrackApiComplaints.Complaint>? = null
    private val items = ArrayList<TrackComplaintsModel>()
    var bottomSheetDialog: BottomSheetDialog? = null
    var trackAdapter: TrackComplaintsAdapter? = null
    private lateinit var recyclerView: RecyclerView
    private var categoryRv: RecyclerView? = null
    lateinit var llNoDataAvailable: LinearLayout
    lateinit var totalAllTv: TextView
    lateinit var pendingTv: TextView
    lateinit var closedTv: TextView
    lateinit var openTv: TextView
    lateinit var allTv: TextView
    lateinit var totalValAllTv: TextView
    lateinit var totalValAllTv1: TextView
    lateinit var pendingValTv: TextView
    lateinit var pendingValTv1: TextView
    lateinit var closedValTv: TextView
    lateinit var closedValTv1: TextView
    lateinit var openValTv: TextView
    lateinit var openValTv1: TextView
    lateinit var allItemLL: LinearLayout
    lateinit var pendingItemLL: LinearLayout
    lateinit var closedItemLL: LinearLayout
    lateinit var openItemLL: LinearLayout
    lateinit var lltrackcomplaintList: LinearLayout
    lateinit var pendingIvIcon: ImageView
    lateinit var closedIVIcon: ImageView
    lateinit var openIVIcon: ImageView
    lateinit var ll_whole_layout: LinearLayout
    /**
     * Per-status tallies, reset and recomputed by setListVisible on each load: openCount counts
     * "Open", pendingCount "Under Investigation" and resolvedCount "Resolved".
     */
    var openCount = 0
    var pendingCount = 0
    var resolvedCount = 0
    /**
     * Last parsed response, kept after the callback; only its status and complaint list are read
     * here.
     */
    var savedModel: TrackApiComplaints? = null
    var filterArrLocal: ArrayList<String>? = null
    var filterArr: ArrayList<String> = ArrayList()
    /**
     * List currently given to the adapter: after a load it is the same object as
     * trackComplaintsList, after a tab tap a filtered list.
     */
    var trackComplaintsListnew: ArrayList<TrackApiComplaints.Complaint>? = ArrayList()
    /**
     * Status chosen by the tabs; "All" drops the status condition in filter.
     */
    var filterA: String = "All"
    /**
     * Category key for filter; "All" drops the category condition.
     */
    var filterB: String = "All"
    var selecteddFilterValue: String = ""
    private lateinit var fabAddComplaint: Button
    var userId: String = ""
    var filterValue: String = ""
    lateinit var inflater1 : LayoutInflater
    /**
     * Label naming the selected status, written by each tab listener.
     */
    lateinit var statusTypeTV : TextView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_track_complaints, container, false)

        // Read before loading so the request goes out only when a user id is stored; with an empty
        // id nothing loads here, and onResume then shows the login prompt.
        userId = Utils.getprefs(requireContext(), "userId", "").toString()
        lltrackcomplaintList = view.findViewById(R.id.trackcomplaintList)
        llNoDataAvailable = view.findViewById(R.id.llNoDataAvailable)
        fabAddComplaint = view.findViewById(R.id.fab)
        // Opens the add-complaint screen with the default navigation animations, finding the
        // controller from the clicked view.
        fabAddComplaint.setOnClickListener {
            val options = NavOptions.Builder()
                .setEnterAnim(R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim).build()
            Navigation.findNavController(it!!)
                .navigate(R.id.addComplaintsFragment, null, options)
        }
        // The request is asynchronous, and Retrofit on Android delivers its callback on the main
        // thread after this method returns, so the views bound below exist by the time
        // setListVisible uses them.
        if (userId != "") {
            loadComplaintsData(requireContext())
        }

        inflater1 = inflater
        // Lets onCreateOptionsMenu add the search menu for this fragment.
        setHasOptionsMenu(true)
        ll_whole_layout = view.findViewById(R.id.ll_whole_layout)
        allItemLL = view.findViewById(R.id.ll_all)
        allTv = view.findViewById(R.id.tv_all)
        totalAllTv = view.findViewById(R.id.total_all)
        totalValAllTv = view.findViewById(R.id.total_val_all)
        totalValAllTv1 = view.findViewById(R.id.total_val_all1)
        pendingItemLL = view.findViewById(R.id.ll_pending)
        pendingIvIcon = view.findViewById(R.id.pending_iv)
        pendingTv = view.findViewById(R.id.pending_tv)
        pendingValTv = view.findViewById(R.id.pending_value_tv)
        pendingValTv1 = view.findViewById(R.id.pending_value_tv1)
        closedItemLL = view.findViewById(R.id.ll_closed)
        closedIVIcon = view.findViewById(R.id.closed_iv)
        closedTv = view.findViewById(R.id.closed_tv)
        closedValTv = view.findViewById(R.id.closed_value_tv)
        closedValTv1 = view.findViewById(R.id.closed_value_tv1)
        openItemLL = view.findViewById(R.id.ll_open)
        openIVIcon = view.findViewById(R.id.open_iv)
        openTv = view.findViewById(R.id.open_tv)
        openValTv = view.findViewById(R.id.open_value_tv)
        openValTv1 = view.findViewById(R.id.open_value_tv1)
        statusTypeTV = view.findViewById(R.id.statusTypeTV)
        // Other screens may hide the activity's bottom navigation; this screen always shows it
        // again. Rebuilt with the activity, this view comes before the activity has it.
        val navView: BottomNavigationView? = requireActivity().findViewById(R.id.nav_view)
        navView?.visibility = View.VISIBLE
        // Starts the wide All count in white, the colour every tab listener also applies.
        totalValAllTv1.setTextColor(Color.parseColor("#FFFFFF"))

        // All four tab listeners follow one pattern: the tapped tab gets its selected background
        // and the other three their normal ones, every label, icon and count is set white, the
        // status name goes into statusTypeTV, and filter reruns with the new status in filterA.
        allItemLL.setOnClickListener {
            allItemLL.setBackgroundResource(R.drawable.complaints_tab_selected)
            allTv.setTextColor(Color.parseColor("#FFFFFF"))
            totalAllTv.setTextColor(Color.parseColor("#FFFFFF"))
            totalValAllTv.setTextColor(Color.parseColor("#FFFFFF"))
            totalValAllTv1.setTextColor(Color.parseColor("#FFFFFF"))

            pendingItemLL.setBackgroundResource(R.drawable.complaints_tab_item)
            pendingIvIcon.setColorFilter(Color.parseColor("#FFFFFF"))
            pendingTv.setTextColor(Color.parseColor("#FFFFFF"))
            pendingValTv.setTextColor(Color.parseColor("#FFFFFF"))
            pendingValTv1.setTextColor(Color.parseColor("#FFFFFF"))

            closedItemLL.setBackgroundResource(R.drawable.complaints_tab_closed_item)
            closedIVIcon.setColorFilter(Color.parseColor("#FFFFFF"))
            closedTv.setTextColor(Color.parseColor("#FFFFFF"))
            closedValTv.setTextColor(Color.parseColor("#FFFFFF"))
            closedValTv1.setTextColor(Color.parseColor("#FFFFFF"))

            openItemLL.setBackgroundResource(R.drawable.complaints_tab_pending_item)
            openIVIcon.setColorFilter(Color.parseColor("#FFFFFF"))
            openTv.setTextColor(Color.parseColor("#FFFFFF"))
            openValTv.setTextColor(Color.parseColor("#FFFFFF"))
            openValTv1.setTextColor(Color.parseColor("#FFFFFF"))
            // Back to the whole list; when filterB is "All", filter copies trackComplaintsList
            // unchanged.
            statusTypeTV.text = "All"
            filterA = "All"
            filter(filterA, filterB)
        }

        // The tab held in the pending views selects complaints whose status is "Open", the same
        // status setListVisible counts into pendingValTv.
        pendingItemLL.setOnClickListener {
            allItemLL.setBackgroundResource(R.drawable.complaints_tab_selected_item)
            allTv.setTextColor(Color.parseColor("#FFFFFF"))
            totalAllTv.setTextColor(Color.parseColor("#FFFFFF"))
            totalValAllTv.setTextColor(Color.parseColor("#FFFFFF"))
            totalValAllTv1.setTextColor(Color.parseColor("#FFFFFF"))

            pendingItemLL.setBackgroundResource(R.drawable.complaints_tab_open_selected)
            pendingIvIcon.setColorFilter(Color.parseColor("#FFFFFF"))
            pendingTv.setTextColor(Color.parseColor("#FFFFFF"))
            pendingValTv.setTextColor(Color.parseColor("#FFFFFF"))
            pendingValTv1.setTextColor(Color.parseColor("#FFFFFF"))

            closedItemLL.setBackgroundResource(R.drawable.complaints_tab_closed_item)
            closedIVIcon.setColorFilter(Color.parseColor("#FFFFFF"))
            closedTv.setTextColor(Color.parseColor("#FFFFFF"))
            closedValTv.setTextColor(Color.parseColor("#FFFFFF"))
            closedValTv1.setTextColor(Color.parseColor("#FFFFFF"))

            openItemLL.setBackgroundResource(R.drawable.complaints_tab_pending_item)
            openIVIcon.setColorFilter(Color.parseColor("#FFFFFF"))
            openTv.setTextColor(Color.parseColor("#FFFFFF"))
            openValTv.setTextColor(Color.parseColor("#FFFFFF"))
            openValTv1.setTextColor(Color.parseColor("#FFFFFF"))
            statusTypeTV.text = "Open"
            filterA = "Open"
            filter(filterA, filterB)
        }

        // The closed tab selects "Resolved" complaints, the status counted into closedValTv.
        closedItemLL.setOnClickListener {
            allItemLL.setBackgroundResource(R.drawable.complaints_tab_selected_item)
            allTv.setTextColor(Color.parseColor("#FFFFFF"))
            totalAllTv.setTextColor(Color.parseColor("#FFFFFF"))
            totalValAllTv.setTextColor(Color.parseColor("#FFFFFF"))
            totalValAllTv1.setTextColor(Color.parseColor("#FFFFFF"))

            pendingItemLL.setBackgroundResource(R.drawable.complaints_tab_item)
            pendingIvIcon.setColorFilter(Color.parseColor("#FFFFFF"))
            pendingTv.setTextColor(Color.parseColor("#FFFFFF"))
            pendingValTv.setTextColor(Color.parseColor("#FFFFFF"))
            pendingValTv1.setTextColor(Color.parseColor("#FFFFFF"))

            closedItemLL.setBackgroundResource(R.drawable.complaints_tab_closed_selected)
            closedIVIcon.setColorFilter(Color.parseColor("#FFFFFF"))
            closedTv.setTextColor(Color.parseColor("#FFFFFF"))
            closedValTv.setTextColor(Color.parseColor("#FFFFFF"))
            closedValTv1.setTextColor(Color.parseColor("#FFFFFF"))

            openItemLL.setBackgroundResource(R.drawable.complaints_tab_pending_item)
            openIVIcon.setColorFilter(Color.parseColor("#FFFFFF"))
            openTv.setTextColor(Color.parseColor("#FFFFFF"))
            openValTv.setTextColor(Color.parseColor("#FFFFFF"))
            openValTv1.setTextColor(Color.parseColor("#FFFFFF"))
            statusTypeTV.text = "Resolved"
            filterA = "Resolved"
            filter(filterA, filterB)
        }

        // The tab held in the open views selects "Under Investigation", the status counted in
        // pendingCount and shown in openValTv.
        openItemLL.setOnClickListener {
            allItemLL.setBackgroundResource(R.drawable.complaints_tab_selected_item)
            allTv.setTextColor(Color.parseColor("#FFFFFF"))
            totalAllTv.setTextColor(Color.parseColor("#FFFFFF"))
            totalValAllTv.setTextColor(Color.parseColor("#FFFFFF"))
            totalValAllTv1.setTextColor(Color.parseColor("#FFFFFF"))

            pendingItemLL.setBackgroundResource(R.drawable.complaints_tab_item)
            pendingIvIcon.setColorFilter(Color.parseColor("#FFFFFF"))
            pendingTv.setTextColor(Color.parseColor("#FFFFFF"))
            pendingValTv.setTextColor(Color.parseColor("#FFFFFF"))
            pendingValTv1.setTextColor(Color.parseColor("#FFFFFF"))

            closedItemLL.setBackgroundResource(R.drawable.complaints_tab_closed_item)
            closedIVIcon.setColorFilter(Color.parseColor("#FFFFFF"))
            closedTv.setTextColor(Color.parseColor("#FFFFFF"))
            closedValTv.setTextColor(Color.parseColor("#FFFFFF"))
            closedValTv1.setTextColor(Color.parseColor("#FFFFFF"))

            openItemLL.setBackgroundResource(R.drawable.complaints_tab_pending_selected)
            openIVIcon.setColorFilter(Color.parseColor("#FFFFFF"))
            openTv.setTextColor(Color.parseColor("#FFFFFF"))
            openValTv.setTextColor(Color.parseColor("#FFFFFF"))
            openValTv1.setTextColor(Color.parseColor("#FFFFFF"))
            statusTypeTV.text = "Under Investigation"
            filterA = "Under Investigation"
            filter(filterA, filterB)
        }

        return view
    }

    /**
     * The login check runs on every resume, not once at creation, so it is applied again each time
     * the fragment returns to the foreground, for example after the login screen.
     */
    override fun onResume() {
        super.onResume()
        val isLoggedIn = context?.let { Utils.getprefs(it, "isLoggedIn", "") }
        val userId = context?.let { Utils.getprefs(it, "userId", "") }
        // The stored flag must equal "true" and the user id must be non-empty. Otherwise the
        // content is made INVISIBLE, which keeps its space in the layout, and the login dialog is
        // shown.
        if (isLoggedIn.equals("true") && !userId.equals("")) {
            ll_whole_layout.visibility = View.VISIBLE
        }else{
            ll_whole_layout.visibility = View.INVISIBLE

            checkLoggeddIn()
        }

    }

    /**
     * Adds the complaints menu, hides its clickcheck item and connects the search field to the
     * adapter.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menucomplaints, menu)
        val visible = menu.findItem(R.id.clickcheck)
        visible.isVisible = false
        val menuItem = menu.findItem(R.id.action_search)
        val searchView: SearchView = menuItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting only closes the search field, since the list was already filtered while
            // typing; returning false leaves the SearchView's default submit handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                // Close the search view
                if (!searchView.isIconified) {
                    searchView.isIconified = true
                }
                menuItem.collapseActionView()

                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                Log.e("SearchingLetter", newText.toString())
                // Each change of text goes to the adapter's filter; before the first load
                // trackAdapter is null, and the safe calls make typing do nothing.
                trackAdapter?.filter?.filter(newText)
                return false
            }
        })
    }

    /**
     * Returns true for every item, so each selection counts as handled here while nothing is done.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return true
    }

    /**
     * Rebuilds the visible list from the full trackComplaintsList: a is the status to match and b
     * the category, with "All" meaning no condition on that field, and exactly one of the four
     * branches runs. An empty result shows the no-data panel and hides the list without touching
     * the adapter; any other result goes to the adapter through addfilter. Example: statuses Open,
     * Resolved, Open with a = "Open" and b = "All" give a two-item list.
     */
    fun filter(a: String, b: String) {
        if (a == "All" && b == "All") {
            // Before any successful load there is nothing to show, so the call returns without
            // changing the screen.
            if (trackComplaintsList == null) {
                return
            }
            // Copies into a new list rather than sharing the trackComplaintsList object.
            trackComplaintsListnew =
                ArrayList<TrackApiComplaints.Complaint>()
            trackComplaintsListnew?.addAll(trackComplaintsList!!)

            // An empty loaded list lands here and shows the no-data panel.
            if (trackComplaintsListnew!!.isEmpty()) {
                llNoDataAvailable.visibility = View.VISIBLE
                lltrackcomplaintList.visibility = View.GONE
            } else {
                llNoDataAvailable.visibility = View.GONE
                lltrackcomplaintList.visibility = View.VISIBLE
                trackAdapter!!.addfilter(trackComplaintsListnew!!)
            }
            return
        }

        // Category-only match against the full list.
        if (a == "All" && b != "All") {
            val arrData = ArrayList<TrackApiComplaints.Complaint>()
            arrData.addAll(trackComplaintsList!!)
            var list = arrData.filter {
                it.category == b
            }
            // The cast holds because Kotlin's filter collects its result in an ArrayList.
            trackComplaintsListnew = list as java.util.ArrayList<TrackApiComplaints.Complaint>?

            if (trackComplaintsListnew!!.isEmpty()) {
                llNoDataAvailable.visibility = View.VISIBLE
                lltrackcomplaintList.visibility = View.GONE
            } else {
                llNoDataAvailable.visibility = View.GONE
                lltrackcomplaintList.visibility = View.VISIBLE
                trackAdapter!!.addfilter(trackComplaintsListnew!!)
            }
            return
        }

        // Status-only match, which also returns early when nothing has loaded yet.
        if (a != "All" && b == "All") {
            if (trackComplaintsList == null) {
                return
            }
            val arrData = ArrayList<TrackApiComplaints.Complaint>()
            arrData.addAll(trackComplaintsList!!)
            var list = arrData.filter {
                it.status == a
            }
            trackComplaintsListnew = list as java.util.ArrayList<TrackApiComplaints.Complaint>?

            if (trackComplaintsListnew!!.isEmpty()) {
                llNoDataAvailable.visibility = View.VISIBLE
                lltrackcomplaintList.visibility = View.GONE
            } else {
                llNoDataAvailable.visibility = View.GONE
                lltrackcomplaintList.visibility = View.VISIBLE
                trackAdapter!!.addfilter(trackComplaintsListnew!!)
            }
            return
        }

        // Both fields must match: for example, a = "Resolved" with b set to a category keeps only
        // the resolved complaints in that category.
        if (a != "All" && b != "All") {
            val arrData = ArrayList<TrackApiComplaints.Complaint>()
            arrData.addAll(trackComplaintsList!!)
            var list = arrData.filter {
                it.status == a && it.category == b
            }
            trackComplaintsListnew = list as java.util.ArrayList<TrackApiComplaints.Complaint>?

            if (trackComplaintsListnew!!.isEmpty()) {
                llNoDataAvailable.visibility = View.VISIBLE
                lltrackcomplaintList.visibility = View.GONE
            } else {
                llNoDataAvailable.visibility = View.GONE
                lltrackcomplaintList.visibility = View.VISIBLE
                trackAdapter!!.addfilter(trackComplaintsListnew!!)
            }
            return
        }

    }

    /**
     * Shows a login prompt that cannot be cancelled, so only its two buttons close it. OK selects
     * the first tab of the activity's TabLayout and navigates to the login screen with key "Public
     * Login" and from "complaints"; CANCEL selects the second tab instead.
     */
    fun checkLoggeddIn(){

            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.alert)
            builder.setMessage(R.string.requireLogin)
            builder.setIcon(android.R.drawable.ic_dialog_alert)
            builder.setPositiveButton("OK") { dialogInterface, which ->
                val tab =  requireActivity().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)
                // The !! throws when the TabLayout has no tab at index 0.
                tab!!.select()
                val bundle = Bundle()
                bundle.putString("key", "Public Login")
                bundle.putString("from", "complaints")
                val options = NavOptions.Builder()
                    .setEnterAnim(R.anim.nav_default_enter_anim)
                    .setExitAnim(R.anim.nav_default_exit_anim)
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim).build()
                // The controller is found through the activity's nav host, not through a view as
                // in the add button's listener.
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.loginFragment, bundle, options)
            }

            builder.setNegativeButton("CANCEL") { dialogInterface, which ->

                dialogInterface.dismiss()
                val tab =  requireActivity().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)
                tab!!.select()
            }

            val alertDialog: AlertDialog = builder.create()
            alertDialog.setCancelable(false)
            alertDialog.show()
        }

    /**
     * Posts the user id and an empty complaint_id to the complaints endpoint, with a progress
     * dialog shown until the answer or the failure arrives. Only a response whose status is
     * "success" replaces trackComplaintsList and redraws the list; any other status leaves the
     * screen unchanged and shows no message.
     */
    fun loadComplaintsData(mContext: Context) {
        // Closes any progress dialog still open from an earlier call before showing a new one; an
        // exception from this is ignored.
        try {
            Utils.dismissprogress()
        } catch (e: Exception) {

        }
        Utils.showprogress(mContext, "Loading Data")

        val json = JsonObject()

        json.addProperty("user_id", Utils.getprefs(mContext, "userId", ""))
        json.addProperty("complaint_id", "")
        // The base URL comes from a WebRequest built with requireContext, which throws if the
        // fragment is not attached when this runs.
        val call = NetworkService.getApiService(WebRequest(requireContext()).BASE_URL)
            .getcomplaints(json)
        call!!.enqueue(object : Callback<TrackApiComplaints> {
            override fun onResponse(
                call: Call<TrackApiComplaints>,
                response: Response<TrackApiComplaints>?
            ) {
                // Dismissed first, so the dialog closes however the body handling ends.
                Utils.dismissprogress()
                try {
                    // A null body makes the !! throw. The catch below logs it and says so, and the
                    // screen keeps its previous state; the progress dialog was already dismissed
                    // above.
                    savedModel = response?.body()!!
                    if (savedModel != null) {
                        if (savedModel!!.status == "success") {
                            // The cast throws if complaintList is not an ArrayList, and the catch
                            // below reports that like any other error; a null list passes the cast
                            // and leads setListVisible to the no-data panel.
                            trackComplaintsList =
                                savedModel!!.complaintList as ArrayList<TrackApiComplaints.Complaint>?
                            setListVisible()
                        }
                    }
                } catch (e: Exception) {
                    // Logs and shows the error for a null body, a failed cast or any exception
                    // thrown while the list is drawn.
                    Log.e("ErrorMsg", e.toString())
                    Toast.makeText(mContext, mContext.getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show()
                }
            }

            // Network and conversion errors end here; the previous list stays on screen.
            override fun onFailure(call: Call<TrackApiComplaints>, t: Throwable) {
                Utils.dismissprogress()
                Log.e("FailedMsg", t.toString())
                Toast.makeText(mContext, mContext.getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Runs after each successful load: it points trackComplaintsListnew at the full list, builds a
     * new adapter for it, writes the total and per-status counts into the tab labels, and attaches
     * the adapter. A null list shows only the no-data panel, while an empty list still shows the
     * list panel with counts of zero.
     */
    private fun setListVisible() {
        trackComplaintsListnew = trackComplaintsList
        if (trackComplaintsListnew == null) {
            llNoDataAvailable.visibility = View.VISIBLE
            lltrackcomplaintList.visibility = View.GONE
        } else {
            llNoDataAvailable.visibility = View.GONE
            lltrackcomplaintList.visibility = View.VISIBLE
            // Stays null if the fragment has lost its context by the time the response arrives.
            trackAdapter = context?.let {
                trackComplaintsListnew?.let { it1 -> TrackComplaintsAdapter(it, it1) }
            }
            trackComplaintsListnew?.let {
                // Each count uses one of two views, chosen by size: with 120 complaints
                // totalValAllTv is hidden and totalValAllTv1 shows "(120)"; with 42, totalValAllTv
                // shows "(42)".
                if (it.size < 100) {
                    totalValAllTv.visibility = View.VISIBLE
                    totalValAllTv1.visibility = View.GONE
                    totalValAllTv.text = "(" + it.size + ")"
                } else {
                    totalValAllTv.visibility = View.GONE
                    totalValAllTv1.visibility = View.VISIBLE
                    totalValAllTv1.text = "(" + it.size + ")"
                }
                openCount = 0
                pendingCount = 0
                resolvedCount = 0
                // A status other than the three named adds to no tally, so the three counts can
                // sum to less than the total: Open, Open, Resolved, Closed gives a total of 4,
                // with open 2, resolved 1 and under investigation 0.
                for (i in 0 until it.size) {
                    if (it.get(i).status == "Open") {
                        openCount = openCount + 1
                    } else if (it.get(i).status == "Under Investigation") {
                        pendingCount = pendingCount + 1
                    } else if (it.get(i).status == "Resolved") {
                        resolvedCount = resolvedCount + 1
                    }
                }

                // openCount, the "Open" tally, goes into the pending views, matching the tab that
                // filters "Open".
                if (openCount < 100) {
                    pendingValTv.visibility = View.VISIBLE
                    pendingValTv1.visibility = View.GONE
                    pendingValTv.text = "(" + openCount + ")"
                } else {
                    pendingValTv.visibility = View.GONE
                    pendingValTv1.visibility = View.VISIBLE
                    pendingValTv1.text = "(" + openCount + ")"
                }

                if (resolvedCount < 100) {
                    closedValTv.visibility = View.VISIBLE
                    closedValTv1.visibility = View.GONE
                    closedValTv.text = "(" + resolvedCount + ")"
                } else {
                    closedValTv.visibility = View.GONE
                    closedValTv1.visibility = View.VISIBLE
                    closedValTv1.text = "(" + resolvedCount + ")"
                }

                // pendingCount, the "Under Investigation" tally, goes into the open views; 9 or
                // fewer uses openValTv and 10 or more uses openValTv1.
                if (pendingCount < 10) {
                    openValTv.visibility = View.VISIBLE
                    openValTv1.visibility = View.GONE
                    openValTv.text = "(" + pendingCount + ")"
                } else {
                    openValTv.visibility = View.GONE
                    openValTv1.visibility = View.VISIBLE
                    openValTv1.text = "(" + pendingCount + ")"
                }

                // Attaches the adapter just built; this line is reached only when the list is
                // non-null.
                setupRecyclerView()
            }
        }
    }
    /**
     * Looks the RecyclerView up again on each load and gives it a fresh vertical layout manager
     * and the current adapter; the !! throws if the fragment's view is gone when the response
     * arrives.
     */
    private fun setupRecyclerView() {
        recyclerView = view?.findViewById<RecyclerView>(R.id.rv_nearbycomplaints)!!
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = trackAdapter
    }
}
