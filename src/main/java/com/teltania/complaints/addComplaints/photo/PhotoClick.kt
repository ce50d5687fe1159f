/*
 * Receives a photo row tap: its position and whether it means delete.
 */
package com.teltania.complaints.addComplaints.photo

interface PhotoClick {
    fun photoClicked(clickedPosition: Int,isDelete: Boolean)
}
