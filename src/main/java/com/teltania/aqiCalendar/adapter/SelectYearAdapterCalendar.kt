/*
 * RecyclerView adapter that lists year strings as tappable rows. Each row shows the year text, and
 * a tap sends that same text to SelectedYearResult. The list is not nullable, so the item count is
 * simply its size.
 */
package com.teltania.aqiCalendar.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltania.R
import com.teltania.aqiCalendar.interfaces.SelectedYearResult

import java.util.ArrayList

class SelectYearAdapterCalendar(private val context: Context, private val categgoryArr: ArrayList<String>, val selectedStationResult: SelectedYearResult) :

    RecyclerView.Adapter<SelectYearAdapterCalendar.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectYearAdapterCalendar.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.itemsaqi_calendar_year, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return categgoryArr.size
    }

    override fun onBindViewHolder(holder: SelectYearAdapterCalendar.ViewHolder, position: Int) {
        Log.e("Msg", "Category Adapter Loadeddddddddd")


        holder.stationName.setText(categgoryArr.get(position))
        // When clicked, the listener reads the element at the position captured during binding, so
        // it always reports the row's bound text.
        holder.stationLL.setOnClickListener {
            val tempName = categgoryArr[position].toString()
            if (tempName!=null) {
                selectedStationResult.onResponse(tempName)
            }
        }


    }

    /**
     * Looks up the row views once per inflated row, so each rebind only changes the text and the
     * listener.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stationLL = itemView.findViewById(R.id.stationLL) as LinearLayout
        val stationName = itemView.findViewById(R.id.stationName) as TextView
    }
}
