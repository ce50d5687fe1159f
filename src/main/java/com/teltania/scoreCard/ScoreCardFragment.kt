/*
 * Shows a score card report for a chosen date range and lets the user email a link to it. Opening
 * the screen, and each to-date choice, calls getScores, which posts user type, user id and both
 * date labels to the score card API. The returned link is kept in pdfUrl and handed to
 * showPdfFile, which renders it in the WebView through the Google Docs viewer. Both date pickers
 * write into the one shared myCalendar, and updateLabel copies it into a label, so the labels, not
 * the calendar, are where the request takes its dates from. The share controls read pdfUrl and
 * open an email popup, and sendEmailApi posts the entered addresses together with that link.
 */
package com.teltania.scoreCard

import android.app.Activity
import android.app.DatePickerDialog
import android.graphics.drawable.BitmapDrawable
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.teltania.R
import com.teltania.common.Utils
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ScoreCardFragment : Fragment() {
    private var fromtext: TextView? = null
    private var totext: TextView? = null
    private var fromdate: LinearLayout? = null
    private var todate: LinearLayout? = null
    /**
     * Shared by both pickers, so each one opens at the day last chosen in either picker, and
     * updateLabel formats whatever it holds at that moment.
     */
    private var myCalendar: Calendar? =
        null
    private var webView: WebView? = null
    /**
     * An empty string means no report is loaded. getScores sets it on success and resets it to
     * empty on any failure, and the share controls refuse to open the popup while it is empty.
     */
    private var pdfUrl = ""
    /**
     * Last text typed into the popup's address field, stored when Send is pressed.
     */
    private var emails = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_score_card, container, false)
        // Created before the listeners below, which dereference it with !! when a picker opens.
        myCalendar = Calendar.getInstance()
        fromdate = view.findViewById<View>(R.id.fromdate) as LinearLayout
        todate = view.findViewById<View>(R.id.todate) as LinearLayout
        fromtext = view.findViewById<View>(R.id.fromtext) as TextView
        totext = view.findViewById<View>(R.id.totext) as TextView
        val shareLayout = view.findViewById<View>(R.id.share_layout) as LinearLayout
        val shareBt = view.findViewById<View>(R.id.share_bt) as Button
        val pageTitle = view.findViewById<TextView>(R.id.pageTitle)
        pageTitle.text = getString(R.string.score_card)
        val llback = view.findViewById<LinearLayout>(R.id.llback)
        llback.visibility = View.VISIBLE
        llback.setOnClickListener { view1: View? ->
            Navigation.findNavController(context as Activity, R.id.nav_host_fragment).navigateUp()
        }
        // The button and its surrounding layout run the same check, so tapping either one behaves
        // identically. Here equals with ignoreCase true serves only as an emptiness test.
        shareBt.setOnClickListener { view: View? ->
            if(!pdfUrl.equals("",true)){
            showPopUp(pdfUrl)
            }else{
                Toast.makeText(
                    requireContext(),
                    requireContext().resources.getString(R.string.reportfirst),Toast.LENGTH_SHORT
                ).show()
            }
        }
        shareLayout.setOnClickListener { view: View? ->
            if(!pdfUrl.equals("",true)){
                showPopUp(pdfUrl)
            }else{
                Toast.makeText(
                    requireContext(),
                    requireContext().resources.getString(R.string.reportfirst),Toast.LENGTH_SHORT
                ).show()
            }
        }
        // monthOfYear from the picker is zero-based, like Calendar.MONTH, so it is stored without
        // adjustment. Choosing a from-date only updates its label, and no request is made until a
        // to-date is picked.
        val date =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar?.set(Calendar.YEAR, year)
                myCalendar?.set(Calendar.MONTH, monthOfYear)
                myCalendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateLabel(fromtext)
            }
        val todatefunc =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar?.set(Calendar.YEAR, year)
                myCalendar?.set(Calendar.MONTH, monthOfYear)
                myCalendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateLabel(totext)
                // Each to-date choice reloads the report using the current text of both labels.
                getScores()
            }
        fromdate!!.setOnClickListener {
            val  frontTo = DatePickerDialog(requireContext() , date,  myCalendar!!.get(
                Calendar.YEAR),  myCalendar!!.get(
                Calendar.MONTH),  myCalendar!!.get(Calendar.DAY_OF_MONTH))
            // Caps the picker at the current moment so no future day can be chosen.
            frontTo.datePicker.maxDate = Date().time
            frontTo.show()
        }
        todate!!.setOnClickListener {
            val  frontTo = DatePickerDialog(requireContext() , todatefunc,  myCalendar!!.get(
                Calendar.YEAR),  myCalendar!!.get(
                Calendar.MONTH),  myCalendar!!.get(Calendar.DAY_OF_MONTH))
            frontTo.datePicker.maxDate = Date().time
            frontTo.show()
        }
        webView = view.findViewById<View>(R.id.webView1) as WebView

        // JavaScript must stay on for the script that onPageFinished injects into the viewer page.
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.allowFileAccess = true
        webView!!.settings.builtInZoomControls = true
        webView!!.settings.displayZoomControls = false

        // The first load uses whatever text the two labels hold from the layout, before any date
        // has been picked.
        getScores()
        return view
    }
    private fun showPopUp(pdf_url:String) {
        val inflater = LayoutInflater.from(requireContext())
        val view = inflater.inflate(R.layout.popup_send_email, null, false)
        val mPopupWindow = PopupWindow(requireContext())
        mPopupWindow.contentView = view
        mPopupWindow.setWindowLayoutMode(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        mPopupWindow.height = 1
        mPopupWindow.width = 1
        // Focusable lets the email EditText inside the popup receive keyboard input.
        mPopupWindow.isFocusable = true
        mPopupWindow.setBackgroundDrawable(BitmapDrawable())
        mPopupWindow.showAtLocation(view, Gravity.CENTER_VERTICAL, 10, 10)
        val btnsend = view.findViewById<View>(R.id.send) as Button
        val btnclose = view.findViewById<View>(R.id.close) as Button
        val emails = view.findViewById<View>(R.id.emails) as EditText
        btnsend.setOnClickListener {
            this.emails = emails.text.toString()
            // An empty field shows the validemails toast and keeps the popup open. Any non-empty
            // text is sent as it is, with no further checks.
            if(!this.emails.equals("",true)) {
                sendEmailApi(this.emails,pdf_url, mPopupWindow)
            }else{
                Toast.makeText(
                    requireContext(),
                    requireContext().resources.getString(R.string.validemails),Toast.LENGTH_SHORT
                ).show()
            }
        }
        btnclose.setOnClickListener {
            mPopupWindow.dismiss()
        }
    }

    /**
     * Posts the addresses as email_id and the report link as url to SendScoreReport on the
     * campaign base URL. The progress dialog is shown only while a context exists, and each
     * callback path dismisses it again.
     */
    private fun sendEmailApi(emails:String, pdf_url: String,popup: PopupWindow) {
        if (context != null)
            Utils.showprogress(requireContext(),getString(R.string.title_loading))
        var obj = JsonObject()
        obj.addProperty("email_id", emails)
        obj.addProperty("url",pdf_url)
        NetworkService.getApiService(WebRequest(requireContext()).CAMPAIGN_BASE_URL).SendScoreReport(obj).enqueue(object :
            Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    if (context != null)
                        Utils.dismissprogress()

                    // The popup closes before the body is read, so a failed parse still leaves it
                    // dismissed, and only the sharingthescore toast from the catch appears.
                    popup.dismiss()
                    // status is compared ignoring case. A status of SUCCESS shows the server's
                    // message, and any other status shows the fixed failure text. A null body or a
                    // missing key throws and lands in the catch.
                    val msg = if(response.body()!!.get("status").asString.equals("success",true))
                    {
                        response.body()!!.get("message").asString
                    }else{
                        "Sending emails failed"
                    }
                    Toast.makeText(
                        requireContext(),
                        msg, Toast.LENGTH_SHORT
                    ).show()
                } catch (e: Exception) {
                    if (context != null)
                        Utils.dismissprogress()
                    context?.let { Toast.makeText(
                        it,
                        it.getString(R.string.sharingthescore),Toast.LENGTH_SHORT
                    ).show() }

                    e.printStackTrace()
                }
            }

            // Network or conversion failures show the sharingthescore message and leave the popup
            // open, so the user can press Send again.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                try {
                    if (context != null)
                        Utils.dismissprogress()
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.sharingthescore),Toast.LENGTH_SHORT
                    ).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

    }
    /**
     * Shows the progress dialog, which is later dismissed by onPageFinished, onReceivedHttpError
     * or onReceivedSslError.
     */
    private fun showPdfFile(imageString: String) {
        if (context != null)
        Utils.showprogress(context!!,getString(R.string.title_loading))
        webView!!.invalidate()
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.setSupportZoom(true)
        // The PDF is not loaded directly. Its link is passed to the embedded Google Docs viewer,
        // and the WebView renders that viewer page.
        webView!!.loadUrl("https://docs.google.com/gview?embedded=true&url=$imageString")
        webView!!.webViewClient = object : WebViewClient() {
            // Keeps every navigation inside this WebView. Returning true stops the WebView from
            // continuing the original load, since loadUrl has already started the new one.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                Log.e("MSG", "NOT FINISHED")
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Strip the viewer's toolbar element from the embedded page
                webView!!.loadUrl("javascript:(function() {" +
                        "document.querySelector('[class="+"\"ndfHFb-c4YZDc-Wrql6b\"]').remove();" +
                        "})()");
                Log.e("MSG", "FINISHED")
                 Log.e("URL",url)
                Log.e("ViewSize",view.title!!.length.toString())
                Log.e("view",view.title.toString())
                // An empty title means the viewer did not render; retry the load
                if(view.title!!.isEmpty())
                    view.loadUrl(url)
                Utils.dismissprogress()
            }

            // An HTTP error on any resource, not just the main page, dismisses the progress
            // dialog.
            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse
            ) {
                Utils.dismissprogress()
            }

            override fun onReceivedSslError(view : WebView, handler : SslErrorHandler, error: SslError) {
                Utils.dismissprogress()

            }
        }
    }

    /**
     * Reads userType and userId from preferences, using an empty string when either is absent. It
     * converts each label's text with Utils().getDateInMillis and posts the result to
     * getScoreCard; no progress dialog is shown until showPdfFile runs.
     */
    private fun getScores(){
        val obj = JsonObject()
        obj.addProperty("user_type", Utils.getprefs(requireContext(), "userType", ""))
        obj.addProperty("staff_user_name", Utils.getprefs(requireContext(), "userId", ""))
        obj.addProperty("from_date", Utils().getDateInMillis(fromtext!!.text.toString()))
        obj.addProperty("to_date",  Utils().getDateInMillis(totext!!.text.toString()))
        NetworkService.getApiService(WebRequest(requireContext()).CAMPAIGN_BASE_URL).getScoreCard(obj).enqueue(object :
            Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {

                    // A null body, or a response without url, throws here and is handled by the
                    // catch, which clears pdfUrl so sharing is blocked.
                    pdfUrl = response.body()!!.get("url").asString
                    showPdfFile(pdfUrl)

                } catch (e: Exception) {
                    if (context != null)
                        Utils.dismissprogress()
                    pdfUrl = ""
                    context?.let { Toast.makeText(
                        it,
                        it.getString(R.string.title_something_went_wrong),Toast.LENGTH_SHORT
                    ).show() }

                    e.printStackTrace()
                }
            }

            // Clears pdfUrl so an earlier report cannot be shared after a failed reload, even
            // though the WebView still shows that earlier page.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                try {
                    if (context != null)
                        Utils.dismissprogress()
                    pdfUrl = ""
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.title_something_went_wrong),Toast.LENGTH_SHORT
                    ).show()
                            Log.e("failuer",t.cause.toString())

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }
    /**
     * Writes the shared calendar, not the picker's own arguments, into the given label as
     * two-digit month, day and year separated by slashes. Locale.US keeps the digits and
     * separators the same whatever the device locale is.
     */
    private fun updateLabel(dateText: TextView?) {
        val myFormat = "MM/dd/yy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        dateText!!.text = sdf.format(myCalendar!!.time)
    }
}
