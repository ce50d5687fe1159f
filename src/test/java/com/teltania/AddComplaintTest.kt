/*
 * Drives the add-complaint form end to end against the stub API. open() signs a user in through
 * preferences, grants camera and location, launches the main activity and navigates to the form,
 * then waits until its dropdown lists have loaded. pick() and pickAll() fill each dropdown row
 * through the dialog it opens. takePhoto() answers the camera request by writing a JPEG into the
 * form's cameraFile, geotagged or not, and returning RESULT_OK. Every test calls open() first,
 * because each helper reads the form that open() navigated to.
 */
package com.teltania

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import androidx.core.content.FileProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teltania.Screens.click
import com.teltania.Screens.current
import com.teltania.Screens.texts
import com.teltania.common.TempStore
import com.teltania.common.Utils
import com.teltania.complaints.addComplaints.AddComplaintsFragment
import com.teltania.complaints.placePicker.PlacePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Native graphics mode makes Bitmap.compress write real JPEG bytes, which the EXIF geotagging in
 * takePhoto works on. The tall screen lays out more of the form at once.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class AddComplaintTest : ScreenTest() {
    /**
     * Casts whatever fragment current(main) returns, so it throws ClassCastException if called
     * before open() has reached the form.
     */
    private fun form() = current(main) as AddComplaintsFragment

    private fun open() {
        // FileProvider keeps its roots per authority for the process; each test has new folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // These preferences are written before launch, so the activity started next reads a
        // signed-in user U1.
        Utils.editprefs(context, "userId", "U1")
        Utils.editprefs(context, "userName", "Asha Verma")
        Utils.editprefs(context, "isLoggedIn", "true")
        // Both permissions are granted up front, so neither the camera chooser nor location asks
        // for them mid-test; the place-picker test denies location afterwards.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        main = Screens.launch()
        main.navController.navigate(R.id.addComplaintsFragment)
        // The form fills dropdowns from the server's answer; waiting for it to be non-null means
        // pick() opens rows whose lists are loaded.
        ApiServer.waitFor { current(main) is AddComplaintsFragment && form().dropdowns != null }
    }

    /**
     * Opens the row by its view id, then clicks the text in the latest dialog's window, so choice
     * must be a label that dialog shows.
     */
    private fun pick(row: Int, choice: String) {
        root().findViewById<View>(row).performClick()
        click({ ShadowDialog.getLatestDialog().window!!.decorView }, choice)
    }

    /**
     * Fills all six rows with values the server's lists offer; Submit refuses the form until each
     * is picked, as aMissingPickOrDescriptionIsRefusedBeforeSending shows for state.
     */
    private fun pickAll() {
        pick(R.id.ll_state, "Delhi")
        pick(R.id.ll_category, "Vehicle emission")
        pick(R.id.ll_area, "Commercial")
        pick(R.id.ll_loa, "Municipal Corporation")
        pick(R.id.ll_zone, "Central")
        pick(R.id.ll_ward, "Ward 2")
    }

    /** Takes a photo with the camera, which writes it (geotagged when a place is given) where the app asked. */
    private fun takePhoto(latitude: Double? = null, longitude: Double? = null) {
        // The add slot is the shown view with id ll_image_palceholder inside rv_photos; first()
        // throws once six photos are taken, because that slot is then removed.
        val addSlot = root().findViewById<View>(R.id.rv_photos).let { Screens.shown(it) }
            .first { it.id == R.id.ll_image_palceholder }
        addSlot.performClick()
        // Item 0 of the chooser dialog starts the camera capture, which
        // nextStartedActivityForResult returns with its request intent.
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(0)
        val request = shadowOf(main).nextStartedActivityForResult
        // cameraFile is the path the form gave the camera; the test writes a 64x48 image there
        // itself, as the camera app would.
        val file = form().cameraFile!!
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(120, 90, 60)) }
            .compress(Bitmap.CompressFormat.JPEG, 90, file.outputStream())
        // Given a latitude, EXIF GPS tags are added through Utils.MarkGeoTagImage; longitude must
        // then be given too, or the !! throws.
        if (latitude != null) Utils.MarkGeoTagImage(file.absolutePath, Location("").apply {
            this.latitude = latitude; this.longitude = longitude!!; time = System.currentTimeMillis() })
        // The empty result Intent carries no data, so the form has to read the image from
        // cameraFile.
        shadowOf(main).receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent())
        ApiServer.waitFor { true }
    }

    /**
     * Entries with an empty id are the add slot, so this keeps only photos actually taken.
     */
    private fun taken() = form().photos.filter { it.id.isNotEmpty() }

    @Test
    fun citizenFilesAComplaintWithTwoPhotosAndSeesItInTrack() {
        open()
        pickAll()
        root().findViewById<EditText>(R.id.et_description).setText("Buses idling outside the school")
        takePhoto(28.6304, 77.2177)
        takePhoto(28.6310, 77.2180)
        // EXIF keeps seconds to a thousandth, about 3 cm
        assertEquals(listOf(28.6304, 28.6310), taken().map { Math.round(it.lat.toDouble() * 1e4) / 1e4 })
        click(::root, "Submit")
        ApiServer.waitFor { ShadowToast.getTextOfLatestToast() == "Complaint registered" }
        // Setting selectedItemId switches the bottom navigation to the complaints tab, where the
        // citizen's new complaint must be listed.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_complaints
        ApiServer.waitFor { texts(main.window.decorView).contains("Buses idling outside the school") }
        // the official of its place's constituency finds it among the day's complaints
        signedIn("Summary")
        // ivFilter being present shows the official's summary screen is built before filterBy acts
        // on it.
        ApiServer.waitFor { root().findViewById<View>(R.id.ivFilter) != null }
        filterBy(R.id.day)
        ApiServer.waitFor { texts(root().findViewById(R.id.dailyrepcat)).contains("Vehicle emission") }
    }

    @Test
    fun aMissingPickOrDescriptionIsRefusedBeforeSending() {
        open()
        click(::root, "Submit")
        assertEquals(main.getString(R.string.title_pls_select_state), ShadowToast.getTextOfLatestToast())
        pickAll()
        click(::root, "Submit")
        assertEquals(main.getString(R.string.enter_description), ShadowToast.getTextOfLatestToast())
        root().findViewById<EditText>(R.id.et_description).setText("Smoke")
        click(::root, "Submit")
        assertEquals(main.getString(R.string.add_photo), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun atMostSixPhotosAndTheAddSlotGoesAtSix() {
        open()
        repeat(6) { takePhoto(28.63, 77.21) }
        assertEquals(6, form().photos.size)
        assertTrue(form().photos.all { it.id.isNotEmpty() })
        ApiServer.waitFor { Screens.shown(root()).none { it.id == R.id.ll_image_palceholder } }
        Screens.shown(root()).first { it.id == R.id.llCloseButton1 }.performClick()
        ApiServer.waitFor { true }
        assertEquals(6, form().photos.size)
        // Removing a photo does not shrink the list; an empty-id add slot takes the freed last
        // place.
        assertEquals("", form().photos.last().id)
        // the add slot's row, bound where a photo was, shows no photo
        val photos = root().findViewById<RecyclerView>(R.id.rv_photos)
        // Position 5 may lie off screen, so it is scrolled to and waited for until the
        // RecyclerView binds a holder there.
        photos.scrollToPosition(5)
        ApiServer.waitFor { photos.findViewHolderForAdapterPosition(5) != null }
        // The row at position 5 showed a photo before; rebound as the add slot, it must hide
        // ll_image.
        assertFalse(photos.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<View>(R.id.ll_image).isShown)
    }

    @Test
    fun thePlacePickerAsksForLocationAtOnceAndSelectWithoutAPointIsNoFault() {
        open()
        // The denial comes after the form is open, so it affects only what starts from here, the
        // picker included.
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        takePhoto()
        // A photo without geotag makes the form start PlacePickerActivity. Robolectric does not
        // launch started activities, so the test builds it from the recorded intent.
        val place = Robolectric.buildActivity(PlacePickerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        ApiServer.waitFor { shadowOf(place).lastRequestedPermission != null }
        assertTrue(shadowOf(place).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        place.findViewById<View>(R.id.submit_location).performClick()
        // Submit without a point shows a popup; its close button is what leaves the picker
        // finishing.
        shadowOf(context).latestPopupWindow.contentView.findViewById<View>(R.id.close).performClick()
        assertTrue(place.isFinishing)
        // back in the form, the photo waits for a point
        current(main).onResume()
        assertFalse(taken().single().isLatLogAvailable)
    }

    @Test
    fun aPhotoWithoutGeotagTakesThePointPickedOnTheMap() {
        open()
        takePhoto()
        val picker = shadowOf(main).nextStartedActivity
        assertEquals(PlacePickerActivity::class.java.name, picker.component!!.className)
        assertFalse(taken().single().isLatLogAvailable)

        val place = Robolectric.buildActivity(PlacePickerActivity::class.java, picker).setup().get()
        val map = place.findViewById<View>(R.id.map)
        // The map only has a size after layout, so the tap waits for a non-zero width.
        ApiServer.waitFor { map.width > 0 }
        val now = SystemClock.uptimeMillis()
        // DOWN and UP at the same time and point, at the map's centre, form one tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, map.width / 2f, map.height / 2f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, map.width / 2f, map.height / 2f, 0))
        // getprefs defaults to an empty string here, so a non-empty value proves the tap stored a
        // point.
        val lat = Utils.getprefs(context, TempStore.latitude, "")!!
        assertTrue(lat.isNotEmpty())
        place.findViewById<View>(R.id.submit_location).performClick()
        shadowOf(context).latestPopupWindow.contentView.findViewById<View>(R.id.close).performClick()
        assertTrue(place.isFinishing)

        current(main).onResume()
        assertTrue(taken().single().isLatLogAvailable)
        assertEquals(lat, taken().single().lat)
    }
}
