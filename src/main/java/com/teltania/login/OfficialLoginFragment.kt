/*
 * Login screen that shows either an official panel (username and password) or a public panel
 * (name, mobile, e-mail), chosen by the "key" argument. Public input passes Utils checks and then
 * goes to a register call when no userId was stored, or to an update call otherwise. Official
 * credentials are encoded and posted to a separate base URL. Each successful response writes the
 * user's fields to preferences through Utils.editprefs, which onCreateView reads back to prefill
 * the form and to choose between register and update. An OK dialog then routes navigation by the
 * "from" argument; a register reply may first ask for confirmation, and accepting resends the
 * request.
 */
package com.teltania.login

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.Navigation

import com.teltania.R
import com.teltania.common.Utils
import com.teltania.login.model.LoginPojoModel
import com.teltania.login.model.OfficialLoginPojoModel
import com.teltania.retrofit.NetworkService
import com.teltania.retrofit.WebRequest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the form views and a snapshot of the stored user. The three network methods share these
 * fields and feed the same navigation routing after a success dialog.
 */
class OfficialLoginFragment : Fragment() {
    /**
     * Sent as isNewUser in the register body. It starts false, and only the Yes button of
     * showConfirmPopup sets it true; nothing here sets it back, so later register calls from the
     * same instance also send true.
     */
    var isNewUser:Boolean = false
    /**
     * Taken from the "key" argument. "Official Login" or "Public Login", compared ignoring case,
     * picks the panel shown first.
     */
    private var navigationFrom: String = ""
    /**
     * Taken from the "from" argument and read by all three success dialogs. "" goes to AQI,
     * "normalback" goes up one level, "complaints" goes to complaints, and any other value goes to
     * AQI.
     */
    private var navigateto: String = ""
    /**
     * Assigned in each public response before it is read there. Reading it before any response has
     * arrived would throw UninitializedPropertyAccessException.
     */
    lateinit var loginPojoModel: LoginPojoModel
    /**
     * Set only in officialLoginService's response, then read right after in the same callback.
     */
    lateinit var officailLoginPojoModel: OfficialLoginPojoModel
    lateinit var mOfficialUsername: EditText
    lateinit var NamePublic: EditText
    lateinit var et_mobile: EditText
    lateinit var et_email: EditText
    /**
     * These five values are read from preferences only in onCreateView. Values written by later
     * responses reach them only when the view is created again; until then, userId still decides
     * which public call the button makes.
     */
    var name=""
    var userId=""
    var email=""
    var phone=""
    var timeStamp=""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view:View = inflater.inflate(R.layout.fragment_official_login, container, false)
        // requireArguments throws if the fragment has no arguments, and !! throws if "key" or
        // "from" is missing, so every caller must pass both.
        navigationFrom=requireArguments().getString("key")!!
        navigateto=requireArguments().getString("from")!!
        Log.e("navigationFrom",navigationFrom)
        Log.e("navigationTo",navigateto)
        // The default "" means a missing preference reads as empty. For userId, that empty value
        // selects the register branch.
        name= Utils.getprefs(requireContext(),"userName","").toString()
        userId= Utils.getprefs(requireContext(),"userId","").toString()
        email= Utils.getprefs(requireContext(),"email","").toString()
        phone= Utils.getprefs(requireContext(),"phone","").toString()
        timeStamp= Utils.getprefs(requireContext(),"time_stamp","").toString()
        val public_ll = view.findViewById<LinearLayout>(R.id.public_login)
        val ll_back = view.findViewById<LinearLayout>(R.id.ll_back)
        val button_public = view.findViewById<Button>(R.id.button_public_login)
        val tv_public = view.findViewById<TextView>(R.id.tv_public)
        val official_ll = view.findViewById<LinearLayout>(R.id.official_ll)
        val tv_official = view.findViewById<TextView>(R.id.tv_official)
        val button_officl = view.findViewById<Button>(R.id.button_accept)
        mOfficialUsername = view.findViewById(R.id.official_username)
        val mPassword: EditText = view.findViewById(R.id.et_password)
        NamePublic=view.findViewById(R.id.NamePublic)
        et_mobile=view.findViewById(R.id.et_mobile)
        et_email=view.findViewById(R.id.et_email)
        // The e-mail field starts dimmed but still editable. Focus is removed only when a stored
        // user is prefilled or after a successful save.
        et_email.setFocusable(true)
        et_email.alpha= 0.5f
        NamePublic.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // This only marks the field with an error. The click handler does not check the
                // length; it relies on Utils.isValidName.
                if(NamePublic.text.toString().length > 26){
                    NamePublic.error = "Username can contain upto 26 characters."
                }
            }
            override fun afterTextChanged(editable: Editable) {

            }
        })
        // Both branches run the same checks in the same order: all fields filled, then name, then
        // e-mail, then mobile. Only the first failure shows a toast; with a good name, a bad
        // e-mail and a bad mobile, only the e-mail toast appears.
        button_public.setOnClickListener {
            val mname = NamePublic.text.toString()
            val mobile = et_mobile.text.toString()
            val mail = et_email.text.toString()
            // no stored user yet: register, otherwise update the existing profile
            if(userId == "" || userId == null){
                if (mname.isNotEmpty() && mobile.isNotEmpty() && mail.isNotEmpty()) {
                    val validName = Utils.isValidName(mname)
                    val validMail = Utils.isValidMail(mail)
                    val validMobile = Utils.isValid(mobile)
                    if (validName) {
                        if (validMail){
                            if (validMobile){
                                // context is null once the fragment is detached, and in that case
                                // no request is sent. The text is read again from the fields,
                                // which at this moment matches mname, mobile and mail.
                                context?.let { it1 -> loginService(it1,NamePublic.text.toString(),et_mobile.text.toString(),et_email.text.toString()) }
                            }else{
                                Toast.makeText(context,getString(R.string.title_pls_check_mobno),Toast.LENGTH_SHORT).show()
                            }

                        }else{
                            Toast.makeText(context,getString(R.string.title_pls_check_email),Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(context, "Username is not valid", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(context, "Please fill all the Fields", Toast.LENGTH_SHORT).show()
                }
            }else{
                if (mname.isNotEmpty() && mobile.isNotEmpty() && mail.isNotEmpty()) {
                    val validName = Utils.isValidName(mname)
                    val validMail = Utils.isValidMail(mail)
                    val validMobile = Utils.isValid(mobile)
                    if (validName) {
                        if (validMail){
                            if (validMobile){
                                // The update path sends the same three values plus the stored
                                // userId and timeStamp through loginUpdateService.
                                context?.let { it1 -> loginUpdateService(it1,NamePublic.text.toString(),et_mobile.text.toString(),et_email.text.toString()) }
                            }else{
                                Toast.makeText(context,getString(R.string.title_pls_check_mobno),Toast.LENGTH_SHORT).show()
                            }

                        }else{
                            Toast.makeText(context,getString(R.string.title_pls_check_email),Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(context, "Username is not valid", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(context, "Please fill all the Fields", Toast.LENGTH_SHORT).show()
                }
            }

        }

        button_officl.setOnClickListener {
            val mName = mOfficialUsername.text.toString()
            val mPass = mPassword.text.toString()

            if (mName.isNotEmpty() && mPass.isNotEmpty()) {
                // The password goes out only in encoded form. If Utils.getEncoded returns null, no
                // request is made and no message is shown.
                context?.let { it1 -> Utils.getEncoded(mPass)?.let { encoded -> officialLoginService(it1, mName, encoded) } }
            } else {
                Toast.makeText(
                    context,
                    "Please fill Username and Password",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        (requireActivity().findViewById(R.id.nav_view) as BottomNavigationView?)?.visibility=View.GONE

        // Any other key leaves both panels at the visibility set in the layout.
        if(navigationFrom.equals("Official Login",true)){
            official_ll.visibility = View.VISIBLE
            public_ll.visibility = View.GONE
        }else if (navigationFrom.equals("Public Login",true)){
            official_ll.visibility = View.GONE
            public_ll.visibility = View.VISIBLE
            // A stored user fills the public form, locks the e-mail field and relabels the button
            // "Update", which matches the update branch of its click handler.
            if(userId != "") {
                NamePublic.setText(name.toString())
                et_mobile.setText(phone.toString())
                et_email.setText(email.toString())
                et_email.setFocusable(false)
                et_email.alpha= 0.5f
                button_public.text = "Update"
            }
        }

        // The panel toggles only switch visibility; they do not run the prefill again.
        tv_public.setOnClickListener {
            official_ll.visibility = View.GONE
            public_ll.visibility = View.VISIBLE
        }

        tv_official.setOnClickListener {
            official_ll.visibility = View.VISIBLE
            public_ll.visibility = View.GONE
        }

        ll_back.setOnClickListener {
                // This assumes the fragment's context is its host Activity, whose
                // nav_host_fragment owns the back stack.
                Navigation.findNavController(context!! as Activity, R.id.nav_host_fragment).navigateUp()
        }
        return view
    }
    /**
     * Updates an existing public profile. The server identifies the user by the stored user_id and
     * time_stamp, not by the e-mail.
     */
    private fun loginUpdateService(context: Context, userName: String, mobileNum: String, userEmail: String) {
        view?.let { Utils.hideSoftkeybard(it, context) }
        Utils.showprogress(context, "Logging in")
        val jsonObject = JsonObject()
        jsonObject.addProperty("email",userEmail)
        jsonObject.addProperty("user_name",userName)
        jsonObject.addProperty("phone",mobileNum)
        jsonObject.addProperty("user_id",userId)
        jsonObject.addProperty("time_stamp",timeStamp)
        // WebRequest supplies the public BASE_URL; the call runs asynchronously, and both outcomes
        // come back to the callback below.
        val call = NetworkService.getApiService(WebRequest(requireContext()).BASE_URL).updateLogin(
            jsonObject
        )
        call.enqueue(object : Callback<LoginPojoModel> {
            override fun onResponse(
                call: Call<LoginPojoModel>,
                response: Response<LoginPojoModel>
            ) {
                // The progress dialog is dismissed before parsing, so it also closes when parsing
                // fails.
                Utils.dismissprogress()
                try {
                    // A null body throws at !! and lands in the catch below, which says so.
                    loginPojoModel = response?.body()!!
                    val message = loginPojoModel.message
                    // Only a "success" status changes anything; any other status ends the callback
                    // with no message.
                    if (loginPojoModel.status.equals("success")) {
                        Utils.editprefs(context,"userName",userName)
                        // Replaces the stored userId with the server's; without userDetails the
                        // stored one stays.
                        loginPojoModel.userDetails?.userId?.let { Utils.editprefs(context,"userId",it.toString()) }
                        Utils.editprefs(context,"email",userEmail)
                        Utils.editprefs(context,"phone",mobileNum)

                        // The login flags are stored as strings, with type "public", next to the
                        // profile fields.
                        Utils.editprefs(context,"isLoggedIn","true")
                        Utils.editprefs(context,"isLoggedTYpe","public")
                        // The fields are reloaded from preferences so that they show exactly what
                        // was saved.
                        NamePublic.setText(Utils.getprefs(context,"userName",""))
                        et_mobile.setText(Utils.getprefs(context,"phone",""))
                        et_email.setText(Utils.getprefs(context,"email",""))
                        et_email.setFocusable(false)
                        et_email.alpha= 0.5f

                        // activity!! throws if the fragment has detached. The catch below turns
                        // that into the generic toast.
                        val builder1: AlertDialog.Builder = AlertDialog.Builder(activity!!)
                        builder1.setMessage(message)
                        builder1.setCancelable(false)
                        builder1.setPositiveButton(R.string.title_ok
                        ) { dialog, _ ->
                            dialog.cancel()
                            // With popUpTo set to the target itself and inclusive true, an
                            // existing AQI entry is removed before the new one is pushed, so the
                            // back stack keeps a single copy.
                            if (navigateto.equals("")){
                                view?.let { Navigation.findNavController(it) }!!.navigate(R.id.navigation_aqi, null,
                                    NavOptions.Builder().setPopUpTo(R.id.navigation_aqi, true).build())

                            }else if (navigateto.equals("normalback")){
                                // Here context is the method's parameter, which the click handler
                                // took from the fragment, so the cast to Activity holds for that
                                // caller.
                                Navigation.findNavController(context as Activity, R.id.nav_host_fragment).navigateUp()
                            }else if (navigateto.equals("complaints")){
                                view?.let { Navigation.findNavController(it) }!!.navigate(R.id.navigation_complaints, null,
                                    NavOptions.Builder().setPopUpTo(R.id.navigation_complaints, true).build())

                            }else{
                                view?.let { Navigation.findNavController(it) }!!.navigate(R.id.navigation_aqi, null,
                                    NavOptions.Builder().setPopUpTo(R.id.navigation_aqi, true).build())

                            }
                        }

                        val alert11: AlertDialog = builder1.create()
                        alert11.show()

                    }

                } catch (e: Exception) {
                    // Inside this callback, context is the method's non-null parameter, so this
                    // toast always shows.
                    context?.let { Toast.makeText(it, it.getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show() }
                }
            }

            // Reached on transport failures, such as no network; server-side errors arrive in
            // onResponse instead.
            override fun onFailure(call: Call<LoginPojoModel>, t: Throwable) {
                Utils.dismissprogress()
                Toast.makeText(context,context.getString(R.string.update_failed),Toast.LENGTH_LONG).show()
            }
        })

    }
    /**
     * Registers or logs in a public user. The server may answer with a confirmation question
     * instead of completing, which routes through showConfirmPopup.
     */
    fun loginService(context: Context, userName: String, mobileNo: String, userEmail: String) {
        // Registers a public user or logs one in. The reply decides between storing the profile,
        // asking for confirmation, or only showing the server's message.
        view?.let { Utils.hideSoftkeybard(it, context) }
        Utils.showprogress(context, "Logging in")
        val jsonObject = JsonObject()
        jsonObject.addProperty("email",userEmail)
        jsonObject.addProperty("user_name",userName)
        jsonObject.addProperty("phone",mobileNo)
        // device_id and isNewApp are fixed values. isNewUser is false on the first attempt and
        // true when showConfirmPopup resends.
        jsonObject.addProperty("device_id","device_123")
        jsonObject.addProperty("os","Android")
        jsonObject.addProperty("isNewUser",isNewUser)
        jsonObject.addProperty("isNewApp",true)
        val call = NetworkService.getApiService(WebRequest(requireContext()).BASE_URL).validateLogin(
            jsonObject
        )
        call.enqueue(object : Callback<LoginPojoModel> {
            override fun onResponse(
                call: Call<LoginPojoModel>,
                response: Response<LoginPojoModel>
            ) {
                Utils.dismissprogress()
                try {
                    // A null body throws at !!, and the catch shows the generic toast.
                    loginPojoModel = response?.body()!!
                    val message = loginPojoModel.message
                    // This flag starts true and is cleared by three outcomes: the confirmation
                    // question, success without userDetails, and a non-success status. Only if it
                    // stays true is the profile saved.
                    var navigatetopopUP:Boolean=true
                    if (loginPojoModel.status.equals("success")) {
                        if (loginPojoModel.userDetails!= null){
                            // the server asks for confirmation before the e-mail gets bound to a new user
                            if (message.equals("Mail ID details once entered cannot be edited. Are you sure you want to proceed?")){
                                showConfirmPopup(message,context,userName,mobileNo,userEmail)
                                // Holds back the profile save and success dialog below until the
                                // user answers showConfirmPopup. That answer sends the request again.
                                navigatetopopUP=false
                            }else{
                                // The server's userId replaces whatever was stored. Because
                                // toString on a nullable gives the text null, a missing id would
                                // be stored as that text.
                                Utils.editprefs(context,"userId",loginPojoModel.userDetails?.userId.toString())
                                // A failure here is only printed, and the save below still runs.
                                try {
                                    Utils.editprefs(context,"time_stamp",loginPojoModel.userDetails?.timeStamp.toString())
                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }

                        }else{
                            Toast.makeText(context,message,Toast.LENGTH_LONG).show()
                            navigatetopopUP=false
                        }

                    }else{
                        Toast.makeText(context,message,Toast.LENGTH_LONG).show()
                        navigatetopopUP=false
                    }

                    // This saves the same profile fields and login flags as the update path,
                    // reloads the form from preferences, and locks the e-mail field.
                    if(navigatetopopUP){
                        Utils.editprefs(context,"userName",userName)
                        Utils.editprefs(context,"email",userEmail)
                        Utils.editprefs(context,"phone",mobileNo)
                        Utils.editprefs(context,"isLoggedIn","true")
                        Utils.editprefs(context,"isLoggedTYpe","public")
                        NamePublic.setText(Utils.getprefs(context,"userName",""))
                        et_mobile.setText(Utils.getprefs(context,"phone",""))
                        et_email.setText(Utils.getprefs(context,"email",""))
                        et_email.setFocusable(false)
                        et_email.alpha= 0.5f

                        // showPopup runs the same navigation routing as the other success dialogs.
                        showPopup(message)
                    }

                } catch (e: Exception) {
                    context?.let { Toast.makeText(it, it.getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show() }
                }
            }

            override fun onFailure(call: Call<LoginPojoModel>, t: Throwable) {
                Utils.dismissprogress()
                Toast.makeText(context,context.getString(R.string.title_something_went_wrong),Toast.LENGTH_LONG).show()
            }
        })

    }

    /**
     * Asks the user to confirm before the e-mail gets bound. Yes resends the same name, mobile and
     * e-mail with isNewUser true, so the second reply goes through loginService's checks again.
     * Cancel stores nothing and only shows a toast.
     */
    private fun showConfirmPopup(message: String,context: Context,userName: String, mobileNo: String, userEmail: String) {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(context)
        alertDialog.setTitle("Alert")
        alertDialog.setMessage(message)
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
        alertDialog.setPositiveButton("Yes") { dialogInterface, _ ->
            isNewUser=true
            loginService(context, userName, mobileNo, userEmail)
        }
        alertDialog.setNeutralButton("Cancel") { dialogInterface, _ ->
            Toast.makeText(requireContext(), "Please Try again", Toast.LENGTH_LONG).show()
        }
        val alertDialog2: AlertDialog = alertDialog.create()
        // Without setCancelable(false), back or an outside tap would close the dialog with neither
        // button's action.
        alertDialog2.setCancelable(false)
        alertDialog2.show()
    }

    /**
     * Logs in an official user against OFFICIAL_BASE_URL. The password arrives already encoded by
     * the click handler.
     */
    fun officialLoginService(context: Context, username: String, password: String) {
        view?.let { Utils.hideSoftkeybard(it, context) }
        Utils.showprogress(context, "Logging in")
        val jsonObject = JsonObject()
        jsonObject.addProperty("username",username)
        jsonObject.addProperty("password",password)
        val call = NetworkService.getApiService(WebRequest(requireContext()).OFFICIAL_BASE_URL).officialLogin(
            jsonObject
        )
        call.enqueue(object : Callback<OfficialLoginPojoModel> {
            override fun onResponse(
                call: Call<OfficialLoginPojoModel>,
                response: Response<OfficialLoginPojoModel>
            ) {
                Utils.dismissprogress()
                try {
                    // Unlike the public calls, response is used without ?. here. A null body still
                    // throws at !! and ends in the "Login Failed" toast.
                    officailLoginPojoModel = response.body()!!
                    if (officailLoginPojoModel.status.equals("success")) {
                        // The stored userId is the username the official typed, not a value from
                        // the server, and the login type is "official".
                        Utils.editprefs(requireContext(),"userConstituency",officailLoginPojoModel.userConstituency)
                        Utils.editprefs(requireContext(),"userType",officailLoginPojoModel.userType)
                        Utils.editprefs(context,"userName",officailLoginPojoModel.name.toString())
                        Utils.editprefs(context,"userId",username)
                        Utils.editprefs(context,"email",officailLoginPojoModel.emailId.toString())
                        Utils.editprefs(context,"phone",officailLoginPojoModel.phoneNo.toString())
                        Utils.editprefs(context,"isLoggedIn","true")
                        Utils.editprefs(context,"isLoggedTYpe","official")
                        Utils.editprefs(context, "districtStr", officailLoginPojoModel.district.toString())

                        // The action and area lists are stored as arrays under "officialAction"
                        // and "area_list" through Utils.editprefsarr.
                        val lis = officailLoginPojoModel.action
                        Utils.editprefsarr(context, lis, "officialAction")

                        val area_list = officailLoginPojoModel.area
                        Utils.editprefsarr(context, area_list, "area_list")

                        // Unlike the public paths, the text shown here is fixed rather than taken
                        // from the server's message.
                        val builder1: AlertDialog.Builder = AlertDialog.Builder(activity!!)
                        builder1.setMessage("Successfully Logged In")
                        builder1.setCancelable(false)
                        builder1.setPositiveButton(R.string.title_ok
                        ) { dialog, _ ->
                            dialog.cancel()
                            if (navigateto.equals("")){
                                view?.let { Navigation.findNavController(it) }!!.navigate(R.id.navigation_aqi, null,
                                    NavOptions.Builder().setPopUpTo(R.id.navigation_aqi, true).build())

                            }else if (navigateto.equals("normalback")){
                                Navigation.findNavController(context as Activity, R.id.nav_host_fragment).navigateUp()
                            }else if (navigateto.equals("complaints")){
                                view?.let { Navigation.findNavController(it) }!!.navigate(R.id.navigation_complaints, null,
                                    NavOptions.Builder().setPopUpTo(R.id.navigation_complaints, true).build())

                            }else{
                                view?.let { Navigation.findNavController(it) }!!.navigate(R.id.navigation_aqi, null,
                                    NavOptions.Builder().setPopUpTo(R.id.navigation_aqi, true).build())

                            }
                        }

                        val alert11: AlertDialog = builder1.create()
                        alert11.show()
                    } else {
                        // Any non-success status shows the same text as a parse failure, so the
                        // two cannot be told apart on screen.
                        Toast.makeText(context, "Login Failed", Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    context?.let { Toast.makeText(it, "Login Failed", Toast.LENGTH_LONG).show() }
                }
            }

            // Transport failures show the generic error, separate from the "Login Failed" shown
            // for server rejections.
            override fun onFailure(call: Call<OfficialLoginPojoModel>, t: Throwable) {
                Utils.dismissprogress()
                Toast.makeText(context,context.getString(R.string.title_something_went_wrong),Toast.LENGTH_LONG).show()
            }
        })

    }
    /**
     * Shows the server's message with one OK button, which routes by navigateto exactly like the
     * dialogs in loginUpdateService and officialLoginService.
     */
    fun showPopup(message:String){

        // requireActivity throws if the fragment has detached. The only caller is inside
        // loginService's try, so that case ends in the generic toast.
        val builder1: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        builder1.setMessage(message)
        builder1.setCancelable(false)
        builder1.setPositiveButton(R.string.title_ok
        ) { dialog, _ ->
            dialog.cancel()
            if (navigateto.equals("")){
                view?.let { Navigation.findNavController(it) }!!.navigate(R.id.navigation_aqi, null,
                    NavOptions.Builder().setPopUpTo(R.id.navigation_aqi, true).build())

            }else if (navigateto.equals("normalback")){
                // In this method, context is the fragment's own nullable property, so !! throws if
                // the dialog outlives the fragment's attachment.
                Navigation.findNavController(context!! as Activity, R.id.nav_host_fragment).navigateUp()
            }else if (navigateto.equals("complaints")){
                // Example: with navigateto "complaints", any existing complaints entry is popped,
                // including itself, and a fresh one is pushed.
                view?.let { Navigation.findNavController(it) }!!.navigate(R.id.navigation_complaints, null,
                    NavOptions.Builder().setPopUpTo(R.id.navigation_complaints, true).build())

            }else{
                view?.let { Navigation.findNavController(it) }!!.navigate(R.id.navigation_aqi, null,
                    NavOptions.Builder().setPopUpTo(R.id.navigation_aqi, true).build())

            }
        }

        val alert11: AlertDialog = builder1.create()
        alert11.show()
    }



}
