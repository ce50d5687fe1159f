/*
 * Holds one complaint record read from JSON by Gson, with each property bound to its snake_case
 * key through @SerializedName.
 */
package com.teltania.catComplaints

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable String that stays null when its key is absent from the JSON.
 */
class ComplaintList {
    @SerializedName("action_taken")
    @Expose
    var actionTaken: String? = null

    /**
     * This is kept as raw text with no date parsing here, and the same holds for loggedOn.
     */
    @SerializedName("action_taken_on")
    @Expose
    var actionTakenOn: String? = null

    @SerializedName("category")
    @Expose
    var category: String? = null

    @SerializedName("complaint_id")
    @Expose
    var complaintId: String? = null

    @SerializedName("constituency")
    @Expose
    var constituency: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("logged_on")
    @Expose
    var loggedOn: String? = null

    @SerializedName("source")
    @Expose
    var source: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null
}
