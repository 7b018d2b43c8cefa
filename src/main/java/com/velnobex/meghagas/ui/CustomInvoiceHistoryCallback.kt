/*
 * Receives a consumer's custom invoice history and, when data comes back, returns both
 * activity.consumer and the history as the activity result, then closes the screen. A missing body
 * or a false status shows a "No data" toast. An unsuccessful HTTP reply shows nothing beyond
 * closing the dialog. The login and consumer ids are kept so the Retry action after a lost
 * connection can call getCustomInvoiceHistory again with the same values.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.util.Log
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.CustomInvoiceHistoryResponse

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomInvoiceHistoryCallback(
    private val progressDialog: ProgressDialog,
    private val activity: ChangeDepositAmountActivity,
    private val loginUserId: String,
    private val consumerId: String
) : Callback<CustomInvoiceHistoryResponse> {
    override fun onResponse(call: Call<CustomInvoiceHistoryResponse>, response: Response<CustomInvoiceHistoryResponse>) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // There is no else branch, so a non-2xx reply only dismisses the dialog.
        if (response.isSuccessful) {
            val consumerdetails = response.body()
            // A null body and a false status both end in the same "No data" toast.
            if (consumerdetails != null && consumerdetails.status) {
                Log.e("Custom Invoice History ", "${" is ${consumerdetails.response}"}")
                val intent = Intent(activity.mContext, CustomInvoiceHistoryListActivity::class.java)
                // Both extras are cast to Serializable; either value failing the cast throws
                // ClassCastException before setResult runs.
                intent.putExtra("consumer_details", activity.consumer as Serializable)
                intent.putExtra("details", consumerdetails.response as Serializable)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            } else {
                Toasty.error(activity.mContext!!, "No data available...!", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onFailure(call: Call<CustomInvoiceHistoryResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        if (t is NoConnectivityException) {// Show the network exception message to the user
            val snackbar = Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            // The retry reuses the constructor's ids, so it asks again for the same consumer's
            // history.
            snackbar.setAction("Retry") {activity.getCustomInvoiceHistory(loginUserId, consumerId)
            }.show()
        }
    }
}
