/*
 * Drives the screens an official reaches from the More tab against the test server, signed in as
 * officer1: the daily summary, a category's complaints, a complaint's take-action form and the
 * score card. signedIn() from the base class stores the official's preferences and opens a row.
 * summary() then narrows the summary to a fixed December 2026 interval through the filter popup,
 * so the counts match the server's complaints. takeAction() builds on summary(), going category,
 * complaint, form, and choose() picks an action in the dialog that form opens. Tests that depend
 * on the day they run format the clock in UTC to get their expected dates.
 */
package com.teltania

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.teltania.Screens.answer
import com.teltania.Screens.click
import com.teltania.Screens.current
import com.teltania.Screens.texts
import com.teltania.aqi.stationMap.MapStationView
import com.teltania.complaints.ComplaintsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class OfficialsTest : ScreenTest() {
    /** The summary, filtered from 1 December 2026 to the day to (17 December 2026 unless given) through the popup's date interval. */
    private fun summary(to: String = "2026-12-17") {
        signedIn("Summary")
        // The filter is applied only after the first load has filled from_val, so the popup acts
        // on a screen that has already drawn its figures.
        ApiServer.waitFor { root().findViewById<View>(R.id.visited_val) != null && text(R.id.from_val).isNotEmpty() }
        root().findViewById<View>(R.id.ivFilter).performClick()
        popup().findViewById<RadioButton>(R.id.time_interval).isChecked = true
        // The from date is typed without a leading zero on the day; the screen shows it back as
        // MM/dd/yy, so 2026-12-1 becomes 12/01/26, which the wait below checks.
        popup().findViewById<TextView>(R.id.from).text = "2026-12-1"
        popup().findViewById<TextView>(R.id.to).text = to
        popup().findViewById<View>(R.id.Apply).performClick()
        ApiServer.waitFor { text(R.id.from_val) == "12/01/26" }
    }

    private fun text(id: Int) = root().findViewById<TextView>(id).text.toString()

    @Test
    fun dailySummaryCountsTheConstituencysComplaintsInTheDatesAndOpensACategory() {
        summary()
        assertEquals("12/17/26", text(R.id.to_val))
        // The four figures are read in this order: visited, violations, challans and challan
        // amount.
        assertEquals(listOf("1", "2", "0", "0"), listOf(R.id.visited_val, R.id.violations_val, R.id.challans_val, R.id.challans_amt_val).map(::text))
        val rows = texts(root().findViewById(R.id.dailyrepcat))
        // texts flattens the category list into name, count, name, count, each category here
        // holding one complaint.
        assertEquals(listOf("Burning of garbage", "1", "Dust from construction", "1"), rows)
        click(::root, "Dust from construction")
        // The wait checks both the destination and that C1002 is listed, since the list fills
        // after navigation.
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.complaintsCatFragment && texts(root()).contains("C1002") }
        // C1002 is closed, so this category has no open complaints and one closed.
        assertEquals(listOf("0", "1"), listOf(R.id.opencomplaints, R.id.closedcomplaints).map(::text))
        click(::root, "C1002")
        // 110003 is a value shown on C1002's details, used only to know they have loaded.
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.complaintDetailsFragment && texts(root()).contains("110003") }
    }

    @Test
    fun eachPeriodFilterAsksForItsDaysUpToNow() {
        signedIn("Summary")
        ApiServer.waitFor { root().findViewById<View>(R.id.visited_val) != null && text(R.id.from_val).isNotEmpty() }
        val format = SimpleDateFormat("MM/dd/yy", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Each period pairs a radio id with how many days back the screen's from date should be.
        // For a week, that is now minus 7 × 86,400,000 = 604,800,000 ms, formatted as MM/dd/yy in
        // UTC.
        for ((period, days) in listOf(R.id.day to 1, R.id.week to 7, R.id.month to 30)) {
            filterBy(period)
            val expected = format.format(System.currentTimeMillis() - days * 86_400_000L)
            ApiServer.waitFor { text(R.id.from_val) == expected }
        }
        // Applying the popup without setting anything in it shows the selectfilter toast.
        root().findViewById<View>(R.id.ivFilter).performClick()
        popup().findViewById<View>(R.id.Apply).performClick()
        assertEquals(main.getString(R.string.selectfilter), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun categoryComplaintsToggleBetweenOpenAndClosed() {
        summary()
        click(::root, "Burning of garbage")
        ApiServer.waitFor { texts(root()).contains("C1001") }
        assertEquals(listOf("1", "0"), listOf(R.id.opencomplaints, R.id.closedcomplaints).map(::text))
        root().findViewById<View>(R.id.closedbt).performClick()
        // The category's only complaint, C1001, is open, so the closed list has nothing and shows
        // no_data.
        assertEquals(main.getString(R.string.no_data), ShadowToast.getTextOfLatestToast())
        // a filter that finds nothing (C1001 is older than a day) leaves no row behind
        filterBy(R.id.day)
        ApiServer.waitFor { !texts(root()).contains("C1001") }
    }

    /** Files a complaint in officer1's constituency through the web API, now; gives its id. */
    private fun fileNow(): String {
        // Setting doOutput makes HttpURLConnection send the body as a POST. Reading inputStream
        // sends the request and throws on an error status, so a rejected complaint fails the test
        // here.
        val request = URL("${server.baseUrl}sameer/appReportingEmail").openConnection() as HttpURLConnection
        request.doOutput = true
        request.outputStream.use { it.write("""{"user_id": "U1", "description": "Tyres burnt at dawn", "category": "Burning of garbage",
            "state": "Delhi", "latitude": 28.63, "longitude": 77.22}""".toByteArray()) }
        // The reply is parsed as a JSON object and complaint_id is returned; the test then waits
        // for this id in the category list.
        return Gson().fromJson(request.inputStream.reader(), JsonObject::class.java)["complaint_id"].asString
    }

    @Test
    fun categoryDayFilterKeepsTheComplaintLoggedThisDay() {
        val today = fileNow()
        // from before C1001 (10 December 2026) to this UTC day, whatever day the test runs
        summary(SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(System.currentTimeMillis()))
        click(::root, "Burning of garbage")
        ApiServer.waitFor { texts(root()).contains(today) }
        filterBy(R.id.day)
        // Of the category's two open complaints, only the one filed now is within a day, so one
        // row remains.
        assertEquals(1, root().findViewById<RecyclerView>(R.id.actionslist).adapter!!.itemCount)
        // once reset, the open list holds every open complaint again, not only this day's
        root().findViewById<View>(R.id.ivFilter).performClick()
        // Reset drops the day filter; pressing openbt then lists both open complaints, C1001 and
        // the new one.
        popup().findViewById<View>(R.id.reset).performClick()
        root().findViewById<View>(R.id.openbt).performClick()
        assertEquals(2, root().findViewById<RecyclerView>(R.id.actionslist).adapter!!.itemCount)
    }

    private fun takeAction() {
        // Reaches C1001's take-action form; waiting for ll_update_button makes sure the form is
        // drawn before a test presses it.
        summary()
        click(::root, "Burning of garbage")
        click(::root, "C1001")
        ApiServer.waitFor { texts(root()).contains("110001") }
        root().findViewById<View>(R.id.ll_take_action).performClick()
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.takeActionFragment && root().findViewById<View>(R.id.ll_update_button) != null }
    }

    private fun choose(action: String) {
        // The action list opens as a dialog, so the choice is clicked by its text in the newest
        // dialog.
        root().findViewById<View>(R.id.ll_select_action).performClick()
        click({ ShadowDialog.getLatestDialog().window!!.decorView }, action)
    }

    @Test
    fun actionFormAsksForWhatEachActionNeeds() {
        takeAction()
        // Pressed with no action chosen, the form asks for one.
        root().findViewById<View>(R.id.ll_update_button).performClick()
        assertEquals(main.getString(R.string.title_select_Action), ShadowToast.getTextOfLatestToast())
        choose("Challan")
        // Only the challan number is filled, so the form asks for the rest of the challan fields.
        root().findViewById<EditText>(R.id.et_challan_num).setText("CH-7")
        root().findViewById<View>(R.id.ll_update_button).performClick()
        assertEquals(main.getString(R.string.title_fill_challan), ShadowToast.getTextOfLatestToast())
        choose("Others")
        // With Others chosen and nothing typed, the form asks for the action to be written out.
        root().findViewById<View>(R.id.ll_update_button).performClick()
        assertEquals(main.getString(R.string.title_specify_Action), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun challanIsRecordedAndTheComplaintShowsItsNewStatus() {
        // Location permission, an enabled GPS provider and a last known fix stamped with the
        // current time are set up before takeAction opens the form.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 28.6139; longitude = 77.2090; time = System.currentTimeMillis() })
        takeAction()
        choose("Challan")
        root().findViewById<EditText>(R.id.et_challan_num).setText("CH-7")
        root().findViewById<EditText>(R.id.et_challan_amount).setText("5000")
        root().findViewById<EditText>(R.id.et_challan_issue_to).setText("Market association")
        click(::root, "Take action")
        root().findViewById<View>(R.id.ll_update_button).performClick()
        // Waits for the alert reading Action updated and presses its positive button; the app then
        // moves to the complaints screen.
        answer("Action updated")
        ApiServer.waitFor { current(main) is ComplaintsFragment }
        MapStationView.isMapVisible = false
        main.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).currentItem = 1
        // The second page is read through the resumed child fragment that is not the
        // ComplaintsFragment itself; nearby looks it up at each call rather than once.
        val nearby = { current(main).childFragmentManager.fragments.firstOrNull { it.isResumed && it !is ComplaintsFragment }?.view }
        ApiServer.waitFor { nearby()?.let { texts(it).contains("Garbage burning near the market") } == true }
        click({ nearby()!! }, "Resolved")
        // After Resolved is clicked, the complaint given the challan is listed among the nearby
        // complaints, which is its new status.
        ApiServer.waitFor { texts(nearby()!!.findViewById(R.id.rv_nearbycomplaints)).contains("Garbage burning near the market") }
    }

    @Test
    fun leavingTakeActionBeforeItsAskFailsIsNoFault() {
        takeAction()
        // Back from the form returns to C1001's details; the test then opens the form again while
        // the server holds its answers.
        main.onBackPressedDispatcher.onBackPressed()
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.complaintDetailsFragment && texts(root()).contains("110001") }
        // With fail, the server is closed once the form has gone, so its held requests fail after
        // it has left; the app must stay on the details screen.
        leaveBeforeTheAnswer(R.id.takeActionFragment, fail = true) { root().findViewById<View>(R.id.ll_take_action).performClick() }
        assertEquals(R.id.complaintDetailsFragment, main.navController.currentDestination!!.id)
    }

    @Test
    fun leavingTheSummaryBeforeItsAnswerIsNoFault() {
        // Here the request is the opening of the summary itself, so its first load is the answer
        // that arrives late.
        leaveBeforeTheAnswer(R.id.dailyReport) { signedIn("Summary") }
        assertEquals(R.id.navigation_more, main.navController.currentDestination!!.id)
    }

    @Test
    fun scoreCardOpensTheReportAndSendsItOnlyToAValidAddress() {
        signedIn("Score card")
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.scoreCardFragment && root().findViewById<View>(R.id.todate) != null }
        // DatePickerDialog counts months from zero, so 11 is December: from becomes 1 December
        // 2026 and to becomes 12 December 2026.
        for ((row, day) in listOf(R.id.fromdate to 1, R.id.todate to 12)) {
            root().findViewById<View>(row).performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(2026, 11, day)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        val web = root().findViewById<WebView>(R.id.webView1)
        // the report the To pick asks for: each date is sent as the start of its day
        val to = SimpleDateFormat("MM/dd/yy", Locale.US).parse("12/12/26")!!.time
        ApiServer.waitFor { shadowOf(web).lastLoadedUrl?.endsWith("_$to.pdf") == true }
        assertTrue(shadowOf(web).lastLoadedUrl.contains("url=${server.baseUrl}files/score_officer1_"))
        // C1002, logged on the To day, is counted
        assertTrue(URL(shadowOf(web).lastLoadedUrl.substringAfter("url=")).readText().contains("Total: 2 complaints"))
        // A text that is not an address gives the failure toast; a valid one is named back in the
        // success toast. Each round opens Share again and waits for its own message.
        for ((address, message) in listOf("not-an-address" to "Sending emails failed", "chief@example.org" to "Score card sent to chief@example.org")) {
            click(::root, "Share")
            popup().findViewById<EditText>(R.id.emails).setText(address)
            popup().findViewById<View>(R.id.send).performClick()
            ApiServer.waitFor { ShadowToast.getTextOfLatestToast() == message }
        }
    }
}
