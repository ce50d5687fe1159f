/*
 * Gson fills these private fields by reflection, and callers only read them, since no setters
 * exist. One response gives a status and a list of Complaint rows. Every value is kept as the raw
 * JSON string, and a field whose key is absent stays null, including the list itself.
 */
package com.teltania.complaints.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The response of sameer/nearComplaints. A Java class, so callers may read each field as a
 * property or through its getter.
 */
public class SavedNearbyCommonModel {
    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("complaints")
    @Expose
    private List<Complaint> complaints;

    public String getStatus() { return status; }
    public List<Complaint> getComplaints() { return complaints; }

    /**
     * One listed complaint. logged_on and status are kept as sent, without date parsing or a fixed
     * set of values.
     */
    public static class Complaint {
        @SerializedName("complaint_id")
        @Expose
        private String complaintId;

        @SerializedName("description")
        @Expose
        private String description;

        @SerializedName("status")
        @Expose
        private String status;

        @SerializedName("category")
        @Expose
        private String category;

        @SerializedName("area_type")
        @Expose
        private String areaType;

        /**
         * Coordinates arrive as strings, as in the app's other complaint models.
         */
        @SerializedName("latitude")
        @Expose
        private String latitude;

        @SerializedName("longitude")
        @Expose
        private String longitude;

        @SerializedName("logged_on")
        @Expose
        private String loggedOn;

        public String getComplaintId() { return complaintId; }
        public String getDescription() { return description; }
        public String getStatus() { return status; }
        public String getCategory() { return category; }
        public String getAreaType() { return areaType; }
        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
        public String getLoggedOn() { return loggedOn; }
    }
}
