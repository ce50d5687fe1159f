/*
 * Shows one complaint's details screen. onCreateView binds the views, reads the complaint id,
 * summary and source from the fragment arguments, decides from saved preferences whether the
 * take-action entry is shown, and starts getapis. getapis posts the id and the stored user id to
 * the complaint-details endpoint. On a success reply it keeps the first complaint in
 * savedNearByModelnew, and setData fills the text fields, the attachment strip and the activities
 * list from it. When the source is "track", checkCommentStatus opens a comment box, and submit
 * sends the comment through commentpost, which returns to the previous screen after any parsed
 * reply.
 */
package com.teltania.complaints.complaintsDetailPage

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.common.Utils
import com.teltania.complaints.complaintsDetailPage.adapter.ActivitiesAdapter
import com.teltania.complaints.complaintsDetailPage.adapter.AttachementsAdapter
import com.teltania.complaints.complaintsDetailPage.model.AttachmentModel
import com.teltania.complaints.complaintsDetailPage.model.ImageList
import com.teltania.complaints.complaintsDetailPage.model.NearbyComplainDetailModel
import com.teltania.complaints.complaintsDetailPage.model.NearbyComplainDetailModel.Complaint
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the bound views and the loaded complaint as fields, so network callbacks that arrive after
 * onCreateView can write into the same views.
 */
class ComplaintDetailsFragment : Fragment() {

    /**
     * Rows for the activities list. setData points this field at the complaint's assignment list,
     * so the adapter built afterwards shows that list.
     */
    private var items = arrayListOf<Complaint.Assignment>()

    /**
     * Attachment rows built from the complaint's photos. The same list instance is kept and
     * refilled, so it is cleared before each fill.
     */
    private val itemsAttch = arrayListOf<AttachmentModel>()

    /**
     * Complaint id taken from the "complaintid" argument. It is the id sent by getapis and
     * commentpost and passed to the resolved-images screen.
     */
    var id = ""
    var complaint = ""
    /**
     * Tells where the screen was opened from; only the value "track" enables the comment box.
     */
    var source = ""
    /**
     * First complaint of the detail reply. It is set only after a success reply with a non-empty
     * list, so setData and the take-action click both need that reply first.
     */
    lateinit var savedNearByModelnew: Complaint
    /**
     * User id read from preferences in getapis, or "false" when unset. commentpost sends it, so a
     * comment relies on getapis having run.
     */
    var stored_user_id = ""
    private lateinit var recyclerView: RecyclerView
    private lateinit var attachmentRecyclerView: RecyclerView

    /**
     * Last image-list response kept by getImages.
     */
    var imageList: ImageList? = null
    lateinit var imageListArray: ArrayList<ImageList.Images>
    lateinit var activitiesHeading: TextView
    lateinit var ll_take_action: LinearLayout
    lateinit var tv_attach_count: TextView
    lateinit var no_attach_tv: TextView

    lateinit var viewresolvedmages: LinearLayout

    lateinit var llcomment: LinearLayout
    lateinit var open_complaint: CheckBox
    lateinit var commentet: EditText
    lateinit var submit: Button

    lateinit var complaint_id_tv: TextView
    lateinit var issue_tv: TextView
    lateinit var brief_tv: TextView

    lateinit var ward_tv: TextView
    lateinit var road_tv: TextView
    lateinit var zone_tv: TextView
    lateinit var city_tv: TextView
    lateinit var state_tv: TextView
    lateinit var pincode_tv: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.fragment_complaint_details, container, false)
        activitiesHeading = v.findViewById(R.id.activitiesHeading)
        val textView: TextView = v.findViewById(R.id.text_heading)
        var backlayout: LinearLayout = v.findViewById(R.id.text_back)
        val resolvedImagesLayout: LinearLayout = v.findViewById(R.id.viewresolvedmages)
        ll_take_action = v.findViewById(R.id.ll_take_action)
        backlayout.setVisibility(View.VISIBLE)
        textView.setText(getString(R.string.title_complaint_details))

        // Pops the host navigation controller's back stack, returning to the previous screen.
        backlayout.setOnClickListener {
            Navigation.findNavController(context as Activity, R.id.nav_host_fragment).navigateUp()
        }

        complaint_id_tv = v.findViewById(R.id.complaint_id_tv)
        issue_tv = v.findViewById(R.id.issue_tv)
        brief_tv = v.findViewById(R.id.brief_tv)
        ward_tv = v.findViewById(R.id.ward_tv)
        road_tv = v.findViewById(R.id.road_tv)
        zone_tv = v.findViewById(R.id.zone_tv)
        city_tv = v.findViewById(R.id.city_tv)
        state_tv = v.findViewById(R.id.state_tv)
        pincode_tv = v.findViewById(R.id.pincode_tv)
        tv_attach_count = v.findViewById(R.id.tv_attach_count)
        no_attach_tv = v.findViewById(R.id.no_attach_tv)

        llcomment = v.findViewById(R.id.comment)
        open_complaint = v.findViewById(R.id.open_complaint)
        commentet = v.findViewById(R.id.commentet)
        submit = v.findViewById(R.id.submit)

        // The fragment instance can outlive its view on the back stack, so onCreateView can run
        // again with the same list; clearing it drops attachments left from an earlier view.
        itemsAttch.clear()

        // All three arguments are required; a missing key makes the non-null assertion throw while
        // the view is created.
        id = requireArguments().getString("complaintid")!!
        complaint = requireArguments().getString("summary")!!
        source = requireArguments().getString("source")!!

        // A non-blank comment is always posted, with the checkbox state sent as the string "true"
        // or "false"; a blank comment only shows a toast.
        submit.setOnClickListener {
            if (commentet.text.toString().trim().isNotEmpty()) {
                if (open_complaint.isChecked) {
                    commentpost(open_complaint.isChecked.toString())
                } else {
                    commentpost(open_complaint.isChecked.toString())
                }
            } else {
                // For a blank comment, the toast text depends on whether the reopen checkbox is
                // both shown and ticked; neither case sends anything.
                if (open_complaint.visibility == View.VISIBLE && open_complaint.isChecked) {
                    Toast.makeText(
                        requireContext(), R.string.addcomment_complaint,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        requireContext(),
                        R.string.title_addcomments,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // Opens the ATR screen with the default navigation animations, passing the complaint id
        // under "complaint_id".
        resolvedImagesLayout.setOnClickListener {
            val bundle = Bundle();
            bundle.putString("complaint_id", id);
            val navOptions = NavOptions.Builder().setEnterAnim(R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim).build()
            Navigation.findNavController(
                requireActivity(), R.id.nav_host_fragment
            )
                .navigate(R.id.ATRFragment, bundle, navOptions)
        }

        // Every branch, the exception path included, makes exactly one getapis call, passing
        // either the argument value or the id field.
        try {
            var sId = requireArguments().getString("complaintid")
            if (sId.isNullOrBlank()) {
                if (sId.isNullOrEmpty() && sId == "") {
                    getapis(v, id)
                } else {
                    getapis(v, sId)
                }
            } else {
                getapis(v, sId)
            }
        } catch (e: Exception) {
            getapis(v, id)
        }

        // Take action is shown only when the saved "isLoggedIn" value is "true" and "isLoggedTYpe"
        // is "official". With no context the let yields null, whose string "null" matches neither
        // value, so the entry stays hidden.
        if (getContext()?.let {
                Utils.getprefs(
                    it,
                    "isLoggedIn", ""
                )
            }.toString() == "true") {
            if (getContext()?.let {
                    Utils.getprefs(
                        it,
                        "isLoggedTYpe", ""
                    )
                }.toString() == "official") {
                ll_take_action.setVisibility(View.VISIBLE)
            } else {
                ll_take_action.setVisibility(View.GONE)
            }
        } else {
            ll_take_action.setVisibility(View.GONE)
        }

        // Sends the loaded complaint's own complaintId to the take-action screen under "key". It
        // reads savedNearByModelnew, so the details reply must already have arrived.
        ll_take_action.setOnClickListener {

            val argData = Bundle()
            argData.putString("key", savedNearByModelnew.complaintId.toString())
            val option = NavOptions.Builder().setEnterAnim(R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim).build()
            Navigation.findNavController(it)
                .navigate(R.id.takeActionFragment, argData, option)
        }

        return v
    }

    /**
     * Posts the complaint id to the images endpoint. On a "success" status it keeps the body in
     * imageList and hands its images to setImages. An exception while reading the body, a
     * transport failure or an error building the call each end in a toast; a non-2xx reply shows
     * nothing.
     */
    private fun getImages() {
        var params = JsonObject();
        params.addProperty("complaint_id", id)
        try {
            var call: Call<ImageList> =
                NetworkService.getApiService(WebRequest(requireContext()).BASE_URL)
                    .getimages(params)!!
            call.enqueue(object : Callback<ImageList> {
                override fun onResponse(call: Call<ImageList>, response: Response<ImageList>) {
                    Utils.dismissprogress()
                    if (response.isSuccessful) {
                        try {
                            if (response.body()!!.status == "success") {
                                imageList = response.body()
                                if (imageList != null) {
                                    imageListArray = imageList!!.imagesList as ArrayList<ImageList.Images>
                                    setImages(imageListArray)
                                }
                            }
                        } catch (e: Exception) {
                            context?.let { Toast.makeText(
                                it, R.string.title_something_went_wrong,
                                Toast.LENGTH_SHORT
                            ).show() }
                        }
                    }
                }

                override fun onFailure(call: Call<ImageList>, t: Throwable) {
                    Utils.dismissprogress()
                    context?.let { Toast.makeText(
                        it, R.string.title_something_went_wrong,
                        Toast.LENGTH_SHORT
                    ).show() }
                }
            })
        } catch (e: Exception) {
            Utils.dismissprogress()
            Toast.makeText(requireContext(), R.string.apiFailed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Empties the shared attachment list that setData fills from photos.
     */
    private fun setImages(imageListArray: ArrayList<ImageList.Images>) {
        itemsAttch.clear()
    }

    /**
     * Reads the user id from preferences, shows a progress dialog and posts complaint_id and
     * user_id to the details endpoint; every callback path dismisses the dialog. The body uses the
     * id field, so onCreateView must read the arguments before this call.
     */
    private fun getapis(itemView: View, complId: String?) {
        stored_user_id = Utils.getprefs(requireContext(), "userId", "false").toString()
        Utils.showprogress(requireContext(), "Loading...")
        var params = JsonObject();
        params.addProperty("complaint_id", id)
        params.addProperty("user_id", stored_user_id)
        Log.e("req", "" + params.toString())
        var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            var call: Call<NearbyComplainDetailModel> =
                NetworkService.getApiService(WebRequest(requireContext()).BASE_URL)
                    .getcomplaintdetails(params)!!
            // Retrofit on Android delivers these callbacks on the main thread, so they may touch
            // views. The fragment may have lost its context by then, which is why the toasts are
            // wrapped in context?.let.
            call.enqueue(object : Callback<NearbyComplainDetailModel> {
                override fun onResponse(
                    call: Call<NearbyComplainDetailModel>,
                    response: Response<NearbyComplainDetailModel>
                ) {
                    Utils.dismissprogress()
                    // A non-2xx reply only dismisses the progress dialog. An exception from a null
                    // body or a failed cast is caught and turned into a generic error toast.
                    if (response.isSuccessful) {
                        try {
                            if (response.body()!!.status == "success") {
                                // Only the first complaint in the list is shown; a null or empty
                                // list shows nothing.
                                if (response.body()!!.complaintList != null && response.body()!!.complaintList.isNotEmpty()) {
                                    savedNearByModelnew =
                                        response.body()!!.complaintList.get(0) as Complaint
                                    setData(itemView)
                                }
                            }
                        } catch (e: Exception) {
                            context?.let { Toast.makeText(
                                it, R.string.title_something_went_wrong,
                                Toast.LENGTH_SHORT
                            ).show() }
                        }
                    }
                }

                override fun onFailure(call: Call<NearbyComplainDetailModel>, t: Throwable) {
                    Utils.dismissprogress()
                    Log.e("failure", t.message.toString())
                    context?.let { Toast.makeText(
                        it, R.string.title_something_went_wrong,
                        Toast.LENGTH_SHORT
                    ).show() }
                }
            })
        } catch (e: Exception) {
            Utils.dismissprogress()
            Toast.makeText(requireContext(), R.string.apiFailed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Copies the loaded complaint into the views and builds both lists. It runs inside the
     * response callback, after savedNearByModelnew is set.
     */
    private fun setData(itemView: View) {

        complaint_id_tv.text = savedNearByModelnew.complaintId
        issue_tv.text = savedNearByModelnew.category
        brief_tv.text = savedNearByModelnew.description

        road_tv.text = savedNearByModelnew.address.landmark
        city_tv.text = savedNearByModelnew.address.city
        state_tv.text = savedNearByModelnew.address.state
        pincode_tv.text = savedNearByModelnew.address.pinCode


        if (source == "track") {
            checkCommentStatus(savedNearByModelnew.status)
        }

        // A null assignment list hides the activities heading and leaves items as it was, so the
        // activities adapter below shows the previous list or an empty one.
        if (savedNearByModelnew.assignment != null) {
            items.clear()
            activitiesHeading.visibility = View.VISIBLE
            // If the runtime list is not an ArrayList, this cast throws and the callback's catch
            // shows the error toast. Otherwise items refers to the model's own list object.
            items = savedNearByModelnew.assignment as ArrayList<Complaint.Assignment>

            // These flags, one for each assignment with a non-null document or image list, are
            // only logged. For example, two assignments where only one has a non-empty document
            // list log [true].
            val doccheck = items.filter { it.document != null }.map {
                (!it.document.isNullOrEmpty() && it.document.size != 0)
            }
            val imgcheck = items.filter { it.image != null }.map {
                (!it.image.isNullOrEmpty() && it.image.size != 0)
            }
            Log.e("document..", "" + doccheck.toString())
            Log.e("images..", "" + imgcheck.toString())
        } else {
            activitiesHeading.visibility = View.GONE
        }

        // Each photo becomes one attachment paired with the complaint id, so three photos give
        // three rows. A null photo list leaves itemsAttch unchanged.
        if (savedNearByModelnew.photo != null) {
            itemsAttch.clear()
            for (index in 0 until savedNearByModelnew.photo!!.size!!) {
                itemsAttch.add(
                    AttachmentModel(
                        savedNearByModelnew.photo!![index],
                        savedNearByModelnew.complaintId
                    )
                )
            }
            Log.e("items12", "" + itemsAttch.toString())
        }

        // The attachment strip scrolls horizontally. With no context the adapter is null and
        // nothing is drawn.
        attachmentRecyclerView = itemView.findViewById(R.id.rv_attachments)
        attachmentRecyclerView.layoutManager =
            LinearLayoutManager(activity as Context?, LinearLayoutManager.HORIZONTAL, false)
        attachmentRecyclerView.adapter = context?.let {
            AttachementsAdapter(
                it,
                itemsAttch, "attachment"
            )
        }

        // An empty list replaces the strip with the no-attachments text.
        if (itemsAttch.size == 0) {
            no_attach_tv.visibility = View.VISIBLE
            attachmentRecyclerView.visibility = View.GONE
        } else {
            no_attach_tv.visibility = View.GONE
            attachmentRecyclerView.visibility = View.VISIBLE
        }
        // The label appends the count in parentheses; two photos give the attachments title
        // followed by " (2)".
        tv_attach_count.text = getString(R.string.title_attachments) + " (" + itemsAttch.size + ")"

        // Activities are listed vertically, and the adapter receives the complaint id along with
        // the assignment rows.
        recyclerView = itemView.findViewById(R.id.rv_activities)
        recyclerView.layoutManager =
            LinearLayoutManager(activity as Context?, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = context?.let { ActivitiesAdapter(id, it, items) }
    }

    /**
     * Shows the comment box and offers the reopen checkbox only when the status is exactly
     * "Resolved" or "Action Taken". Any other text, including a different letter case, hides the
     * checkbox.
     */
    fun checkCommentStatus(complaint_status: String) {
        llcomment.visibility = View.VISIBLE
        if (complaint_status == "Resolved" || complaint_status == "Action Taken") {
            open_complaint.visibility = View.VISIBLE
        } else {
            open_complaint.visibility = View.GONE
        }
    }

    /**
     * Posts the typed comment with the complaint id, the stored user id, the saved user name
     * (empty when unset) and the reopen flag string. The progress dialog shown here is dismissed
     * in both callbacks.
     */
    private fun commentpost(reopen: String) {
        Utils.showprogress(requireContext(), requireContext().resources.getString(R.string.AddingComment))
        var params = JsonObject();
        params.addProperty("complaint_id", id)
        params.addProperty("comment", commentet.text.toString())
        params.addProperty("user_id", stored_user_id)
        params.addProperty("name", Utils.getprefs(
            requireContext(), "userName",
            ""
        ).toString())
        params.addProperty("status_change", reopen)

        var call: Call<JsonObject> =
            NetworkService.getApiService(WebRequest(requireContext()).BASE_URL)
                .postcomment(params)!!
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                Utils.dismissprogress()
                try {
                    // Whatever the status value, the screen navigates up after its toast. A null
                    // body or a missing status throws first and is handled by the catch below.
                    if (response.body()!!.get("status").asString == "success") {
                        Toast.makeText(requireContext(), getText(R.string.AddedSucess), Toast.LENGTH_LONG)
                            .show();
                    } else {
                        Toast.makeText(requireContext(), R.string.commentfailure, Toast.LENGTH_LONG)
                            .show();
                    }
                    Navigation.findNavController(context as Activity, R.id.nav_host_fragment).navigateUp()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Shows the returned status text if the body has one, otherwise the
                    // comment-failure message.
                    context?.let { Toast.makeText(
                        it, response.body()?.get("status")?.asString ?: it.getString(R.string.commentfailure),
                        Toast.LENGTH_LONG
                    ).show() }
                }
            }

            // A transport failure logs the cause and shows a toast, and the screen stays open with
            // the comment still typed. requireContext throws once the fragment is detached, and
            // the catch keeps that from crashing the callback.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Utils.dismissprogress()
                try {
                    Log.e("failuer", t.cause.toString())
                    Toast.makeText(requireContext(), R.string.commentfailure, Toast.LENGTH_LONG).show();
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        })


    }


}
