/*
 * Drives the More tab under Robolectric against the test server. It checks which rows each kind of
 * user sees, that each row reaches its screen and comes back, and how the AQI Calendar filter
 * colours days. Each test first calls more(), which writes the user into preferences before
 * launching MainActivity. opens() then clicks a row by its text and waits on the nav controller.
 * Calendar tests go through filter(), pick() and pickIto(), which work on the newest dialog, and
 * read the calendar's private decorator list and day views by reflection.
 */
package com.teltania

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.teltania.Screens.click
import com.teltania.Screens.current
import com.teltania.Screens.texts
import com.teltania.aqiCalendar.more.CurrentDayDecorator
import com.teltania.common.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class MoreTest : ScreenTest() {
    /**
     * Looks up the newest dialog at each call, so helpers given ::dialog follow a dialog shown
     * later; the !! throws if no dialog has been shown yet.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Empty defaults stand for a signed-out user. The preferences must be written before
     * Screens.launch() so the activity starts with them, and the wait on AQI Calendar, which every
     * variant here expects, keeps a test from reading rows before the tab has drawn.
     */
    private fun more(userId: String = "", type: String = "") {
        val context = RuntimeEnvironment.getApplication()
        Utils.editprefs(context, "userId", userId)
        Utils.editprefs(context, "isLoggedTYpe", type)
        // A name is stored only when there is a user id, which is what lets the citizen test find
        // Asha Verma among the rows.
        Utils.editprefs(context, "userName", if (userId == "") "" else "Asha Verma")
        main = Screens.launch()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_more
        ApiServer.waitFor { texts(root()).contains("AQI Calendar") }
    }

    /**
     * Clicks the shown text equal to label, then waits until the nav controller's current
     * destination has the given id, so later lookups through root() run on the new screen.
     */
    private fun opens(label: String, destination: Int) {
        click(::root, label)
        ApiServer.waitFor { main.navController.currentDestination!!.id == destination }
    }

    @Test
    fun signedOutUserSeesTheLoginRowsAndNoOfficialRows() {
        more()
        val rows = texts(root())
        assertTrue(rows.containsAll(listOf("Official Login", "Public Login", "AQI Calendar", "AQI Bulletin", "Add Complaints",
            "Sameer App", "Pollution Impact", "Help", "Sameer Officers")))
        assertFalse(rows.any { it in listOf("Score card", "Summary", "Logout", "Edit profile") })
    }

    @Test
    fun citizenSeesTheProfileAndLogoutButNoOfficialRows() {
        more("U1", "public")
        val rows = texts(root())
        assertTrue(rows.containsAll(listOf("Asha Verma", "Edit profile", "Logout")))
        assertFalse(rows.any { it in listOf("Official Login", "Public Login", "Score card", "Summary") })
    }

    @Test
    fun officialSeesTheScoreCardAndSummaryRows() {
        more("officer1", "official")
        val rows = texts(root())
        assertTrue(rows.containsAll(listOf("Score card", "Summary", "Logout")))
        assertFalse(rows.any { it in listOf("Official Login", "Edit profile") })
        opens("Summary", R.id.dailyReport)
    }

    @Test
    fun eachRowReachesItsScreenAndItsBackRowReturns() {
        more()
        for ((label, destination) in listOf("Pollution Impact" to R.id.pollutionImpactFragment, "Help" to R.id.helpFragment,
                "Sameer App" to R.id.aboutSameerFragment, "AQI Bulletin" to R.id.AQIBulletinFragment,
                "Public Login" to R.id.loginFragment, "Add Complaints" to R.id.addComplaintsFragment)) {
            opens(label, destination)
            // Only the other four screens are left by pressing their text_back view once it is
            // drawn; for Add Complaints and Public Login the test calls navigateUp instead.
            if (destination != R.id.addComplaintsFragment && destination != R.id.loginFragment) {
                ApiServer.waitFor { root().findViewById<View>(R.id.text_back) != null }
                root().findViewById<View>(R.id.text_back).performClick()
            } else main.navController.navigateUp()
            // Waiting for the More tab again before the next row keeps the next click from landing
            // on the screen just left.
            ApiServer.waitFor { texts(root()).contains("AQI Calendar") }
        }
    }

    @Test
    fun aboutShowsItsFourRowsEndingWithTheWebAddress() {
        more()
        opens("Sameer App", R.id.aboutSameerFragment)
        ApiServer.waitFor { texts(root()).contains(main.getString(R.string.webUrl)) }
        // Five non-blank shown texts in all, the web address among them; a row added or removed on
        // that screen changes this count.
        assertEquals(5, texts(root()).size)
    }

    @Test
    fun officersRowOpensTheOfficersAppsStorePageWhenItIsNotInstalled() {
        more()
        click(::root, "Sameer Officers")
        // Robolectric records started activities instead of running them, so the next started
        // activity is the intent the row sent.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.startsWith("https://play.google.com/store/apps/details?id="))
    }

    @Test
    fun bulletinOpensTheFileTheServerNamesInTheViewer() {
        more()
        opens("AQI Bulletin", R.id.AQIBulletinFragment)
        val web = { root().findViewById<WebView>(R.id.webView) }
        // The viewer's URL exists only once the WebView is present and has loaded a page, so both
        // are polled; the asserted suffix carries, after url=, the file name the server gave.
        ApiServer.waitFor { web() != null && shadowOf(web()).lastLoadedUrl != null }
        assertTrue(shadowOf(web()).lastLoadedUrl.endsWith("url=${server.baseUrl}files/bulletin_20261217.pdf"))
    }

    /** Opens the calendar's filter dialog, once the state tree has loaded. */
    private fun filter(): View {
        opens("AQI Calendar", R.id.AQICalendarFragment)
        click(::root, "Filter")
        ApiServer.waitFor { dialog().findViewById<View>(R.id.item_state) != null }
        return dialog()
    }

    /**
     * Clicks a field of the filter, then the choice by its text in the newest dialog, which is the
     * list that field opened. The state must be picked before the city, as the last test shows.
     */
    private fun pick(filter: View, item: Int, choice: String) {
        filter.findViewById<View>(item).performClick()
        click(::dialog, choice)
    }

    /** Picks ITO, Delhi, the given year and December in the calendar's filter. */
    private fun pickIto(filter: View, year: String) {
        pick(filter, R.id.item_state, "Delhi")
        pick(filter, R.id.item_city, "Delhi")
        pick(filter, R.id.item_station, "ITO, Delhi")
        pick(filter, R.id.item_year, year)
        pick(filter, R.id.llMonth, "December")
    }

    @Test
    fun calendarColoursEachDayOfTheChosenStationByItsBand() {
        more()
        val filter = filter()
        pickIto(filter, "2026")
        filter.findViewById<View>(R.id.ll_tick).performClick()

        val calendar = root().findViewById<MaterialCalendarView>(R.id.calendarView)
        // dayViewDecorators is private in MaterialCalendarView, so it is read by reflection. days
        // re-reads the list at each call, because applying the filter again yields new decorator
        // objects.
        val field = MaterialCalendarView::class.java.getDeclaredField("dayViewDecorators").apply { isAccessible = true }
        val days = { (field.get(calendar) as List<*>).filterIsInstance<CurrentDayDecorator>() }
        ApiServer.waitFor { days().isNotEmpty() }
        // For ITO in December 2026 the server's readings fall on the 14th to 17th only: the first
        // in red, the next three in orange, the band the background check below ties to Poor.
        assertEquals(listOf(14, 15, 16, 17), days().map { it.myDay.day })
        assertEquals(listOf("#FF0000", "#FF9900", "#FF9900", "#FF9900"), days().map { it.color })
        // Month 11 is the December picked in the filter; the expected month below is built through
        // CalendarDay.from, so both sides use the library's own month numbering.
        assertTrue(days().all { it.myDay.month == 11 })
        assertEquals(CalendarDay.from(2026, 11, 1).month, calendar.currentDate.month)
        // the decorator gives a Poor day that band's background
        val poor = ContextCompat.getDrawable(main, R.drawable.poor) as BitmapDrawable
        // The two BitmapDrawables are compared by the colour of pixel (24, 24), so both bitmaps
        // must be at least 25 pixels wide and high.
        assertEquals(poor.bitmap.getPixel(24, 24), (dayBackground(calendar, 15) as BitmapDrawable).bitmap.getPixel(24, 24))
        // reopened, the filter keeps its month when only the station changes
        val before = days().first()
        click(::root, "Filter")
        val again = dialog()
        pick(again, R.id.item_station, "Anand Vihar, Delhi")
        again.findViewById<View>(R.id.ll_tick).performClick()
        // The !== check waits for a new decorator object, not merely an equal one, so it passes
        // only after the second station's answer has been applied.
        ApiServer.waitFor { days().first() !== before }
        assertEquals(CalendarDay.from(2026, 11, 1).month, calendar.currentDate.month)
    }

    @Test
    fun leavingTheCalendarBeforeItsAnswerIsNoFault() {
        more()
        val filter = filter()
        // a year the filter offers (this one and the four before) with no readings, on any run date
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // The range holds five years, and the first one that is not 2026 is taken: run in 2030 it
        // skips 2026 and picks 2027; run in 2026 it picks 2022.
        pickIto(filter, (year - 4..year).first { it != 2026 }.toString())
        // The tick's request is held by the server while the test backs out of the calendar, then
        // the answer is let through; the app must end on the More tab.
        leaveBeforeTheAnswer(R.id.AQICalendarFragment) { filter.findViewById<View>(R.id.ll_tick).performClick() }
        assertEquals(R.id.navigation_more, main.navController.currentDestination!!.id)
    }

    private fun dayBackground(calendar: MaterialCalendarView, day: Int): Any? {
        // The day cell is found by its class name DayView and its shown number, and first throws
        // if that day is not on screen. customBackground is likewise a private field read by
        // reflection.
        val dayView = Screens.shown(calendar).first { it.javaClass.simpleName == "DayView" && (it as android.widget.TextView).text.toString() == day.toString() }
        return dayView.javaClass.getDeclaredField("customBackground").apply { isAccessible = true }.get(dayView)
    }

    @Test
    fun calendarFilterAsksForEveryFieldAndTheStateBeforeTheCity() {
        more()
        val filter = filter()
        filter.findViewById<View>(R.id.item_city).performClick()
        // Opening the city list before a state is chosen only shows this toast.
        assertEquals(main.getString(R.string.title_pls_select_state), ShadowToast.getTextOfLatestToast())
        pick(filter, R.id.item_state, "Delhi")
        filter.findViewById<View>(R.id.ll_tick).performClick()
        // With just the state picked, the tick shows a toast and the dialog stays open.
        assertEquals("Please select all fields", ShadowToast.getTextOfLatestToast())
        assertTrue(filter.isShown)
    }
}
