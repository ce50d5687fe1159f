/*
 * Builds the "More" menu screen. It decides which rows and profile details to show from stored
 * preferences, and sends each menu choice to a navigation destination or to another app.
 * onCreateView inflates the layout and binds views into the lateinit fields. It then reads the
 * stored user type and identity to set visibilities, and finally wires the click listeners. Each
 * menu row hands its label text to someItemClicked, which matches it against fixed strings and
 * navigates through the activity's nav controller using the default enter, exit and pop
 * animations. The logout listener clears the stored identity and flips the same views that a fresh
 * build of a logged-out, non-official screen would hide or show.
 */
package com.teltania.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.Navigation

import com.teltania.R
import com.teltania.common.Utils
import com.google.android.material.bottomnavigation.BottomNavigationView

import java.util.Locale

/**
 * Screen fragment that holds no state of its own beyond view references; everything it shows is
 * re-read from preferences each time its view is created.
 */
class MoreFragment : Fragment() {

    /**
     * Every view field is lateinit and assigned in onCreateView, so touching one before the view
     * is built throws UninitializedPropertyAccessException.
     */
    lateinit var pageTitle: TextView

    lateinit var tvOfficialLogin: TextView
    lateinit var tvPublicLogin: TextView
    lateinit var tvAqiCalendar: TextView
    lateinit var tvAQiBulletin: TextView
    lateinit var tvAddComplaint: TextView
    lateinit var tvSameerApp: TextView
    lateinit var tvPollutionImpact: TextView
    lateinit var tvHelp: TextView
    /**
     * The clickable row is this layout, while the text dispatched on click is read from
     * tvSameerOfficers inside it.
     */
    lateinit var llSameerOfficers: LinearLayout
    lateinit var tvSameerOfficers: TextView
    lateinit var tvScoreCard: TextView
    lateinit var tvReport: TextView
    /**
     * Divider-style views shown and hidden together with tvScoreCard and tvReport, so the
     * official-only rows and their separators always change as a group.
     */
    lateinit var view1: View
    lateinit var view2: View
    lateinit var view3: View

    /**
     * Kept opposite to loginDetailsLayout and button_Logout: when the user id is set the tabs are
     * hidden and the details shown, and the reverse otherwise.
     */
    lateinit var loginTabsLayout: LinearLayout
    lateinit var editProfileText: TextView
    lateinit var tvName: TextView
    lateinit var tvPhone: TextView
    lateinit var tvEmail: TextView
    lateinit var loginDetailsLayout: LinearLayout
    lateinit var button_Logout: Button

    /**
     * Runs on every view creation, including returning from another destination, so visibilities
     * are recomputed from current preferences each time rather than carried over.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_more, container, false)

        editProfileText=root.findViewById(R.id.editProfileText)
        tvName=root.findViewById(R.id.tvName)
        tvPhone=root.findViewById(R.id.tvPhone)
        tvEmail=root.findViewById(R.id.tvEmail)

        loginDetailsLayout = root.findViewById(R.id.loginDetailsLayout)
        loginTabsLayout = root.findViewById(R.id.loginTabsLayout)
        button_Logout = root.findViewById(R.id.button_Logout)

        // These must be bound before the user-type check below, which sets their visibility.
        tvScoreCard = root.findViewById(R.id.tvScoreCard)
        tvReport = root.findViewById(R.id.tvReport)

        view1 = root.findViewById(R.id.view1)
        view2 = root.findViewById(R.id.view2)
        view3 = root.findViewById(R.id.view3)

        // Lowercased with Locale.ROOT, so a stored "Official" or "OFFICIAL" still matches here; an
        // empty or other value such as "public" falls to the branch that hides the official rows.
        var isLoggedTYpe = Utils.getprefs(requireContext(),"isLoggedTYpe","").toString().lowercase(Locale.ROOT)
        if (isLoggedTYpe.equals("official")){
            tvScoreCard.visibility = View.VISIBLE
            tvReport.visibility = View.VISIBLE
            view1.visibility = View.VISIBLE
            view2.visibility = View.VISIBLE
            view3.visibility = View.VISIBLE
        }else{
            tvScoreCard.visibility = View.GONE
            tvReport.visibility = View.GONE
            view1.visibility = View.GONE
            view2.visibility = View.GONE
            view3.visibility = View.GONE
        }

        // Read as strings; the empty-string default means a missing key behaves exactly like one
        // saved empty.
        var name = Utils.getprefs(requireContext(),"userName","").toString()
        var userId = Utils.getprefs(requireContext(),"userId","").toString()
        var email = Utils.getprefs(requireContext(),"email","").toString()
        var mobile = Utils.getprefs(requireContext(),"phone","").toString()

        // A non-empty userId alone marks the user as logged in; the isLoggedIn preference written
        // at logout is not consulted here. Example: userId "" gives login tabs visible, details
        // and logout hidden.
        if (userId !="") {
            loginDetailsLayout.visibility = View.VISIBLE
            button_Logout.visibility = View.VISIBLE
            loginTabsLayout.visibility = View.GONE
            // Each empty field hides only its own row; the layout is inflated fresh each time, so
            // a row left untouched keeps the layout's default visibility.
            if (name != "") {
                tvName.text = name
            }else{
                tvName.visibility = View.GONE
            }
            if (mobile != "") {
                tvPhone.text = mobile
            }else{
                tvPhone.visibility = View.GONE
            }
            if (email != "") {
                tvEmail.text = email
            }else{
                tvEmail.visibility = View.GONE
            }

            // Unlike the lowercased check above, this comparison is exact-case, so only the exact
            // value "official" hides the edit-profile link.
            if (context?.let { Utils.getprefs(it,"isLoggedTYpe","").toString().equals("official", ignoreCase = false) }!!){
                editProfileText.visibility = View.GONE
            }

            // The listener is attached even when the link was just hidden; for any stored type
            // other than exactly "public" a click does nothing.
            editProfileText.setOnClickListener {
                if (context?.let { it1 -> Utils.getprefs(it1, "isLoggedTYpe", "").toString()
                        .equals("public", ignoreCase = false) }!!
                ) {
                    // The link is hidden before leaving, so it is already gone if this same view
                    // instance is shown again before a rebuild.
                    editProfileText.visibility = View.GONE

                    // Uses the same key and empty "from" as the "Public Login" menu entry, so
                    // editing the profile opens the same login destination.
                    val args = bundleOf("key" to "Public Login", "from" to "")
                    val navOptions = NavOptions.Builder()
                        .setEnterAnim(R.anim.nav_default_enter_anim) // for fragment
                        .setExitAnim(R.anim.nav_default_exit_anim) // for fragment
                        .setPopEnterAnim(R.anim.nav_default_pop_enter_anim) // for fragment
                        .setPopExitAnim(R.anim.nav_default_pop_exit_anim) // for fragment
                        .build()
                    val navHostFragment =
                        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                    navHostFragment.navigate(R.id.loginFragment, args, navOptions)
                }
            }
        }else{
            loginDetailsLayout.visibility = View.GONE
            button_Logout.visibility = View.GONE
            loginTabsLayout.visibility = View.VISIBLE
        }

        // The title and menu rows are bound after the login branch, which is fine because that
        // branch does not touch them; any new use of them above must move these bindings up.
        pageTitle = root.findViewById(R.id.pageTitle)
        pageTitle.text = getString(R.string.more_str)
        tvOfficialLogin=root.findViewById(R.id.tvOfficialLogin)
        tvPublicLogin=root.findViewById(R.id.tvPublicLogin)
        tvAqiCalendar=root.findViewById(R.id.tvAqiCalendar)
        tvAQiBulletin=root.findViewById(R.id.tvAQiBulletin)
        tvAddComplaint=root.findViewById(R.id.tvAddComplaint)
        tvSameerApp=root.findViewById(R.id.tvSameerApp)
        tvPollutionImpact=root.findViewById(R.id.tvPollutionImpact)
        tvHelp=root.findViewById(R.id.tvHelp)
        llSameerOfficers=root.findViewById(R.id.llSameerOfficers)
        tvSameerOfficers=root.findViewById(R.id.tvSameerOfficers)

        // Logout updates the views in place instead of rebuilding. The identity keys are removed,
        // so the next build sees an empty userId, and the type is set to "public".
        button_Logout.setOnClickListener {
            Utils.removepref(requireContext(), "userName")
            Utils.removepref(requireContext(), "userId")
            Utils.removepref(requireContext(), "email")
            Utils.removepref(requireContext(), "phone")
            Utils.editprefs(requireContext(), "isLoggedIn","false")
            Utils.editprefs(requireContext(),"isLoggedTYpe","public")

            // tvName, tvPhone and tvEmail keep their old text; they are only hidden because their
            // container is gone.
            loginDetailsLayout.visibility = View.GONE
            button_Logout.visibility = View.GONE
            loginTabsLayout.visibility = View.VISIBLE

            // Matches what a rebuild would show now that the stored type is "public", so the
            // official rows disappear at once.
            tvScoreCard.visibility = View.GONE
            tvReport.visibility = View.GONE
            view1.visibility = View.GONE
            view2.visibility = View.GONE
            view3.visibility = View.GONE
        }


        // The activity's bottom navigation is made visible every time this screen builds its view,
        // once the activity has it: rebuilt with the activity, this view comes first.
        val navView: BottomNavigationView? = requireActivity().findViewById(R.id.nav_view)
        navView?.visibility = View.VISIBLE

        // Each menu entry is dispatched by its displayed text.
        tvOfficialLogin.setOnClickListener {
            someItemClicked(tvOfficialLogin.text.toString())
        }
        tvPublicLogin.setOnClickListener {
            someItemClicked(tvPublicLogin.text.toString())
        }
        tvAqiCalendar.setOnClickListener {
            someItemClicked(tvAqiCalendar.text.toString())
        }
        tvAQiBulletin.setOnClickListener {
            someItemClicked(tvAQiBulletin.text.toString())
        }
        tvAddComplaint.setOnClickListener {
            someItemClicked(tvAddComplaint.text.toString())
        }
        tvSameerApp.setOnClickListener {
            someItemClicked(tvSameerApp.text.toString())
        }
        tvPollutionImpact.setOnClickListener {
            someItemClicked(tvPollutionImpact.text.toString())
        }
        tvHelp.setOnClickListener {
            someItemClicked(tvHelp.text.toString())
        }
        // The whole row takes the tap, but routing still depends on the label text, so changing
        // the label changes where the row leads.
        llSameerOfficers.setOnClickListener {
            someItemClicked(tvSameerOfficers.text.toString())
        }
        tvScoreCard.setOnClickListener {
            someItemClicked(tvScoreCard.text.toString())
        }
        tvReport.setOnClickListener {
            someItemClicked(tvReport.text.toString())
        }


        return root
    }


    /**
     * Routes a tapped label to its destination. Matching is exact and case-sensitive against
     * English literals, and the when has no else branch, so text that matches no case, for example
     * a translated label, is silently ignored.
     */
    private fun someItemClicked(item: String) {
        when (item) {
            "Official Login" -> {
                // The "key" value tells the shared login destination which login was chosen; the
                // official and public entries differ only in this string.
                val args = bundleOf("key" to "Official Login","from" to "")
                val navOptions = NavOptions.Builder()
                    .setEnterAnim(R.anim.nav_default_enter_anim) // for fragment
                    .setExitAnim(R.anim.nav_default_exit_anim) // for fragment
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim) // for fragment
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim) // for fragment
                    .build()
                // The controller is looked up from the activity's nav_host_fragment on each click
                // instead of being stored, so it reflects the current host.
                val navHostFragment = Navigation.findNavController(requireActivity(),R.id.nav_host_fragment)
                navHostFragment.navigate(R.id.loginFragment,args,navOptions)
            }
            "Public Login" -> {
                val args = bundleOf("key" to "Public Login", "from" to "")
                val navOptions = NavOptions.Builder()
                    .setEnterAnim(R.anim.nav_default_enter_anim) // for fragment
                    .setExitAnim(R.anim.nav_default_exit_anim) // for fragment
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim) // for fragment
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim) // for fragment
                    .build()
                val navHostFragment =
                    Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                navHostFragment.navigate(R.id.loginFragment, args, navOptions)
            }
            "AQI Calendar" -> {

                // Only the calendar entry passes a "from" of "others"; the other destinations
                // below get null arguments.
                val args = bundleOf("from" to "others")
                val navOptions = NavOptions.Builder()
                    .setEnterAnim(R.anim.nav_default_enter_anim) // for fragment
                    .setExitAnim(R.anim.nav_default_exit_anim) // for fragment
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim) // for fragment
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim) // for fragment
                    .build()
                val navHostFragment = Navigation.findNavController(requireActivity(),R.id.nav_host_fragment)
                navHostFragment.navigate(R.id.AQICalendarFragment,args,navOptions)
            }
            "AQI Bulletin" -> {
                val navOptions = NavOptions.Builder()
                    .setEnterAnim(R.anim.nav_default_enter_anim) // for fragment
                    .setExitAnim(R.anim.nav_default_exit_anim) // for fragment
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim) // for fragment
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim) // for fragment
                    .build()
                val navHostFragment = Navigation.findNavController(requireActivity(),R.id.nav_host_fragment)
                // Passing null arguments means this destination receives no bundle from this
                // screen.
                navHostFragment.navigate(R.id.AQIBulletinFragment,null,navOptions)
            }
            "Add Complaints" -> {
                val navOptions = NavOptions.Builder()
                    .setEnterAnim(R.anim.nav_default_enter_anim) // for fragment
                    .setExitAnim(R.anim.nav_default_exit_anim) // for fragment
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim) // for fragment
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim) // for fragment
                    .build()
                val navHostFragment = Navigation.findNavController(requireActivity(),R.id.nav_host_fragment)
                navHostFragment.navigate(R.id.addComplaintsFragment,null,navOptions)
            }
            "Sameer App" -> {
                val navOptions = NavOptions.Builder()
                    .setEnterAnim(R.anim.nav_default_enter_anim) // for fragment
                    .setExitAnim(R.anim.nav_default_exit_anim) // for fragment
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim) // for fragment
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim) // for fragment
                    .build()
                val navHostFragment = Navigation.findNavController(requireActivity(),R.id.nav_host_fragment)
                navHostFragment.navigate(R.id.aboutSameerFragment,null,navOptions)
            }
            "Pollution Impact" -> {
                val navOptions = NavOptions.Builder()
                    .setEnterAnim(R.anim.nav_default_enter_anim) // for fragment
                    .setExitAnim(R.anim.nav_default_exit_anim) // for fragment
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim) // for fragment
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim) // for fragment
                    .build()
                val navHostFragment = Navigation.findNavController(requireActivity(),R.id.nav_host_fragment)
                navHostFragment.navigate(R.id.pollutionImpactFragment,null,navOptions)
            }
            "Help" -> {
                val navOptions = NavOptions.Builder()
                    .setEnterAnim(R.anim.nav_default_enter_anim) // for fragment
                    .setExitAnim(R.anim.nav_default_exit_anim) // for fragment
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim) // for fragment
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim) // for fragment
                    .build()
                val navHostFragment = Navigation.findNavController(requireActivity(),R.id.nav_host_fragment)
                navHostFragment.navigate(R.id.helpFragment,null,navOptions)
            }
            "Sameer Officers" -> {
                // No navigation happens here; the choice is handed to Utils.openpairapp with a
                // package name, leaving this screen on the back stack unchanged.
                Utils.openpairapp(requireContext(),"com.knowledgelens.agencyapp")
            }
            "Score card" -> {
                val navOptions = NavOptions.Builder()
                    .setEnterAnim(R.anim.nav_default_enter_anim) // for fragment
                    .setExitAnim(R.anim.nav_default_exit_anim) // for fragment
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim) // for fragment
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim) // for fragment
                    .build()
                val navHostFragment = Navigation.findNavController(requireActivity(),R.id.nav_host_fragment)
                // Reachable only when the score card row is visible, which the visibility checks
                // above limit to the official user type.
                navHostFragment.navigate(R.id.scoreCardFragment,null,navOptions)
            }
            "Summary" -> {
                val navOptions = NavOptions.Builder()
                    .setEnterAnim(R.anim.nav_default_enter_anim) // for fragment
                    .setExitAnim(R.anim.nav_default_exit_anim) // for fragment
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim) // for fragment
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim) // for fragment
                    .build()
                val navHostFragment = Navigation.findNavController(requireActivity(),R.id.nav_host_fragment)
                // This case is reached only when a tapped row's label reads exactly "Summary", as
                // no other input reaches this method.
                navHostFragment.navigate(R.id.dailyReport,null,navOptions)
            }

        }
    }
}
