/*
 * One photo entry; PhotoAdapter treats an empty id as the add-photo placeholder.
 */
package com.teltania.complaints.addComplaints.photo

data class PhotoModel(
    val id: String,
    var imagePath: String,
    var lat: String,
    var lon: String,
    var image_name: String,
    var isLatLogAvailable: Boolean
)
