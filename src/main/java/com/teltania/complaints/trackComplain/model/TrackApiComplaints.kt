/*
 * Gson-mapped shape of a complaint-tracking response, keyed by the JSON names in SerializedName.
 * It holds a status string and a list of complaints, each with its id, description, category,
 * agency, comment, logged-on time, SLA deadline and status.
 */
package com.teltania.complaints.trackComplain.model

import com.google.gson.annotations.SerializedName

data class TrackApiComplaints(
  @SerializedName("complaint_list")
  val complaintList: List<Complaint>,
  @SerializedName("status")
  val status: String
) {
  data class Complaint(
    @SerializedName("assigned_to_agency")
    val assignedToAgency: String,
    @SerializedName("category")
    val category: String,
    @SerializedName("comment")
    val comment: String,
    @SerializedName("complaint_id")
    val complaintId: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("logged_on")
    val loggedOn: String,
    @SerializedName("SLA_deadline")
    val sLADeadline: String,
    @SerializedName("status")
    val status: String
  )
}
