package com.teltania.catComplaints

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The response of campaign/complaints_list. Keys absent from the JSON leave the property null.
 */
class ApiComplaints {
    @SerializedName("complaint_list")
    @Expose
    var complaintList: MutableList<ComplaintList>? = null

    @SerializedName("status")
    @Expose
    var status: String? = null
}
