/*
 * Declares the state of a fragment for one tracked complaint: text views for its id, issue, brief
 * and location fields, a take-action layout, a saved complaint model, and two lists each paired
 * with a recycler view, one for activity entries and one for attachments.
 */
package com.teltania.complaints.trackComplaintsDetailsPage

import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.teltania.complaints.complaintsDetailPage.model.ActivitiesModel
import com.teltania.complaints.complaintsDetailPage.model.AttachmentModel
import com.teltania.complaints.complaintsDetailPage.model.NearbyComplainDetailModel

class TrackComplaintDetailsFragment : Fragment() {

    lateinit var complaint_id_tv : TextView
    lateinit var issue_tv : TextView
    /**
     * Built at construction, unlike the lateinit views, so the list can be used before any view is
     * bound.
     */
    private val items = ArrayList<ActivitiesModel>()
    private lateinit var recyclerView: RecyclerView
    private val itemsAttch = ArrayList<AttachmentModel>()
    private lateinit var attachmentRecyclerView: RecyclerView
    lateinit var brief_tv : TextView
    lateinit var state_tv : TextView
    lateinit var city_tv : TextView
    lateinit var road_tv : TextView
    lateinit var zone_tv : TextView
    lateinit var ward_tv : TextView
    lateinit var pincode_tv : TextView
    lateinit var ll_take_action : LinearLayout
    lateinit var savedNearByModelnew: NearbyComplainDetailModel.Complaint
    lateinit var no_attach_tv:TextView
    lateinit var tv_attach_count:TextView

}
