/*
 * Lists the cities of one section, reading cityName, color, value and cityId as parallel lists
 * indexed by row position. Each bind reports the city to CityList.addcityNames, paints the AQI
 * swatch and value, and hides the divider under the last row. Tapping a row matches the city's id
 * against the stations' cityID, hides the keyboard, clears HomeFragment's search field and
 * navigates to the stationList destination with that city's stations, the date and the time in a
 * bundle.
 */
package com.teltania.aqi.city.adapter

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.teltania.R
import com.teltania.aqi.HomeFragment
import com.teltania.aqi.city.CityList
import com.teltania.aqi.city.model.AllStationsPojoModel

import java.io.Serializable

class CitySectionAdapter(
    val context: Context,
    val cityId: ArrayList<Int>, private var cityName1: ArrayList<String>,
    private var color1: ArrayList<String>, private var value1: ArrayList<String>,
    val date: String, val time: String,
    var aqiStationPojoModel: ArrayList<AllStationsPojoModel.Source.Station>
) :
    RecyclerView.Adapter<CitySectionAdapter.AppViewHolder>() {
    /**
     * The empty lists set here are replaced in init by the constructor's lists themselves, so the
     * adapter shares them with its caller, and color and value must be at least as long as
     * cityName.
     */
    private var cityName: ArrayList<String> = ArrayList()
    private var color: ArrayList<String> = ArrayList()
    private var value: ArrayList<String> = ArrayList()

    init {
        cityName = cityName1
        color = color1
        value = value1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.items_city_section, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cityName.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {

        // This runs on every bind, including rebinding after a scroll, so the same city can be
        // passed more than once.
        CityList.addcityNames(cityName[position], color[position], value[position])

        holder.cityName.text = cityName[position]

        // A value of "0" is treated as no reading: the swatch gets a fixed fallback colour and the
        // text shows "NA".
        if (value[position] == "0")
        {
            holder.aqiColor.setBackgroundColor(Color.parseColor("#99FDFDFD"))
            holder.aqiValue.setText("NA")
        }
        else{
            // Color.parseColor throws IllegalArgumentException when the string is not a colour
            // format it recognises.
            holder.aqiColor.setBackgroundColor(Color.parseColor(color[position]))
            holder.aqiValue.setText(value[position])
        }

        if (position== cityName.size-1)
        {
            holder.viewLL.visibility=View.GONE
        }
        else
            holder.viewLL.visibility=View.VISIBLE

        // Only these two spellings of yellow get dark text, and every other colour gets white
        // text.
        if (color[position].equals("#FFFF00")||color[position].equals("#ffff00"))
            holder.aqiValue.setTextColor(Color.parseColor("#6D6D6A"))
        else
            holder.aqiValue.setTextColor(Color.WHITE)
        Log.e("cityname1234", cityName[position])
        holder.cityLL.setOnClickListener {
            var bundle = Bundle()

            // The loop scans every station; each one whose cityID equals this row's id builds the
            // bundle and calls navigate.
            for (i in aqiStationPojoModel!!.indices)
            {
                if ( aqiStationPojoModel[i].cityID==cityId[position])
                {
                    context.hideKeyboard(holder.itemView)
                    HomeFragment.ed_search.setText("")

                    // The cast throws ClassCastException if stationsInCity is not Serializable.
                    bundle.putSerializable(
                        "key1",
                        aqiStationPojoModel.get(i).stationsInCity as Serializable
                    )
                    bundle.putString(
                        "date",
                        date
                    )
                    bundle.putString(
                        "time",
                        time
                    )

                    // These options apply the navigation library's default animations for enter,
                    // exit and back.
                    val options = NavOptions.Builder()
                        .setEnterAnim(R.anim.nav_default_enter_anim)
                        .setExitAnim(R.anim.nav_default_exit_anim)
                        .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                        .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                        .build()
                    // The nav controller is found from the clicked view's hierarchy, so the row
                    // must be inside a navigation host.
                    Navigation.findNavController(it).navigate(R.id.stationList, bundle, options)
                }
            }
        }



    }

    /**
     * It uses the given view's window token, and a flag of 0 asks for no special hide behaviour.
     */
    fun Context.hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The views are looked up once when the holder is created, so each bind only sets their
     * contents.
     */
    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val cityName = itemView.findViewById<TextView>(R.id.cityName)
        val aqiColor = itemView.findViewById<LinearLayout>(R.id.aqiColor)
        val aqiValue = itemView.findViewById<TextView>(R.id.aqiValue)
        val cityLL = itemView.findViewById<LinearLayout>(R.id.cityLL)
        val viewLL = itemView.findViewById<View>(R.id.viewline)


    }
}
