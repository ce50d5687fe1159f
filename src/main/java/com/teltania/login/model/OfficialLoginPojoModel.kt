/*
 * Holds an official's login response as parsed by Gson, with each property bound to its JSON key
 * through @SerializedName and the constituency list nested as Constituency entries.
 */
package com.teltania.login.model

import com.google.gson.annotations.SerializedName

data class OfficialLoginPojoModel(
    @SerializedName("action") val action: List<String>,
    @SerializedName("area") val area: List<String>,
    @SerializedName("constituency") val constituency: List<Constituency>,
    @SerializedName("district") val district: String,
    @SerializedName("division") val division: String,
    @SerializedName("email_id") val emailId: String,
    @SerializedName("name") val name: String,
    @SerializedName("number") val number: String,
    @SerializedName("phone_no") val phoneNo: String,
    @SerializedName("status") val status: String,
    @SerializedName("user_constituency") val userConstituency: String,
    @SerializedName("user_type") val userType: String
) {
    /**
     * One constituency entry, pairing its name with its number, which is kept as a string just as
     * it arrives in the JSON.
     */
    data class Constituency(
        @SerializedName("constituency") val constituency: String,
        @SerializedName("number") val number: String
    )
}
