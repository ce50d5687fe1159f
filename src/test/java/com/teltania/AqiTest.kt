/*
 * Checks the AQI home tab against the stub API: city markers and their colours on the map, the
 * letter-grouped city list and its search, a city's sorted station list and search, and a
 * station's summary with its hourly chart. Every test waits through loaded() for the last-update
 * date, which marks the data as arrived. markers() reads map markers as ImageViews named by
 * content description. cityList() moves the home pager to its list page.
 */
package com.teltania

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.mikephil.charting.charts.BarChart
import com.teltania.Screens.click
import com.teltania.Screens.current
import com.teltania.Screens.shown
import com.teltania.Screens.texts
import com.teltania.aqi.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class AqiTest : ScreenTest() {
    /**
     * JUnit makes a new instance for each test, so each one starts on a freshly launched main
     * activity.
     */
    init {
        main = Screens.launch()
    }

    /**
     * lastUpdateDate is filled only once the tab has its data, so an empty text means still
     * loading.
     */
    private fun loaded() = ApiServer.waitFor { main.findViewById<TextView>(R.id.lastUpdateDate).text.isNotEmpty() }

    /** The markers the map shows: one image each, named by its title or snippet. */
    private fun markers(): List<ImageView> {
        // Markers exist as ImageViews only after the map has drawn them, so this waits for at
        // least one before reading them all.
        ApiServer.waitFor { shown(root().findViewById(R.id.map)).any { it is ImageView } }
        return shown(root().findViewById(R.id.map)).filterIsInstance<ImageView>()
    }

    private fun cityList() {
        loaded()
        // Page 1 of the home pager holds the city list; Pune appearing shows it has been bound.
        main.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        ApiServer.waitFor { texts(root()).contains("Pune") }
    }

    @Test
    fun mapShowsEachCityOnItsAverageColourAndNaWithoutLiveStations() {
        loaded()
        // Each marker's bitmap is sampled at pixel (1, 1) for its fill colour. Delhi and Mumbai
        // get solid colours from their averages, while Nagpur, with no live station, gets the
        // translucent near-white #99FDFDFD.
        val byCity = markers().associate { it.contentDescription.toString() to (it.drawable as BitmapDrawable).bitmap.getPixel(1, 1) }
        assertEquals(setOf("Delhi", "Mumbai", "Pune", "Nagpur", "Ghaziabad"), byCity.keys)
        assertEquals(Color.parseColor("#FF0000"), byCity["Delhi"])
        assertEquals(Color.parseColor("#92D050"), byCity["Mumbai"])
        assertEquals(Color.parseColor("#99FDFDFD"), byCity["Nagpur"])
        // the NA city's marker still opens its map, with its station that is down
        markers().first { it.contentDescription == "Nagpur" }.performClick()
        ApiServer.waitFor { main.findViewById<TextView>(R.id.text_heading) != null }
        assertEquals("Nagpur", main.findViewById<TextView>(R.id.text_heading).text.toString())
        assertEquals(listOf("Civil Lines, Nagpur"), markers().map { it.contentDescription.toString() })
    }

    @Test
    fun cityMarkerOpensItsStationsMapTitledWithThatCity() {
        loaded()
        markers().first { it.contentDescription == "Mumbai" }.performClick()
        ApiServer.waitFor { main.findViewById<TextView>(R.id.text_heading) != null }
        assertEquals("Mumbai", main.findViewById<TextView>(R.id.text_heading).text.toString())
        assertEquals(setOf("Bandra, Mumbai", "Colaba, Mumbai"), markers().map { it.contentDescription.toString() }.toSet())
    }

    @Test
    fun theAqiTabIsBuiltAgainAfterARotation() {
        // This test builds its own controller so it can call recreate(), which replaces the
        // activity as a rotation would. main is reassigned so the helpers read the new activity,
        // whose tab must load again.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        loaded()
        main = controller.recreate().get()
        loaded()
        assertTrue(markers().any { it.contentDescription == "Delhi" })
    }

    @Test
    fun cityListGroupsCitiesByLetterAndFiltersAsTheUserTypes() {
        cityList()
        val shownTexts = texts(root())
        // Each letter header precedes the cities under it, and 323 and NA are values shown in the
        // city rows.
        assertTrue(shownTexts.containsAll(listOf("D", "Delhi", "323", "G", "Ghaziabad", "M", "Mumbai", "N", "Nagpur", "NA", "P", "Pune")))
        // ed_search is reached through the HomeFragment class itself; typing "Pu" must leave only
        // cities that match, so Delhi goes and Pune stays.
        HomeFragment.ed_search.setText("Pu")
        ApiServer.waitFor { !texts(root()).contains("Delhi") }
        assertTrue(texts(root()).contains("Pune"))
    }

    @Test
    fun cityRowListsItsStationsSortedAndTheSearchOpensTheRightStation() {
        cityList()
        click(::root, "Delhi")
        ApiServer.waitFor { root().findViewById<View>(R.id.rv_station_list) != null }
        val rows = root().findViewById<RecyclerView>(R.id.rv_station_list)
        // Only station names contain a comma, so filtering on "," drops values such as NA; the
        // names are in alphabetical order.
        assertEquals(listOf("Anand Vihar, Delhi", "ITO, Delhi", "Lodhi Road, Delhi"),
            texts(rows).filter { it.contains(",") })
        root().findViewById<EditText>(R.id.et_search).setText("lod")
        ApiServer.waitFor { !texts(rows).contains("ITO, Delhi") }
        // "lod" matches Lodhi Road despite the capital L, leaving one station and its NA value.
        assertEquals(listOf("Lodhi Road, Delhi", "NA"), texts(rows))
        // leaving the search lists every station again, still in order
        root().findViewById<View>(R.id.ivBackArrow).performClick()
        ApiServer.waitFor { texts(rows).contains("ITO, Delhi") }
        assertEquals(listOf("Anand Vihar, Delhi", "ITO, Delhi", "Lodhi Road, Delhi"),
            texts(rows).filter { it.contains(",") })
        click({ rows }, "Lodhi Road, Delhi")
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.stationDashboardFragment }
        // The row passes its station's siteId as a navigation argument to the dashboard.
        assertEquals("site_1003", main.navController.currentBackStackEntry!!.arguments!!.getString("siteId"))
        // that station is down: its summary says so in place of an AQI
        ApiServer.waitFor { texts(root()).contains(main.getString(R.string.title_impact_down_title)) }
        assertTrue(texts(root()).contains(main.getString(R.string.title_impact_down_msg)))
    }

    @Test
    fun aStationLeftBeforeItsAnswerOrWhoseAskFailsIsNoFault() {
        cityList()
        click(::root, "Delhi")
        leaveBeforeTheAnswer(R.id.stationDashboardFragment) { click(::root, "ITO, Delhi") }
        // with no server to answer, the summary says so and closes its spinner
        System.setProperty("teltania.baseUrl", "http://127.0.0.1:1/")
        click(::root, "ITO, Delhi")
        ApiServer.waitFor { ShadowToast.getTextOfLatestToast() == "Api call failed" }
        // The latest dialog is the progress spinner; after the failed call it must no longer be
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun stationSummaryShowsItsPollutantsAndAnHourlyChartPerPollutant() {
        cityList()
        click(::root, "Delhi")
        click(::root, "ITO, Delhi")
        // "AQI 300" appearing marks the summary as loaded before the other texts are checked.
        ApiServer.waitFor { texts(root()).contains("AQI 300") }
        assertTrue(texts(root()).containsAll(listOf("ITO, Delhi", "PM10", "PM2.5", "NO2",
            main.getString(R.string.title_breathing_comfort_prolonged))))
        main.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        ApiServer.waitFor { shown(root()).any { it is BarChart } }
        val chart = shown(root()).filterIsInstance<BarChart>().first()
        // One bar per hour for 24 hours, labelled from 3PM round to 2PM, so the last label is the
        // hour before the first.
        assertEquals(24, chart.barLabels.size)
        assertEquals("3PM", chart.barLabels.first())
        assertEquals("2PM", chart.barLabels.last())
    }
}
