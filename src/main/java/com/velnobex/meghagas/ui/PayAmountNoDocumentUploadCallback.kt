/*
 * Handles the reply to a deposit-change payment that is made without a document upload. A
 * successful body shows a success toast and opens the activity's print dialog. A body with status
 * false shows the server's error text. For HTTP errors, 404 and 500 get fixed toasts and any other
 * code gets a generic one. Transport failures dismiss the dialog, and only a
 * NoConnectivityException offers a retry through payAmountNOdocumentUpload.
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

class PayAmountNoDocumentUploadCallback(private val mProgressDialog: ProgressDialog, private val activity: ChangeDepositAmountActivity) : Callback<ChangeDeposit> {

    override fun onResponse(call: Call<ChangeDeposit>, responses: Response<ChangeDeposit>) {
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        if (responses.isSuccessful) {
            val apiResponse = responses.body()
            if (apiResponse!!.status) {
                KLog.e(" resonse is", "is" + apiResponse.response)
                Toasty.success(activity.mContext, "Payment successfully received..!", Toast.LENGTH_SHORT).show()
                // The print dialog receives the consumer id, payment id and full response. The
                // third argument, 1, is what separates this caller from PayGeyserAmountCallback,
                // which passes 3.
                activity.print_alertdialog(apiResponse.response.consumer.id, apiResponse.response.payment_id, 1, apiResponse.response)
            } else {
                Toasty.error(activity.mContext, apiResponse.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            // This is reached only for non-2xx replies. For example, a 403 falls to else and shows
            // "Unknown error".
            when (responses.code()) {
                404 -> Toast.makeText(activity.mContext, "Not Found", Toast.LENGTH_SHORT).show()
                500 -> Toast.makeText(activity.mContext, "Server broken", Toast.LENGTH_SHORT).show()
                else -> Toast.makeText(activity.mContext, "Unknown error", Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun onFailure(call: Call<ChangeDeposit>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }
        // Any other throwable is only logged and gets no retry action.
        if (t is NoConnectivityException) {
            // Offer a retry when there is no connectivity
            Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_SHORT).setAction("Retry") { activity.payAmountNOdocumentUpload() }.show()
        }
    }
}
