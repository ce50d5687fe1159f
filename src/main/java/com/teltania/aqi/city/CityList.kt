/*
 * Shows the cities of the air-quality data as a list grouped into sections by first letter, with a
 * live prefix search. onCreateView takes the states from the passed model. loadAlphabetData then
 * collects every non-empty city name to count them and derive the sorted section letters.
 * loadCityData fills cityItems with one CityListModel per letter, holding that letter's city ids,
 * names, color and avg values. The host's search field and back button call loadCityDataSearch,
 * which rebuilds cityItems keeping only names that start with the typed text. Both loaders read
 * alphabet, so it must be built before either runs; the search watcher added in onCreateView is
 * removed in onDestroyView.
 */
package com.teltania.aqi.city

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltania.R
import com.teltania.aqi.HomeFragment
import com.teltania.aqi.city.adapter.CityListAdapter
import com.teltania.aqi.city.model.AllStationsPojoModel
import com.teltania.aqi.city.model.CityListModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * aqiModeldata is the only input. When it is null, as with the no-argument construction Kotlin
 * allows because the parameter has a default, onCreateView only inflates the layout and finds the
 * counter view: no sections, search hooks or adapter are set up.
 */
class CityList(val aqiModeldata: AllStationsPojoModel? = null) : Fragment() {
    /**
     * The stations list is handed to the adapter, while the states list is what every loader below
     * walks to find city names.
     */
    var aqiStationPojoModel: ArrayList<AllStationsPojoModel.Source.Station>? = null
    var aqiStatePojoModel: ArrayList<AllStationsPojoModel.Source.State>? = null
    var aqiPojoModel: AllStationsPojoModel? = null
    lateinit var aqiSourcePojoModel: AllStationsPojoModel.Source
    private lateinit var recyclerView: RecyclerView
    private val cityItems = ArrayList<CityListModel>()
    private lateinit var adapter: CityListAdapter
    private var searchWatcher: TextWatcher? = null
    /**
     * Four lists read in parallel by the letter helpers below: the entry at index i of each
     * belongs to the name at index i of itemArrayListName.
     */
    val itemArrayListName = ArrayList<String>()
    val itemArrayListId = ArrayList<String>()
    val itemArrayListColor = ArrayList<String>()
    val itemArrayListValue = ArrayList<String>()
    lateinit var totalCities: TextView
    /**
     * Section letters as one-character strings in sorted order; both loaders build exactly one
     * section per entry and skip all work while it is empty.
     */
    var alphabet: ArrayList<String> = ArrayList()
    /**
     * These hold the source's raw refresh strings until onCreateView reformats them for display.
     */
    var LastRefreshDate = ""
    var LastRefreshTime = ""

    /**
     * These lists live for the whole process and are shared by every instance. addcityNames
     * appends to all three together, so index i in each refers to the same city.
     */
    companion object {
        var citynames: ArrayList<String> = ArrayList<String>()
        private val colorArray: ArrayList<String> = ArrayList<String>()
        private val valueArray: ArrayList<String> = ArrayList<String>()

        fun addcityNames(cityName: String, color1: String, avg: String) {
            citynames.add(cityName)
            colorArray.add(color1)
            valueArray.add(avg)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_city_list, container, false)

        totalCities = view.findViewById(R.id.Total_stations)
        // The constructor argument is copied into aqiPojoModel so that getAquData reads the same
        // model later.
        if (aqiModeldata != null) {
            aqiPojoModel = aqiModeldata
        }
        if (aqiPojoModel != null) {

            aqiSourcePojoModel = aqiPojoModel!!.source
            aqiStationPojoModel = aqiSourcePojoModel.stations
            aqiStatePojoModel = aqiSourcePojoModel.states
            LastRefreshDate = aqiSourcePojoModel.lastRefreshDate
            LastRefreshTime = aqiSourcePojoModel.lastRefreshTime

            // This must run before the adapter is built below. It fills alphabet and, through
            // loadCityData, fills cityItems, which is passed to the adapter.
            loadAlphabetData()

            // Closing search restores the toolbar and reloads with an empty query, which matches
            // every name, so the full list comes back.
            HomeFragment.ed_back_btn.setOnClickListener {
                HomeFragment.llToolbar.visibility = View.VISIBLE
                HomeFragment.ll_search.visibility = View.GONE
                loadCityDataSearch("")

            }

            HomeFragment.search_img.visibility = View.VISIBLE

            // The watcher is kept in a field so onDestroyView can remove exactly this listener
            // from the host's search field.
            searchWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                // This fires on every keystroke, and each call rebuilds all sections from the
                // states list.
                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    //after the change calling the method and passing the search input
                    loadCityDataSearch(charSequence.toString())
                }

            }
            HomeFragment.ed_search.addTextChangedListener(searchWatcher)

            // Both parses run before either field is replaced, so a ParseException from either one
            // leaves both raw strings as they were. For example, a time of 14:05:00 is shown as
            // 2:05 PM in an English locale.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd")
            val inputFormat1 = SimpleDateFormat("HH:mm:ss")

            try {
                val date: Date = inputFormat.parse(LastRefreshDate)
                val date1: Date = inputFormat1.parse(LastRefreshTime)
                val formattedDate: String = SimpleDateFormat("dd MMM yyyy").format(date)
                LastRefreshDate = formattedDate
                val formattedTime: String = SimpleDateFormat("h:mm a").format(date1)
                LastRefreshTime = formattedTime

            } catch (e: ParseException) {
                e.printStackTrace()
            }

            recyclerView = view.findViewById<View>(R.id.rv_cities) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            // Because of the two !! calls, a missing context or a null station list throws here
            // instead of leaving the adapter unset.
            adapter = context?.let {
                CityListAdapter(
                    it,
                    aqiStationPojoModel!!,
                    LastRefreshDate,
                    LastRefreshTime,
                    cityItems
                )
            }!!
            recyclerView.adapter = adapter
        }

        return view

    }

    override fun onDestroyView() {
        // The search field is shared by the host, so this view's watcher leaves with the view.
        HomeFragment.ed_search.removeTextChangedListener(searchWatcher)
        super.onDestroyView()
    }

    /**
     * The search icon is shown again each time the fragment resumes, because the icon belongs to
     * the host's layout rather than to this view.
     */
    override fun onResume() {
        super.onResume()
        HomeFragment.search_img.visibility = View.VISIBLE
    }

    /**
     * This reassigns the source from the model and refreshes the adapter. It does not rebuild
     * alphabet or cityItems, so the rows themselves stay as they were.
     */
    private fun getAquData() {

        if (aqiPojoModel != null) {

            aqiSourcePojoModel = aqiPojoModel!!.source
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * This runs the four letter helpers for A to Z only, so names starting with any other
     * character are never looked at. Only each letter's names reach the log.
     */
    private fun filterList() {

        for (item in 'A'..'Z') {
            val cities = getCitiesWithLetter(item)
            val cityIds = getCityIdsWithLetter(item)
            val colors = getAqiwithColor(item)
            val values = getAqiValue(item)

            Log.e("Valuess", cities.toString())
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Matches on the first character, ignoring case. An empty name throws at city[0].
     */
    private fun getCitiesWithLetter(letter: Char): List<String> {
        val cities = ArrayList<String>()
        for (city in itemArrayListName) {

            if (city[0].toString().equals(letter.toString(), true))
                cities.add(city)

        }

        return cities
    }

    /**
     * The counter follows the position in itemArrayListName, so itemArrayListId must be at least
     * as long and in the same order.
     */
    private fun getCityIdsWithLetter(letter: Char): List<String> {
        var cou = 0
        val cityIds = ArrayList<String>()


        for (city in itemArrayListName) {


            if (city[0].toString().equals(letter.toString(), true)) {
                cityIds.add(itemArrayListId[cou])

            }

            // The counter advances for every name, matched or not. Moving it inside the if would
            // pair later names with the wrong ids.
            cou++
        }

        return cityIds
    }

    /**
     * Uses the same positional pairing as getCityIdsWithLetter, here with itemArrayListColor.
     */
    private fun getAqiwithColor(letter: Char): List<String> {
        var cou = 0
        val colors = ArrayList<String>()


        for (city in itemArrayListName) {


            if (city[0].toString().equals(letter.toString(), true)) {
                colors.add(itemArrayListColor[cou])


            }

            cou++
        }

        return colors
    }

    /**
     * Uses the same positional pairing, here with itemArrayListValue.
     */
    private fun getAqiValue(letter: Char): List<String> {

        var cou = 0
        val values = ArrayList<String>()


        for (city in itemArrayListName) {


            if (city[0].toString().equals(letter.toString(), true)) {
                values.add(itemArrayListValue[cou])


            }

            cou++
        }

        return values
    }

    fun loadAlphabetData() {
        var list: ArrayList<String> = ArrayList<String>()
        list.clear()
        alphabet.clear()
        try {
            // count counts every non-empty name entry, so a name listed under two states is
            // counted twice.
            if (aqiSourcePojoModel != null) {
                aqiStationPojoModel = aqiSourcePojoModel.stations
                aqiStatePojoModel = aqiSourcePojoModel.states
                var count = 0
                for (items in aqiStatePojoModel!!.indices) {
                    val citiesList =
                        (aqiStatePojoModel as ArrayList<AllStationsPojoModel.Source.State>)[items].citiesInState as ArrayList<AllStationsPojoModel.Source.State.CitiesInState>
                    for (items2 in citiesList.indices) {
                        // A name that is empty after toString is skipped: it is neither counted
                        // nor used as a section key.
                        if (citiesList[items2].name.toString() != "") {
                            var cityName =
                                citiesList[items2].name.toString()
                            if (cityName.isNotEmpty()) {
                                // Only a lowercase first character is changed, so agra becomes
                                // Agra. Letter keys therefore come out uppercase, matching the
                                // uppercased characters the loaders compare against.
                                cityName = cityName.replaceFirstChar {
                                    if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                                }
                            }
                            list.add(cityName)
                            count++
                        }

                    }
                }
                Log.e("Citynames", list.toString())
                totalCities.text = "Total Number of cities: $count"
            }

            // Section letters are the sorted distinct first characters of the city names
            val byLength = list.groupBy { it.first() }
            Log.e("byLength", byLength.toString())
            // Keys are sorted in Char order, which puts digits before uppercase letters. For
            // example, the names Delhi, Agra and Ajmer give the keys D and A, which sort to A, D,
            // so alphabet becomes [A, D].
            val sorted = byLength.keys.sorted()
            Log.e("sorted", sorted.toString())
            for (items in sorted.indices) {
                alphabet.add(sorted[items].toString())

            }
            Log.e("alphabet", alphabet.toString())
            loadCityData()
        } catch (e: Exception) {
            Log.e("theexception", e.toString())
        }

    }

    /**
     * This rebuilds cityItems from scratch. For each section letter it scans every city of every
     * state and compares the city's uppercased first character with the letter. On a match it
     * collects the city's id, name, color and avg. The work grows as the number of letters times
     * the number of cities.
     */
    fun loadCityData() {
        cityItems.clear()
        try {
            if (aqiSourcePojoModel != null) {
                if (alphabet.size != 0) {
                    for (items in alphabet.indices) {
                        aqiStatePojoModel = aqiSourcePojoModel.states
                        val listValue = alphabet[items]
                        val listName: ArrayList<String> = ArrayList()
                        val listId: ArrayList<Int> = ArrayList()
                        val listAqi: ArrayList<String> = ArrayList()
                        val listColor: ArrayList<String> = ArrayList()
                        listName.clear()
                        listAqi.clear()
                        listColor.clear()
                        listId.clear()
                        for (items1 in aqiStatePojoModel!!.indices) {
                            val citiesList =
                                (aqiStatePojoModel as ArrayList<AllStationsPojoModel.Source.State>)[items1].citiesInState as ArrayList<AllStationsPojoModel.Source.State.CitiesInState>
                            var searchStr1 = ""
                            for (items2 in citiesList.indices) {
                                searchStr1 = citiesList[items2].name.toString()
                                // coerceAtMost(1) keeps an empty name from throwing: it yields an
                                // empty string, which matches no letter.
                                searchStr1 = searchStr1.subSequence(
                                    0,
                                    searchStr1.length.coerceAtMost(1)
                                ).toString().uppercase(Locale.ROOT)
                                if (alphabet[items].equals(searchStr1)) {
                                    listId.add(citiesList[items2].id)
                                    listName.add(citiesList[items2].name.toString())
                                    // The color value is collected into listAqi and avg into
                                    // listColor, and CityListModel receives them in that order.
                                    listAqi.add(citiesList[items2].color.toString())
                                    listColor.add(citiesList[items2].avg.toString())
                                }
                            }

                        }
                        // Every section gets the same first argument, alphabet.size - 1; for
                        // example, four letters give 3.
                        cityItems.add(
                            CityListModel(
                                alphabet.size - 1,
                                listValue,
                                listId,
                                listName,
                                listAqi,
                                listColor
                            )
                        )
                    }
                    recyclerView.adapter!!.notifyDataSetChanged()
                }

            }
        } catch (e: Exception) {

        }

    }

    @SuppressLint("DefaultLocale")
    fun loadCityDataSearch(text: String) {
        cityItems.clear()
        try {
            // A null states list throws here and is caught below, which leaves cityItems empty.
            if (aqiStatePojoModel!!.size != 0) {
                if (alphabet.size != 0) {
                    // listValue is set whenever a city with the current letter is seen, whether or
                    // not it matches the text. So a section keeps its letter even when its lists
                    // come out empty.
                    var listValue = ""
                    for (items in alphabet.indices) {
                        val listName: ArrayList<String> = ArrayList()
                        val listId: ArrayList<Int> = ArrayList()
                        val listAqi: ArrayList<String> = ArrayList()
                        val listColor: ArrayList<String> = ArrayList()
                        listName.clear()
                        listAqi.clear()
                        listColor.clear()
                        listId.clear()
                        for (items1 in aqiStatePojoModel!!.indices) {
                            val citiesList =
                                (aqiStatePojoModel as ArrayList<AllStationsPojoModel.Source.State>)[items1].citiesInState as ArrayList<AllStationsPojoModel.Source.State.CitiesInState>
                            var searchStr1 = ""
                            for (items2 in citiesList.indices) {
                                searchStr1 = citiesList[items2].name.toString()

                                searchStr1 = searchStr1.subSequence(
                                    0,
                                    searchStr1.length.coerceAtMost(1)
                                ).toString().uppercase(Locale.ROOT)

                                var searchStr2 = citiesList[items2].name.toString()
                                // The name is cut to the length of the text before comparing. Text
                                // de and the name Delhi give DE, lowercased to de, which matches.
                                // The name D gives D, which can never equal de. An empty text cuts
                                // every name to an empty string, so every name matches.
                                searchStr2 = searchStr2.subSequence(
                                    0,
                                    searchStr2.length.coerceAtMost(text.length)
                                ).toString().uppercase(Locale.ROOT)

                                if (alphabet[items].equals(searchStr1)) {
                                    listValue = alphabet[items]
                                    if (searchStr2.lowercase() == text.lowercase()) {
                                        listId.add(citiesList[items2].id)
                                        listName.add(citiesList[items2].name.toString())
                                        listAqi.add(citiesList[items2].color.toString())
                                        listColor.add(citiesList[items2].avg.toString())
                                    }
                                }
                            }
                        }
                        // A section is added even when no city matched, so a search still produces
                        // one entry per letter, some with empty lists.
                        cityItems.add(
                            CityListModel(
                                alphabet.size - 1,
                                listValue,
                                listId,
                                listName,
                                listAqi,
                                listColor
                            )
                        )
                    }
                    recyclerView.adapter!!.notifyDataSetChanged()
                }

            }
        } catch (e: Exception) {

        }

    }

}
