/*
 * Shows the files attached to a complaint's action-taken report in a three-column grid.
 * onCreateView inflates the layout, sets the header and the back link, and starts getimages when
 * the arguments carry a non-empty "complaint_id". getimages posts that id through the Retrofit
 * service while a progress indicator is shown. Its callback turns the response's image and
 * document lists into AttachmentModel entries in resolvedDataArray and hands that list to a new
 * AttachementsAdapter.
 */
package com.teltania.complaints.complaintsDetailPage

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.common.Utils
import com.teltania.complaints.complaintsDetailPage.adapter.AttachementsAdapter
import com.teltania.complaints.complaintsDetailPage.model.AttachmentModel
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ATRFragment : Fragment() {

    /**
     * Assigned in onCreateView before getimages is called, so the asynchronous callback can set
     * its layout manager and adapter.
     */
    private lateinit var attachmentRecyclerView: RecyclerView

    /**
     * Images are added first, then documents, in server order. Each successful fetch clears the
     * list before appending.
     */
    val resolvedDataArray = ArrayList<AttachmentModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_a_t_r, container, false)


        attachmentRecyclerView = view.findViewById<RecyclerView>(R.id.rv_attachments)



        val head = view.findViewById(R.id.text_heading) as TextView
        val back = view.findViewById(R.id.text_back) as LinearLayout
        back.visibility = View.VISIBLE
        head.text = getString(R.string.view_action_taken_details)

        // Back moves up one step in the navigation graph hosted in R.id.nav_host_fragment of the
        // enclosing activity.
        back.setOnClickListener(View.OnClickListener {
            val navController = Navigation.findNavController(context as Activity, R.id.nav_host_fragment)
            navController!!.navigateUp()
        })

        // With no arguments no request is made, and the grid stays without an adapter.
        if (arguments != null) {
            val compID = arguments?.getString("complaint_id")

            // An empty id skips the network call entirely.
            if (compID!!.isNotEmpty()) {
                getimages(compID!!)
            }
        }



        return view
    }


    /**
     * Sends {"complaint_id": id}. On "success" the parser expects "resolved_Data" holding two
     * string arrays, "resolved_images_list" and "pdf_list".
     */
    private fun getimages(complaint_id: String) {
        try {
            val jsonObject = JsonObject()

            jsonObject.addProperty("complaint_id", complaint_id)

            Utils.showprogress(requireContext(), requireContext().resources.getString(R.string.title_loading))
            // The base URL comes from a WebRequest built on the current context, and a service is
            // created for each call.
            val baseURL = WebRequest(requireContext()).BASE_URL
            val retrofit = NetworkService.getApiService(baseURL)
            val call = retrofit.getimagesResolved(jsonObject)


            call!!.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    try {
                        // Dismissed before any parsing, so the indicator closes even if parsing
                        // throws; the catch below dismisses it again.
                        Utils.dismissprogress()
                        val jsonObjectres = response.body()!!
                        val stat = jsonObjectres.get("status").asString

                        // Any other status leaves the list and the grid as they were and shows no
                        // message.
                        if (stat == "success") {
                            // A view built again fetches again, so the list starts empty.
                            resolvedDataArray.clear()
                            val resolvedData: JsonObject = jsonObjectres.get("resolved_Data").asJsonObject

                            val imagesArray = resolvedData.get("resolved_images_list").asJsonArray
                            val pdfsArr = resolvedData.get("pdf_list").asJsonArray

                            if (imagesArray.size() != 0) {
                                for (i in 0 until imagesArray.size()) {
                                    var image = imagesArray.get(i).asString

                                    resolvedDataArray.add(AttachmentModel(image, "image"))
                                }
                            }


                            if (pdfsArr.size() != 0) {
                                for (i in 0 until pdfsArr.size()) {
                                    var pdf = pdfsArr.get(i).asString

                                    // Word documents are listed together with the PDFs
                                    val fileExtension = when {
                                        // Uses contains, not the ending: "report.docx" and
                                        // "scan.doc" give "doc", "scan.pdf" gives "pdf", and
                                        // "a.doc.pdf" also gives "doc".
                                        pdf.contains(".doc") || pdf.contains("docx") -> "doc"
                                        else -> "pdf"
                                    }
                                    resolvedDataArray.add(AttachmentModel(pdf, fileExtension))
                                }
                            }


                            // The toast only informs; the empty list is still bound to the grid
                            // below.
                            if (resolvedDataArray.isEmpty())
                            {
                                Toast.makeText(requireContext(), requireContext().resources.getString(R.string.title_no_attachments_found), Toast.LENGTH_LONG).show()
                            }

                            attachmentRecyclerView.layoutManager = GridLayoutManager(context, 3)
                            // If the fragment is detached by now, context is null and the adapter
                            // is not replaced.
                            attachmentRecyclerView.adapter = context?.let { AttachementsAdapter(it, resolvedDataArray, "atr") }


                        }
                    } catch (ex: Exception) {

                        Utils.dismissprogress()
                        // A null body, a missing key or a value of the wrong type all end here
                        // with the generic message; the toast is skipped when no context remains.
                        context?.let { Toast.makeText(it, it.resources.getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show() }
                    }

                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // Transport failures, not server errors, reach this path.
                    context?.let { Toast.makeText(it, it.resources.getString(R.string.title_no_internet), Toast.LENGTH_LONG).show() }

                    Utils.dismissprogress()


                }

            })


        } catch (e: Exception) {

        }
    }


}
