/*
 * Gson-mapped response with an images list, resolved data and a status string. The SerializedName
 * keys follow the JSON spelling, including the capital D in "resolved_Data". The resolved pdf and
 * image lists stay untyped as List<Any>.
 */
package com.teltania.complaints.complaintsDetailPage.model

import com.google.gson.annotations.SerializedName

data class ImageList(
    @SerializedName("images_list")
    val imagesList: List<Images>,
    @SerializedName("resolved_Data")
    val resolvedData: ResolvedData,
    @SerializedName("status")
    val status: String
) {
    data class Images(
        @SerializedName("name")
        val name: String,
        @SerializedName("url")
        val url: String
    )

    data class ResolvedData(
        @SerializedName("pdf_list")
        val pdfList: List<Any>,
        @SerializedName("resolved_images_list")
        val resolvedImagesList: List<Any>
    )
}
