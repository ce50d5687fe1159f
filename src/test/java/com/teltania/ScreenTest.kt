package com.teltania

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import androidx.navigation.fragment.FragmentNavigator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teltania.Screens.click
import com.teltania.Screens.current
import com.teltania.common.Utils
import org.junit.After
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A test of the app's screens against its own fresh server (ApiServer). */
abstract class ScreenTest {
    protected val server = ApiServer()
    protected val context = RuntimeEnvironment.getApplication()
    protected lateinit var main: MainActivity

    @After
    fun stop() = server.close()

    /** The view of the screen the navigation host shows now. */
    protected fun root() = current(main).requireView()

    protected fun popup(): View = shadowOf(context).latestPopupWindow.contentView

    /** Applies this period (R.id.day, week or month) in the screen's filter popup. */
    protected fun filterBy(period: Int) {
        root().findViewById<View>(R.id.ivFilter).performClick()
        popup().findViewById<RadioButton>(period).isChecked = true
        popup().findViewById<View>(R.id.Apply).performClick()
    }

    /**
     * Does ask while the server holds its answers, leaves this screen, then shown, and lets the
     * answers reach it gone; with fail, the server stops instead, so the asks fail.
     */
    protected fun leaveBeforeTheAnswer(screen: Int, fail: Boolean = false, ask: () -> Unit) {
        server.slow {
            ask()
            ApiServer.waitFor { (main.navController.currentDestination as? FragmentNavigator.Destination)
                ?.takeIf { it.id == screen }?.className == current(main).javaClass.name && current(main).view != null }
            val left = current(main)
            main.onBackPressedDispatcher.onBackPressed()
            ApiServer.waitFor { !left.isAdded }
            if (fail) server.close()
        }
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
    }

    /** Signed in as officer1 (constituency New Delhi), opens this row of the More tab. */
    protected fun signedIn(row: String) {
        for ((name, value) in listOf("userId" to "officer1", "userName" to "R. Sharma", "userType" to "official",
                "isLoggedIn" to "true", "isLoggedTYpe" to "official", "userConstituency" to "New Delhi"))
            Utils.editprefs(context, name, value)
        Utils.editprefsarr(context, listOf("Challan", "Inspection", "Others"), "officialAction")
        main = Screens.launch()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_more
        click(::root, row)
    }
}
