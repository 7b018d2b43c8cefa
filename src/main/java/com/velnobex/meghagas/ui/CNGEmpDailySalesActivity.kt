/*
 * Collects a start and end meter reading for the logged-in employee and posts them to the server.
 * onCreate loads the saved login and station details and shows the station header from them. It
 * then wires Submit to a chain of checks that reaches cngEMPSalesUpdate only when both readings
 * parse as numbers and the end exceeds the start. cngEMPSalesUpdate sends the field text with the
 * user id and closes the screen when the server returns a success status.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.CNGResponse
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_cngemp_daily_sales.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CNGEmpDailySalesActivity : AppCompatActivity() {

    val mContext: Context = this@CNGEmpDailySalesActivity
    private var sharedPreferences: SharedPreferences? = null

    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    /**
     * Station name, contact number and address come from preferences rather than an intent, and
     * they only feed the header views.
     */
    private var loginFillingStation: String? = null
    private var loginContactNumber: String? = null
    private var loginAddress: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cngemp_daily_sales)
        sessionDetails()
        fillingStation.text = loginFillingStation
        contactNumber.text = loginContactNumber
        address.text = loginAddress

        submitBTN.setOnClickListener {
            // Checks stop at the first failure. Emptiness is tested before parsing so a blank
            // field gets its own message. With "100" and "150.5" the readings pass. With "100" and
            // "100" they fail the last check. With "abc" they fail the numeric check.
            if (startReadingET.text.isEmpty())
                Toasty.error(mContext, "Please provide start reading...!", Toast.LENGTH_SHORT).show()
            else if (endReadingET.text.isEmpty())
                Toasty.error(mContext, "Please provide end reading...!", Toast.LENGTH_SHORT).show()
            else if (startReadingET.text.toString().toDoubleOrNull() == null ||
                endReadingET.text.toString().toDoubleOrNull() == null
            )
                Toasty.error(mContext, "Please provide valid readings...!", Toast.LENGTH_SHORT).show()
            else if (endReadingET.text.toString().toDouble() <=
                startReadingET.text.toString().toDouble()
            )
                Toasty.error(mContext, "End reading must be greater than start reading...!", Toast.LENGTH_SHORT).show()
            else
                cngEMPSalesUpdate()
        }
        // Clears only the two inputs; the header stays as loaded.
        resetBTN.setOnClickListener {
            startReadingET.setText("")
            endReadingET.setText("")
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Employee Sales"
        }
    }

    private fun sessionDetails() {
        // Each key falls back to an empty string when it is absent from the preferences file.
        sharedPreferences =
            mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict =
            sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation =
            sharedPreferences?.getString(getString(R.string.user_location), "")
        loginFillingStation =
            sharedPreferences?.getString(getString(R.string.login_filling_station), "")
        loginContactNumber =
            sharedPreferences?.getString(getString(R.string.login_contact_number), "")
        loginAddress = sharedPreferences?.getString(getString(R.string.login_address), "")
    }

    /**
     * Posts the field text as typed, not the parsed doubles, so "0100" is sent unchanged. Outcomes
     * are routed as follows: HTTP success with status true shows the server message and finishes,
     * status false shows that message as an error, and any other HTTP code goes to
     * Constants.serverErrorMsg.
     */
    fun cngEMPSalesUpdate() {
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("updating cng employee daily sales...")
        dialog.show()
        val service = ApiService.Factory.create("http://cngapi.example/v3/CNG/", mContext)
        service.dailySalesAdd(
            loginUserId!!,
            startReadingET.text.toString(),
            endReadingET.text.toString()
        )
            .enqueue(object : Callback<CNGResponse> {
                override fun onResponse(call: Call<CNGResponse>, response: Response<CNGResponse>) {
                    // Dismissal is guarded by isShowing in both callbacks, so the dialog is
                    // dismissed only if it is still showing.
                    if (dialog.isShowing)
                        dialog.dismiss()
                    if (response.isSuccessful) {
                        val response = response.body()!!
                        if (response.status) {
                            Toasty.success(mContext, response.response, Toast.LENGTH_SHORT).show()
                            finish()
                        } else {
                            val toasty = Toasty.error(
                                mContext,
                                response.response,
                                Toast.LENGTH_LONG
                            )
                            toasty.show()
                        }
                    } else {
                        Constants.serverErrorMsg(response.code(), mContext)
                    }
                }

                override fun onFailure(call: Call<CNGResponse>, t: Throwable) {
                    KLog.e("TAG", "onFailure: " + t)
                    if (dialog.isShowing)
                        dialog.dismiss()
                    if (t is NoConnectivityException) {
                        val snackbar = Snackbar.make(
                            coordinatorLayout,
                            "No internet connection",
                            Snackbar.LENGTH_LONG
                        )
                        // The retry reruns cngEMPSalesUpdate, which rereads the fields at that
                        // moment. It skips the submit checks, so any edits made after the failure
                        // are sent without validation.
                        snackbar.setAction("Retry") { cngEMPSalesUpdate() }.show()
                    } else {
                        Toasty.error(mContext, "Unable to update daily sales, please try again...!", Toast.LENGTH_LONG).show()
                    }
                }
            })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate just closes this screen.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else
            super.onOptionsItemSelected(item)
    }

}
