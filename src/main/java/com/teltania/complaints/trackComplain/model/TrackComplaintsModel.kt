/*
 * Plain holder for a complaint's title, status and date strings.
 */
package com.teltania.complaints.trackComplain.model

data class TrackComplaintsModel(val title:String,
    val status:String,
                                val date:String
    )
