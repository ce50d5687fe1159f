/*
 * RecyclerView adapter that shows a list of PhotoModel entries as item_photo rows. A row shows an
 * add-photo box, a loaded image with its name, both, or neither. Taps go back through PhotoClick
 * with the row position and a delete flag. The adapter keeps the caller's list by reference and
 * reads it again on each bind, so the caller changes the list and then notifies the adapter.
 */
package com.teltania.complaints.addComplaints.photo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.common.Utils
import com.teltania.complaints.addComplaints.AddComplaintsFragment

class PhotoAdapter(
    private val context: Context,
    private val photos: ArrayList<PhotoModel>,
    private val clickInterface: PhotoClick
) :
    RecyclerView.Adapter<PhotoAdapter.AppViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_photo, parent, false)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val photoModel = photos[position]
        // When the list size equals MAX_PHOTOS, every row hides the placeholder, whatever its id.
        val photoSize = photos.size
        // The add-photo placeholder is shown only for an entry without id, and never when six items are listed
        if (photoSize != AddComplaintsFragment.MAX_PHOTOS) {
            if (photoModel.id.isEmpty()) {
                holder.ll_image_palceholder.visibility = View.VISIBLE
                // Only the placeholder background follows dark mode; the image section does not.
                if (AddComplaintsFragment.isDarkMode()) {
                    holder.ll_image_palceholder.setBackgroundResource(R.drawable.image_layout_dark_mode)
                } else {
                    holder.ll_image_palceholder.setBackgroundResource(R.drawable.add_image_dot_icon)
                }
            } else {
                holder.ll_image_palceholder.visibility = View.GONE
            }
        } else {
            holder.ll_image_palceholder.visibility = View.GONE
        }
        if (photos.isNotEmpty()) {
            // An entry with an empty path hides the image section. For example, an entry with an
            // empty id and an empty path in a list shorter than MAX_PHOTOS shows only the add box.
            if (photoModel.imagePath.isNotEmpty()) {
                holder.ll_image.visibility = View.VISIBLE
                Utils.setLocalImage(context, holder.imageViewImage, photoModel.imagePath)
                holder.locationName.text = photoModel.image_name
            } else {
                holder.ll_image.visibility = View.GONE
            }
        }
        // The position is captured when the row is bound and is replaced on each rebind. The close
        // button reports isDelete true, and the placeholder reports false.
        holder.llCloseButton.setOnClickListener {
            clickInterface.photoClicked(position, true)
        }

        holder.ll_image_palceholder.setOnClickListener {
            clickInterface.photoClicked(position, false)
        }
    }

    override fun getItemCount(): Int {
        // The count includes any placeholder entries that sit in the list.
        return photos.size
    }

    /**
     * Looks up the row's child views once per inflated view, so rebinds reuse them.
     */
    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageViewImage: ImageView
        val llCloseButton: LinearLayout
        val locationName: TextView
        val ll_image_palceholder: LinearLayout
        val ll_image: LinearLayout

        init {
            imageViewImage = itemView.findViewById<ImageView>(R.id.imageViewImage1)
            llCloseButton = itemView.findViewById(R.id.llCloseButton1)
            locationName = itemView.findViewById(R.id.locationName)
            ll_image_palceholder = itemView.findViewById<LinearLayout>(R.id.ll_image_palceholder)
            ll_image = itemView.findViewById<LinearLayout>(R.id.ll_image)
        }
    }
}
