/*
 * Drives the sign-in screen and a three-step password recovery by switching which of four
 * LinearLayout panels is visible, and calls the authentication API through Retrofit. Login goes
 * from the credential fields to getDataFromServer, which on a true status writes the user's
 * details into the app_info SharedPreferences and starts DashboardActivity. Recovery runs in a
 * fixed order: getForgotPassword requests an OTP and reveals the OTP panel, sendOTPtoserver checks
 * the PIN and reveals the new-password panel, and set_password submits the new password and
 * returns to login. Every recovery call reads the same forgot_userET and mobileET, so those fields
 * must keep the first step's values. Each call shows a progress dialog, dismisses it in both
 * callbacks, and offers a Retry snackbar only when the failure is a NoConnectivityException.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.chaos.view.PinView
import com.google.gson.Gson
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ForgotPasswordResponse
import com.velnobex.meghagas.Retrofit.DataClass.LoginResponse
import com.velnobex.meghagas.Retrofit.DataClass.Right
import com.velnobex.meghagas.Singleton.Constants.Companion.getDeviceId
import com.velnobex.meghagas.Singleton.Constants.Companion.serverErrorMsg

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every view reference is lateinit, so no handler may run before onCreate has called
 * setContentView and assigned them.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * Username and mobile from the forgot panel; ResendOTP, sendOTPtoserver and set_password all
     * read them again, so the server gets the same pair at every recovery step.
     */
    private lateinit var forgot_userET: EditText
    private lateinit var loginBTN : Button
    private lateinit var loginTV : TextView
    private lateinit var forgotTV : TextView
    private lateinit var back_to_forgotpwdTV : TextView
    private lateinit var forgotpwd_submitBTN : Button
    private lateinit var mobileET : EditText
    /**
     * OTP entry; its text is only checked for being empty before it is sent, so a partly filled
     * PIN still goes to the server.
     */
    private lateinit var pinview : PinView
    private lateinit var resendTV : TextView
    private lateinit var otpValidateBTN : Button
    private lateinit var setpwd_submitBTN : Button
    /**
     * Both new-password fields are sent to the server, but only after the click handler has found
     * them non-empty and equal.
     */
    private lateinit var newPwdET : EditText
    private lateinit var confirmPwdET : EditText

    //Initializing Context
    val mContext: Context = this@LoginActivity

    //Getting LogCat TAG Name
    val TAG = LoginActivity::class.java.simpleName

    //Initializing SharedPreference
    lateinit var sharedPreferences: SharedPreferences

    //Getting XMl Views
    lateinit var userET: EditText
    /**
     * Read once when the login request is built and again in onResponse, where its text at that
     * moment is what gets stored in preferences.
     */
    lateinit var pwdET: EditText
    /**
     * The handlers move between these panels by setting VISIBLE and GONE; no other activity is
     * started until a login succeeds.
     */
    lateinit var login_linearlayout : LinearLayout
    lateinit var forgot_linearlayout : LinearLayout
    lateinit var otp_linearlayout : LinearLayout
    lateinit var newpassword_layout : LinearLayout

    /**
     * Built up piece by piece in getDataFromServer and then stored under login_address; nothing in
     * this class clears it.
     */
    var address = StringBuilder()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen is set before setContentView, so the layout is inflated into a window without
        // a status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // All the IDs looked up below must exist in activity_login, since each result is assigned
        // to a non-null lateinit property.
        setContentView(R.layout.activity_login)

        //Getting Views
        login_linearlayout = findViewById(R.id.login_layout)
        forgot_linearlayout = findViewById(R.id.forgotpwd_layout)
        otp_linearlayout = findViewById(R.id.otp_linearlayout)
        newpassword_layout = findViewById(R.id.newpassword_layout)
        forgotTV = findViewById(R.id.forgotTV)
        loginTV = findViewById(R.id.loginTV)
        back_to_forgotpwdTV = findViewById(R.id.back_to_forgotpwdTV)
        resendTV = findViewById(R.id.resendTV)
        loginBTN = findViewById(R.id.loginBTN)
        forgotpwd_submitBTN = findViewById(R.id.forgotpwd_submitBTN)
        otpValidateBTN = findViewById(R.id.otpValidateBTN)
        setpwd_submitBTN = findViewById(R.id.setpwd_submitBTN)
        forgot_userET = findViewById(R.id.forgot_userET)
        mobileET = findViewById(R.id.mobileET)
        pwdET = findViewById(R.id.pwdET)
        userET = findViewById(R.id.userET)
        newPwdET = findViewById(R.id.newPwdET)
        confirmPwdET = findViewById(R.id.confirmPwdET)
        pinview = findViewById(R.id.pinView)

        //Getting SharedPreference
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        //Click Listeners

        loginBTN.setOnClickListener{
            // The checks run in order, so only the first empty field gets an error toast and no
            // request is sent; input of only spaces passes, because isEmpty does not trim.
            if (userET.text.isEmpty()) {
                Toasty.error(mContext,"User Name Can't Be Empty...!",Toast.LENGTH_SHORT).show();
            }else if (pwdET.text.isEmpty()) {
                Toasty.error(mContext,"Password Can't Be Empty...!",Toast.LENGTH_SHORT).show();
            }
            else{
            // Both fields are non-empty here; their values are read inside getDataFromServer, not
            // passed in.
            getDataFromServer()
            }
        }

        // First recovery step: username and mobile must both be non-empty before an OTP is
        // requested.
        forgotpwd_submitBTN.setOnClickListener{

            if (forgot_userET.text.isEmpty()) {
                Toasty.error(mContext,"User Name Can't Be Empty...!",Toast.LENGTH_SHORT).show()
            } else if (mobileET.text.isEmpty()) {
                Toasty.error(mContext,"Mobile Number Can't Be Empty...!",Toast.LENGTH_SHORT).show()
            }else
            {
                getForgotPassword()
            }


        }

        otpValidateBTN.setOnClickListener{
           // An empty PIN is rejected locally; any non-empty PIN is sent for validation.
           if(pinview.text.toString().isEmpty()){
               Toasty.error(mContext,"Please enter OTP...!",Toast.LENGTH_SHORT).show()
           }else {
               sendOTPtoserver()
           }

        }

        // Resend does no local check; it reuses whatever forgot_userET and mobileET hold now,
        // which may be empty if the forgot panel was just reset.
        resendTV.setOnClickListener{
            ResendOTP()
        }


        // Opening the forgot panel clears the recovery inputs, the PIN included, so a new attempt
        // starts from empty fields.
        forgotTV.setOnClickListener{
            login_linearlayout.visibility = View.GONE
            forgot_linearlayout.visibility = View.VISIBLE
            forgot_userET.setText("")
            mobileET.setText("")
            pinview.setText("")
            
        }

        // Returning to login clears the credential fields; it hides only the forgot panel and
        // leaves the OTP and new-password panels as they are.
        loginTV.setOnClickListener{
            login_linearlayout.visibility = View.VISIBLE
            forgot_linearlayout.visibility = View.GONE
            userET.setText("")
            pwdET.setText("")
        }

        // Steps back from the OTP panel to the forgot panel; username and mobile are kept so an
        // OTP can be requested again, while the PIN is cleared.
        back_to_forgotpwdTV.setOnClickListener{
            login_linearlayout.visibility = View.GONE
            forgot_linearlayout.visibility = View.VISIBLE
            otp_linearlayout.visibility = View.GONE
            pinview.setText("")
        }

        // Final recovery step, checked in order: empty new password, empty confirmation, then
        // mismatch; for example "abc" and "abd" pass the first two checks and stop at the mismatch
        // toast.
        setpwd_submitBTN.setOnClickListener{
            if(newPwdET.text.toString().isEmpty()){
                Toasty.error(mContext,"Please enter password...!", Toast.LENGTH_SHORT).show()
            }else if(confirmPwdET.text.toString().isEmpty()){
                Toasty.error(mContext,"Please enter confirm password...!", Toast.LENGTH_SHORT).show()
            }else if(newPwdET.text.toString()!=confirmPwdET.text.toString()){
                Toasty.error(mContext,"Password and confirm password doesn't matched...!", Toast.LENGTH_SHORT).show()
            }else{
                set_password()
            }
        }

    }

    /**
     * Submits the new password with the username and mobile from the first step; on a true status
     * it hides the recovery panels and shows login again.
     */
    private fun set_password(){
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setTitle("Please wait....")
        dialog.setMessage("Setting Password...")
        dialog.show()
        //Getting Retrofit Api Service Interface
        val service: ApiService = ApiService.create("http://auth-api.example/v3/authentication/", mContext)

        //Getting Username, Mobile and Passwords from Edit Text Fields
        val userName = forgot_userET.text.toString()
        // All four values are read when the request is built; edits made afterwards do not change
        // this call.
        val mobile = mobileET.text.toString()
        val new_pwd = newPwdET.text.toString()
        val confirm_pwd = confirmPwdET.text.toString()
//Calling Retrofit and Getting Data
        service.forgotpasswordupdate(userName,mobile,new_pwd,confirm_pwd)
            .enqueue(object : Callback<ForgotPasswordResponse> {
                override fun onResponse(call: Call<ForgotPasswordResponse>, response: Response<ForgotPasswordResponse>) {
                    // The dialog is dismissed before any branch, so it closes whatever the reply
                    // holds.
                    dialog.dismiss()
                    KLog.e("Response for ", "forgot_password is ${response.body()}")
                    // isSuccessful is true for HTTP codes 200 to 299; any other code goes to
                    // serverErrorMsg and the body is not read.
                    if (response.isSuccessful) {
                        //Getting registerResponseModel From Response ClassName
                        val registerResponseModel : ForgotPasswordResponse = response.body()!!
                        // A 2xx reply can still report failure through status: true shows the
                        // response text and false shows the error text, each unwrapped with !!, so
                        // the server must fill the field that matches status.
                        if (registerResponseModel.status){
                            Toasty.success(mContext, registerResponseModel.response!!, Toast.LENGTH_LONG).show()
                            forgot_linearlayout.visibility = View.GONE
                            // The OTP panel is already hidden by sendOTPtoserver, so after this
                            // only the login panel is visible.
                            newpassword_layout.visibility = View.GONE
                            login_linearlayout.visibility = View.VISIBLE
                        }else{
                            Toasty.error(mContext, registerResponseModel.error!!, Toast.LENGTH_LONG).show()
                        }
                    }
                    else{
                        serverErrorMsg(response.code(),mContext)
                    }
                }

                //Getting Thops On Failure
                override fun onFailure(call: Call<ForgotPasswordResponse>, t: Throwable) {
                    // Only NoConnectivityException gets user feedback; any other failure is just
                    // logged before the dialog closes.
                    KLog.e("TAG", "onFailure: $t")
                    if (t is NoConnectivityException) {
                        // Show No Connectivity message to user

                        val snackbar = Snackbar
                            .make(findViewById(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                        // Retry calls set_password again, which reads all four fields anew and
                        // opens a fresh progress dialog.
                        snackbar.setAction("Retry") { set_password() }
                            .show()
                    }
                    dialog.dismiss()
                }
            })
    }

    /**
     * Asks the server to send the OTP again for the current username and mobile; unlike the other
     * recovery calls, it changes no panel on success.
     */
    private fun ResendOTP(){
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setTitle("Please wait....")
        dialog.setMessage("sending OTP...")
        dialog.show()
        //Getting Retrofit Api Service Interface
        val service: ApiService = ApiService.create("http://auth-api.example/v3/authentication/", mContext)

        //Getting Username and Mobile from Edit Text Fields
        val userName = forgot_userET.text.toString()
        val mobile = mobileET.text.toString()

//Calling Retrofit and Getting Data
        service.resendotp(userName,mobile)
            .enqueue(object : Callback<ForgotPasswordResponse> {
                override fun onResponse(call: Call<ForgotPasswordResponse>, response: Response<ForgotPasswordResponse>) {
                    dialog.dismiss()
                    KLog.e("Response for ", "forgot_password is ${response.body()}")
                    if (response.isSuccessful) {
                        //Getting registerResponseModel From Response ClassName
                        val registerResponseModel : ForgotPasswordResponse = response.body()!!
                        // Success and error are only reported by toast; the user stays on the OTP
                        // panel either way.
                        if (registerResponseModel.status){
                            Toasty.success(mContext, registerResponseModel.response!!, Toast.LENGTH_LONG).show()
                        }else{
                            Toasty.error(mContext, registerResponseModel.error!!, Toast.LENGTH_LONG).show()
                        }
                    }
                    else{
                        serverErrorMsg(response.code(),mContext)
                    }
                }

                //Getting Thops On Failure
                override fun onFailure(call: Call<ForgotPasswordResponse>, t: Throwable) {
                    KLog.e("TAG", "onFailure: $t")
                    if (t is NoConnectivityException) {
                        // Show No Connectivity message to user

                        val snackbar = Snackbar
                            .make(findViewById(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                        snackbar.setAction("Retry") { ResendOTP() }
                            .show()
                    }
                    dialog.dismiss()
                }
            })
    }
    /**
     * Validates the entered OTP together with the username and mobile from the first step.
     */
    private fun sendOTPtoserver(){
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setTitle("Please wait....")
        dialog.setMessage("Authenticating...")
        dialog.show()
        //Getting Retrofit Api Service Interface
        val service: ApiService = ApiService.create("http://auth-api.example/v3/authentication/", mContext)

        //Getting Username, Mobile and OTP from Input Fields
        val userName = forgot_userET.text.toString()
        val mobile = mobileET.text.toString()
        // PinView text is read as a string exactly as typed; no length or digit check is made
        // here.
        val otp = pinview.text.toString()

//Calling Retrofit and Getting Data
        service.otpvalidation(userName,mobile,otp)
            .enqueue(object : Callback<ForgotPasswordResponse> {
                override fun onResponse(call: Call<ForgotPasswordResponse>, response: Response<ForgotPasswordResponse>) {
                    dialog.dismiss()
                    KLog.e("Response for ", "forgot_password is ${response.body()}")
                    if (response.isSuccessful) {
                        //Getting registerResponseModel From Response ClassName
                        val registerResponseModel : ForgotPasswordResponse = response.body()!!
                        if (registerResponseModel.status){
                            Toasty.success(mContext, registerResponseModel.response!!, Toast.LENGTH_LONG).show()
                            // On success the OTP panel gives way to the new-password panel; the
                            // forgot panel stays hidden from getForgotPassword.
                            otp_linearlayout.visibility = View.GONE
                            newpassword_layout.visibility = View.VISIBLE
                        }else{
                            Toasty.error(mContext, registerResponseModel.error!!, Toast.LENGTH_LONG).show()
                        }
                    }
                    else{
                        serverErrorMsg(response.code(),mContext)
                    }
                }

                //Getting Thops On Failure
                override fun onFailure(call: Call<ForgotPasswordResponse>, t: Throwable) {
                    KLog.e("TAG", "onFailure: $t")
                    if (t is NoConnectivityException) {
                        // Show No Connectivity message to user

                        val snackbar = Snackbar
                            .make(findViewById(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                        snackbar.setAction("Retry") { sendOTPtoserver() }
                            .show()
                    }
                    dialog.dismiss()
                }
            })
    }

    /**
     * Starts recovery by requesting an OTP; on a true status it swaps the forgot panel for the OTP
     * panel.
     */
    private fun getForgotPassword(){
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setTitle("Please wait....")
        dialog.setMessage("Authenticating...")
        dialog.show()
        //Getting Retrofit Api Service Interface
        val service: ApiService = ApiService.create("http://auth-api.example/v3/authentication/", mContext)

        //Getting Username and Mobile from Edit Text Fields
        val userName = forgot_userET.text.toString()
        val mobile = mobileET.text.toString()

//Calling Retrofit and Getting Data
        service.forgotpassword(userName,mobile)
            .enqueue(object : Callback<ForgotPasswordResponse> {
                override fun onResponse(call: Call<ForgotPasswordResponse>, response: Response<ForgotPasswordResponse>) {
                    KLog.e("Response for ", "forgot_password is ${response.body()}")
                    dialog.dismiss()
                    if (response.isSuccessful) {
                        //Getting registerResponseModel From Response ClassName
                        val registerResponseModel : ForgotPasswordResponse = response.body()!!
                        if (registerResponseModel.status){
                            Toasty.success(mContext, registerResponseModel.response!!, Toast.LENGTH_LONG).show()
                            // Only this success path reveals the OTP panel; on a false status the
                            // user stays on the forgot panel to correct the input.
                            forgot_linearlayout.visibility = View.GONE
                            otp_linearlayout.visibility = View.VISIBLE
                        }else{
                            Toasty.error(mContext, registerResponseModel.error!!, Toast.LENGTH_LONG).show()
                        }
                    }
                    else{
                        serverErrorMsg(response.code(),mContext)
                    }
                }

                //Getting Thops On Failure
                override fun onFailure(call: Call<ForgotPasswordResponse>, t: Throwable) {
                    KLog.e("TAG", "onFailure: $t")
                    if (t is NoConnectivityException) {
                        // Show No Connectivity message to user

                        val snackbar = Snackbar
                            .make(findViewById(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                        snackbar.setAction("Retry") { getForgotPassword() }
                            .show()
                    }
                    dialog.dismiss()
                }
            })
    }

    //----------------------------------Getting Data From Server----------------------------------

    fun getDataFromServer() {
        // A new dialog and service are created on each call, so a Retry from the snackbar starts a
        // fully separate request.
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setTitle("Please wait....")
        dialog.setMessage("Authenticating...")
        dialog.show()

        //Getting Retrofit Api Service Interface
        val service: ApiService = ApiService.create("http://auth-api.example/v3/authentication/", mContext)

        //Getting Password and Username from Edit Text Field
        val userName = userET.text.toString()
        val password = pwdET.text.toString()
        // The device id goes with the fixed platform string "android"; because of !!, a null from
        // getDeviceId throws here before any request is made.
        val deviceId = getDeviceId(mContext)!!

        //Calling Retrofit and Getting Data
        service.Login(userName, password, "android",deviceId)
                .enqueue(object : Callback<LoginResponse> {
                    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                        dialog.dismiss()
                        // Non-2xx codes skip the body and are reported through serverErrorMsg,
                        // with no alert about credentials.
                        if (response.isSuccessful) {

                            //Getting registerResponseModel From Response ClassName
                            val registerResponseModel = response.body()!!
                            // A 2xx reply with status false is taken as wrong credentials: it only
                            // opens the alert and stores nothing.
                            if (registerResponseModel.status) {
                                //Saving API Response in Shared Preference
                                with(sharedPreferences.edit()) {
                                    // Username and password come from the fields at response time,
                                    // so edits made while the request was pending are what gets
                                    // saved.
                                    putString(getString(R.string.user_id), userET.text.toString())
                                    putString(getString(R.string.pwd), pwdET.text.toString())
                                    //Saving JSON Values in SharedPreference
                                    putString(getString(R.string.user_name), registerResponseModel.details.user_name)
                                    putString(getString(R.string.user_state), registerResponseModel.details.state)
                                    putString(getString(R.string.user_district), registerResponseModel.details.district)
                                    putString(getString(R.string.user_location), registerResponseModel.details.location)
                                    putString(getString(R.string.login_user_id), registerResponseModel.details.id)
                                    putString(getString(R.string.login_mother_station), registerResponseModel.details.mother_station_name)
                                    putString(getString(R.string.login_filling_station), registerResponseModel.details.filling_station_name)
                                    putString(getString(R.string.login_contact_number), registerResponseModel.details.mobile)
                                    putString(getString(R.string.first_name), registerResponseModel.details.firstname)
                                    putString(getString(R.string.last_name), registerResponseModel.details.lastname)
                                    putString(getString(R.string.emp_title), registerResponseModel.details.title)
                                    putString(getString(R.string.emp_type), registerResponseModel.details.employee_type)
                                    // The rights list is copied into a new ArrayList and turned
                                    // into a JSON array string with Gson, since these preferences
                                    // hold only strings; readers must parse it back into Right
                                    // objects.
                                    val arrayList: MutableList<Right> = ArrayList()
                                    arrayList.addAll(registerResponseModel.details.rights)
                                    val jsonString = Gson().toJson(arrayList)
                                    putString(getString(R.string.rights), jsonString)
                                    // Non-empty parts are joined in a fixed order, each with its
                                    // own prefix: address2 after a space; city, location_str,
                                    // district_name and state_name after a comma and space;
                                    // pincode after a dash and space. For example address1 "12
                                    // Road", city "Town" and pincode "123" give "12 Road, Town-
                                    // 123"; if address1 is empty, the text starts with the next
                                    // part's prefix.
                                    if (!registerResponseModel.details.address1.isNullOrEmpty()) {
                                        address.append(registerResponseModel.details.address1)
                                    }
                                    if (!registerResponseModel.details.address2.isNullOrEmpty()) {
                                        address.append(" ")
                                        address.append(registerResponseModel.details.address2)
                                    }
                                    if (!registerResponseModel.details.city.isNullOrEmpty()) {
                                        address.append(", ")
                                        address.append(registerResponseModel.details.city)
                                    }
                                    if (!registerResponseModel.details.location_str.isNullOrEmpty()) {
                                        address.append(", ")
                                        address.append(registerResponseModel.details.location_str)
                                    }
                                    if (!registerResponseModel.details.district_name.isNullOrEmpty()) {
                                        address.append(", ")
                                        address.append(registerResponseModel.details.district_name)
                                    }
                                    if (!registerResponseModel.details.state_name.isNullOrEmpty()) {
                                        address.append(", ")
                                        address.append(registerResponseModel.details.state_name)
                                    }
                                    if (!registerResponseModel.details.pincode.isNullOrEmpty()) {
                                        address.append("- ")
                                        address.append(registerResponseModel.details.pincode)
                                    }
                                    // The address is stored only after all seven parts have been
                                    // checked.
                                    putString(getString(R.string.login_address), address.toString())

                                    // A fixed string is written under the plain key version_app on
                                    // each successful login, not under a string resource like the
                                    // other keys.
                                    putString("version_app", "4.7.1")

                                    // apply updates the in-memory preferences at once and writes
                                    // to disk in the background, so the dashboard started next can
                                    // already read these values.
                                    apply()
                                }
                                // finish removes login from the back stack, so pressing back on
                                // the dashboard does not return here.
                                val intent = Intent(this@LoginActivity, DashboardActivity::class.java)
                                startActivity(intent)
                                //Finishing Login Activity
                                finish()
                            } else {
                                showAlert()
                            }
                        }
                        else{
                            // Same status-code path as the recovery calls; the entered credentials
                            // are left in place.
                            serverErrorMsg(response.code(),mContext)
                        }
                    }

                    //Getting Thops On Failure
                    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                        KLog.e("TAG", "onFailure: $t")
                        // As in the recovery calls, only missing connectivity shows the Retry
                        // snackbar, and that snackbar repeats the whole login.
                        if (t is NoConnectivityException) {
                            // Show No Connectivity message to user

                            val snackbar = Snackbar
                                    .make(findViewById(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                            snackbar.setAction("Retry") { getDataFromServer() }
                                    .show()
                        }
                        dialog.dismiss()
                    }
                })
    }

    //----------------------------------Alert Creation Method-----------------------------------------
    fun showAlert() {
        // Alert
        val alertDialog = AlertDialog.Builder(mContext).create()
        alertDialog.setMessage("The username or password you entered was incorrect. Please try again.")
        // The button listener is empty; pressing it only dismisses the dialog, which AlertDialog
        // does by default, and the entered fields stay for another try.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "TRY AGAIN") { dialog, which ->

        }
        alertDialog.show()
    }

    /**
     * Back opens the home screen, finishes this activity and then ends the process with
     * System.exit(0), so nothing of the app keeps running behind the launcher.
     */
    override fun onBackPressed() {
        val home = Intent(Intent.ACTION_MAIN)
        home.addCategory(Intent.CATEGORY_HOME)
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(home)
        finish()
        System.exit(0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returns true only when an active network exists and reports connected; a null
     * activeNetworkInfo gives false through the safe call.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        return activeNetwork?.isConnected == true
    }


}
