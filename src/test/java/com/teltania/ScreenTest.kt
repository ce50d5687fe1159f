package com.teltania

import com.teltania.Screens.current
import org.junit.After
import org.robolectric.RuntimeEnvironment

/** A test of the app's screens against its own fresh server (ApiServer). */
abstract class ScreenTest {
    protected val server = ApiServer()
    protected val context = RuntimeEnvironment.getApplication()
    protected lateinit var main: MainActivity

    @After
    fun stop() = server.close()

    /** The view of the screen the navigation host shows now. */
    protected fun root() = current(main).requireView()
}
