/*
 * Turns a list of AboutItems into rows of the item_about_sameer layout, setting each row's image
 * and text. It hides the view4 child on the final row only.
 */
package com.teltania.aboutSameerApp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.aboutSameerApp.model.AboutItems

/**
 * The adapter holds the caller's list itself, so counts and binds reflect whatever the list
 * contains when RecyclerView asks.
 */
class AboutAdapter(private val itemList: ArrayList<AboutItems>) :
    RecyclerView.Adapter<AboutAdapter.AppViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.item_about_sameer, parent, false)
        return AppViewHolder(listItem)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val appInfo = itemList[position]
        holder.bindItems(appInfo)

        // With four items, only position 3 hides view4. The else branch is needed because a
        // recycled holder that last showed the final row would otherwise stay hidden.
        if (position == itemList.size - 1) {
            holder.view.visibility = View.GONE
        } else {
            holder.view.visibility = View.VISIBLE
        }
    }

    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView.findViewById(R.id.view4)

        fun bindItems(appInfo: AboutItems) {
            val imageView = itemView.findViewById<ImageView>(R.id.Logo)
            val details = itemView.findViewById<TextView>(R.id.tv_details)

            imageView.setImageResource(appInfo.image)
            details.text = appInfo.detalis
        }
    }
}
