/*
 * Shows the city list as alphabetical sections, each row holding a letter heading and its own
 * nested vertical list of cities built by CitySectionAdapter. A section's cities arrive as
 * parallel lists inside one CityListModel, and date, time and the station list are passed
 * unchanged to the nested adapter, which uses them when a city is tapped. Sections with no city
 * names are hidden, and the row at index alphabtSize gets a larger bottom margin.
 */
package com.teltania.aqi.city.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltania.R
import com.teltania.aqi.city.model.AllStationsPojoModel
import com.teltania.aqi.city.model.CityListModel

class CityListAdapter(
    private var context: Context, private var stationList: ArrayList<AllStationsPojoModel.Source.Station>,
    var date:String,
    var time:String,
    var cityItems: ArrayList<CityListModel>,

) : RecyclerView.Adapter<CityListAdapter.AppViewHolder>() {

    /**
     * This refers to the same list object as cityItems, not a copy, so changes made through either
     * name show up in getItemCount and binding.
     */
    var cityData: ArrayList<CityListModel> = cityItems


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.items_city_rv, parent, false)
        return AppViewHolder(view)
    }


    override fun getItemCount(): Int {
        return cityData.size
    }

    override fun onBindViewHolder(holder: CityListAdapter.AppViewHolder, position: Int) {
        // The position is passed so the holder can compare it with alphabtSize when it sets the
        // margins.
        holder.bindItems(context, position, cityData[position],date,time,stationList)
    }

    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(context: Context, position: Int, appsInfo: CityListModel,
                      date : String, time : String, stationList : ArrayList<AllStationsPojoModel.Source.Station>) {
            val city_rv = itemView.findViewById<RecyclerView>(R.id.city_rv)
            val firstLetter=itemView.findViewById<TextView>(R.id.firstLetter)
            var sectionName=itemView.findViewById<LinearLayout>(R.id.sectionName)

            var mainLL=itemView.findViewById<LinearLayout>(R.id.mainLL)
            firstLetter.text=appsInfo.alphabet
            // A fresh layout manager and nested adapter are set on every bind, because a recycled
            // holder may have shown a different section before.
            city_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            Log.e("cityIdi", appsInfo.cityId.toString())
            Log.e("cityIdn", appsInfo.cityName.toString())
            Log.e("cityIdc", appsInfo.color.toString())
            Log.e("cityIdv", appsInfo.value.toString())

            city_rv.adapter = CitySectionAdapter(context,appsInfo.cityId, appsInfo.cityName, appsInfo.color, appsInfo.value,date,time,stationList)

            // Both branches set visibility, so a recycled holder hidden for an empty section
            // becomes visible again when it is bound to a section with cities.
            if (appsInfo.cityName.size!=0)
            {
                sectionName.visibility=    View.VISIBLE
                city_rv.visibility=View.VISIBLE
            }

            else
            {
                sectionName.visibility= View.GONE
                city_rv.visibility=View.GONE

            }


            Log.e("checkckkckckc", appsInfo.alphabtSize.toString()+"     "+position)
            // The last section gets extra bottom space
            if(position==appsInfo.alphabtSize)
            {
                val newTopMargin = 0
                val newBottomMargin = 170
                // The cast needs mainLL's layout params to be RecyclerView.LayoutParams, which
                // holds only when mainLL is the row's root view; otherwise it throws
                // ClassCastException.
                val lp = mainLL.layoutParams as RecyclerView.LayoutParams
                lp.topMargin = newTopMargin
                lp.bottomMargin = newBottomMargin
                mainLL.layoutParams = lp
            }
            else
            {
                // Margins are reset to zero so that a holder which once showed the last section
                // doesn't keep its 170 pixel bottom margin.
                val newTopMargin = 0
                val newBottomMargin = 0
                val lp = mainLL.layoutParams as RecyclerView.LayoutParams
                lp.topMargin = newTopMargin
                lp.bottomMargin = newBottomMargin
                mainLL.layoutParams = lp
            }


        }
    }


}
