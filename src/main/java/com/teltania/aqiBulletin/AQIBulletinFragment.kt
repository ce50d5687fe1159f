/*
 * Shows a bulletin document that the server points to by URL, inside a WebView. onCreateView sets
 * up the header, back row and WebView settings, then calls loaddata. loaddata asks the API for a
 * JSON object and passes its "url" field to loadwebview, which opens that address through an
 * embedded document viewer page. loadwebview shows a progress indicator, and the WebViewClient
 * dismisses it when a page finishes or an HTTP or SSL error is reported; the failure paths in
 * loaddata also dismiss it. Missing network and request errors are reported as short toasts.
 */
package com.teltania.aqiBulletin

import android.app.Activity
import android.content.Context
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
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

class AQIBulletinFragment : Fragment() {
    /**
     * This is assigned in onCreateView before loaddata runs. loadwebview and the client callbacks
     * read it, so calling them before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var webview : WebView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_a_q_i_bulletin, container, false)
        val headingTV = v.findViewById<TextView>(R.id.text_heading)
        webview = v.findViewById<WebView>(R.id.webView)
        headingTV.text = getString(R.string.title_AQI_Bulletin)
        val back = v.findViewById<LinearLayout>(R.id.text_back)
        back.visibility = View.VISIBLE
        back.setOnClickListener {
            // The fragment's context is cast to Activity so the NavController hosted in
            // nav_host_fragment can be found and popped one level.
            Navigation.findNavController(context as Activity, R.id.nav_host_fragment).navigateUp()
        }

        // JavaScript must stay enabled for the script that onPageFinished injects after each load.
        webview.settings.javaScriptEnabled = true
        webview.settings.allowFileAccess=true
        webview.settings.builtInZoomControls=true
        webview.settings.displayZoomControls=false

        // The request starts only while the fragment is attached; with a null context nothing is
        // loaded.
        context?.let { loaddata(it) }
        return v
    }

    fun loaddata(context: Context){
        // Without a connection no request is made, and only the no-internet toast appears.
        if (Utils.haveNetworkConnection(context)) {
            try {
                // requireContext throws if the fragment is detached; the outer catch turns that
                // into the generic error toast.
                val call: Call<JsonObject>? = NetworkService.getApiService(WebRequest(this.requireContext()).BASE_URL).getaqibulletin()
                // enqueue returns at once. Retrofit on Android delivers onResponse and onFailure
                // on the main thread, so they can touch views and show toasts.
                call!!.enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>?,
                        response2: Response<JsonObject>?
                    ) {
                        try {

                            // Any non-null response is handled here, even an HTTP error. If the
                            // body is null or lacks "url", the !! or getAsString throws and the
                            // inner catch shows the error toast.
                            if (response2 != null) {
                                Log.e("response", response2.body().toString());
                                val jsonObject = response2.body()
                                // The "url" value is put into the viewer query string exactly as
                                // received.
                                val encodedUrl:String = jsonObject!!.get("url").getAsString()
                                loadwebview(encodedUrl)
                            } else {
                                Utils.dismissprogress()
                                Toast.makeText(context, R.string.title_something_went_wrong, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: java.lang.Exception) {
                            Toast.makeText(context, R.string.title_something_went_wrong, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                        Utils.dismissprogress()
                        Log.e("MSGTRHOW2", t.toString())
                        Toast.makeText(context, R.string.title_something_went_wrong, Toast.LENGTH_SHORT).show()
                    }

                })
            } catch (e: Exception) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.title_something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(context, R.string.title_no_internet, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Progress is shown first, then the viewer page is requested with the given address as its url
     * parameter. The client is attached right after loadUrl is called.
     */
    fun loadwebview(url: String) {
        context?.let { Utils.showprogress(it,getString(R.string.title_loading)) }
        webview.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=$url")
        webview.setWebViewClient(object : WebViewClient() {

        // Every link the page follows is loaded in this same WebView and reported as handled, so
        // no external app is opened.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            Log.e("MSG","NOT FINISHED")
            return true
        }
        override fun onPageFinished(view: WebView, url: String) {
            // After each finished page, this script removes the first element whose class
            // attribute equals that exact string.
            webview.loadUrl("javascript:(function() {" +
                    "document.querySelector('[class=\"ndfHFb-c4YZDc-Wrql6b\"]').remove();})()")

            Log.e("MSG","FINISHED")
            Log.e("URL",url.toString())
            Log.e("ViewSize",view.title!!.length.toString())
            Log.e("view","${view.title}")
            // A page without a title is loaded again
            if(view.title!!.isEmpty()){

                view.loadUrl(url)

            }
            // This runs after every finished page, including the reload started above.
            Utils.dismissprogress()
        }

            // WebView reports HTTP errors for subresources as well as for the main page, so any
            // failing resource closes the progress indicator.
            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                Utils.dismissprogress()
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                Utils.dismissprogress()
            }
    })

    }
}
