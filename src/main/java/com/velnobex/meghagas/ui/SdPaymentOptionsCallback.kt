/*
 * Fills the registration screen's SD payment spinner from the payment options returned for one
 * scheme. The scheme branch of SpinnerItemSelectedListener calls getSDPaymentOptions with the
 * chosen scheme key, and the reply arrives here. On every successful HTTP reply, this callback
 * itself resets paymentMap to the placeholder before adding anything, so entries from an earlier
 * scheme do not carry over into the new map. An HTTP error only shows a server message, and a
 * missing connection offers a retry with the same scheme ID.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.SdPaymentOptionsResponse
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SdPaymentOptionsCallback(private val progressDialog: ProgressDialog, private val registrationActivity: DCRegistrationActivity, private val schemeID: String) :
        Callback<SdPaymentOptionsResponse> {
    override fun onResponse(call: Call<SdPaymentOptionsResponse>, response: Response<SdPaymentOptionsResponse>) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        if (response.isSuccessful) {
            val paymentData = response.body()
            registrationActivity.paymentMap.clear()
            registrationActivity.paymentMap[""] = "-- Select --"
            // The list is emptied in place before being replaced, so anything still holding the
            // old list instance sees it empty.
            if (registrationActivity.paymentValues != null && registrationActivity.paymentValues!!.size > 0) {
                registrationActivity.paymentValues!!.clear()
            }
            if (paymentData!!.status) {
                if (paymentData.paymentOptions.paymentOptionsList.isNotEmpty()) {
                    for (paymentDetails in paymentData.paymentOptions.paymentOptionsList)
                        registrationActivity.paymentMap[paymentDetails.sdPaymentID] = paymentDetails.paymentName
                    // The values list is built from the map, so its order sets the spinner
                    // positions. SpinnerItemSelectedListener later turns a chosen position back
                    // into a key by looking up its value.
                    registrationActivity.paymentValues = ArrayList(registrationActivity.paymentMap.values)
                    // spinner type 14: SD payment
                    registrationActivity.loadSpinner(registrationActivity.paymentSpinner!!, registrationActivity.paymentValues!!, registrationActivity.paymentMap as HashMap<String, String>, 14)
                }
            } else {
                Toasty.error(registrationActivity.mContext, paymentData.error!!, Toast.LENGTH_LONG).show()

                // With a false status, the map holds only the placeholder from the reset above, so
                // the spinner is rebuilt with just the select prompt.
                registrationActivity.paymentValues = ArrayList(registrationActivity.paymentMap.values)
                registrationActivity.loadSpinner(registrationActivity.paymentSpinner!!, registrationActivity.paymentValues!!, registrationActivity.paymentMap as HashMap<String, String>, 14)
            }
        } else
            Constants.serverErrorMsg(response.code(), registrationActivity.mContext)
    }

    /**
     * A failure leaves paymentMap and the spinner as they were; only the dialog and an optional
     * snackbar change.
     */
    override fun onFailure(call: Call<SdPaymentOptionsResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // Only a NoConnectivityException gets a Retry action; any other failure is just logged.
        if (t is NoConnectivityException) {
            val snackbar =
                    Snackbar.make(registrationActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                registrationActivity.getSDPaymentOptions(schemeID)
            }
            snackbar.show()
        }
    }

}
