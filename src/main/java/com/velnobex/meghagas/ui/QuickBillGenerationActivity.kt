/*
 * Scans a consumer's QR code with the back camera, checks the decoded text against the billing
 * API, then fetches that consumer's previous bill and opens GenerateConsumerBillActivity with the
 * consumer details. onCreate reads the logged-in user's details from preferences, asks for camera
 * permission through Nammu and configures the scanner. The decode callback calls validateConsumer,
 * and on success that calls getBillDataFromServer with the returned id and the logged-in user id.
 * Preview starts in onResume and is released in onPause. Each request shows its own progress
 * dialog, and both network callbacks dismiss it. A connectivity failure offers a Retry snackbar
 * that repeats the same call.
 */
package com.velnobex.meghagas.ui

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.widget.Toast

import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.google.gson.JsonObject
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.UpdatedConsumerResponse
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import java.io.Serializable

import pl.tajchert.nammu.Nammu
import pl.tajchert.nammu.PermissionCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuickBillGenerationActivity : AppCompatActivity() {

    lateinit var mProgressDialog: ProgressDialog

    private var sharedPreferences: SharedPreferences? = null
    private lateinit var codeScanner: CodeScanner
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    /**
     * Filled by sessionDetails with an empty-string default, so a missing entry gives "" rather
     * than null, and the !! in the requests does not throw for it.
     */
    var loginUserId: String? = null
    val mContext = this

    // list of permissions to request
    private var permissions = arrayOf(Manifest.permission.CAMERA)

    /**
     * Both outcomes are ignored, so the scanner is configured the same way whatever the user
     * answers.
     */
    private val permissionContactsCallback = object : PermissionCallback {
        override fun permissionGranted() {

        }

        override fun permissionRefused() {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_bill_generation)

        //loading
        mProgressDialog = ProgressDialog(mContext)

        // reading the logged-in user's details saved in preferences
        sessionDetails()

        Nammu.init(applicationContext)
        Nammu.askForPermission(this, permissions, permissionContactsCallback)

        // setting up the QR code scanner
        val scannerView = findViewById<CodeScannerView>(R.id.scanner_view)
        codeScanner = CodeScanner(mContext, scannerView)
        codeScanner.camera = CodeScanner.CAMERA_BACK
        codeScanner.formats = CodeScanner.ALL_FORMATS
        codeScanner.autoFocusMode = AutoFocusMode.SAFE
        codeScanner.scanMode = ScanMode.SINGLE
        codeScanner.isAutoFocusEnabled = true
        codeScanner.isFlashEnabled = false
        // runOnUiThread moves the work onto the main thread, because validateConsumer shows a
        // dialog and starts a request that update the UI.
        codeScanner.decodeCallback = DecodeCallback {
            runOnUiThread {
                // validating consumer id
                validateConsumer(it.text)
            }
        }

        codeScanner.errorCallback = ErrorCallback {
            runOnUiThread {
                Toast.makeText(mContext, "Camera initialization error: ${it.message}",
                        Toast.LENGTH_LONG).show()
            }
        }
        // Tapping the view restarts the preview, for example after a single-mode decode has
        // stopped scanning.
        scannerView.setOnClickListener {
            codeScanner.startPreview()
        }
        // displaying home button on action bar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // setting title on action bar
        supportActionBar?.title = "Scan QRCode"
    }


    /**
     * Uses the app_info preferences file, and each key falls back to "" when it has not been
     * saved.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    /**
     * Starts the camera preview each time the screen comes back to the foreground, which pairs
     * with the release in onPause.
     */
    override fun onResume() {
        super.onResume()
        codeScanner.startPreview()
    }

    /**
     * Releases the camera before super.onPause so it is freed while this screen is paused.
     */
    override fun onPause() {
        codeScanner.releaseResources()
        super.onPause()
    }

    /**
     * Sends the scanned text together with loginUserId to getConsumerQrBill. A 2xx body such as
     * {"status":true,"response":{"id":"C7"}} leads to getBillDataFromServer("C7", loginUserId).
     * Status false shows the body's "error" text. An empty body shows the generic error_msg. A
     * non-2xx code such as 500 goes to Constants.serverErrorMsg(500, mContext).
     */
    fun validateConsumer(consumerNumber: String) {

        //show loading
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("validating consumer...")
        dialog.show()

        val mApiService = ApiService.Factory.create("https://billing-api.example/v3/PNG/", mContext)
        val call = mApiService.getConsumerQrBill(loginUserId!!,consumerNumber)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                //hide loading
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                if (response.isSuccessful) {
                    val obj = response.body()
                    if (obj != null) {
                        val status = obj["status"].asBoolean
                        if (status) {
                            val id = obj.getAsJsonObject("response")["id"].asString
                            getBillDataFromServer(id,loginUserId!!)
                        } else {
                            val errorMsg = obj["error"].asString
                            Toasty.error(mContext, errorMsg).show()
                        }
                    } else {
                        Toasty.error(mContext, getString(R.string.error_msg)).show()
                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                // Only NoConnectivityException produces feedback. Any other failure just closes
                // the dialog without a message.
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                            getString(R.string.no_internet_connection),
                            Snackbar.LENGTH_LONG)
                    // Retry calls validateConsumer again with the same scanned number, so a new
                    // dialog and a new request are created.
                    snackbar.setAction("Retry"
                    ) { validateConsumer(consumerNumber) }
                            .show()
                }
            }
        })
    }


    /**
     * Asks getPreviousBill for the consumer id that validateConsumer returned and the employee id,
     * then hands the result to the next screen.
     */
    fun getBillDataFromServer(consumerId: String,employeeId: String) {
        Log.e("Consumer Id",consumerId)
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("Loading...")
        dialog.show()
        val apiService = ApiService.Factory.create("https://billing-api.example/v3/PNG/", mContext)
        val call = apiService.getPreviousBill(consumerId,employeeId)
        call.enqueue(object : Callback<UpdatedConsumerResponse> {
            override fun onResponse(call: Call<UpdatedConsumerResponse>, response: Response<UpdatedConsumerResponse>) {
                //hide loading
                if (dialog.isShowing) {
                    dialog.dismiss()
                }

                if (response.isSuccessful) {
                    val obj = response.body()!!
                    // When status is true, the consumer object from the response is cast to
                    // Serializable and passed as the "consumer_details" extra. Otherwise the
                    // server's error text is shown as a short info toast.
                    if (obj.status) {
                        val intent = Intent(mContext, GenerateConsumerBillActivity::class.java)
                        intent.putExtra("consumer_details", obj.response?.consumer as Serializable)
                        startActivity(intent)
                    } else {
                        Toasty.info(mContext, obj.error!!, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Non-2xx codes get the same shared handling as in validateConsumer.
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            // Logs the throwable and closes the dialog. Only a connectivity failure gets a Retry
            // snackbar, which repeats the call with the same two ids.
            override fun onFailure(call: Call<UpdatedConsumerResponse>, t: Throwable) {
                KLog.e("TAG","onFailure: "+t)
                //hide loading
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                            "No internet connection",
                            Snackbar.LENGTH_LONG)
                    snackbar.setAction("Retry"
                    ) { getBillDataFromServer(consumerId,employeeId) }
                            .show()
                }
            }
        })
    }


    /**
     * Forwards the system's permission result to Nammu, which is how permissionContactsCallback
     * gets called.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The action-bar home button, enabled in onCreate, closes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
