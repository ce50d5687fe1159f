/*
 * Shows the complaints of one category, taken from the fragment arguments, and reloads them from
 * the campaign API each time the fragment resumes. The user can narrow the list by status and by
 * date. getsameerapi sends the user, constituency and date range from preferences, reverses the
 * returned list and copies the matching rows into ApiComplaints. It then writes the open and
 * completed counts into the two header views and builds a fresh adapter over that list. The Open
 * and Closed buttons toggle a status filter on the adapter and remember it in statusselected, and
 * the filter popup later combines that status with a date window. The popup's two radio groups are
 * kept mutually exclusive by listener1 and listener2, which also set timeminus for the relative
 * windows.
 */
package com.teltania.catComplaints

import android.app.Activity
import android.app.DatePickerDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltania.R
import com.teltania.common.Utils
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import com.google.gson.JsonObject

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComplaintsCatFragment : Fragment() {

    /**
     * Backing rows for the adapter, cleared and refilled on every successful response. Each new
     * adapter from setAdapters is built over this same list object.
     */
    val ApiComplaints: MutableList<ComplaintList> =
        ArrayList()
    var viewApply: Button? = null
    /**
     * Length in milliseconds of the relative window for Day, Week or Month, set by listener1:
     * 86,400,000 for one day, 604,800,000 for seven, 2,592,000,000 for thirty. It stays 0 until
     * one of those buttons is checked.
     */
    var timeminus:Long = 0
    private var ComplaintsAdaptor: ComplaintsAdaptor? = null
    /**
     * Toggle flags for the Open and Closed buttons. Setting one clears the other, so at most one
     * is true after any tap; a second tap on the same button clears its flag and the status
     * filter.
     */
    private var doublepressactive = false
    private var doublepressinactive = false
    var openbt: LinearLayout? = null
    var closedbt: LinearLayout? = null
    /**
     * Status applied by the last Open/Closed tap, or empty when none. The Apply handler reads it
     * to choose between filterdate and filterdatestatus, so a date filter keeps the chosen status.
     */
    private var statusselected: String = ""
    /**
     * Filled from the from_date and to_date preferences just before each request and sent as
     * numbers in its body.
     */
    var fromdate: Long = 0
    var todate: Long = 0
    /**
     * Category from the fragment arguments. It is used as the page title, sent to the API and
     * compared case-insensitively with each row's category, and Total takes every row.
     */
    var complaintcat: String? = ""
    var seasons: MutableList<String> = ArrayList()

    /**
     * These views and date parts live in the companion object, so every instance of this fragment
     * shares them, and each run of onCreateView or filter replaces them. The response callback
     * writes the counts through ComplaintsCatFragment.open and .closed because local counters
     * named open and closed shadow these fields there.
     */
    companion object {
        var from: TextView? = null
        var to: TextView? = null
        var open: TextView? = null
        var closed: TextView? = null
        var popup: PopupWindow? = null
        var day = 0
        var month = 0
        var year = 0
        var mcurrentdate: Calendar? = null
        private var datePickerDialog: DatePickerDialog? = null
        var category: RadioGroup? = null
        var daycat: RadioGroup? = null
        var season: Spinner? = null
    }

    private var Actionsrv: RecyclerView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_complaints_cat, container, false)
        try {
            // requireArguments throws when the fragment has no arguments. The catch then leaves
            // complaintcat empty, so the title is blank and in the response only rows whose
            // category is an empty string match.
            complaintcat = requireArguments().getString("complaintcat")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        view.findViewById<TextView>(R.id.pageTitle).setText(complaintcat)
        val back = view.findViewById<LinearLayout>(R.id.llback)
        val filter = view.findViewById<ImageView>(R.id.ivFilter)
        back.visibility = View.VISIBLE
        filter.visibility = View.VISIBLE

        back.setOnClickListener {
            // navigateUp on the activity's nav_host_fragment controller returns to the previous
            // destination; the cast expects the context to be an Activity.
            Navigation.findNavController(
                context as Activity,
                R.id.nav_host_fragment
            )
                .navigateUp()
        }



        filter.setOnClickListener{
            filter(requireActivity())
        }
        openbt = view.findViewById<LinearLayout>(R.id.openbt)
        closedbt = view.findViewById<LinearLayout>(R.id.closedbt)
        open = view.findViewById<TextView>(R.id.opencomplaints)
        closed = view.findViewById<TextView>(R.id.closedcomplaints)
        Actionsrv = view.findViewById<RecyclerView>(R.id.actionslist)
        // A tap turns on the open filter, highlights this button and un-highlights Closed; a
        // second tap turns it off. Example: Open then Open leaves no status filter, and Open then
        // Closed ends with Closed active and doublepressactive false. When the count text reads 0,
        // only a toast is shown and no state changes.
        openbt?.setOnClickListener(View.OnClickListener {
            if (open?.text?.toString() == "0") {
                Toast.makeText(context,
                    getString(R.string.no_data),
                    Toast.LENGTH_SHORT).show()
            } else {
                // View.setForeground on views other than FrameLayout exists from API 23, so older
                // devices run the same toggle logic without the highlight drawables.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!doublepressactive) {
                        openbt?.foreground =
                            resources.getDrawable(R.drawable.shapesorthighlight)
                        closedbt?.foreground =
                            resources.getDrawable(R.drawable.shapetransp)
                        doublepressactive = true
                        doublepressinactive = false
                        try {
                            // Any exception from the adapter becomes the no_data toast. The flags
                            // above are already updated by then, and statusselected below is still
                            // set.
                            ComplaintsAdaptor?.filterstatus(getString(R.string.open))
                        } catch (e: Exception) {
                            Toast.makeText(context,
                                getString(R.string.no_data),
                                Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                        }
                        statusselected = (getString(R.string.open))
                    } else {
                        openbt?.foreground =
                            resources.getDrawable(R.drawable.shapetransp)
                        doublepressactive = false
                        try {
                            // An empty string clears the status filter on the adapter.
                            ComplaintsAdaptor?.filterstatus("")
                        } catch (e: Exception) {
                            Toast.makeText(context,
                                getString(R.string.no_data),
                                Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                        }
                        statusselected = ""
                    }
                } else {
                    if (!doublepressactive) {

                        doublepressactive = true
                        doublepressinactive = false
                        try {
                            ComplaintsAdaptor?.filterstatus(getString(R.string.open))
                        } catch (e: Exception) {
                            Toast.makeText(context,
                                getString(R.string.no_data),
                                Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                        }
                        statusselected = (getString(R.string.open))
                    } else {

                        doublepressactive = false
                        try {
                            ComplaintsAdaptor?.filterstatus("")
                        } catch (e: Exception) {
                            Toast.makeText(context,
                                getString(R.string.no_data),
                                Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                        }
                        statusselected = ""
                    }
                }
            }
        })
        // Mirrors the Open handler for the completed status: it sets doublepressinactive, clears
        // doublepressactive and filters by the completed string.
        closedbt?.setOnClickListener(View.OnClickListener {
            if (closed?.text?.toString() == "0") {
                Toast.makeText(context,
                    getString(R.string.no_data),
                    Toast.LENGTH_SHORT).show()
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!doublepressinactive) {

                        openbt?.foreground =
                            resources.getDrawable(R.drawable.shapetransp)
                        closedbt?.foreground =
                            resources.getDrawable(R.drawable.shapesorthighlight)
                        doublepressinactive = true
                        doublepressactive = false
                        try {
                            ComplaintsAdaptor?.filterstatus(getString(R.string.completed))
                        } catch (e: Exception) {
                            Toast.makeText(context,
                                getString(R.string.no_data),
                                Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                        }
                        statusselected = (getString(R.string.completed))
                    } else {

                        // Only this button's highlight is removed, because Open was already
                        // un-highlighted when Closed became active.
                        closedbt?.foreground =
                            resources.getDrawable(R.drawable.shapetransp)
                        doublepressinactive = false
                        try {
                            ComplaintsAdaptor?.filterstatus("")
                        } catch (e: Exception) {
                            Toast.makeText(context,
                                getString(R.string.no_data),
                                Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                        }
                        statusselected = ""
                    }
                } else {
                    if (!doublepressinactive) {


                        doublepressinactive = true
                        doublepressactive = false
                        try {
                            ComplaintsAdaptor?.filterstatus(getString(R.string.completed))
                        } catch (e: Exception) {
                            Toast.makeText(context,
                                getString(R.string.no_data),
                                Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                        }
                        statusselected = (getString(R.string.completed))
                    } else {


                        doublepressinactive = false
                        try {
                            ComplaintsAdaptor?.filterstatus("")
                        } catch (e: Exception) {
                            Toast.makeText(context,
                                getString(R.string.no_data),
                                Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                        }
                        statusselected = ""
                    }
                }
            }
        })
        return view
    }

    /**
     * Builds a new adapter over ApiComplaints on every response and attaches it with a vertical
     * LinearLayoutManager. context?.let leaves the adapter null when the fragment has no context,
     * and the ?. calls elsewhere then do nothing.
     */
    private fun setAdapters() {
        Log.e("Test","1")
        ComplaintsAdaptor = context?.let {
            ComplaintsAdaptor(
                requireActivity(),
                ApiComplaints
            )
        }
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        Actionsrv?.layoutManager = layoutManager
        Actionsrv?.adapter = ComplaintsAdaptor
    }

    /**
     * Shows the progress dialog, reads the request fields from preferences and posts them with
     * enqueue, so the rows arrive later in the callback. from_date and to_date must be stored as
     * numeric strings. An empty or non-numeric value makes toLong throw here, before the request
     * is sent, and the exception reaches onResume's catch.
     */
    private fun getsameerapi() {
        val activity = Utils.Companion
        activity.showprogress(requireContext(), "Loading")
        var userId: String? = null
        var userType: String? = null
        // Each read is guarded by context != null; without a context a local stays null and
        // fromdate or todate keeps its previous value.
        if (context != null) {
            userId = Utils.getprefs(requireContext(), "userId", "")
        }
        if (context != null) {
            userType = Utils.getprefs(requireContext(), "userType", "")
        }
        if (context != null) {
            fromdate =
                Utils.getprefs(requireContext(), "from_date", "")
                    .toString()
                    .toLong()
        }
        if (context != null) {
            todate =
                Utils.getprefs(requireContext(), "to_date", "")
                    .toString()
                    .toLong()
        }
        var fetchConstituency: String? = null
        if (context != null) {
            fetchConstituency =
                Utils.getprefs(requireContext(), "userConstituency", "")
                    .toString()
        }
        // JSON body for cac_getcomplaints. from_date and to_date go as numbers and the rest as
        // strings, and Gson's addProperty stores a null string as JSON null.
        val object1= JsonObject()
        object1.addProperty("staff_user_name", userId)
        object1.addProperty("user_type", userType)
        object1.addProperty("constituency", fetchConstituency)
        object1.addProperty("from_date", fromdate)
        object1.addProperty("to_date", todate)
        object1.addProperty("category", complaintcat)

        // enqueue runs the call in the background, and on Android Retrofit delivers onResponse and
        // onFailure on the main thread, so the callbacks may touch views.
        NetworkService.getApiService(WebRequest(requireContext()).CAMPAIGN_BASE_URL).cac_getcomplaints(object1)
            .enqueue(object : Callback<ApiComplaints> {
                override fun onResponse(
                    call: Call<ApiComplaints>,
                    response: Response<ApiComplaints>,
                ) {
                    // Progress is dismissed first so it closes whichever branch follows.
                    Utils.dismissprogress()
                    try {
                        // If the body is null, body()?.toString() is null and the whole block is
                        // skipped, with no toast and no list change. The No complaints toast
                        // further down appears when the body's string form is empty.
                        if (response.body()?.toString()!=null) {
                            if (response.body()?.toString()?.isNotEmpty()!!) {
                                if (response.body() != null) {
                                    Log.e("Test","1")
                                    // Both lists are cleared before copying, so each response
                                    // replaces the rows instead of appending to them.
                                    ApiComplaints.clear()
                                    seasons.clear()


                                        // The returned list is reversed in place, so rows appear
                                        // in the opposite of the server's order.
                                        response.body()!!.complaintList?.let{ Collections.reverse(
                                            it
                                        )
                                        }
                                    Log.e("Test","2")
                                        // Total in any letter case takes every row; any other
                                        // category keeps only rows whose category equals it,
                                        // ignoring case.
                                        if(complaintcat.equals("Total",true)) {
                                            var closed = 0
                                            var open = 0

                                            // For an empty list the range 0..-1 has no steps and
                                            // both counts stay 0. A null complaintList makes
                                            // size!! throw, which the outer catch swallows,
                                            // leaving the lists cleared and the counts and adapter
                                            // untouched.
                                            for (j in 0..(response.body()!!.complaintList?.size!! - 1)) {
                                                ApiComplaints.add(response.body()!!.complaintList!![j])
                                                // Status is compared exactly, case included, with
                                                // the open and completed strings, and a row with any
                                                // other status is listed but counted in neither.
                                                // Example: three rows with the open string, the
                                                // completed string and some other value give open 1,
                                                // closed 1 and three rows shown.
                                                if (response.body()!!.complaintList!![j].status.equals(
                                                        getString(
                                                            R.string.open
                                                        )
                                                    )
                                                )
                                                    open++
                                                else if (response.body()!!.complaintList!![j].status.equals(
                                                        (getString(
                                                            R.string.completed
                                                        ))
                                                    )
                                                )
                                                    closed++

                                            }

                                            Log.e("Test","4")
                                            // These header counts gate the Open and Closed
                                            // buttons, which refuse to filter while their text is
                                            // 0.
                                            ComplaintsCatFragment.open?.text = open.toString()
                                            ComplaintsCatFragment.closed?.text = closed.toString()
                                            // The adapter is created only after ApiComplaints is
                                            // filled, so it starts with the full list.
                                            // statusselected and the button flags keep their
                                            // values across this rebuild.
                                            setAdapters()
                                            Log.e("Test","5")
                                            ComplaintsAdaptor?.notifyDataSetChanged()
                                            Log.e("Test","6")
                                        }
                                        else {
                                            var closed = 0
                                            var open = 0

                                            for (j in 0..(response.body()!!.complaintList?.size!! - 1)) {
                                                // Rows of other categories are skipped before
                                                // counting, so the counts cover only this category.
                                                if(complaintcat.equals(response.body()!!.complaintList!![j].category,true)) {
                                                    ApiComplaints.add(response.body()!!.complaintList!![j])
                                                    Log.e("Test","3")
                                                    if (response.body()!!.complaintList!![j].status.equals(
                                                            getString(
                                                                R.string.open
                                                            )
                                                        )
                                                    )
                                                        open++
                                                    else if (response.body()!!.complaintList!![j].status.equals(
                                                            (getString(
                                                                R.string.completed
                                                            ))
                                                        )
                                                    )
                                                        closed++
                                                }

                                            }

                                            Log.e("Test","4")
                                            ComplaintsCatFragment.open?.text = open.toString()
                                            ComplaintsCatFragment.closed?.text = closed.toString()
                                            setAdapters()
                                            Log.e("Test","5")
                                            ComplaintsAdaptor?.notifyDataSetChanged()
                                            Log.e("Test","6")
                                        }

                                } else {
                                    try {
                                        // Duration 1 is the value of Toast.LENGTH_LONG.
                                        Toast.makeText(context, "No complaints", 1).show()
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                try {
                                    Toast.makeText(context, "No complaints", 1).show()
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Shows the generic error toast and dismisses progress; the lists and counts keep
                // their previous contents.
                override fun onFailure(call: Call<ApiComplaints>, t: Throwable) {
                    try {
                        Toast.makeText(context, context?.resources!!.getString(R.string.title_something_went_wrong), 1).show()
                        Utils.dismissprogress()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * A request runs on every resume, so returning from another screen reloads the list.
     * Exceptions thrown while building the request are caught here.
     */
    override fun onResume() {
        super.onResume()
        try {
            getsameerapi()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds and shows the filter popup, stores its controls in the companion fields and wires
     * them. From, To and the season spinner start disabled, and in this code only checking
     * time_interval enables From and To. The Activity parameter shadows the fragment's context
     * inside the reset and Apply handlers.
     */
    fun filter(context:Activity) {
      val v=  LayoutInflater.from(requireContext()).inflate(R.layout.filterpop, null, false)
        popup = PopupWindow(
           v, //Custom view to show in popup window
            ViewGroup.LayoutParams.WRAP_CONTENT, // Width of popup window
            ViewGroup.LayoutParams.WRAP_CONTENT, // Window height
            true
        )
        // Passing WRAP_CONTENT here makes the popup request wrap-content measure specs from the
        // window manager instead of the 1-pixel width and height set below.
        popup!!.setWindowLayoutMode(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popup!!.height = 1
        popup!!.width = 1
        popup!!.isFocusable = true
        popup!!.elevation = 10.0f // Elevation
        // Set a drawable to popup window
        popup!!.setBackgroundDrawable(BitmapDrawable())
        popup!!.showAtLocation(
            v, // Location to display popup window
            Gravity.CENTER, // Exact position of layout to display popup
            10, // X offset
            10 // Y offset
        )
        from = v.findViewById(R.id.from)
        to = v.findViewById(R.id.to)
        season = v.findViewById(R.id.season)
        viewApply = v.findViewById(R.id.Apply)

        from?.isEnabled = false
        to?.isEnabled = false
        season?.isEnabled = false

        category = v.findViewById(R.id.categoryrb)
        daycat = v.findViewById(R.id.daycat)
        val reset =  v.findViewById<Button>(R.id.reset)
        // Reset restores the From/To labels, unchecks both groups, calls resetfilter and closes
        // the popup. statusselected, the Open/Closed highlight and timeminus keep their current
        // values.
        reset.setOnClickListener {
            from?.text = "From"
            to?.text = "To"
            season?.isEnabled = false
            // clearCheck fires listener2 and listener1 with -1, which skip their cross-clearing;
            // listener1 also disables From and To again.
            category?.clearCheck()
            daycat?.clearCheck()
            try {
                ComplaintsAdaptor?.resetfilter()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(
                    context,
                    getString(R.string.no_datafilter),
                    Toast.LENGTH_SHORT
                ).show()
            }
            popup!!.dismiss()
        }
        daycat?.setOnCheckedChangeListener(listener1)
        category?.setOnCheckedChangeListener(listener2)

        // A picked date is written into the tapped label as year-month-day, the form Apply parses.
        from?.setOnClickListener{
            setDateTimeField(from)
        }
        to?.setOnClickListener{
            setDateTimeField(to)
        }

        // Apply takes its window from whichever group has a checked button: an explicit From–To
        // range, or now minus timeminus for Day, Week or Month. With a status chosen by the
        // Open/Closed buttons it calls filterdatestatus, otherwise filterdate. Seasonal, or
        // nothing checked, falls through to the selectfilter toast. The popup closes in every
        // case, including after a validation toast.
        viewApply?.setOnClickListener{


            val from1:Long
            var to1:Long
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Parsing in UTC makes the bounds midnight and 23:59:59 UTC of the picked days, so
            // picking one day for both gives a window of 86,399,000 ms.
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            // The upper bound is now, as in the summary: with week, from1 = now − 7 days and
            // to1 = now.
            val time = System.currentTimeMillis()
            if(category?.checkedRadioButtonId==R.id.time_interval) {
                from1 = try {
                    // Text that fails to parse, such as the untouched From label, yields 0, which
                    // the checks below treat as missing. Number fields ignore the pattern's digit
                    // count when parsing, so the picker's unpadded month and day are accepted.
                    sdf.parse(from!!.text.toString()+" 00:00:00").time
                } catch (e:Exception) {
                    e.printStackTrace()
                    0
                }

                to1= try {
                    sdf.parse(to!!.text.toString()+" 23:59:59").time
                } catch (e:Exception) {
                    e.printStackTrace()
                    0
                }

                // The order of checks decides the message. If both bounds are 0, the fromdate
                // toast appears. A valid From with a missing To has from1 greater than 0, so it
                // gets the daterange toast rather than todate.
                if (from1 > to1) {
                    Toast.makeText(
                        requireContext(),
                        context.resources.getString(R.string.daterange),
                        Toast.LENGTH_LONG
                    ).show()
                }
                else if(from1==0L){
                    Toast.makeText(
                        requireContext(),
                        context.resources.getString(R.string.fromdate),
                        Toast.LENGTH_LONG
                    ).show()
                }
                else if(to1==0L){
                    Toast.makeText(
                        requireContext(),
                        context.resources.getString(R.string.todate),
                        Toast.LENGTH_LONG
                    ).show()
                }
                else {
                    if(statusselected=="") {
                        try {
                            ComplaintsAdaptor?.filterdate(from1, to1)
                        } catch (e: Exception) {
                            Toast.makeText(
                                context,
                                getString(R.string.no_datafilter),
                                Toast.LENGTH_SHORT
                            ).show()
                            e.printStackTrace()
                        }
                    }
                    else {
                        try {
                            ComplaintsAdaptor?.filterdatestatus(from1, to1, statusselected)
                        } catch (e: Exception) {
                            Toast.makeText(
                                context,
                                getString(R.string.no_datafilter),
                                Toast.LENGTH_SHORT
                            ).show()
                            e.printStackTrace()
                        }
                    }
                }
            }
            else if(daycat?.checkedRadioButtonId==R.id.day) {
                // For day, timeminus is one day, so the window covers the past 24 hours.
                to1=time
                from1 = time- timeminus
                if(statusselected=="") {
                    try {

                        ComplaintsAdaptor?.filterdate(from1, to1)
                    } catch (e: Exception) {
                        Toast.makeText(
                            context,
                            getString(R.string.no_datafilter),
                            Toast.LENGTH_SHORT
                        ).show()
                        e.printStackTrace()
                    }
                }
                else {
                    try {
                        ComplaintsAdaptor?.filterdatestatus(from1, to1, statusselected)
                    } catch (e: Exception) {
                        Toast.makeText(
                            context,
                            getString(R.string.no_datafilter),
                            Toast.LENGTH_SHORT
                        ).show()
                        e.printStackTrace()
                    }
                }
            }
            else if(daycat?.checkedRadioButtonId==R.id.week) {
                to1=time
                from1 = time- timeminus
                if(statusselected=="") {
                    try {

                        ComplaintsAdaptor?.filterdate(from1, to1)
                    } catch (e: Exception) {
                        Toast.makeText(
                            context,
                            getString(R.string.no_datafilter),
                            Toast.LENGTH_SHORT
                        ).show()
                        e.printStackTrace()
                    }
                }
                else {
                    try {
                        ComplaintsAdaptor?.filterdatestatus(from1, to1, statusselected)
                    } catch (e: Exception) {
                        Toast.makeText(
                            context,
                            getString(R.string.no_datafilter),
                            Toast.LENGTH_SHORT
                        ).show()
                        e.printStackTrace()
                    }
                }
            }
            else if(daycat?.checkedRadioButtonId==R.id.month) {
                to1=time
                // For month, timeminus is 30 days, so from1 is now minus 2,592,000,000 ms.
                from1 = time- timeminus
                if(statusselected=="") {
                    try {

                        ComplaintsAdaptor?.filterdate(from1, to1)
                    } catch (e: Exception) {
                        Toast.makeText(
                            context,
                            getString(R.string.no_datafilter),
                            Toast.LENGTH_SHORT
                        ).show()
                        e.printStackTrace()
                    }
                }
                else {
                    try {
                        ComplaintsAdaptor?.filterdatestatus(from1, to1, statusselected)
                    } catch (e: Exception) {
                        Toast.makeText(
                            context,
                            getString(R.string.no_datafilter),
                            Toast.LENGTH_SHORT
                        ).show()
                        e.printStackTrace()
                    }
                }
            }
            else {
                Toast.makeText(
                    context,
                    R.string.selectfilter,
                    Toast.LENGTH_SHORT
                ).show()
            }
            popup!!.dismiss()

        }
    }

    /**
     * Handles the Day/Week/Month group. A real check (i not -1) clears the other group with
     * listener2 detached, because listener2 would otherwise clear this group in return and undo
     * the choice. From and To are disabled and relabelled on every call, including the -1 from
     * clearCheck.
     */
    private val listener1: RadioGroup.OnCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { radioGroup, i ->
            if (i != -1) {
                category?.setOnCheckedChangeListener(null)
                category?.clearCheck()
                category?.setOnCheckedChangeListener(listener2)
            }
            from?.isEnabled=false
            to?.isEnabled=false
            from?.text = "From"
            to?.text = "To"
            // Unchecking (-1) matches no branch, so timeminus keeps its previous length.
            when (i) {
                R.id.week -> {
                    timeminus= TimeUnit.DAYS.toMillis(7)
                    }
                R.id.month -> {
                    timeminus= TimeUnit.DAYS.toMillis(30)
                }
                R.id.day -> {
                    timeminus= TimeUnit.DAYS.toMillis(1)
                }
            }
        }

    /**
     * Handles the time_interval/seasonal group with the same detach, clear and reattach step on
     * daycat. time_interval enables the From and To labels; seasonal disables them but keeps any
     * text already picked.
     */
    private val listener2 =
        RadioGroup.OnCheckedChangeListener { radioGroup, i ->
            if (i != -1) {
                daycat?.setOnCheckedChangeListener(null)
                daycat?.clearCheck()
                daycat?.setOnCheckedChangeListener(listener1)
            }
            when (i) {
                R.id.time_interval -> {
                    from?.isEnabled=true
                    to?.isEnabled=true
                    }

                R.id.seasonal -> {
                    from?.isEnabled=false
                    to?.isEnabled=false
                }
            }
        }

    /**
     * Opens a date picker starting at today, with maxDate blocking future days, and writes the
     * pick into the given label. The companion day, month and year are overwritten on each call,
     * and the lambda's parameters shadow them. DatePicker months are zero-based, hence the +1, and
     * nothing is zero-padded: monthOfYear 2 and dayOfMonth 5 give a string ending in -3-5.
     */
    private fun setDateTimeField(textview:TextView?) {
        mcurrentdate = Calendar.getInstance()
        day = mcurrentdate!![Calendar.DATE]
        month = mcurrentdate!![Calendar.MONTH]
        year = mcurrentdate!![Calendar.YEAR]
        val activity = requireContext()
        datePickerDialog = DatePickerDialog(activity, { view, year, monthOfYear, dayOfMonth ->
            val month: String = (monthOfYear + 1).toString()
            val day = dayOfMonth.toString()
            val datetime = "$year-$month-$day"
            textview!!.setText(datetime)
        }, year, month, day)
        datePickerDialog!!.datePicker.maxDate = Date().time
        datePickerDialog!!.show()
    }
}
