/*
 * Gson maps a login response onto these classes, SerializedName binds snake_case keys such as
 * user_id to camelCase properties, and the user_details object becomes UserDetails.
 */
package com.teltania.login.model

import com.google.gson.annotations.SerializedName

data class LoginPojoModel(
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("user_details")
    val userDetails: UserDetails
) {
    /**
     * Both levels carry a user_id key, and each is read into its own userId.
     */
    data class UserDetails(
        @SerializedName("email")
        val email: String,
        @SerializedName("phone")
        val phone: String,
        @SerializedName("user_id")
        val userId: String,
        @SerializedName("user_name")
        val userName: String,
        @SerializedName("time_stamp")
        val timeStamp: String
    )
}
