/*
 * Shows a fixed list of month labels in rows inflated from itemsaqi_calendar_year. Tapping a row
 * passes the label and its index to SelectedMonthResult; unlike the state and city adapters, it
 * writes no preference. The list is non-null, so an empty list simply shows no rows.
 */
package com.teltania.aqiCalendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltania.R
import com.teltania.aqiCalendar.interfaces.SelectedMonthResult

import java.util.ArrayList

class SelectMonthAdapterCalendar(private val context: Context,
                                    private val categgoryArr: ArrayList<String>,
                                    private val selectedMonth: SelectedMonthResult

                                ): RecyclerView.Adapter<SelectMonthAdapterCalendar.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.itemsaqi_calendar_year, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The list is non-nullable, so no null check is needed; the count follows the list's
        // current size.
        return categgoryArr.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.stationName.text = categgoryArr[position]
        holder.stationLL.setOnClickListener{
            // The label and index come from the position captured at bind time; for example,
            // tapping the third row sends categgoryArr[2] and 2.
            selectedMonth.onResponse(categgoryArr[position],position)


        }

    }

    /**
     * Only the clickable container and the label are looked up for month rows.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stationLL: LinearLayout = itemView.findViewById(R.id.stationLL)
        val stationName: TextView = itemView.findViewById(R.id.stationName)
    }
}
