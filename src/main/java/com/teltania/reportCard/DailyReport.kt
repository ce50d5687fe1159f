/*
 * Shows a daily report screen. It fetches team complaint totals for a date range, shows them, and
 * lets the user choose that range in two ways. The range can come from two inline date labels
 * backed by one shared Calendar, or from a filter popup with day, week or month presets, a
 * seasonal option and a custom interval. Every path ends in getData. getData saves the range to
 * prefs, posts it with the stored user id and type, and on success refills the list the adapter
 * shares and the four total labels. The popup's views and radio groups live in the companion
 * object, so each filter() call must set them up before its listeners run.
 */
package com.teltania.reportCard

import android.app.Activity
import android.app.DatePickerDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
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
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DailyReport : Fragment() {
    /**
     * One Calendar backs both inline pickers, so opening either dialog starts at whichever date
     * was picked last.
     */
    private var myCalendar: Calendar? = null
    private var actionRcv: RecyclerView? = null
    private var complaintsAdaptor: DailyCatAdaptor? = null
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private val apiComplaints = mutableListOf<catlist.ComplaintsMadeByTeam>()
    private var dateFrom: DatePickerDialog.OnDateSetListener? = null
    private var heading: TextView? = null
    private var dateTo: DatePickerDialog.OnDateSetListener? = null
    var fromVal: TextView? = null
    var toVal: TextView? = null
    private var userType: String? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_report, container, false)

        view.findViewById<TextView>(R.id.pageTitle).text = getString(R.string.report_str)
        view.findViewById<LinearLayout>(R.id.llback).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.ivFilter).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.ivFilter).setOnClickListener {
            filter(requireActivity())
        }
        view.findViewById<LinearLayout>(R.id.llback).setOnClickListener {
            // The cast assumes the fragment is attached to an Activity that hosts
            // nav_host_fragment.
            Navigation.findNavController(
                context as Activity,
                R.id.nav_host_fragment
            ).navigateUp()
        }
        myCalendar = Calendar.getInstance()
        heading = view.findViewById<View>(R.id.heading) as TextView
        fromVal = view.findViewById(R.id.from_val)
        toVal = view.findViewById(R.id.to_val)
        userType = Utils.getprefs(requireContext(), "userId", "")
        actionRcv = view.findViewById(R.id.dailyrepcat)
        // The adapter gets apiComplaints itself, not a copy, so notifyDataSetChanged after a
        // refill is enough to redraw.
        complaintsAdaptor = DailyCatAdaptor(requireActivity(), apiComplaints)
        val recyclerLayoutManager = LinearLayoutManager(requireContext())
        actionRcv!!.layoutManager = recyclerLayoutManager
        actionRcv!!.setAdapter(complaintsAdaptor)

        // from date
        dateFrom = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar!![Calendar.YEAR] = year
            myCalendar!![Calendar.MONTH] = monthOfYear
            myCalendar!![Calendar.DAY_OF_MONTH] = dayOfMonth
            // Picking a from date only relabels; the fetch runs when a to date is picked.
            updateLabel(fromVal)
        }

        // to date
        dateTo = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar!![Calendar.YEAR] = year
            myCalendar!![Calendar.MONTH] = monthOfYear
            myCalendar!![Calendar.DAY_OF_MONTH] = dayOfMonth
            updateLabel(toVal)
            // A from label that was never set or does not parse gives 0, so the request starts at
            // epoch time. The range ends at 23:59:59 of the to day, as the popup's interval does.
            val from_date =
                getDateInMillis(fromVal!!.text.toString())
            // For example, a to label of 03/05/24 parses to local midnight of that day, and adding
            // 86,399,000 ms gives 23:59:59.000 of the same day.
            val to_date = getDateInMillis(toVal!!.text.toString()) + (24 * 60 * 60 - 1) * 1000L
            getData(from_date, to_date)
        }
        fromVal!!.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                requireContext(), dateFrom, myCalendar!![Calendar.YEAR], myCalendar!![Calendar.MONTH],
                myCalendar!![Calendar.DAY_OF_MONTH]
            )
            // Capping maxDate at the current moment keeps future days out of both inline pickers.
            datePickerDialog.datePicker.maxDate = Date().time
            datePickerDialog.show()
        }

        toVal!!.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                requireContext(), dateTo, myCalendar!![Calendar.YEAR], myCalendar!![Calendar.MONTH],
                myCalendar!![Calendar.DAY_OF_MONTH]
            )
            datePickerDialog.datePicker.maxDate = Date().time
            datePickerDialog.show()
        }

        // The first load passes the current moment as both bounds.
        getData(System.currentTimeMillis(), System.currentTimeMillis())
        return view
    }

    /**
     * Formats the shared calendar as MM/dd/yy in Locale.US, e.g. 5 March 2024 becomes "03/05/24",
     * which is the pattern getDateInMillis expects.
     */
    private fun updateLabel(dateText: TextView?) {
        val myFormat = SimpleDateFormat("MM/dd/yy", Locale.US)
        dateText!!.text = myFormat.format(myCalendar!!.time)
    }

    /**
     * Parses MM/dd/yy at local midnight and returns 0 for null, unparseable or empty text; the
     * exception is only printed.
     */
    private fun getDateInMillis(dateText: String?): Long {
        try {
            val sdf = SimpleDateFormat("MM/dd/yy", Locale.US)
            val mDate = dateText?.let { sdf.parse(it) }
            if (mDate != null) {
                return mDate.time
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Saves the range to prefs, shows the progress dialog, and posts the range with the user id
     * and user type; the call is asynchronous and finishes in onResponse or onFailure.
     */
    private fun getData(from_date: Long, to_date: Long) {
        Utils.editprefs(requireContext(),"from_date",from_date.toString())
        Utils.editprefs(requireContext(),"to_date",to_date.toString())
        Utils.showprogress(requireContext(), "Loading")
        // The user id and type come from prefs on each call, not from the userType field.
        val userId = context?.let { Utils.getprefs(requireContext(), "userId","") }
        val userType = context?.let { Utils.getprefs(it, "userType","") }
        val jsonObject = JsonObject()
        jsonObject.addProperty("staff_user_name", userId)
        jsonObject.addProperty("from_date", from_date)
        jsonObject.addProperty("to_date", to_date)
        jsonObject.addProperty("user_type", userType)

        NetworkService.getApiService(WebRequest(requireContext()).CAMPAIGN_BASE_URL)
            .cac_getdaily(jsonObject)
            .enqueue(object : Callback<catlist> {
                override fun onResponse(
                    call: Call<catlist>,
                    response: Response<catlist>
                ) {
                    try{
                        // A null body or null status makes this comparison false, so it takes the
                        // error toast branch.
                        if (response.body()?.status.equals("success")) {
                            // Clearing before addAll replaces the list; a response without
                            // complaintsMadeByTeam leaves it empty.
                            apiComplaints.clear()
                            response.body()?.complaintsMadeByTeam?.let { apiComplaints.addAll(it) }
                            // view is null once the fragment's view is destroyed; the resulting
                            // exception lands in the catch below.
                            val visited_val: TextView = view!!.findViewById(R.id.visited_val)
                            val violations_val: TextView =
                                view!!.findViewById(R.id.violations_val)
                            val challans_val: TextView = view!!.findViewById(R.id.challans_val)
                            val challans_amt_val: TextView =
                                view!!.findViewById(R.id.challans_amt_val)
                            visited_val.text = response.body()!!.visitedcount
                            violations_val.text = response.body()!!.violationscount
                            challans_val.text = response.body()!!.challancount
                            challans_amt_val.text = response.body()!!.challanamount
                            // The labels now show the server's date strings, and a later to-date
                            // pick parses fromVal with MM/dd/yy, getting 0 if the server's format
                            // differs.
                            fromVal!!.text = response.body()!!.from_date
                            toVal!!.text = response.body()!!.to_date
                            complaintsAdaptor!!.notifyDataSetChanged()
                            Utils.dismissprogress()
                        } else {
                            Toast.makeText(
                                requireContext(),
                                requireContext().resources.getString(R.string.title_something_went_wrong),
                                Toast.LENGTH_LONG
                            ).show()
                            Utils.dismissprogress()
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                        // The toast is skipped when the fragment is no longer attached, but the
                        // progress dialog is still dismissed.
                        context?.let { Toast.makeText(it, it.resources.getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG)
                            .show() }
                        Utils.dismissprogress()
                    }
                }

                override fun onFailure(
                    call: Call<catlist>,
                    t: Throwable
                ) {
                    // requireContext throws if the fragment is detached, so this toast is wrapped
                    // in try.
                    try {
                        Toast.makeText(requireContext(), requireContext().resources.getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG)
                            .show()
                        Utils.dismissprogress()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    // filters

    private var viewApply: Button? = null

    /**
     * Length of the preset window in ms, set by listener1 and read by Apply: day 86,400,000, week
     * 604,800,000, month 2,592,000,000.
     */
    private var timeminus: Long = 0

    /**
     * Checking a day, week or month button clears the category group, disables the custom date
     * fields and resets their text, so a preset and a custom interval are never both active.
     */
    private val listener1: RadioGroup.OnCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->

        if (checkedId != -1) {
            // The listener is detached while clearing because clearCheck would otherwise call
            // listener2, which would clear this group in turn.
            category!!.setOnCheckedChangeListener(null)
            category!!.clearCheck()
            category!!.setOnCheckedChangeListener(listener2)
        }

        from!!.isEnabled = false
        to!!.isEnabled = false
        from!!.text = getString(R.string.from_string)
        to!!.text = getString(R.string.to_str)

        // A clear (checkedId -1) matches no branch, so timeminus keeps its last value.
        if (checkedId == R.id.day) {
            timeminus = TimeUnit.DAYS.toMillis(1)
        } else if (checkedId == R.id.month) {
            timeminus = TimeUnit.DAYS.toMillis(30)
        } else if (checkedId == R.id.week) {
            timeminus = TimeUnit.DAYS.toMillis(7)
        }
    }

    /**
     * This mirrors listener1: checking seasonal or time_interval clears the day group, and only
     * time_interval enables the from and to fields.
     */
    private val listener2 = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        if (checkedId != -1) {
            daycat!!.setOnCheckedChangeListener(null)
            daycat!!.clearCheck()
            daycat!!.setOnCheckedChangeListener(listener1)
        }

        if (checkedId == R.id.seasonal) {
            from!!.isEnabled = false
            to!!.isEnabled = false
        } else if (checkedId == R.id.time_interval) {
            from!!.isEnabled = true
            to!!.isEnabled = true
        }
    }

    /**
     * Each call starts the picker at today, writing the companion day, month and year fields, and
     * caps it at the current moment.
     */
    private fun setDateTimeField(textview: TextView?) {
        mcurrentdate = Calendar.getInstance()
        day = mcurrentdate!![Calendar.DAY_OF_MONTH]
        month = mcurrentdate!![Calendar.MONTH]
        year = mcurrentdate!![Calendar.YEAR]

        // The text is written as year-month-day with month made 1-based and no zero padding, e.g.
        // "2024-3-5".
        datePickerDialog = DatePickerDialog(requireContext(), { view, year, monthOfYear, dayOfMonth -> textview!!.setText("$year-${monthOfYear + 1}-$dayOfMonth") }, year, month, day)

        datePickerDialog!!.datePicker.maxDate = (Date().time)
        datePickerDialog!!.show()
    }

    /**
     * Builds a new popup each time and stores its views in the companion object; all listeners
     * below read them from there.
     */
    fun filter(context: Activity) {

        val inflater = LayoutInflater.from(requireContext())
        val v = inflater.inflate(R.layout.filterpop, null, false)
        popup = PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup!!.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup!!.height = 1
        popup!!.width = 1
        popup!!.isFocusable = true
        popup!!.elevation = 10f
        popup!!.setBackgroundDrawable(BitmapDrawable())
        popup!!.showAtLocation(v, Gravity.CENTER, 10, 10)
        from = v.findViewById(R.id.from)
        to = v.findViewById(R.id.to)
        viewApply = v.findViewById(R.id.Apply)
        from!!.isEnabled = false
        to!!.isEnabled = false
        category = v.findViewById(R.id.categoryrb)
        daycat = v.findViewById(R.id.daycat)
        val resetbtn = v.findViewById<Button>(R.id.reset)

        // Reset clears both groups with listeners still attached, so listener1 also disables and
        // relabels the date fields before the popup closes.
        resetbtn.setOnClickListener {
            from!!.text = getString(R.string.from_string)
            to!!.text = getString(R.string.to_str)
            category!!.clearCheck()
            daycat!!.clearCheck()
            popup!!.dismiss()
        }

        // Both listeners are attached only after the views are assigned, since each one
        // dereferences the companion views with !!.
        daycat!!.setOnCheckedChangeListener(listener1)
        category!!.setOnCheckedChangeListener(listener2)
        from!!.setOnClickListener { setDateTimeField(from) }
        to!!.setOnClickListener { setDateTimeField(to) }

        // Apply checks a custom interval first, then the presets; with nothing checked it shows a
        // prompt, and every branch closes the popup.
        viewApply!!.setOnClickListener{
            val df: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Custom bounds are read as UTC days, unlike the inline labels, which parse in local
            // time.
            df.timeZone = TimeZone.getTimeZone("UTC")
            var timefrom: Long = 0
            var timeto: Long

            val time = System.currentTimeMillis()

            if (category!!.checkedRadioButtonId == R.id.time_interval) {
                try {
                    // Unchanged labels such as the default "from" text fail to parse; timefrom
                    // then stays 0 and the catch sets timeto to 0.
                    timefrom = df.parse("${from!!.text.toString()} 00:00:00")!!.time
                    timeto = df.parse("${to!!.text.toString()} 23:59:59")!!.time
                } catch (e: Exception ) {
                    e.printStackTrace()
                    timeto=0
                }

                // Order matters: if from parses but to fails, timefrom > 0 = timeto shows the
                // range error. If both fail, 0 > 0 is false and the from-date message shows.
                if (timefrom > timeto) {
                    Toast.makeText(requireContext(), requireContext().resources.getString(R.string.daterange), Toast.LENGTH_LONG).show()
                } else if (timefrom == 0L) {
                    Toast.makeText(requireContext(), requireContext().resources.getString(R.string.fromdate), Toast.LENGTH_LONG).show()
                } else if (timeto == 0L) {
                    Toast.makeText(requireContext(), requireContext().resources.getString(R.string.todate), Toast.LENGTH_LONG).show()
                } else {
                    try {
                        getData(timefrom, timeto)
                    } catch (e: Exception) {
                        Toast.makeText(context, requireContext().resources.getString(R.string.no_data), Toast.LENGTH_SHORT).show()
                        e.printStackTrace()
                    }
                }
            }
            else if (daycat!!.checkedRadioButtonId == R.id.day) {
                // The window ends now and starts timeminus earlier, e.g. the day preset covers the
                // last 86,400,000 ms.
                try {
                    getData(time - timeminus, time)
                } catch (e: Exception) {
                    Toast.makeText(context, requireContext().resources.getString(R.string.no_data), Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            }
            else if (daycat!!.checkedRadioButtonId == R.id.week || daycat!!.checkedRadioButtonId == R.id.month) {
                // Week and month take the same path as day; only timeminus differs.
                try {
                    getData(time - timeminus, time)
                } catch (e: Exception) {
                    Toast.makeText(context,  requireContext().resources.getString(R.string.no_data), Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            }
            else {
                // This is reached with seasonal checked or nothing checked, since neither sets a
                // range.
                Toast.makeText(context,  requireContext().resources.getString(R.string.selectfilter), Toast.LENGTH_SHORT).show()
            }
            popup!!.dismiss()
        }
    }

    /**
     * These fields are shared by every instance of the fragment and replaced on each filter()
     * call, so they always point at the most recently built popup.
     */
    companion object {
        var from: TextView? = null
        var to: TextView? = null
        var mcurrentdate: Calendar? = null
        var day = 0
        var month = 0
        var year = 0
        var popup: PopupWindow? = null
        var category: RadioGroup? = null
        var daycat: RadioGroup? = null
        private var datePickerDialog: DatePickerDialog? = null
    }
}
