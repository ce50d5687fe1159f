/*
 * Gson model for a team report over a from_date to to_date range. It holds challan, violation and
 * visit counts as strings, plus a list of complaint categories, each with a name and a value.
 */
package com.teltania.reportCard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class catlist {
    @SerializedName("amount_of_all_challans")
    @Expose
    var challanamount: String? = null

    @SerializedName("number_of_challans")
    @Expose
    var challancount: String? = null

    /**
     * The JSON key contains spaces and must match the payload exactly; this list feeds the rows of
     * DailyCatAdaptor.
     */
    @SerializedName("complaints made by team")
    @Expose
    var complaintsMadeByTeam: List<ComplaintsMadeByTeam>? = null

    @SerializedName("from_date")
    @Expose
    var from_date: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("to_date")
    @Expose
    var to_date: String? = null

    @SerializedName("number_of_violations")
    @Expose
    var violationscount: String? = null

    @SerializedName("number_of_teams_visited")
    @Expose
    var visitedcount: String? = null


    inner class ComplaintsMadeByTeam {
        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("value")
        @Expose
        var value: String? = null

    }
}
