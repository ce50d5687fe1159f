package com.teltania.complaints.addComplaints

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment

/**
 * Files a complaint (destination addComplaintsFragment).
 */
class AddComplaintsFragment : Fragment() {

    companion object {
        /**
         * True when the night theme is on; MainActivity sets the default night mode from the
         * device's.
         */
        fun isDarkMode(): Boolean =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
    }
}
