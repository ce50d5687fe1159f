/*
 * Runs the app under Robolectric from the splash screen to the main screen: with fine location
 * granted, the main looper is advanced past the splash delay, the started intent is checked to
 * name MainActivity, and that intent then builds the main activity, whose tabs, first destination
 * and last-update text are checked.
 */
package com.teltania

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teltania.splashScreen.SplashAcitvity
import org.junit.Assert.assertEquals
import android.Manifest
import android.os.Looper
import android.widget.TextView
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, closed by stop
     * afterwards.
     */
    private val server = ApiServer()

    @After
    fun stop() = server.close()

    @Test
    fun splashLeadsAfterItsDelayToMainActivityWithThreeTabs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val splash = Robolectric.buildActivity(SplashAcitvity::class.java).setup().get()
        // At 2900 ms nothing has started yet; the next 100 ms brings the clock to 3000 ms, so the
        // handoff must fall inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(true, splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(listOf("AQI", "Complaints", "More"), (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        assertEquals(R.id.navigation_aqi, main.navController.currentDestination!!.id)
        val updated = main.findViewById<TextView>(R.id.lastUpdateDate)
        // The update text may be filled only after setup returns, so the test waits until it is
        // non-empty before comparing.
        ApiServer.waitFor { updated.text.isNotEmpty() }
        assertEquals("Last Updated: 17 Dec 2026; 2:00 PM", updated.text.toString())
    }
}
