/*
 * Shows complaints near the location held in ComplaintsFragment.LatitudeStr and LongitudeStr, both
 * as a list and as Google Map markers, with status tabs, a category and area filter dialog and a
 * text search. onCreateView binds the views and calls loadComplaintsData. The Retrofit reply fills
 * nearbyComplaintsList, saves its distinct categories and areas to preferences, and hands over to
 * handleDataParse, which counts statuses, builds the adapter and asks for the map. onMapReady and
 * the two-argument filter go through settingCoordinate, which clears the map and lets
 * requestStations and setMapdata place one marker per complaint in nearbyComplaintsListnew.
 * nearbyComplaintsList keeps the full reply, while nearbyComplaintsListnew holds the current
 * selection that the markers and marker taps read; the search changes only the adapter's list.
 */
package com.teltania.complaints.nearbyComplaints

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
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
import com.teltania.aqi.stationMap.MapStationView
import com.teltania.common.Utils
import com.teltania.complaints.ComplaintsFragment
import com.teltania.complaints.model.SavedNearbyCommonModel
import com.teltania.complaints.nearbyComplaints.adapter.NearbyComplaintsAdapter
import com.teltania.complaints.nearbyComplaints.interfaces.FilterCategoryResult
import com.teltania.complaints.nearbyComplaints.model.NearbyComplaintsModel
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.beltavex.complaints.NearbyComplaints.SelectCategoryAdapter

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment is its own OnMapReadyCallback: onCreateView stores it in mapReadyCallBack, and
 * handleDataParse passes that to getMapAsync. The optional constructor argument only seeds
 * savedNearByModelnew, which a successful network reply overwrites.
 */
class NearbyComplaintsFragment(aqiModelNew: SavedNearbyCommonModel? = null) : Fragment(),
    OnMapReadyCallback {
    /**
     * Holds the last parsed reply; loadComplaintsData replaces it with the response body before
     * reading its status and complaints.
     */
    var savedNearByModelnew: SavedNearbyCommonModel? = aqiModelNew
    /**
     * Assigned only in onMapReady. settingCoordinate checks ::mMap.isInitialized before touching
     * it, and the marker and style helpers below are reached only through that check.
     */
    lateinit var mMap:GoogleMap
    private lateinit var recyclerView: RecyclerView
    private lateinit var fabAddComplaint: Button
    lateinit var ivLayoutChange: ImageView
    private lateinit var categoryRv: RecyclerView
    lateinit var llNearbycomplaintList: LinearLayout
    lateinit var llmap: LinearLayout
    lateinit var totalAllTv: TextView
    lateinit var allTv: TextView
    lateinit var pendingTv: TextView
    lateinit var pendingValTv: TextView
    lateinit var pendingValTv1: TextView
    lateinit var closedTv: TextView
    lateinit var closedValTv: TextView
    lateinit var closedValTv1: TextView
    lateinit var openTv: TextView
    lateinit var openValTv: TextView
    lateinit var openValTv1: TextView
    lateinit var totalValAllTv: TextView
    lateinit var totalValAllTv1: TextView
    /**
     * Kept from onCreateView so that the bottom sheets opened from showFilter can inflate their
     * layouts without a parent.
     */
    lateinit var inflater1: LayoutInflater
    lateinit var allItemLL: LinearLayout
    lateinit var pendingItemLL: LinearLayout
    lateinit var closedItemLL: LinearLayout
    lateinit var openItemLL: LinearLayout
    lateinit var llNoDataAvailable: LinearLayout

    /**
     * Created in handleDataParse once a reply has been parsed. Filters and search swap its list
     * through addfilter, and the ?. calls skip it while it is still null.
     */
    var nearbyAdapter:NearbyComplaintsAdapter? = null
    /**
     * The full list from the last successful reply. The filters and the search read it and build
     * new lists from it, so any narrowing can be undone by filtering again with "All".
     */
    var nearbyComplaintsList: ArrayList<SavedNearbyCommonModel.Complaint>? = ArrayList()
    /**
     * Category choices for the sheet: "All" first, then the list saved under "filterItems". It is
     * rebuilt each time the category sheet opens.
     */
    var filterArr: ArrayList<String>? = ArrayList()
    var filterArrLocal: ArrayList<String>? = null
    /**
     * A single field shared by both sheets. The most recently opened sheet replaces it, and the
     * pick callbacks and Cancel buttons dismiss through it.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Area choices, built like filterArr but from the list saved under "areaFilter".
     */
    var areaFilterArr: ArrayList<String>? = ArrayList()
    var areaFilterArrLocal: ArrayList<String>? = null
    lateinit var mapReadyCallBack:OnMapReadyCallback
    /**
     * The selection that the markers and marker taps use. After a successful load it is the same
     * object as nearbyComplaintsList. Each filter branch assigns a newly built list here instead
     * of editing the old one, so the full list stays intact.
     */
    var nearbyComplaintsListnew: ArrayList<SavedNearbyCommonModel.Complaint>? = ArrayList()
    /**
     * Labels remembered for the filter dialog. An empty string means nothing has been picked, and
     * the dialog then keeps its layout's default text.
     */
    var selecteddFilterValue="";
    var selectedAreaFilterValue="";
    private val items = ArrayList<NearbyComplaintsModel>()
    /**
     * Status tallies recomputed by handleDataParse from the current list each time it runs.
     */
    var openCount:Int =0
    var pendingCount:Int =0
    var resolvedCount:Int =0
    /**
     * filterA is the status set by the tabs, filterB the category and filterC the area picked in
     * the filter dialog; "All" places no restriction on that field.
     */
    var filterA="All"
    var filterB="All"
    var filterC="All"
    /** The search filter running now; a newer query cancels it so that only the newest result is shown. */
    private var searchJob: Job? = null
    lateinit var categgoryArrNew: ArrayList<String>



    /**
     * Binds the tab views, starts the network load, and wires the tabs, the list/map toggle and
     * the add button. The load is asynchronous, so all lateinit views and listeners are set before
     * its callback can reach handleDataParse, which reads them.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_nearby_complaints, container, false)

        inflater1 = inflater
        mapReadyCallBack = this@NearbyComplaintsFragment

        // Without this, onCreateOptionsMenu is not called and neither the search box nor the
        // filter item appears.
        setHasOptionsMenu(true)
        llNearbycomplaintList = root.findViewById(R.id.trackcomplaintList)
        llNoDataAvailable = root.findViewById(R.id.llNoDataAvailable)
        recyclerView = root.findViewById(R.id.rv_nearbycomplaints)
        fabAddComplaint = root.findViewById(R.id.fab)
        ivLayoutChange = root.findViewById(R.id.ivLayoutChange)
        llmap = root.findViewById(R.id.llmap)
        allItemLL = root!!.findViewById(R.id.ll_all)
        allTv = root!!.findViewById(R.id.tv_all)
        totalAllTv = root!!.findViewById(R.id.total_all)
        totalValAllTv = root!!.findViewById(R.id.total_val_all)
        totalValAllTv1 = root!!.findViewById(R.id.total_val_all1)
        pendingItemLL = root!!.findViewById(R.id.ll_pending)
        val pendingIvIcon = root!!.findViewById<ImageView>(R.id.pending_iv)
        pendingTv = root!!.findViewById(R.id.pending_tv)
        pendingValTv = root!!.findViewById(R.id.pending_value_tv)
        pendingValTv1 = root!!.findViewById(R.id.pending_value_tv1)
        closedItemLL = root!!.findViewById(R.id.ll_closed)
        val closedIVIcon = root!!.findViewById<ImageView>(R.id.closed_iv)
        closedTv = root!!.findViewById(R.id.closed_tv)
        closedValTv = root!!.findViewById(R.id.closed_value_tv)
        closedValTv1 = root!!.findViewById(R.id.closed_value_tv1)
        openItemLL = root!!.findViewById(R.id.ll_open)
        val openIVIcon = root!!.findViewById<ImageView>(R.id.open_iv)
        openTv = root!!.findViewById(R.id.open_tv)
        openValTv = root!!.findViewById(R.id.open_value_tv)
        openValTv1 = root!!.findViewById(R.id.open_value_tv1)
        // The total counter starts white because the "All" tab is the one shown as selected first.
        totalValAllTv1.setTextColor(Color.parseColor("#FFFFFF"))
        val statusTypeTV = root!!.findViewById<TextView>(R.id.statusTypeTV)
        // Progress is shown and the request is queued here; results arrive later through the
        // Retrofit callback on the main thread.
        loadComplaintsData(requireContext())
        // Flips the flag stored in MapStationView and lets handleIcon show the matching panel and
        // toggle icon.
        ivLayoutChange.setOnClickListener {
            MapStationView.isMapVisible = !MapStationView.isMapVisible
            handleIcon()

        }
        // Each tab listener resets all four tab backgrounds, giving the tapped tab its selected
        // drawable and the rest their plain ones. Text and icon tints stay white in every case, so
        // only the drawables differ between tabs.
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
            // The heading shows the chosen status; the same string goes into filterA and is
            // compared against complaint.status.
            statusTypeTV.text = "All";
            filterA="All"
            // Tabs apply status and category only; the area in filterC is not used on this path.
            // filter redraws the markers from its result, and "All" gives the default circle icon
            // for every marker.
            filter(filterA,filterB);
        }
        // This tab filters by "Open", and its counters display openCount from handleDataParse.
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
            statusTypeTV.text="Open";
            filterA="Open"
            filter(filterA,filterB);

        }
        // This tab filters by "Resolved", which the two-argument filter widens to include "Action
        // Taken" when no category is set.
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
            statusTypeTV.text="Resolved";
            filterA="Resolved"
            filter(filterA,filterB);

        }
        // This tab filters by "Under Investigation", and its counters display pendingCount.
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
            statusTypeTV.text="Under Investigation";
            filterA="Under Investigation"
            filter(filterA,filterB);

        }

        // Opens the add-complaint screen with the default navigation animations. The controller is
        // found from the tapped view, which sits inside the NavHost.
        fabAddComplaint.setOnClickListener {
            val navOptions = NavOptions.Builder()
                .setEnterAnim(R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                .build()

            val navController = Navigation.findNavController(it)

            navController.navigate(R.id.addComplaintsFragment, null, navOptions)
        }
        return root;
    }

    /**
     * Runs from the network callback after a load. A null current list shows the empty state.
     * Otherwise it requests the map, so onMapReady can draw markers, applies the list/map toggle
     * and builds the adapter over the current list. The counting and the adapter assignment are
     * posted to a Main coroutine, so they run after this method returns.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun handleDataParse(){
        // check if saved data is null or not

        if(nearbyComplaintsListnew==null)
        {
            llNearbycomplaintList.visibility = View.GONE
            llNoDataAvailable.visibility = View.VISIBLE
        }
        else{// if not null then make adapter with that data
            llNoDataAvailable.visibility = View.GONE
            // The map is a child fragment of this layout. getMapAsync later calls onMapReady on
            // this fragment once the map can be used.
            val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mapFragment.getMapAsync(mapReadyCallBack)
            handleIcon()
            // The adapter is built only while the fragment has a context and the list is non-null;
            // otherwise nearbyAdapter keeps its previous value.
            nearbyAdapter = context?.let { ctx ->
                nearbyComplaintsListnew?.let { NearbyComplaintsAdapter(ctx, it) }
            }
        }

        GlobalScope.launch(Dispatchers.Main) {
            if (nearbyComplaintsListnew != null) {
                openCount = 0
                pendingCount = 0
                resolvedCount = 0
                // "Open" counts into openCount, "Under Investigation" into pendingCount, and
                // "Resolved" and "Action Taken" both into resolvedCount. Any other status appears
                // only in the total. For example, Open, Open, Action Taken and Closed give open 2,
                // resolved 1, pending 0 and total 4.
                for (i in 0 until nearbyComplaintsListnew?.size!!) {// for counting the status data
                    val status = nearbyComplaintsListnew!![i].status

                    if (status == "Open") {
                        openCount++
                    } else if (status == "Under Investigation") {
                        pendingCount++
                    } else if (status == "Resolved" || status == "Action Taken") {
                        resolvedCount++
                    }
                }
                // Each counter has two TextViews and shows exactly one of them. The total switches
                // to the ...1 view at 100: 57 shows "(57)" in totalValAllTv, and 120 shows "(120)"
                // in totalValAllTv1.
                if (nearbyComplaintsListnew?.size!! < 100) {
                    totalValAllTv.visibility = View.VISIBLE
                    totalValAllTv1.visibility = View.GONE
                    totalValAllTv.text = "(" + nearbyComplaintsListnew?.size + ")"
                } else {
                    totalValAllTv.visibility = View.GONE
                    totalValAllTv1.visibility = View.VISIBLE
                    totalValAllTv1.text = "(" + nearbyComplaintsListnew?.size + ")"
                }
                // openCount goes into the pendingVal views, which belong to the tab that filters
                // by "Open", and uses the same 100 threshold as the total.
                if (openCount < 100) {
                    pendingValTv.visibility = View.VISIBLE
                    pendingValTv1.visibility = View.GONE
                    pendingValTv.text = "($openCount)"
                } else {
                    pendingValTv.visibility = View.GONE
                    pendingValTv1.visibility = View.VISIBLE
                    pendingValTv1.text = "($openCount)"
                }
                // The resolved counter switches at 10 instead: 9 shows "(9)" in closedValTv, and
                // 10 shows "(10)" in closedValTv1.
                if (resolvedCount < 10) {
                    closedValTv.visibility = View.VISIBLE
                    closedValTv1.visibility = View.GONE
                    closedValTv.text = "($resolvedCount)"
                } else {
                    closedValTv.visibility = View.GONE
                    closedValTv1.visibility = View.VISIBLE
                    closedValTv1.text = "($resolvedCount)"
                }
                // pendingCount, the "Under Investigation" tally, goes into the openVal views of
                // the tab that filters by that status, also switching at 10.
                if (pendingCount < 10) {
                    openValTv.visibility = View.VISIBLE
                    openValTv1.visibility = View.GONE
                    openValTv.text = "($pendingCount)"
                } else {
                    openValTv.visibility = View.GONE
                    openValTv1.visibility = View.VISIBLE
                    openValTv1.text = "($pendingCount)"
                }
            }

            // A nested Main launch is queued behind the outer block, so the adapter is attached
            // after the counters have been written.
            launch(Dispatchers.Main) {
                recyclerView.adapter = nearbyAdapter
            }
        }



    }
    /**
     * Inflates the complaints menu and makes its search box filter the list by description as the
     * user types.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menucomplaints, menu)

        val search = menu.findItem(R.id.action_search)
        val searchView = search.actionView as SearchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves the submit to the SearchView's default handling; filtering
            // already happened while typing.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Clearing the text restores the full list; the search field stays open. Collapsing
                // it here would clear the query again and call back into this method without end.
                return if (newText == "") {
                    filterList("")
                    true
                } else {
                    // The query is lowercased with Locale.ROOT because filterList compares it
                    // against descriptions lowercased the same way. Typing "Pothole" therefore
                    // matches " big POTHOLE here".
                    filterList(newText.lowercase(Locale.ROOT))
                    return true
                }
            }
        })
    }

    /**
     * The clickcheck item opens the category and area filter dialog.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.clickcheck -> {
                showFilter()
                true
            }
        }

        return true
    }
    /**
     * Builds a full-screen dialog with two pickers, one for category and one for area, which open
     * bottom sheets. The tick applies filter(filterA, filterB, filterC). The fragment must be
     * attached, because the !! on the dialog relies on context being non-null.
     */
    fun showFilter() {
        val dialog = context?.let {
            Dialog(
                it,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen
            )
        }
        dialog?.setContentView(R.layout.itemfilternearbycomplaint)
        val dialogWindow = dialog!!.window!!
        val layoutParams = dialogWindow.attributes
        layoutParams.gravity = Gravity.CENTER
        // ANDing with the inverse clears only the blur-behind bit and keeps every other window
        // flag.
        layoutParams.flags = layoutParams.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
        dialogWindow.attributes = layoutParams
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val item_ll = dialog.findViewById<LinearLayout>(R.id.item_ll)
        val tv_StateName = dialog.findViewById<TextView>(R.id.tv_StateName)
        val item2_ll = dialog.findViewById<LinearLayout>(R.id.item2_ll)
        val tv_CityName = dialog.findViewById<TextView>(R.id.tv_CityName)
        val ll_back = dialog.findViewById<LinearLayout>(R.id.ll_back)
        val ll_tick = dialog.findViewById<LinearLayout>(R.id.ll_tick)
        // Restores the labels of earlier picks so the dialog reopens showing the current choice.
        if(selecteddFilterValue!="")
            tv_StateName.text=selecteddFilterValue
        if(selectedAreaFilterValue!="")
            tv_CityName.text=selectedAreaFilterValue
        // Back forgets only the remembered labels; filterB and filterC keep their values and still
        // apply on later tab taps.
        ll_back.setOnClickListener{
            selecteddFilterValue=""
            selectedAreaFilterValue=""
                dialog!!.dismiss()
        }
        // The picks are applied only here; choosing in a sheet merely stores the value.
        ll_tick.setOnClickListener{
            filter(filterA,filterB,filterC);
            dialog!!.dismiss()
        }

        item_ll.setOnClickListener {
            bottomSheetDialog = BottomSheetDialog(requireContext())
            @SuppressLint("InflateParams") val bottomSheet: View = inflater1.inflate(R.layout.bottom_sheet_nearby_complaints, null, false)

            val tvSelect: TextView = bottomSheet.findViewById(R.id.tv_selectState)

            // filterArrLocal?.clear() empties the list fetched on the previous open before it is
            // read again. "All" goes first so that picking it lifts the category restriction;
            // saved ["Noise","Water"] becomes ["All","Noise","Water"].
            filterArr?.clear()
            filterArrLocal?.clear()
            filterArr?.add("All")
            // If the preference is missing or the cast fails, the exception is swallowed and the
            // sheet offers only "All".
            try {
                filterArrLocal = Utils.getprefsarr("filterItems") as ArrayList<String>
                filterArr?.addAll(filterArrLocal!!)
            } catch (e: Exception) {
            }

            categoryRv = bottomSheet.findViewById(R.id.rv_State_list)
            categoryRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // The pick is stored both as the dialog label and as filterB, and then the sheet
            // closes; nothing is filtered yet.
            categoryRv.adapter = context?.let { it1 ->
                SelectCategoryAdapter("",
                    it1, filterArr, object : FilterCategoryResult {
                        override fun onResponse(result: String) {
                            selecteddFilterValue = result
                            filterB = result
                            tv_StateName.text = result
                            bottomSheetDialog?.dismiss()
                        }
                    }
                )
            }

            val cancel: TextView = bottomSheet.findViewById(R.id.cancel)
            cancel.setOnClickListener {
                bottomSheetDialog!!.dismiss()
            }
            bottomSheetDialog!!.setContentView(bottomSheet)
            bottomSheetDialog!!.show()
        }
        // The area sheet works the same way, reading the "areaFilter" preference and storing the
        // pick in filterC and the city label.
        item2_ll.setOnClickListener {
            bottomSheetDialog = BottomSheetDialog(requireContext())
            @SuppressLint("InflateParams") val bottomSheet: View = inflater1.inflate(R.layout.bottom_sheet_nearby_complaints, null, false)

            areaFilterArr?.clear()
            areaFilterArrLocal?.clear()
            areaFilterArr?.add("All")
            try {
                areaFilterArrLocal = Utils.getprefsarr("areaFilter") as ArrayList<String>
                areaFilterArr?.addAll(areaFilterArrLocal!!)
            } catch (e: Exception) {
            }

            categoryRv = bottomSheet.findViewById(R.id.rv_State_list)
            categoryRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            categoryRv.adapter = context?.let { it1 ->
                SelectCategoryAdapter("",
                    it1, areaFilterArr, object : FilterCategoryResult {
                        override fun onResponse(result: String) {
                            selectedAreaFilterValue = result
                            filterC = result
                            tv_CityName.text = result
                            bottomSheetDialog?.dismiss()
                        }
                    }
                )
            }

            val cancel: TextView = bottomSheet.findViewById(R.id.cancel)
            cancel.setOnClickListener {
                bottomSheetDialog!!.dismiss()
            }
            bottomSheetDialog!!.setContentView(bottomSheet)
            bottomSheetDialog!!.show()
        }
        // The dialog is shown after all its listeners are in place.
        dialog!!.show()
    }
    /**
     * Narrows the full nearbyComplaintsList by category B and area C, with "All" meaning no
     * restriction, and hands the result to the adapter. The first three branches run synchronously
     * on the caller's thread. The last one copies and filters on Dispatchers.IO and posts the
     * adapter update to Main.
     */
    fun filter(A:String, B:String, C:String) {
        // Area only. With C "North", only complaints whose areaType is exactly "North" remain.
        if(B==("All") && C!="All")
        {
            val tempList: ArrayList<SavedNearbyCommonModel.Complaint> = ArrayList()
            tempList.addAll(nearbyComplaintsList!!)
            nearbyComplaintsListnew= ArrayList(tempList.filter{value -> value.areaType == C})
            nearbyAdapter!!.addfilter(nearbyComplaintsListnew!!)

        }
        else if (B!=("All") && C=="All")
        {
            // Category only, with an exact match on category.
            val tempList: ArrayList<SavedNearbyCommonModel.Complaint> = ArrayList()
            tempList.addAll(nearbyComplaintsList!!)
            nearbyComplaintsListnew= ArrayList(tempList.filter{value -> value.category == B})
            nearbyAdapter!!.addfilter(nearbyComplaintsListnew!!)

        }else if (B==("All") && C=="All"){
            // Neither field is restricted, so the current selection becomes a plain copy of the
            // full list.
            if (nearbyComplaintsList != null) {
                val tempList: ArrayList<SavedNearbyCommonModel.Complaint> = ArrayList()
                tempList.addAll(nearbyComplaintsList!!)
                nearbyComplaintsListnew=tempList

                nearbyAdapter!!.addfilter(nearbyComplaintsListnew!!)
            }
        }
        else if (B!=("All") && C!="All"){
            // Both fields are restricted. With B "Noise" and C "North", a complaint must have both
            // that category and that area.
            GlobalScope.launch(Dispatchers.IO) {
                val tempList: ArrayList<SavedNearbyCommonModel.Complaint> = ArrayList()
                tempList.addAll(nearbyComplaintsList!!)
                val tempList1 = tempList.filter{value -> value.category == B}
                val tempList2 = tempList1.filter{value -> value.areaType == C}
                nearbyComplaintsListnew= ArrayList(tempList2)
                launch(Dispatchers.Main) {
                    nearbyAdapter?.addfilter(nearbyComplaintsListnew!!)
                }
            }


        }
    }

    /**
     * A is a status and B a category; "All" means no restriction on that field. Every branch
     * rebuilds nearbyComplaintsListnew from the full nearbyComplaintsList, so filters never stack
     * on an earlier result, and then redraws the markers from that result.
     */
    fun filter(A:String, B:String) {
        // No restriction. A copy of the full list becomes the selection, and
        // settingCoordinate("All") redraws the markers with the default icon.
        if(A==("All") && B=="All")
        {
            if (nearbyComplaintsList != null) {
                GlobalScope.launch(Dispatchers.IO) {
                    val tempList: ArrayList<SavedNearbyCommonModel.Complaint> = ArrayList()
                    tempList.addAll(nearbyComplaintsList!!)
                    nearbyComplaintsListnew=tempList
                    launch(Dispatchers.Main) {
                        nearbyAdapter?.addfilter(nearbyComplaintsListnew!!)
                        settingCoordinate(A)
                    }
                }


            }
        }
        else if(A==("All") && B!="All")
        {
            // Category only. A is "All", so settingCoordinate(A) draws the default marker icon.
            GlobalScope.launch(Dispatchers.IO) {
                val tempList: ArrayList<SavedNearbyCommonModel.Complaint> = ArrayList()
                tempList.addAll(nearbyComplaintsList!!)
                val tempList1= tempList.filter{value -> value.category == B}
                nearbyComplaintsListnew= ArrayList(tempList1)
                launch(Dispatchers.Main) {
                    nearbyAdapter?.addfilter(nearbyComplaintsListnew!!)
                    settingCoordinate(A)
                }
            }


        }
        else if (A!=("All") && B=="All"){
            // Status only. The status string also becomes settingCoordinate's from, so setMapdata
            // draws the icon for that status.
            if (nearbyComplaintsList != null) {
                GlobalScope.launch(Dispatchers.IO) {
                    val tempList: ArrayList<SavedNearbyCommonModel.Complaint> = ArrayList()
                    tempList.addAll(nearbyComplaintsList!!)

                    // An exact status match comes first. For "Resolved", the "Action Taken"
                    // complaints are appended afterwards: 3 Resolved and 2 Action Taken give 5
                    // entries, with the Resolved ones first.
                    val tempList2= tempList.filter{value -> value.status == A}
                    nearbyComplaintsListnew= ArrayList(tempList2)
                    if(A=="Resolved"){
                        val resovlved= tempList.filter{value->value.status =="Action Taken"}
                        for(i in 0 until resovlved.size)
                            nearbyComplaintsListnew!!.add(resovlved[i])
                    }
                    launch(Dispatchers.Main) {
                        nearbyAdapter?.addfilter(nearbyComplaintsListnew!!)
                        settingCoordinate(A)
                    }
                }

            }
        }
        else if (A!=("All") && B!="All"){
            // Status and category must both match exactly in a single pass over the full list.
            GlobalScope.launch(Dispatchers.IO) {
                val tempList: ArrayList<SavedNearbyCommonModel.Complaint> = ArrayList()
                tempList.addAll(nearbyComplaintsList!!)
                val tempList1=tempList.filter{value -> value.status == A && value.category == B}
                nearbyComplaintsListnew= ArrayList(tempList1)
                launch(Dispatchers.Main) {
                    nearbyAdapter?.addfilter(nearbyComplaintsListnew!!)
                    settingCoordinate(A)
                }
            }
        }
    }
    /**
     * Applies MapStationView.isMapVisible. When the map is visible, the list is hidden and the
     * icon offers the list view, and the reverse otherwise. The flag lives in MapStationView, so
     * the choice is shared with that class and outlives this fragment's views.
     */
    fun handleIcon() {
        if (MapStationView.isMapVisible) {
            ivLayoutChange.setImageResource(R.drawable.ic_baseline_view_list_nearby)
            llNearbycomplaintList.visibility = View.GONE
            llmap.visibility = View.VISIBLE
        } else {
            ivLayoutChange.setImageResource(R.drawable.ic_baseline_map_nearby)
            llNearbycomplaintList.visibility = View.VISIBLE
            llmap.visibility = View.GONE

        }

    }
    /**
     * Stores the map, installs the marker tap handler, and draws the first markers with an empty
     * from, which gives the default icon.
     */
    override fun onMapReady(p0: GoogleMap) {
        mMap = p0
        //markers
        mMap.setOnMarkerClickListener { marker : Marker ->
            val view = requireView()

            val name = marker.tag.toString()
            val lat = marker.position.latitude.toString()
            val lng = marker.position.longitude.toString()
            // Marker tags hold the complaintId set in setMapdata, and the lookup runs against the
            // current selection. If the tapped complaint is no longer in nearbyComplaintsListnew,
            // the tap does nothing.
            var  tempdata= nearbyComplaintsListnew?.filter{value -> value.complaintId == marker.tag}
            if (tempdata != null) {
                if(tempdata.isNotEmpty()) {
                    // Passes the complaint id, its description and the source "nearby" to the
                    // details screen.
                    val bundle = Bundle().apply {
                        putString("complaintid", tempdata[0]?.complaintId)
                        putString("summary", tempdata[0]?.description)
                        putString("source", "nearby")

                    }
                    val navOptions = NavOptions.Builder()
                        .setEnterAnim(R.anim.nav_default_enter_anim)
                        .setExitAnim(R.anim.nav_default_exit_anim)
                        .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                        .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                        .build()

                    val navController = Navigation.findNavController(view)
                    navController.navigate(R.id.complaintDetailsFragment, bundle, navOptions)
                }
            }
            // Returning true consumes the tap, so the map skips its default info window and camera
            // move.
            true
        }

        settingCoordinate("")

    }
    /**
     * Renders an inflated marker layout into a bitmap for use as a marker icon. The context must
     * be an Activity, or the cast throws.
     */
    fun createDrawableFromView(context: Context, view: View): Bitmap? {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        view.layoutParams = AbsListView.LayoutParams(
            AbsListView.LayoutParams.WRAP_CONTENT,
            AbsListView.LayoutParams.WRAP_CONTENT
        )
        // The raw pixel counts carry no MeasureSpec mode bits, so they are read as UNSPECIFIED and
        // the view takes its wrap-content size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        // The bitmap is sized to the measured view; ARGB_8888 keeps the transparent pixels around
        // the marker shape.
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }
    fun settingCoordinate(from:String) {
        if (::mMap.isInitialized && ComplaintsFragment.LatitudeStr.length > 0 && ComplaintsFragment.LongitudeStr.length > 0) {
            var lat: LatLng;
            lat = LatLng(ComplaintsFragment.LatitudeStr.toDouble(), ComplaintsFragment.LongitudeStr.toDouble());
            // Centres on the search location at zoom 13.5 before the markers are added.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lat, 13.5f));


            // Clearing removes every marker from the previous selection, so markers do not pile up
            // across filters.
            mMap.clear()
            mMap.uiSettings.isCompassEnabled = false;
            mMap.uiSettings.isMapToolbarEnabled = false;
            // Night mode chooses the dark style and day mode the light one; an undefined mode
            // leaves the current style in place.
            when (resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
                Configuration.UI_MODE_NIGHT_YES -> mapsDarkMode()
                Configuration.UI_MODE_NIGHT_NO -> mapsLightMode()
            }
            requestStations(from)
        }
    }
    fun requestStations(from:String) {
        if (nearbyComplaintsListnew != null) {
            GlobalScope.launch(Dispatchers.IO) {
                // A tab or filter may put a new list in nearbyComplaintsListnew meanwhile, so the
                // loop reads only the list whose size it counted.
                val complaints = nearbyComplaintsListnew!!
                for (i in 0 until complaints.size) {

                    val color:String = get_color(complaints[i].status)

                    // markers are placed on the main thread, one per complaint
                    launch(Dispatchers.Main) {
                        val complaint = complaints[i]
                        setMapdata(complaint.description, complaint.complaintId, "", color,
                            LatLng(complaint.latitude.toDouble(), complaint.longitude.toDouble()), from)
                    }
                }
            }
            Utils.dismissprogress()
        }
    }
    /**
     * Maps a status to the colour string that setMapdata passes to Color.parseColor as the label
     * background. "Resolved" and "Action Taken" share a value, and any other status, including "",
     * gets the last one. The eight-digit string is read by parseColor as #AARRGGBB.
     */
    fun get_color(status:String):String
    {
        var color="";
        when (status) {
            "Open" -> {
                color="#F54548"
            }
            "Under Investigation" -> {
                color="#FFFFC107"
            }
            "Resolved" -> {
                color="#077902"
            }
            "Action Taken" -> {
                color="#077902"
            }
            else -> {
                color="#005cd8"
            }
        }
        return color;
    }

    /**
     * Builds one marker off the main thread. It inflates custom_marker_nearby, picks the icon from
     * from, colours the label, turns the view into a bitmap and adds the marker on Main with Id as
     * its tag and Name as its snippet. requireContext needs the fragment attached while the IO
     * block runs.
     */
    fun setMapdata(Name:String,Id:String,AQIvalue:String,AQIcolour:String,position:LatLng,from:String){

        GlobalScope.launch(Dispatchers.IO) {
            val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view: View = inflater.inflate(R.layout.custom_marker_nearby, null)
            val numTxt = view.findViewById<View>(R.id.num_txt) as TextView
            var markerImage = view.findViewById<View>(R.id.markerimage) as ImageView
            // "Open" gives the circle icon, "Under Investigation" the alert icon and "Resolved" or
            // "Action Taken" the tick. Anything else, including "" and "All", gives the circle
            // icon.
            if(from=="Open"){
                markerImage.setImageResource(R.drawable.totalcircleicon);
            }
            else if(from == "Under Investigation"){
                markerImage.setImageResource(R.drawable.totalalerticon);
            }
            else if(from == "Resolved" || from == "Action Taken"){
                markerImage.setImageResource(R.drawable.totaltickicon);
            }
            else
                markerImage.setImageResource(R.drawable.totalcircleicon);

            // Uppercasing makes the comparison case-insensitive, so "#ffff00" matches as well.
            if(AQIcolour.uppercase(Locale.ROOT)=="#FFFF00")
                numTxt.setTextColor(Color.parseColor("#6D6D6A"))
            else
                numTxt.setTextColor(Color.parseColor("#FFFFFF"))

            numTxt.setBackgroundColor(Color.parseColor(AQIcolour))

            val markerOptions =MarkerOptions().snippet(Name)!!
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(requireContext(),view)!!)).position(position)

            launch(Dispatchers.Main) {
                // The tag is what the marker tap handler compares against complaintId. If
                // addMarker returns null, the ?. skips the tag.
                mMap.addMarker(markerOptions)?.tag = Id
            }
        }
    }


    /**
     * Loads the dark map style from a raw resource; called only from settingCoordinate once mMap
     * is known to be ready.
     */
    fun mapsDarkMode() {
        // setting necessary map style for light/dark theme from raw resources

        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(),R.raw.map_style_d))
    }

    /**
     * Loads the light map style in the same way for day mode.
     */
    fun mapsLightMode() {
        // setting necessary map style for light/dark theme from raw resources
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(),R.raw.map_style_l))
    }

    /**
     * Searches descriptions in the full nearbyComplaintsList, not the current tab's selection, and
     * shows the matches through the adapter only. nearbyComplaintsListnew and the markers stay as
     * they are. An empty query matches every description, because contains("") is true. With a
     * null or empty list, nothing changes.
     */
    private fun filterList(query:String?){
        var finalList:ArrayList<SavedNearbyCommonModel.Complaint> = ArrayList()
        if((nearbyComplaintsList?.size ?: 0) > 0){
            if(nearbyComplaintsList!=null){
                searchJob?.cancel()
                searchJob = GlobalScope.launch(Dispatchers.IO) {
                    // Each description is lowercased and trimmed before the substring test, so the
                    // match ignores case and surrounding spaces.
                    for(item in nearbyComplaintsList!!){
                        if( item.description.lowercase(Locale.ROOT).trim().contains(query!!)){
                            finalList.add(item)
                        }
                    }

                    // The adapter is updated on Main with a list built fresh for this search.
                    launch(Dispatchers.Main) {
                        nearbyAdapter?.addfilter(finalList)
                    }
                }
            }



        }

    }
    /**
     * Posts the search coordinates to the nearby endpoint and, on success, stores the complaints
     * and the distinct filter values before handing over to handleDataParse. Retrofit delivers
     * both callbacks on the main thread, so they may touch the views directly.
     */
    fun  loadComplaintsData(context: Context){
        try{

            // Any progress dialog already open is dismissed first, so that two do not stack;
            // errors from that call are ignored.
            Utils.dismissprogress()
        }
        catch (e:Exception){

        }
        Utils.showprogress(context, "Loading Data")

        // The request body is a JSON object with two properties copied from the shared coordinate
        // strings.
        var location:JsonObject = JsonObject()
        location.addProperty("latitude", ComplaintsFragment.LatitudeStr);
        location.addProperty("longitude", ComplaintsFragment.LongitudeStr);
        var response= NetworkService.getApiService(WebRequest(requireContext()).BASE_URL).getnearby(location)!!
        response.enqueue(object : Callback<SavedNearbyCommonModel> {
            override fun onResponse(
                call: Call<SavedNearbyCommonModel>?,
                response: Response<SavedNearbyCommonModel>?,
            ) {
                try {
                    // A null body, as on a non-2xx reply, throws at the !!; the catch below turns
                    // that into the error toast.
                    savedNearByModelnew = response?.body()!!;
                    if(savedNearByModelnew!!.status=="success")
                    {
                        // The selection is the same object as the full list, not a copy, until a
                        // filter assigns a new list.
                        nearbyComplaintsList = savedNearByModelnew?.complaints as ArrayList<SavedNearbyCommonModel.Complaint>?
                        nearbyComplaintsListnew = nearbyComplaintsList
                        // Collects distinct categories and areas in first-seen order and skips
                        // empty strings. Categories Noise, Water, Noise and "" give
                        // ["Noise","Water"].
                        val filterForStoring = java.util.ArrayList<String>()
                        val areaForStoring = java.util.ArrayList<String>()
                        if (savedNearByModelnew != null) {
                            for (i in (savedNearByModelnew!!.complaints as ArrayList<SavedNearbyCommonModel.Complaint>?).orEmpty()) {
                                if(i.category!="" && !filterForStoring.contains(i.category))
                                     filterForStoring.add(i.category)
                                if(i.areaType!="" && !areaForStoring.contains(i.areaType))
                                     areaForStoring.add(i.areaType)
                            }
                        }



                        // These preference lists are what showFilter reads back under
                        // "filterItems" and "areaFilter".
                        Utils.editprefsarr(context, filterForStoring,"filterItems")

                        Utils.editprefsarr(context, areaForStoring,"areaFilter")
                    }

                    // This also runs when the status is not "success". It then renders whatever
                    // the lists already hold, which on the first load are the empty lists from
                    // their initializers.
                    handleDataParse()

                }
                 catch (e:Exception){
                     Toast.makeText(context, context.getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show()
                 }
                // The progress dialog is dismissed on both the success and the exception path.
                Utils.dismissprogress()

            }

            // On a transport failure, the lists stay unchanged, handleDataParse is not called, and
            // only the toast is shown.
            override fun onFailure(call: Call<SavedNearbyCommonModel>?, t: Throwable?) {

                Utils.dismissprogress()
                Toast.makeText(context, context.getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show()

            }

        })

    }
    fun check(){
        GlobalScope.launch(Dispatchers.IO) {
        }
    }
    fun filterBySearch(){

    }

}
