/*
 * Describes the JSON shape of a complaint list response so Gson can turn it into Kotlin objects: a
 * top-level status string plus a list of complaints, each nesting address, assignments, actions,
 * SLA, submitter, device and map details. Gson matches each property to its @SerializedName key,
 * so Kotlin names can differ from wire names such as ward_name. The classes hold no logic, and
 * equals, copy and toString are generated from their constructor properties.
 */
package com.teltania.complaints.nearbyComplaintAction.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection rather than through Kotlin's null checks, so a key
 * missing from the JSON leaves a property null at runtime despite its non-null type.
 */
data class Cac_ApiComplaintDetails(
    @SerializedName("complaint_list")
    val complaintList: List<Complaint>,
    @SerializedName("status")
    val status: String
) {
    /**
     * Photo, related_complaint, tags and video are List<Any>, so Gson's generic adapter builds
     * their elements: a JSON object becomes a LinkedTreeMap and a number a Double, and callers
     * must cast. epochTimeStamp is an Int, so 1700000000 parses, but a value above 2147483647,
     * such as a thirteen-digit number, makes parsing of the whole response fail.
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
        @SerializedName("loa_key")
        val loaKey: String,
        @SerializedName("map")
        val map: Map,
        @SerializedName("photo")
        val photo: List<Any>,
        @SerializedName("predicted_address")
        val predictedAddress: String,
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
        // Every field of an action, challan_amount and time included, is text, so any arithmetic
        // or ordering on them needs explicit parsing.
        data class Action(
            @SerializedName("action")
            val action: String,
            @SerializedName("action_by")
            val actionBy: String,
            @SerializedName("action_taken")
            val actionTaken: String,
            @SerializedName("challan_amount")
            val challanAmount: String,
            @SerializedName("challan_no")
            val challanNo: String,
            @SerializedName("description")
            val description: String,
            @SerializedName("file")
            val file: List<String>,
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

        // A complaint can hold several assignments; current and status are plain strings, so any
        // test on them compares text.
        data class Assignment(
            @SerializedName("assigned_by")
            val assignedBy: AssignedBy,
            @SerializedName("assigned_to")
            val assignedTo: AssignedTo,
            @SerializedName("assigned_to_agency")
            val assignedToAgency: AssignedToAgency,
            @SerializedName("comment")
            val comment: String,
            @SerializedName("current")
            val current: String,
            @SerializedName("status")
            val status: String,
            @SerializedName("time")
            val time: String
        ) {
            /**
             * AssignedBy, AssignedTo and AssignedToAgency have the same label and value pair but
             * are distinct types, so one cannot stand in for another without copying both fields.
             */
            data class AssignedBy(
                @SerializedName("label")
                val label: String,
                @SerializedName("value")
                val value: String
            )

            data class AssignedTo(
                @SerializedName("label")
                val label: String,
                @SerializedName("value")
                val value: String
            )

            data class AssignedToAgency(
                @SerializedName("label")
                val label: String,
                @SerializedName("value")
                val value: String
            )
        }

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

        // Inside Complaint this nested Map hides kotlin.collections.Map, so code in this scope
        // needing the collection type must name it in full.
        data class Map(
            @SerializedName("src")
            val src: String,
            @SerializedName("url")
            val url: String
        )

        // Deadline and duration are both strings, so comparing or adding them requires parsing
        // first.
        data class SLA(
            @SerializedName("SLA_deadline")
            val sLADeadline: String,
            @SerializedName("SLA_duration")
            val sLADuration: String
        )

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
