/*
 * Shows a calendar of daily air-quality readings for one monitoring station, chosen through a
 * full-screen filter dialog. Clicking the filter or sort row runs getdata when no state list is
 * loaded yet, which fetches the list and then opens showFilter; otherwise showFilter opens at
 * once. showFilter chains bottom-sheet pickers for state, city, station, year and month: a state
 * pick selects the city list, and a city pick selects the station list. Picks stay in local
 * temporaries until the tick button copies them into the fragment's string fields and calls
 * loadStationdata, which paints one decorator per returned day and turns the calendar to the
 * picked month.
 */
package com.teltania.aqiCalendar

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.aqiCalendar.adapter.SelectCategoryAdapterCalendar
import com.teltania.aqiCalendar.adapter.SelectCategoryCityAdapterCalendar
import com.teltania.aqiCalendar.adapter.SelectMonthAdapterCalendar
import com.teltania.aqiCalendar.adapter.SelectStationAdapterCalendar
import com.teltania.aqiCalendar.adapter.SelectYearAdapterCalendar
import com.teltania.aqiCalendar.interfaces.SelectedCityResult
import com.teltania.aqiCalendar.interfaces.SelectedMonthResult
import com.teltania.aqiCalendar.interfaces.SelectedStateResult
import com.teltania.aqiCalendar.interfaces.SelectedStationResult
import com.teltania.aqiCalendar.interfaces.SelectedYearResult
import com.teltania.aqiCalendar.model.AQICalendarStateMode
import com.teltania.aqiCalendar.model.AQICalendarStateMode.Body
import com.teltania.aqiCalendar.model.StationDataModel
import com.teltania.aqiCalendar.more.CurrentDayDecorator
import com.teltania.common.Utils
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Its views are bound in onCreateView and then used from the dialog listeners and network
 * callbacks, so those paths depend on the view having been created first.
 */
class AQICalendarFragment : Fragment() {

    lateinit var stationNameCalendar: TextView
    lateinit var station: TextView
    lateinit var cardFilter: CardView
    lateinit var rv_state: RecyclerView
    lateinit var noDataLayout: LinearLayout

    /**
     * Null until getdata receives a response. While it is null, the filter and sort rows fetch the
     * list instead of opening the dialog, and onCreateView shows the no-data layout.
     */
    var calendarStateData: AQICalendarStateMode? = null
    /**
     * First level of a three-level chain: picking a state sets cityModel to that state's cities,
     * and picking a city sets stationModel to that city's stations.
     */
    var stateModel: ArrayList<Body>? = null
    var cityModel: ArrayList<Body.City>? = null
    var stationModel: ArrayList<Body.City.Station>? = null
    /**
     * Committed selection. These strings change only when the tick button accepts a complete pick,
     * and showFilter reads them to prefill the dialog; an empty string means nothing has been
     * chosen yet.
     */
    var stateNamestr = ""
    var cityNamestr = ""
    var stationNamestr = ""
    var yearstr = ""
    var monthstr = ""
    /**
     * Identifier of the committed station, sent to the events request as site_id.
     */
    var siteIdStr = ""
    var LatitudeStr = ""
    var LongitudeStr = ""
    val RequestPermissionCode = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_a_q_i_calendar, container, false)

        stationNameCalendar = view.findViewById<TextView>(R.id.Statetv)
        station = view.findViewById<TextView>(R.id.stationtv)
        ivBack = view.findViewById(R.id.ivBack)
        // In night mode the back arrow is swapped for another drawable; showFilter repeats this
        // check for the dialog's own icons.
        if (requireContext().resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            ivBack.setImageResource(R.drawable.ic_baseline_arrow_back_24)
        }
        view.findViewById<TextView>(R.id.text_heading).text = getString(R.string.title_AQI_Calendar)
        val text_back = view.findViewById<LinearLayout>(R.id.text_back)
        val text_filter = view.findViewById<LinearLayout>(R.id.llfilter)
        val text_sort = view.findViewById<LinearLayout>(R.id.ll_Sort)
        cardFilter = view.findViewById<CardView>(R.id.cardFilter)
        noDataLayout = view.findViewById<LinearLayout>(R.id.noDataLayout)
        // A fresh view shows the placeholder until data exists; a view recreated after the list
        // has loaded hides it.
        if (calendarStateData == null) {
            noDataLayout.visibility = View.VISIBLE
        } else {
            noDataLayout.visibility = View.GONE
        }
        fusedLocationClient = activity?.let {
            LocationServices.getFusedLocationProviderClient(it) }!!
        materialCalendarView = view.findViewById<MaterialCalendarView>(R.id.calendarView)

        // Both gate flags start out false on every new view, so the city and station pickers stay
        // locked until the flags are set true again.
        Utils.editprefB(requireContext(), "state", false)
        Utils.editprefB(requireContext(), "city", false)

        // Kept for later use; the !! makes a null container throw here.
        container1 = container!!
        inflater1 = inflater
        // popUpclick is false unless it is set before the view is created, so the back row
        // normally shows.
        if (!popUpclick) {
            text_back.visibility = View.VISIBLE
        }
        text_back.setOnClickListener {
            Navigation.findNavController(context as Activity, R.id.nav_host_fragment).navigateUp()
        }
        text_filter.visibility= View.VISIBLE
        // With the state list already loaded, the dialog opens at once; otherwise getdata loads
        // the list first and opens the dialog when the list arrives.
        cardFilter.setOnClickListener {
            if (calendarStateData != null) {
                showFilter()
            } else {
                getdata()
            }
        }
        // The sort row behaves exactly like the filter card.
        text_sort.setOnClickListener {
            if (calendarStateData != null) {
                showFilter()
            } else {
                getdata()
            }
        }

        return view
    }

    /**
     * Bound in onCreateView and repainted by every successful loadStationdata response.
     */
    lateinit var materialCalendarView: MaterialCalendarView
    private var fusedLocationClient: FusedLocationProviderClient? = null
    var nearestLocationDataModel: StationDataModel? = null
    var mLocation: Location? = null
    var selectedStationId = ""
    /**
     * Read only in onCreateView, to decide whether the back row is shown.
     */
    var popUpclick: Boolean = false
    lateinit var container1: ViewGroup
    lateinit var inflater1: LayoutInflater
    /**
     * Requests the state list and opens the filter dialog when the response arrives. Without a
     * network connection it does nothing: no request is sent and no message is shown.
     */
    fun getdata() {
        if (context?.let { Utils.haveNetworkConnection(it) }!!) {
            context?.let { Utils.showprogress(it, "Loading Data") }
            val jsonObject = JsonObject()
            // The request body carries a single property whose name and value are both empty.
            jsonObject.addProperty("", "")
            val call =
                NetworkService.getApiService(WebRequest(requireContext()).BASE_URL)
                    .getcitylist(jsonObject)
            call!!.enqueue(object : Callback<AQICalendarStateMode> {
                override fun onResponse(
                    call: Call<AQICalendarStateMode>,
                    response: Response<AQICalendarStateMode>
                ) {

                    // The progress indicator closes first, so it goes away on every response,
                    // whether or not parsing works.
                    Utils.dismissprogress()
                    try {
                        calendarStateData = response.body()
                        // If the response or its body is null, this cast throws and the empty
                        // catch below swallows the error, so the dialog does not open.
                        stateModel = calendarStateData?.body as ArrayList<Body>
                        Log.e("StateMOdelSide", stateModel?.size.toString())
                        if (calendarStateData != null) {
                            showFilter()
                        }
                    } catch (e: Exception) {
                    }
                }

                // A transport failure only closes the progress indicator; the user gets no
                // message.
                override fun onFailure(
                    call: Call<AQICalendarStateMode>,
                    t: Throwable
                ) {
                    Utils.dismissprogress()
                }
            })


        }
    }
    /**
     * Shared by every picker. Each click creates a new sheet here, and the item callbacks dismiss
     * whichever sheet is current.
     */
    var bottomSheetDialog: BottomSheetDialog?=null
    var fromValue = ""
    var stationNameFromAdapter = ""

    /**
     * Builds and shows the full-screen filter dialog. Choices go into the local Temp variables,
     * which the nested listeners capture and update. Backing out therefore discards them, and only
     * the tick button commits them to the fragment fields.
     */
    fun showFilter() {
        var stateNameTemp = ""
        var cityNameTemp = ""
        var stationNameTemp = ""
        var siteIdTemp = ""
        var yearNameTemp = ""
        var monthNameTemp = ""
        // The month picker's position, starting from the restored month's among the same names. It is
        // passed to loadStationdata as the month to show.
        var month = DateFormatSymbols().getMonths().indexOf(monthstr)
        val mainDialog = context?.let { Dialog(it, android.R.style.Theme_Black_NoTitleBar_Fullscreen) }
        mainDialog!!.setContentView(R.layout.aqicalendarpopup)
        val window: Window = mainDialog.getWindow()!!
        val wlp: WindowManager.LayoutParams = window.getAttributes()
        wlp.gravity = Gravity.CENTER
        // Clears FLAG_BLUR_BEHIND and keeps the window's other existing flags.
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
        window.setAttributes(wlp)
        mainDialog.getWindow()!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        val item_state = mainDialog.findViewById<LinearLayout>(R.id.item_state)
        val item_city = mainDialog.findViewById<LinearLayout>(R.id.item_city)
        val item_station = mainDialog.findViewById<LinearLayout>(R.id.item_station)
        val item_year = mainDialog.findViewById<LinearLayout>(R.id.item_year)
        val item_month = mainDialog.findViewById<LinearLayout>(R.id.llMonth)
        val ivBack = mainDialog.findViewById<ImageView>(R.id.ivBack)
        val ivDone = mainDialog.findViewById<ImageView>(R.id.ivDone)
        val tv_StateName = mainDialog.findViewById<TextView>(R.id.tv_StateName)
        val textViewCity = mainDialog.findViewById<TextView>(R.id.textViewCity)
        val textViewStation = mainDialog.findViewById<TextView>(R.id.textViewStation)
        val textViewYear = mainDialog.findViewById<TextView>(R.id.textViewYear)
        val textViewMonth = mainDialog.findViewById<TextView>(R.id.textViewMonth)

        // The dialog's icons follow night mode in the same way as the fragment's back arrow.
        if (requireContext().resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            ivBack.setImageResource(R.drawable.ic_baseline_arrow_back_24)
            ivDone.setImageResource(R.drawable.ic_done_black_24dp)
        }

        // Prefills from the committed selection, so on reopening the dialog shows the last
        // accepted pick and tick works without picking every field again.
        if (stateNamestr != "") {
            tv_StateName.text = stateNamestr
            stateNameTemp = stateNamestr
        }
        if (cityNamestr != "") {
            textViewCity.text = cityNamestr
            cityNameTemp = cityNamestr
        }
        // Station name and site id are restored together, because the tick check requires a site
        // id.
        if (stationNamestr != "") {
            textViewStation.text = stationNamestr
            stationNameTemp = stationNamestr
            siteIdTemp = siteIdStr

        }
        if (yearstr != "") {
            textViewYear.text = yearstr
            yearNameTemp = yearstr
        }
        if (monthstr != "") {
            textViewMonth.text = monthstr
            monthNameTemp = monthstr
        }

        val ll_backMainDialog = mainDialog.findViewById<LinearLayout>(R.id.ll_back)
        val ll_tick = mainDialog.findViewById<LinearLayout>(R.id.ll_tick)

            // Backing out keeps the committed fields. If nothing has ever been committed, the
            // no-data placeholder is shown again before the dialog closes.
            ll_backMainDialog.setOnClickListener {
                if(stateNamestr=="" && cityNamestr=="" && stationNamestr=="" && yearstr=="" && monthstr=="" && noDataLayout.visibility== View.GONE)
                noDataLayout.visibility= View.VISIBLE
                mainDialog!!.dismiss()
            }
        ll_tick.setOnClickListener {
            // The placeholder is hidden as soon as tick is pressed, even if the check below then
            // rejects the selection.
            if (noDataLayout.visibility == View.VISIBLE) {
                noDataLayout.visibility = View.GONE
            }
            // The station name is not checked itself; the station picker sets it together with
            // siteIdTemp. If any field is empty, the dialog stays open and a toast appears.
            if (siteIdTemp != "" && cityNameTemp != "" && stateNameTemp != "" && yearNameTemp != ""
                && monthNameTemp != ""
            ) {
                mainDialog.dismiss()
                stateNamestr = stateNameTemp
                cityNamestr = cityNameTemp
                stationNamestr = stationNameTemp
                yearstr = yearNameTemp
                monthstr = monthNameTemp
                siteIdStr=siteIdTemp
                stationNameCalendar.text = stationNameTemp
                station.visibility = View.VISIBLE
                // The month index comes from the local month variable, which the month picker
                // updates through its closure. So the latest pick is used, even though the index
                // is not one of the committed strings.
                loadStationdata(siteIdStr,cityNamestr,stationNamestr,yearstr,month)
            } else {
                Toast.makeText(
                    requireContext(),
                    "Please select all fields",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

            // Each opening inflates a new sheet and reassigns rv_state to that sheet's list.
            item_state.setOnClickListener {
                Log.e("Msg1", "OKClicked")
                bottomSheetDialog = BottomSheetDialog(requireContext())
                val sheetView = LayoutInflater.from(requireContext()).inflate(R.layout.bottom_sheet_nearby_complaints, null, false);

                var tv_selectState = sheetView.findViewById<TextView>(R.id.tv_selectState)
                tv_selectState.text = "Select State"
                rv_state = sheetView.findViewById(R.id.rv_State_list)

                rv_state.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false))
                rv_state.setAdapter(context?.let {
                    SelectCategoryAdapterCalendar(it, stateModel, object : SelectedStateResult {

                        override fun onResponse(id: Int?, name: String) {
                            Log.e("StateId", id.toString())
                            Log.e("StateName", name.toString())
                            tv_StateName.text = name
                            stateNameTemp=name
                            // Another state's city and station no longer apply.
                            textViewCity.text = ""
                            textViewStation.text = ""
                            cityNameTemp = ""
                            stationNameTemp = ""
                            siteIdTemp = ""
                            // Clearing the 'city' flag locks the station picker again. Example:
                            // with a state, city and station already chosen, picking another state
                            // empties the city and station, and tick is refused until both are
                            // picked again.
                            Utils.editprefB(requireContext(), "city", false)

                            bottomSheetDialog!!.dismiss()
                            // The city list comes from the state whose id matches. The loop does
                            // not break, so with duplicate ids the last match wins; with no match,
                            // cityModel keeps its previous list.
                            for (index in 0 until (stateModel!!.size)) {
                                if (id == stateModel?.get(index)?.id) {
                                    cityModel = stateModel?.get(index)?.city

                                }
                            }
                        }

                    })
                })
                var cancel: TextView = sheetView.findViewById(R.id.cancel)
                cancel.setOnClickListener {
                    bottomSheetDialog!!.dismiss()
                }

                bottomSheetDialog!!.setContentView(sheetView)
                bottomSheetDialog!!.show()
            }
            item_city.setOnClickListener {
                // The gate is the stored 'state' flag, not stateNameTemp. onCreateView resets the
                // flag, and nothing in this method sets it true.
                var stateiff: Boolean = Utils.getprefB(requireContext(), "state", false)!!
                if (stateiff) {
                    bottomSheetDialog = BottomSheetDialog(requireContext())
                    val sheetView = LayoutInflater.from(requireContext()).inflate(R.layout.bottom_sheet_nearby_complaints, null, false);

                    var tv_selectState = sheetView.findViewById<TextView>(R.id.tv_selectState)
                    tv_selectState.text = "Select City"
                    rv_state = sheetView.findViewById(R.id.rv_State_list)

                    rv_state.setLayoutManager(
                        LinearLayoutManager(
                            requireContext(),
                            RecyclerView.VERTICAL,
                            false
                        )
                    )
                    rv_state.setAdapter(context?.let {
                        // cityModel persists across dialog openings, so it holds the list from the
                        // most recent state pick, or null if no state has been picked.
                        SelectCategoryCityAdapterCalendar(it, cityModel, object : SelectedCityResult {
                            override fun onResponse(id: Int?, name: String) {
                                Log.e("CityId", id.toString())
                                Log.e("CityName", name.toString())
                                textViewCity.text = name
                                cityNameTemp=name
                                // A new city clears the station pick, because stations belong to
                                // one city.
                                textViewStation.text = ""
                                stationNameTemp = ""
                                siteIdTemp = ""
                                bottomSheetDialog!!.dismiss()
                                // Same matching rule as for states: the last matching id wins, and
                                // no match leaves stationModel unchanged.
                                for (index in 0 until (cityModel!!.size)) {
                                    if (id == cityModel?.get(index)?.id) {
                                        stationModel = cityModel?.get(index)?.station
                                    }
                                }
                            }
                        })
                    })
                    var cancel: TextView = sheetView.findViewById(R.id.cancel)
                    cancel.setOnClickListener {
                        bottomSheetDialog!!.dismiss()
                    }

                    bottomSheetDialog!!.setContentView(sheetView)
                    bottomSheetDialog!!.show()
                } else {
                    Toast.makeText(context, getString(R.string.title_pls_select_state), Toast.LENGTH_SHORT)
                        .show()
                }
            }
            item_station.setOnClickListener {
                // Gated by the stored 'city' flag, which a new state pick resets to false.
                var cityiff: Boolean = Utils.getprefB(requireContext(), "city", false)!!
                if (cityiff) {
                    bottomSheetDialog = BottomSheetDialog(requireContext())
                    val sheetView = LayoutInflater.from(requireContext()).inflate(R.layout.bottom_sheet_nearby_complaints, null, false);

                    var tv_selectState = sheetView.findViewById<TextView>(R.id.tv_selectState)
                    tv_selectState.text = "Select Station"
                    rv_state = sheetView.findViewById(R.id.rv_State_list)

                    rv_state.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false))
                    rv_state.setAdapter(context?.let {
                        SelectStationAdapterCalendar(it, stationModel, object : SelectedStationResult {
                            override fun onResponse(id: String?, name: String) {
                                Log.e("StationID", id.toString())
                                Log.e("StationName", name.toString())

                                stationNameTemp=name
                                // Kotlin turns a null id into the text "null", so siteIdTemp is
                                // non-empty whenever any station is picked.
                                siteIdTemp=id.toString()

                                textViewStation.text = name
                                bottomSheetDialog!!.dismiss()
                            }
                        })
                    })
                    var cancel: TextView = sheetView.findViewById(R.id.cancel)
                    cancel.setOnClickListener {
                        bottomSheetDialog!!.dismiss()
                    }

                    bottomSheetDialog!!.setContentView(sheetView)
                    bottomSheetDialog!!.show()
                } else {
                    Toast.makeText(context, getString(R.string.title_pls_select_city), Toast.LENGTH_SHORT)
                        .show()
                }
            }
            item_year.setOnClickListener {
                // Offers the current year and the four before it, oldest first: when the calendar
                // reports year Y, the list is Y-4, Y-3, Y-2, Y-1, Y.
                val year = Calendar.getInstance().get(Calendar.YEAR)
                var years = ArrayList<String>()
                for (i in year - 4..year)
                    years.add(i.toString())
                Log.e("Years", years.toString())
                bottomSheetDialog = BottomSheetDialog(requireContext())
                val sheetView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.bottom_sheet_nearby_complaints, null, false)

                var tv_selectState = sheetView.findViewById<TextView>(R.id.tv_selectState)
                tv_selectState.text = "Select Year"
                rv_state = sheetView.findViewById(R.id.rv_State_list)

                rv_state.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false))
                rv_state.setAdapter(context?.let {
                    SelectYearAdapterCalendar(it, years, object : SelectedYearResult {

                        override fun onResponse(name: String) {
                            Log.e("StationID", id.toString())
                            Log.e("StationName", name.toString())
                            bottomSheetDialog!!.dismiss()
                            yearNameTemp=name
                            textViewYear.text = yearNameTemp
                        }
                    })
                })
                var cancel: TextView = sheetView.findViewById(R.id.cancel)
                cancel.setOnClickListener {
                    bottomSheetDialog!!.dismiss()
                }

                bottomSheetDialog!!.setContentView(sheetView)
                bottomSheetDialog!!.show()
            }

            item_month.setOnClickListener {
                // Month names come from the default locale's DateFormatSymbols, the same source
                // showFilter uses to turn monthstr back into an index, so a saved name maps back
                // to its position.
                var monthsarr = DateFormatSymbols().getMonths()
                var months = ArrayList<String>()
                for (monthsarr in monthsarr) {
                    months.add(monthsarr)
                }
                Log.e("Years", months.toString())
                bottomSheetDialog = BottomSheetDialog(requireContext())
                val sheetView = LayoutInflater.from(requireContext()).inflate(R.layout.bottom_sheet_nearby_complaints, null, false);

                var tv_selectState = sheetView.findViewById<TextView>(R.id.tv_selectState)
                tv_selectState.text = "Select Month"
                rv_state = sheetView.findViewById(R.id.rv_State_list)

                rv_state.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false))
                rv_state.setAdapter(context?.let {
                    SelectMonthAdapterCalendar(it, months, object : SelectedMonthResult {

                        override fun onResponse(name: String, position: Int) {
                            bottomSheetDialog!!.dismiss()
                            // The reported position becomes the month index that the tick button
                            // passes to loadStationdata.
                            month = position
                            textViewMonth.text = name
                            monthNameTemp=name

                        }
                    })
                })
                var cancel: TextView = sheetView.findViewById(R.id.cancel)
                cancel.setOnClickListener {
                    bottomSheetDialog!!.dismiss()
                }

                bottomSheetDialog!!.setContentView(sheetView)
                bottomSheetDialog!!.show()
            }



        mainDialog.show()
        }




    lateinit var ivBack: ImageView
    /**
     * Fetches one station's readings for a year and paints them on the calendar. The first
     * parameter is sent as site_id, cityNameAPI as city, stationNameAPI under the key state, and
     * yearNameAPI as year. monthNameAPI is not sent; it only chooses the page the calendar turns
     * to.
     */
    fun loadStationdata(stateNameAPI: String, cityNameAPI: String, stationNameAPI:String, yearNameAPI:String, monthNameAPI:Int) {
        if (context?.let { Utils.haveNetworkConnection(it) }!!) {
            context?.let { Utils.showprogress(it, "Loading Data") }
            val jsonObject = JsonObject()
            jsonObject.addProperty("site_id", stateNameAPI)
            jsonObject.addProperty("city", cityNameAPI)
            jsonObject.addProperty("state", stationNameAPI)
            jsonObject.addProperty("year", yearNameAPI)
            val call =
                NetworkService.getApiService(WebRequest(requireContext()).BASE_URL)
                    .getevents(jsonObject)
            call!!.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    try {
                        // A null body throws here and lands in the catch, which shows the generic
                        // error toast.
                        var apiResponse = response.body()!!
                        if (apiResponse.get("status").asString == "success") {
                            var stationArray = apiResponse.get("body").asJsonArray
                            // Old decorators are cleared before adding the new station's days
                            // so earlier colours do not linger, also when it has none.
                            materialCalendarView.removeDecorators()
                            materialCalendarView.invalidateDecorators()
                            if (stationArray.size() != 0) {
                                // Each element carries a date in milliseconds, a colour, a
                                // parameter name and an average. Each element becomes one
                                // CurrentDayDecorator on that day.
                                for (i in 0 until stationArray.size()) {
                                    val timeFromApi =
                                        stationArray.get(i).asJsonObject.get("date").asLong
                                    val colorcallwith =
                                        stationArray.get(i).asJsonObject.get("color").asString
                                    val param = stationArray.get(i).asJsonObject.get("parameter").asString
                                    val aqinumber = stationArray.get(i).asJsonObject.get("avg").asString

                                    val day = CalendarDay.from(Date(timeFromApi))
                                    val today = CalendarDay.from(Calendar.getInstance().time)
                                    // True for days after today; the value is passed to the
                                    // decorator as its last argument.
                                    val before: Boolean = today.isBefore(day)

                                    val quesDayDecorator =
                                        CurrentDayDecorator(
                                            activity,
                                            day,
                                            colorcallwith,
                                            param,
                                            aqinumber,
                                            before

                                        )
                                    materialCalendarView.addDecorators(quesDayDecorator)

                                    val cal = Calendar.getInstance()
                                    val lastDayOfMonth = CalendarDay.from(cal.time)


                                    // Builds the last day of the current month as text for the
                                    // yyyy-MM-dd pattern. For example, if the current month is
                                    // number 6 and has 30 days, the text is the year followed by
                                    // -6-30, and the pattern still parses the single-digit month.
                                    var rD = cal[Calendar.YEAR].toString() + "-" + (cal[Calendar.MONTH] + 1).toString() +
                                            "-" + (lastDayOfMonth.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)).toString()
                                    var rDD = CalendarDay.from(SimpleDateFormat("yyyy-MM-dd").parse(rD))

                                    // The decorator for this day was already added above, so the
                                    // first day past the month end is still painted; only the
                                    // elements after it are skipped.
                                    val check: Boolean = day.isAfter(rDD)

                                    // stop once the data runs past the end of the current month
                                    if (check) {
                                        Log.e("checccks","$day"+"\n$rDD"+"\n$today")
                                        break
                                    }
                                }

                                if (stationArray.size() != 0) {
                                    var year = Calendar.getInstance().get(Calendar.YEAR)
                                    // month holds the year parsed from yearstr, not a month, and a
                                    // non-numeric yearstr throws into the error toast. The
                                    // calendar then turns to that year and the picked month index.
                                    var month = yearstr.toInt()
                                    val calender = CalendarDay.from(month, monthNameAPI, 0)
                                    materialCalendarView.currentDate = calender
                                }
                            }

                        } else {
                            // Any status other than success shows the server's message in a dialog
                            // and clears the calendar's decorators; a missing message field throws
                            // into the catch.
                            var result = apiResponse.get("message").asString
                            materialCalendarView.removeDecorators()
                            materialCalendarView.invalidateDecorators()
                            val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
                            builder.setMessage(result);
                            builder.setCancelable(true);
                            builder.setPositiveButton(
                                R.string.title_ok
                            ) { dialog, id -> dialog.cancel() }
                            val alert11 = builder.create()
                            alert11.show()
                        }
                        // The progress indicator closes after either branch here, and also in the
                        // catch when parsing fails.
                        Utils.dismissprogress()
                    } catch (e: Exception) {
                        Utils.dismissprogress()
                        context?.let { Toast.makeText(
                            it,
                            it.getString(R.string.title_something_went_wrong),
                            Toast.LENGTH_SHORT
                        ).show() }
                    }


                    Log.e("StateMOdelSide", stateModel?.size.toString())
                }
                // A transport failure only closes the progress indicator and leaves the calendar
                // as it was.
                override fun onFailure(
                    call: Call<JsonObject>,
                    t: Throwable
                ) {
                    Utils.dismissprogress()
                }
            })


        } else {
            // Unlike getdata, this path tells the user when there is no connection.
            Toast.makeText(
                context,
                R.string.title_no_internet,
                Toast.LENGTH_SHORT
            ).show()
        }

    }

}
