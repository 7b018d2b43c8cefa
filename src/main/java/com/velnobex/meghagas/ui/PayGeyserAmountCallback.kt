/*
 * Handles the reply to a geyser amount payment. It mirrors PayAmountNoDocumentUploadCallback,
 * except that on success it opens the print dialog with 3 as the third argument. A body with
 * status false shows the server's error. HTTP errors map 404 and 500 to fixed toasts and anything
 * else to "Unknown error". A NoConnectivityException offers a retry through payGeyserAmount, and
 * other failures are only logged.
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

class PayGeyserAmountCallback(private val mProgressDialog: ProgressDialog, private val activity: ChangeDepositAmountActivity) : Callback<ChangeDeposit> {

    override fun onResponse(call: Call<ChangeDeposit>, responses: Response<ChangeDeposit>) {
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        if (responses.isSuccessful) {
            val apiResponse = responses.body()
            if (apiResponse!!.status) {
                KLog.e(" resonse is", "response is" + apiResponse.response)
                Toasty.success(activity.mContext, "Payment successfully received..!", Toast.LENGTH_SHORT).show()
                // The dialog gets the consumer id and payment id from the response body. The value
                // 3 is the only argument that differs from the no-document payment, which passes
                // 1.
                activity.print_alertdialog(apiResponse.response.consumer.id, apiResponse.response.payment_id, 3, apiResponse.response)

            } else {
                Toasty.error(activity.mContext, apiResponse.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            // Only non-2xx replies reach this mapping. For example, a 502 shows "Unknown error"
            // rather than "Server broken".
            when (responses.code()) {
                404 -> Toast.makeText(activity.mContext, "Not Found", Toast.LENGTH_SHORT).show()
                500 -> Toast.makeText(activity.mContext, "Server broken", Toast.LENGTH_SHORT).show()
                else -> Toast.makeText(activity.mContext, "Unknown error", Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun onFailure(call: Call<ChangeDeposit>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        // Only the offline case gets a Snackbar. The retry starts a fresh payGeyserAmount call on
        // the activity.
        if (t is NoConnectivityException) {
            // Offer a retry when there is no connectivity
            Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_SHORT).setAction("Retry") { activity.payGeyserAmount() }.show()
        }
    }

}
