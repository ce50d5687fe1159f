/*
 * Inflates a progress layout, puts an optional caption in its text view, and shows it in a Dialog
 * styled with CustomProgressBarTheme. The dialog is returned so the caller can dismiss it later.
 */
package com.teltania

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

class customProgressDialogue {

    fun show(context: Context): Dialog {
        return show(context, null)
    }

    fun show(context: Context, title: String?): Dialog {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View? = inflater.inflate(R.layout.custom_proress_dialogue, null)

        // The !! throws NullPointerException if the layout has no tv_customProgressText view.
        customText = view?.findViewById<TextView>(R.id.tv_customProgressText)!!
        // A null title, which the one-argument overload passes, leaves the caption empty.
        customText.text = title
        customDialogue = Dialog(context, R.style.CustomProgressBarTheme)
        customDialogue.setContentView(view)
        customDialogue.show()

        return customDialogue
    }
    /**
     * Each show call overwrites both fields, so they refer only to the latest dialog. Reading them
     * before the first show throws.
     */
    lateinit var customText: TextView
    lateinit var customDialogue:Dialog
}
