/*
 * Checks the complaints tab, Track and Nearby, against the stub API, with a shadowed
 * LocationManager supplying the device position. complaints() resets the fragment's static
 * coordinates, sets permissions, a last known GPS location and sign-in preferences, then launches
 * main and selects the tab. nearby() builds on it for a signed-out user who declines login, and
 * track() for user U1. page(), rows() and markers() read whichever child page is resumed, so tests
 * can switch it between map and list. Other tests cover permission results, fresh locations, UTC
 * report times, complaint details, comments that reopen a complaint, and attachment files.
 */
package com.teltania

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teltania.Screens.answer
import com.teltania.Screens.click
import com.teltania.Screens.current
import com.teltania.Screens.shown
import com.teltania.Screens.texts
import com.teltania.common.Utils
import com.teltania.aqi.stationMap.MapStationView
import com.teltania.complaints.ComplaintsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ComplaintsTest : ScreenTest() {
    /**
     * The shadow of the app's LocationManager lets tests set providers, a last known location and
     * simulated new locations.
     */
    private val locations = shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /** The tab page showing now: Track or Nearby, whose lists share one id. */
    private fun page(): View = current(main).childFragmentManager.fragments.first { it.isResumed }.requireView()
    /**
     * Both tabs use the id rv_nearbycomplaints, so reading it through page() gets the list of the
     * page showing.
     */
    private fun rows() = texts(page().findViewById(R.id.rv_nearbycomplaints))

    private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    }

    /**
     * The defaults give a signed-out public user, a last location at 28.6139, 77.2090, and
     * location granted. launch lets a test supply its own activity, as the rotation test does.
     */
    private fun complaints(userId: String = "", type: String = "public", lastFix: Location? = fix(28.6139, 77.2090), granted: Boolean = true,
                           launch: () -> MainActivity = Screens::launch) {
        // LatitudeStr and LongitudeStr are static and outlive a test, so they are cleared here;
        // tests then wait for the fragment to write a new value.
        ComplaintsFragment.LatitudeStr = ""
        MapStationView.isMapVisible = true
        ComplaintsFragment.LongitudeStr = ""
        if (granted) shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Location and the GPS provider are switched on so the fragment's GPS reading is not
        // refused.
        locations.setLocationEnabled(true)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A null lastFix leaves no cached location, which withoutACachedFixItAsksForOneFreshFix
        // relies on.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, lastFix)
        Utils.editprefs(context, "userId", userId)
        // isLoggedIn is stored as "true" or "false", depending only on whether userId is
        // non-empty.
        Utils.editprefs(context, "isLoggedIn", (userId != "").toString())
        Utils.editprefs(context, "isLoggedTYpe", type)
        Utils.editprefs(context, "userName", "Asha Verma")
        main = launch()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_complaints
        // The fragment must have a view before page() can search its child fragments.
        ApiServer.waitFor { current(main) is ComplaintsFragment && current(main).view != null }
    }

    private fun nearby() {
        complaints(lastFix = fix(28.6139, 77.2090))
        // A signed-out user is asked to log in; the negative button declines, and Nearby is then
        // awaited.
        answer(main.getString(R.string.requireLogin), DialogInterface.BUTTON_NEGATIVE)
        // Nearby opens on its map, so the wait is for markers rather than list rows.
        ApiServer.waitFor { current(main) is ComplaintsFragment && current(main).childFragmentManager.fragments.any { it.isResumed } && markers().isNotEmpty() }
    }

    /** Nearby opens on its map: the markers it shows, each named by its complaint's description. */
    private fun markers() = page().findViewById<View>(R.id.map)?.let { shown(it).filterIsInstance<ImageView>() } ?: emptyList()

    /**
     * ivLayoutChange switches the current page between map and list; calling it twice returns to
     * the map.
     */
    private fun switchView() = page().findViewById<View>(R.id.ivLayoutChange).performClick()

    private fun track() {
        complaints("U1")
        // Track opens as a list, so the wait is for rows rather than markers.
        ApiServer.waitFor { current(main) is ComplaintsFragment && current(main).childFragmentManager.fragments.any { it.isResumed } && rows().isNotEmpty() }
    }

    @Test
    fun nearbySearchesAroundTheDevicesLastLocation() {
        nearby()
        // The stored "28.6139" matches the default last location, so the search used the cached
        // position.
        assertEquals("28.6139", ComplaintsFragment.LatitudeStr)
        assertEquals(setOf("Dust from an open construction site", "Garbage burning near the market"),
            markers().map { it.contentDescription.toString() }.toSet())
        switchView()
        ApiServer.waitFor { rows().isNotEmpty() }
        assertTrue(rows().containsAll(listOf("Dust from an open construction site", "Garbage burning near the market")))
        // a search narrows the list, and clearing it brings the whole list back
        val search = main.findViewById<Toolbar>(R.id.toolbarr).menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("garbage", false)
        ApiServer.waitFor { !rows().contains("Dust from an open construction site") }
        (search.actionView as SearchView).setQuery("", false)
        ApiServer.waitFor { rows().contains("Dust from an open construction site") }
        assertTrue(rows().contains("Garbage burning near the market"))
    }

    @Test
    fun nearbyIsBuiltAgainAfterARotation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // The controller is kept so the same activity can be recreated later; setup runs inside
        // complaints(), after the preferences are written.
        complaints(launch = { controller.setup().get() })
        answer(main.getString(R.string.requireLogin), DialogInterface.BUTTON_NEGATIVE)
        ApiServer.waitFor { current(main).childFragmentManager.fragments.any { it.isResumed } && markers().isNotEmpty() }
        // recreate() replaces the activity, so main is reassigned for the helpers to read the new
        // one.
        main = controller.recreate().get()
        ApiServer.waitFor { current(main) is ComplaintsFragment && current(main).childFragmentManager.fragments.any { it.isResumed } && markers().isNotEmpty() }
    }

    @Test
    fun withoutACachedFixItAsksForOneFreshFix() {
        complaints(lastFix = null)
        // With no cached location, the fragment requests one; simulateLocation delivers 19.06,
        // 72.84 to it.
        locations.simulateLocation(fix(19.06, 72.84))
        ApiServer.waitFor { ComplaintsFragment.LatitudeStr != "" }
        assertEquals("19.06", ComplaintsFragment.LatitudeStr)
        assertEquals("72.84", ComplaintsFragment.LongitudeStr)
    }

    @Test
    fun grantingLocationInThePromptReadsTheDevicesFix() {
        complaints(lastFix = fix(19.06, 72.84), granted = false)
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val complaints = current(main) as ComplaintsFragment
        // Robolectric shows no permission prompt, so the grant is delivered by hand with the
        // fragment's own RequestPermissionCode.
        complaints.onRequestPermissionsResult(complaints.RequestPermissionCode,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        ApiServer.waitFor { ComplaintsFragment.LatitudeStr != "" }
        assertEquals("19.06", ComplaintsFragment.LatitudeStr)
    }

    @Test
    fun reportTimesAreReadAsUtcAndAListNeverStoredReadsEmpty() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            // 08:30 UTC plus Kolkata's 5:30 offset gives 14:00, which shows the input is read as
            // UTC and printed in the default zone.
            assertEquals("10 Dec, 2026 14:00", Utils.GetdateConvReturn("2026-12-10T08:30:00Z"))
            // An empty input gives an empty string instead of throwing.
            assertEquals("", Utils.GetdateConvReturn(""))
        } finally {
            TimeZone.setDefault(zone)
        }
        // any stored preference opens the store that getprefsarr reads
        Utils.editprefs(context, "userId", "")
        assertEquals(emptyList<String>(), Utils.getprefsarr("areaFilter"))
    }

    @Test
    fun trackAsksASignedOutUserToLogInAsACitizen() {
        complaints()
        // Answering the login prompt with answer()'s default button leads to the login screen,
        // which opens with key "Public Login" and from "complaints".
        answer(main.getString(R.string.requireLogin))
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.loginFragment }
        val arguments = main.navController.currentBackStackEntry!!.arguments!!
        assertEquals("Public Login", arguments.getString("key"))
        assertEquals("complaints", arguments.getString("from"))
    }

    @Test
    fun trackListsTheCitizensComplaintsWithCountsPerTabAndSearches() {
        track()
        // U1 has two complaints, one open and one resolved, so All shows (2), Open and Resolved
        // show (1) each, and Under Investigation shows (0).
        assertEquals(listOf("All", "(2)", "Open", "(1)", "Resolved", "(1)", "Under Investigation", "(0)"),
            texts(root().findViewById<View>(R.id.ll_all).parent as View))
        click(::root, "Resolved")
        ApiServer.waitFor { !rows().contains("Garbage burning near the market") }
        assertTrue(rows().contains("Dust from an open construction site"))
        click(::root, "All")
        val search = main.findViewById<Toolbar>(R.id.toolbarr).menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("garbage", false)
        ApiServer.waitFor { !rows().contains("Dust from an open construction site") }
        assertTrue(rows().contains("Garbage burning near the market"))
        // The "+" control opens the add-complaint form.
        click(::root, "+")
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.addComplaintsFragment }
    }

    @Test
    fun nearbyFiltersByStatusAndAMarkerOpensTheComplaint() {
        nearby()
        // The Open filter is set on the map page and still holds after switching to the list.
        click(::page, "Open")
        switchView()
        ApiServer.waitFor { rows().isNotEmpty() && !rows().contains("Dust from an open construction site") }
        assertTrue(rows().contains("Garbage burning near the market"))
        switchView()
        ApiServer.waitFor { markers().any { it.contentDescription == "Garbage burning near the market" } }
        markers().first { it.contentDescription == "Garbage burning near the market" }.performClick()
        ApiServer.waitFor { texts(root()).contains("C1001") }
        assertTrue(texts(root()).containsAll(listOf("Burning of garbage", "Delhi", "110001")))
    }

    @Test
    fun nearbyCategorySheetNarrowsTheList() {
        nearby()
        // The toolbar's clickcheck item opens the category filter dialog. item_ll opens its
        // category choices, and ll_tick applies the chosen one.
        main.findViewById<Toolbar>(R.id.toolbarr).menu.performIdentifierAction(R.id.clickcheck, 0)
        val filter = ShadowDialog.getLatestDialog()
        filter.findViewById<View>(R.id.item_ll).performClick()
        click({ ShadowDialog.getLatestDialog().window!!.decorView }, "Dust from construction")
        filter.findViewById<View>(R.id.ll_tick).performClick()
        switchView()
        ApiServer.waitFor { rows().isNotEmpty() && !rows().contains("Garbage burning near the market") }
        assertTrue(rows().contains("Dust from an open construction site"))
    }

    @Test
    fun resolvedComplaintTakesACommentThatReopensIt() {
        track()
        click(::root, "Dust from an open construction site")
        ApiServer.waitFor { texts(root()).contains("C1002") }
        // the action's entry names the official who took it after "by"
        assertTrue(texts(root()).any { Regex("Issue is assigned to .* by +R. Sharma").containsMatchIn(it) })
        // A resolved complaint offers the reopen checkbox; the first Submit, with no comment, is
        // refused with the title_addcomments toast.
        val reopen = root().findViewById<CheckBox>(R.id.open_complaint)
        assertTrue(reopen.isShown)
        click(::root, "Submit")
        assertEquals(main.getString(R.string.title_addcomments), ShadowToast.getTextOfLatestToast())
        root().findViewById<EditText>(R.id.commentet).setText("The dust is back")
        // Submitting the comment with reopen checked reopens the complaint, so on the next visit
        // the checkbox is no longer shown.
        reopen.isChecked = true
        click(::root, "Submit")
        ApiServer.waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.AddedSucess) }
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.navigation_complaints &&
            current(main) is ComplaintsFragment && current(main).childFragmentManager.fragments.any { it.isResumed } && rows().isNotEmpty() }
        click(::root, "Dust from an open construction site")
        // The comment returns in the history prefixed "You Added a Comment:" on its own line and
        // ending with a full stop.
        ApiServer.waitFor { texts(root()).contains("C1002") && texts(root()).contains("You Added a Comment:\nThe dust is back.") }
        assertFalse(root().findViewById<CheckBox>(R.id.open_complaint).isShown)
    }

    @Test
    fun complaintDetailsLeftBeforeTheirAnswersOrWhoseAskFailsIsNoFault() {
        track()
        click(::root, "Dust from an open construction site")
        ApiServer.waitFor { texts(root()).contains("C1002") }
        root().findViewById<EditText>(R.id.commentet).setText("Still dusty")
        leaveBeforeTheAnswer(R.id.complaintDetailsFragment) { click(::root, "Submit") }
        // Details are opened twice more, with fail false and then true, and each pass waits for
        // the list rows before clicking.
        for (fail in listOf(false, true)) {
            ApiServer.waitFor { current(main) is ComplaintsFragment && current(main).childFragmentManager.fragments.any { it.isResumed } && rows().isNotEmpty() }
            leaveBeforeTheAnswer(R.id.complaintDetailsFragment, fail) { click(::root, "Dust from an open construction site") }
        }
        // After each departure before an answer, the user must still end on the complaints tab.
        assertEquals(R.id.navigation_complaints, main.navController.currentDestination!!.id)
    }

    @Test
    fun takeActionPanelShowsOnlyForASignedInOfficial() {
        // The same complaint is opened by U1 as a public user and as an official; only the
        // official sees ll_take_action.
        for ((type, shown) in listOf("public" to false, "official" to true)) {
            complaints("U1", type)
            ApiServer.waitFor { current(main) is ComplaintsFragment && current(main).childFragmentManager.fragments.any { it.isResumed } && rows().isNotEmpty() }
            click(::root, "Garbage burning near the market")
            ApiServer.waitFor { texts(root()).contains("C1001") }
            assertEquals(shown, root().findViewById<View>(R.id.ll_take_action).isShown)
        }
    }

    @Test
    fun actionTakenFilesOpenAsPreviewOrThroughTheFileProvider() {
        track()
        click(::root, "Dust from an open construction site")
        click(::root, main.getString(R.string.view_action_taken_details))
        val files = { shown(root().findViewById(R.id.rv_attachments)).filterIsInstance<ImageView>() }
        // The action has two attachments: the first opens a preview dialog, and the second goes
        // out through a chooser as a PDF.
        ApiServer.waitFor { files().size == 2 }
        (files()[0].parent as View).performClick()
        ApiServer.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.previewimage) != null }
        (files()[1].parent as View).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        ApiServer.waitFor { app.peekNextStartedActivity() != null }
        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", view.type)
        // The content URI joins the provider authority com.teltania.provider, the external_cache
        // root and the name Report.pdf.
        assertEquals("content://com.teltania.provider/external_cache/Report.pdf", view.dataString)
        // a Word document keeps its own type
        Utils.openPDFContent(main, "doc".byteInputStream(), "report", "application/msword")
        assertEquals("application/msword", app.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
    }
}
