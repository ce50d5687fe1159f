/*
 * Holds an attachment's url and name; the adapter reads name as a folder or kind.
 */
package com.teltania.complaints.complaintsDetailPage.model

data class AttachmentModel(
    val url: String,
    val name: String
)
