/*
 * Robolectric tests of sign-up, profile update, official login and logout, run through the app's
 * real screens. Each test launches the main activity with Screens, reaches a form from the More
 * tab, and types into its EditTexts. It clicks buttons by their text and answers dialogs by their
 * message. ApiServer.waitFor holds each test until a condition holds, and the test then checks the
 * stored preferences, the latest toast or the current destination.
 */
package com.teltania

import android.widget.EditText
import androidx.core.os.bundleOf
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teltania.Screens.click
import com.teltania.Screens.current
import com.teltania.Screens.texts
import com.teltania.common.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class AccountTest : ScreenTest() {
    /**
     * An unset key reads as the empty default, which the tests use to show that no user was
     * stored.
     */
    private fun pref(name: String) = Utils.getprefs(context, name, "")

    private fun more() {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_more
        // The More list counts as rendered once one of its rows, AQI Calendar, is on screen.
        ApiServer.waitFor { texts(root()).contains("AQI Calendar") }
    }

    /**
     * Each call launches a fresh activity. The wait needs both the login destination and an
     * inflated email field before typing.
     */
    private fun login(row: String) {
        main = Screens.launch()
        more()
        click(::root, row)
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.loginFragment && root().findViewById<EditText>(R.id.et_email) != null }
    }

    private fun type(id: Int, text: String) = root().findViewById<EditText>(id).setText(text)

    private fun answer(message: String) = Screens.answer(message)

    private fun signUp(name: String, mobile: String, mail: String) {
        type(R.id.NamePublic, name)
        type(R.id.et_mobile, mobile)
        type(R.id.et_email, mail)
        // Submits without waiting, so each caller checks the toast or dialog that follows.
        click(::root, "Submit")
    }

    @Test
    fun citizenSignsUpAfterConfirmingTheMailAndReturnsHome() {
        login("Public Login")
        signUp("Meera Iyer", "9123456780", "meera@example.org")
        answer("Mail ID details once entered cannot be edited. Are you sure you want to proceed?")
        answer("Registered successfully")
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.navigation_aqi }
        assertEquals("U3", pref("userId"))
        assertEquals("Meera Iyer", pref("userName"))
        assertEquals("public", pref("isLoggedTYpe"))
        assertTrue(pref("time_stamp")!!.isNotEmpty())
    }

    @Test
    fun signUpChecksEachFieldWithItsMessage() {
        login("Public Login")
        // Each case spoils one field and expects its own toast. The form is not reset between
        // cases, so every case types all three fields again.
        for ((fields, message) in listOf(
                listOf("A", "9123456780", "meera@example.org") to "Username is not valid",
                listOf("Meera Iyer", "9123456780", "meera@") to main.getString(R.string.title_pls_check_email),
                listOf("Meera Iyer", "12345", "meera@example.org") to main.getString(R.string.title_pls_check_mobno),
                listOf("Meera Iyer", "", "meera@example.org") to "Please fill all the Fields")) {
            signUp(fields[0], fields[1], fields[2])
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // No case passed validation, so no user id was stored.
        assertEquals("", pref("userId"))
    }

    @Test
    fun signedInCitizenUpdatesTheProfile() {
        // Seeds a signed-in citizen, whose stored name the Edit profile form must show.
        Utils.editprefs(context, "userId", "U1")
        Utils.editprefs(context, "userName", "Asha Verma")
        Utils.editprefs(context, "email", "asha@example.org")
        Utils.editprefs(context, "phone", "9876543210")
        Utils.editprefs(context, "isLoggedTYpe", "public")
        login("Edit profile")
        assertEquals("Asha Verma", root().findViewById<EditText>(R.id.NamePublic).text.toString())
        type(R.id.NamePublic, "Asha V Rao")
        click(::root, "Update")
        answer("Profile updated")
        assertEquals("Asha V Rao", pref("userName"))
        // Updating the profile changes the stored name but keeps the user id.
        assertEquals("U1", pref("userId"))
    }

    @Test
    fun officialLogsInAndMoreShowsTheOfficialRows() {
        login("Official Login")
        type(R.id.official_username, "officer1")
        type(R.id.et_password, "secret123")
        click(::root, "Login")
        answer("Successfully Logged In")
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.navigation_aqi }
        assertEquals("official", pref("isLoggedTYpe"))
        assertEquals("New Delhi", pref("userConstituency"))
        // An official login also stores the allowed actions as a list preference, read back with
        // getprefsarr.
        assertEquals(listOf("Challan", "Inspection", "Others"), Utils.getprefsarr("officialAction"))
        more()
        assertTrue(texts(root()).containsAll(listOf("Score card", "Summary", "R. Sharma")))
    }

    @Test
    fun wrongPasswordSaysLoginFailedAndALoginLeftBeforeItFailsIsNoFault() {
        login("Official Login")
        type(R.id.official_username, "officer1")
        type(R.id.et_password, "secret12")
        click(::root, "Login")
        // Waits for any toast, then checks that it is the failure text.
        ApiServer.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast())
        assertEquals("", pref("userId"))
        // A second Login click runs inside leaveBeforeTheAnswer with fail set. Afterwards the app
        // is back on More, the screen the form was opened from.
        leaveBeforeTheAnswer(R.id.loginFragment, fail = true) { click(::root, "Login") }
        assertEquals(R.id.navigation_more, main.navController.currentDestination!!.id)
    }

    @Test
    fun loginFromComplaintsReturnsToComplaints() {
        main = Screens.launch()
        // Opening the form with from set to complaints sends a successful login back to the
        // complaints screen instead of the AQI one.
        main.navController.navigate(R.id.loginFragment, bundleOf("key" to "Official Login", "from" to "complaints"))
        ApiServer.waitFor { root().findViewById<EditText>(R.id.official_username) != null }
        type(R.id.official_username, "officer1")
        type(R.id.et_password, "secret123")
        click(::root, "Login")
        answer("Successfully Logged In")
        ApiServer.waitFor { main.navController.currentDestination!!.id == R.id.navigation_complaints }
    }

    @Test
    fun logoutClearsTheUserAndBringsBackTheLoginRows() {
        Utils.editprefs(context, "userId", "officer1")
        Utils.editprefs(context, "isLoggedTYpe", "official")
        main = Screens.launch()
        more()
        click(::root, "Logout")
        ApiServer.waitFor { texts(root()).contains("Official Login") }
        assertFalse(texts(root()).any { it in listOf("Score card", "Summary", "Logout") })
        // A null default, unlike the empty one in pref, tells a removed key apart from one set to
        // the empty string.
        assertEquals(null, Utils.getprefs(context, "userId", null))
    }
}
