package com.teltania

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Helpers that drive the app's screens as a user would. */
object Screens {
    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The fragment the navigation host shows now. */
    fun current(main: MainActivity): Fragment =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /** The views under root, depth first, that are shown on screen. */
    fun shown(root: View): List<View> = if (!root.isShown) emptyList() else
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { shown(root.getChildAt(it)) } else emptyList()

    fun texts(root: View): List<String> = shown(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    /** Waits for the newest dialog to be an alert showing this message, then presses its button. */
    fun answer(message: String, button: Int = DialogInterface.BUTTON_POSITIVE) {
        fun alert() = ShadowDialog.getLatestDialog()?.takeIf {
            it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message
        }
        ApiServer.waitFor { alert() != null }
        when (val dialog = alert()) {
            is android.app.AlertDialog -> dialog.getButton(button).performClick()
            is AlertDialog -> dialog.getButton(button).performClick()
        }
    }

    /** Waits for a shown text view with this text, then clicks it or its nearest clickable parent. */
    fun click(root: () -> View, text: String) {
        fun find() = shown(root()).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }
        ApiServer.waitFor { find() != null }
        var view: View = find()!!
        while (!view.hasOnClickListeners() && !view.isClickable) view = view.parent as View
        view.performClick()
    }
}
