/*
 * Declares the app's HTTP endpoints for Retrofit to implement, covering login, complaints, images,
 * comments, AQI data and reports. Each method returns an unexecuted Call, so nothing is sent until
 * the caller runs execute or enqueue on it. Relative paths are appended to the base URL of the
 * Retrofit instance that creates this interface. Request bodies are Gson JsonObject values, and
 * responses are either parsed into typed models or left as raw JsonObject.
 */
package com.teltania.retrofit

import com.teltania.aqi.city.model.AllStationsPojoModel
import com.teltania.aqiCalendar.model.AQICalendarStateMode
import com.teltania.aqiCalendar.model.StationDataModel
import com.teltania.catComplaints.ApiComplaints
import com.teltania.complaints.addComplaints.model.DropdownDataModel
import com.teltania.complaints.complaintsDetailPage.model.ImageList
import com.teltania.complaints.complaintsDetailPage.model.NearbyComplainDetailModel
import com.teltania.complaints.model.SavedNearbyCommonModel
import com.teltania.complaints.nearbyComplaintAction.model.Cac_ApiComplaintDetails
import com.teltania.complaints.trackComplain.model.TrackApiComplaints
import com.teltania.login.model.LoginPojoModel
import com.teltania.login.model.OfficialLoginPojoModel
import com.teltania.reportCard.catlist
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiInterface
{
    // Both login calls share LoginPojoModel as their response type. Only the path differs, adduser
    // versus edituser.
    @POST("sameer/adduser")
    fun validateLogin(@Body jsonGetData: JsonObject): Call<LoginPojoModel>
    @POST("sameer/edituser")
    fun updateLogin(@Body jsonGetData: JsonObject): Call<LoginPojoModel>

    @GET("sameer/drop_down")
    fun getdropdowns() : Call<DropdownDataModel>

    // Paths without the sameer/ prefix, like this one, resolve directly under the base URL.
    @POST("complaint_details")
    fun getcomplaintsdetails(@Body complaintdetails : JsonObject) : Call<Cac_ApiComplaintDetails>

    @POST("action_entry")
    fun addentry(@Body complaint : JsonObject) : Call<JsonObject>

    @GET("sameer/aqi_bulletin")
    fun getaqibulletin() : Call<JsonObject>

    @POST("sameer/nearComplaints")
    fun getnearby(@Body body : JsonObject) : Call<SavedNearbyCommonModel>

    @POST("sameer/appReportingEmail")
    fun addcomplaint(@Body complaint : JsonObject) : Call<JsonObject>

    @POST("sameer/get_images")
    fun getimages(@Body user : JsonObject) : Call<ImageList>

    // Uses the same path as getimages, but the reply stays a raw JsonObject instead of being
    // mapped to ImageList.
    @POST("sameer/get_images")
    fun getimagesResolved(@Body user : JsonObject) : Call<JsonObject>

    @POST("sameer/fetchComplainList")
    fun getcomplaints(@Body apicomplaintrequest : JsonObject) : Call<TrackApiComplaints>

    @POST("getComplaintScore")
    fun getScoreCard(@Body jsonObject: JsonObject) : Call<JsonObject>

    @POST("sameer/addComment")
    fun postcomment(@Body addComment : JsonObject) : Call<JsonObject>

    @POST("sameer/fetchComplainDetailList")
    fun getcomplaintdetails(@Body body : JsonObject) : Call<NearbyComplainDetailModel>

    @POST("aqi/latest/allstations")
    fun allstations(@Body body : JsonObject) : Call<AllStationsPojoModel>

    @POST("aqi/latest/stations")
    fun stationdata(@Body body : JsonObject) : Call<StationDataModel>

    @POST("sameer/aqi_list")
    fun getcitylist(@Body citylist : JsonObject) : Call<AQICalendarStateMode>

    @POST("sameer/aqi_calendar")
    fun getevents(@Body citylist : JsonObject) : Call<JsonObject>

    // With @Url and no path in the annotation, the given string replaces the relative path, and an
    // absolute URL overrides the base entirely. The ResponseBody streams raw bytes and must be
    // closed after reading.
    @GET
    fun getReportPdf(@Url url:String):Call<ResponseBody>

    @POST("daily_report")
    fun cac_getdaily(@Body complaint : JsonObject) : Call<catlist>

    @POST("complaints_list")
    fun cac_getcomplaints(@Body complaints : JsonObject) : Call<ApiComplaints>

    @POST("SendScoreReport")
    fun SendScoreReport(@Body complaint : JsonObject) : Call<JsonObject>

    @POST("campaign/CampaignLogin")
    fun officialLogin(@Body jsonGetData: JsonObject): Call<OfficialLoginPojoModel>
}
