/*
 * Handles the reply to a custom invoice bill payment. On success it does not open a print dialog:
 * it shows a success toast and reloads the invoice history, so the list includes the new payment.
 * A body with status false shows the server's error. HTTP codes 404 and 500 get fixed toasts and
 * other codes get a generic one. An offline failure offers a retry that calls payCustomInvoiceBill
 * again.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ChangeDeposit

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayCustomInvoiceBillCallback(private val mProgressDialog: ProgressDialog, private val activity: ChangeDepositAmountActivity) : Callback<ChangeDeposit> {

    override fun onResponse(call: Call<ChangeDeposit>, responses: Response<ChangeDeposit>) {
        if(mProgressDialog.isShowing)mProgressDialog.dismiss()
        if (responses.isSuccessful) {
            val apiResponse = responses.body()
            if (apiResponse!!.status) {
                KLog.e(" resonse is", "response is" + apiResponse.response)
                Toasty.success(activity.mContext, "Payment successfully received..!", Toast.LENGTH_SHORT).show()
                // Both ids are force-unwrapped, so loginUserId and consumerId must be set on the
                // activity before this payment's reply arrives.
                activity.getCustomInvoiceHistory(activity.loginUserId!!, activity.consumerId!!)
            } else {
                Toasty.error(activity.mContext, apiResponse.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            // Only non-2xx codes get here. A 401, for example, shows "Unknown error".
            when (responses.code()) {
                404 -> Toast.makeText(activity.mContext, "Not Found", Toast.LENGTH_SHORT).show()
                500 -> Toast.makeText(activity.mContext, "Server broken", Toast.LENGTH_SHORT).show()
                else -> Toast.makeText(activity.mContext, "Unknown error", Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun onFailure(call: Call<ChangeDeposit>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if(mProgressDialog.isShowing) mProgressDialog.dismiss()
        // Failures other than NoConnectivityException are only logged.
        if (t is NoConnectivityException) {
            // Offer a retry when there is no connectivity
            Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_SHORT).setAction("Retry") {
                // The retry calls the activity's payCustomInvoiceBill again rather than
                // re-enqueuing call.
                activity.payCustomInvoiceBill()
            }.show()
        }
    }
}
