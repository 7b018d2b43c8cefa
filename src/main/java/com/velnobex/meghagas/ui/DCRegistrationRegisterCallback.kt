/*
 * Handles the reply to the consumer registration call made by DCRegistrationActivity. Both paths
 * first dismiss the progress dialog if it is showing. When the status is true, the new consumer id
 * is stored and the activity closes; a rejection, an HTTP error or a failure re-enables the
 * register button so the user can try again. A missing connection also brings up a Snackbar whose
 * Retry calls register again.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerRegistration
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DCRegistrationRegisterCallback(private val progressDialog: ProgressDialog?, private val registrationActivity: DCRegistrationActivity) : Callback<ConsumerRegistration> {
    override fun onResponse(call: Call<ConsumerRegistration>, response: Response<ConsumerRegistration>) {
        if (progressDialog != null ) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
        if (response.isSuccessful) {
            val registerResponse = response.body()
            KLog.e("Error", registerResponse?.toString()!!)
            if (registerResponse!!.status) {
                registrationActivity.consumerId = registerResponse.response.id
                Toasty.success(registrationActivity.mContext,
                        "Consumer registered successfully...!", Toast.LENGTH_LONG).show()
                registrationActivity.finish()
            } else {
                // When status is false, the server's error text is shown and the button comes back
                // for another attempt.
                Toasty.error(registrationActivity.mContext, registerResponse.error, Toast.LENGTH_LONG).show()
                registrationActivity.registerBTN.isEnabled = true
            }
        } else {
            // An HTTP error code goes to Constants.serverErrorMsg, and the button is enabled
            // again.
            Constants.serverErrorMsg(response.code(), registrationActivity.mContext)
            registrationActivity.registerBTN.isEnabled = true
        }
    }

    override fun onFailure(call: Call<ConsumerRegistration>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null ) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
        registrationActivity.registerBTN.isEnabled = true
        // Only NoConnectivityException, thrown by ConnectivityInterceptor before the request
        // leaves, gets the retry Snackbar; other failures are only logged.
        if (t is NoConnectivityException) {
            val snackbar = Snackbar.make(registrationActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                registrationActivity.register()
            }
            snackbar.show()
        }
    }
}
