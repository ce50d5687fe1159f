/*
 * Gson fills these nested data classes from a JSON response, and each @SerializedName ties a
 * Kotlin property to its JSON key, so the Kotlin names can differ from the key names. The outer
 * class holds a status and a list of complaints. Each complaint nests its actions, address,
 * assignments, device details, map, SLA and submitter as inner classes. As data classes, their
 * equality and copy cover every constructor property, nested lists included.
 */
package com.teltania.complaints.complaintsDetailPage.model

import com.google.gson.annotations.SerializedName

/**
 * complaintList keeps the order of the JSON array, and an empty array gives an empty list.
 */
data class NearbyComplainDetailModel(
    @SerializedName("complaint_list")
    val complaintList: List<Complaint>,
    @SerializedName("status")
    val status: String
) {
    /**
     * Inside this class the name Map resolves to the nested Complaint.Map, not
     * kotlin.collections.Map, so the map property holds src and url strings. epochTimeStamp is an
     * Int, so a JSON number outside Int range makes Gson fail the parse, while timeStamp stays a
     * string. Elements of the List<Any> properties come from Gson as generic values such as
     * strings, doubles or maps.
     */
    data class Complaint(
        @SerializedName("action")
        val action: List<Action>,
        @SerializedName("address")
        val address: Address,
        @SerializedName("assignment")
        val assignment: List<Assignment>,
        @SerializedName("category")
        val category: String,
        @SerializedName("complaint_id")
        val complaintId: String,
        @SerializedName("description")
        val description: String,
        @SerializedName("device_details")
        val deviceDetails: DeviceDetails,
        @SerializedName("epochTimeStamp")
        val epochTimeStamp: Int,
        @SerializedName("isReopened")
        val isReopened: Boolean,
        @SerializedName("loa_key")
        val loaKey: String,
        @SerializedName("map")
        val map: Map,
        @SerializedName("photo")
        val photo: List<String>,
        @SerializedName("related_complaint")
        val relatedComplaint: List<Any>,
        @SerializedName("SLA")
        val sLA: SLA,
        @SerializedName("status")
        val status: String,
        @SerializedName("sub_category")
        val subCategory: String,
        @SerializedName("submitter")
        val submitter: Submitter,
        @SerializedName("tags")
        val tags: List<Any>,
        @SerializedName("timeStamp")
        val timeStamp: String,
        @SerializedName("user_list")
        val userList: List<String>,
        @SerializedName("version")
        val version: String,
        @SerializedName("video")
        val video: List<Any>
    ) {
        // challanAmount and time arrive as strings, so the caller must parse them before doing
        // arithmetic or date handling.
        data class Action(
            @SerializedName("action")
            val action: String,
            @SerializedName("action_by")
            val actionBy: String,
            @SerializedName("challan_amount")
            val challanAmount: String,
            @SerializedName("challan_no")
            val challanNo: String,
            @SerializedName("description")
            val description: String,
            @SerializedName("file")
            val `file`: List<String>,
            @SerializedName("issued_to")
            val issuedTo: String,
            @SerializedName("status")
            val status: String,
            @SerializedName("time")
            val time: String
        )

        data class Address(
            @SerializedName("area")
            val area: String,
            @SerializedName("city")
            val city: String,
            @SerializedName("constituency")
            val constituency: String,
            @SerializedName("district")
            val district: String,
            @SerializedName("landmark")
            val landmark: String,
            @SerializedName("latitude")
            val latitude: String,
            @SerializedName("location")
            val location: String,
            @SerializedName("longitude")
            val longitude: String,
            @SerializedName("pin_code")
            val pinCode: String,
            @SerializedName("state")
            val state: String,
            @SerializedName("ward_name")
            val wardName: String,
            @SerializedName("zone_name")
            val zoneName: String
        )

        // video, document and image are var ArrayLists, so both the references and the list
        // contents can change after parsing, and equals/hashCode change with them.
        data class Assignment(
            @SerializedName("assigned_by")
            val assignedBy: String,
            @SerializedName("assigned_to")
            val assignedTo: String,
            @SerializedName("assigned_to_agency")
            val assignedToAgency: String,
            @SerializedName("comment")
            val comment: String,
            @SerializedName("current")
            val current: String,
            @SerializedName("status")
            val status: String,
            @SerializedName("time")
            val time: String,
            @SerializedName("video")
            var video: ArrayList<String>,
            @SerializedName("document")
            var document: ArrayList<Document>,
            @SerializedName("image")
            var image: ArrayList<String>
        )

        // Element type of Assignment.document, pairing a title with its source string.
        data class Document(
            @SerializedName("title")
            val title: String,
            @SerializedName("src")
            val src: String
        )

        data class DeviceDetails(
            @SerializedName("device_id")
            val deviceId: String,
            @SerializedName("device_ip")
            val deviceIp: String,
            @SerializedName("network_ip")
            val networkIp: String,
            @SerializedName("os")
            val os: String
        )

        // Type behind Complaint.map, holding two strings.
        data class Map(
            @SerializedName("src")
            val src: String,
            @SerializedName("url")
            val url: String
        )

        // Maps the JSON object under "SLA", and its keys keep the capitals in the JSON.
        data class SLA(
            @SerializedName("SLA_deadline")
            val sLADeadline: String,
            @SerializedName("SLA_duration")
            val sLADuration: String
        )

        // email and email_id, like mobile_number and phone, are separate JSON keys read into
        // separate properties.
        data class Submitter(
            @SerializedName("email")
            val email: String,
            @SerializedName("email_id")
            val emailId: String,
            @SerializedName("mobile_number")
            val mobileNumber: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("phone")
            val phone: String,
            @SerializedName("user_id")
            val userId: String,
            @SerializedName("vendor")
            val vendor: String
        )
    }
}
