/*
 * Handles the reply to a payment request. A successful payment shows a confirmation toast and
 * opens the activity's print prompt with the consumer id, payment id, the literal 1 and the full
 * response. A refused payment shows the server's error text. Non-2xx replies map 404 and 500 to
 * short toasts and every other code to a generic one. A lost connection offers a Retry that calls
 * payAmount() again.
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

class PayAmountCallback(
    private val progressDialog: ProgressDialog,
    private val activity: ChangeDepositAmountActivity
) : Callback<ChangeDeposit> {
    override fun onResponse(call: Call<ChangeDeposit>, responses: Response<ChangeDeposit>) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        if (responses.isSuccessful) {
            // A 2xx reply must carry a body; a null body throws at the !!.
            val paymentresponse = responses.body()!!
            if (paymentresponse.status) {
                KLog.e(" resonse is", "response is ${paymentresponse.response}")
                Toasty.success(
                    activity.mContext,
                    "Payment successfully received..!",
                    Toast.LENGTH_SHORT
                ).show()
                // print_alertdialog receives the whole response together with ids read from inside
                // it.
                activity.print_alertdialog(
                    paymentresponse.response.consumer.id,
                    paymentresponse.response.payment_id,
                    1,
                    paymentresponse.response
                )
            } else {
                // The safe call has no effect on the non-null body; the server's error must be
                // non-null whenever status is false.
                Toasty.error(activity.mContext, paymentresponse?.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            // The HTTP code picks the message: 404 gives "Not Found", 500 gives "Server broken",
            // and any other code, such as 403, gives "Unknown error".
            when (responses.code()) {
                404 -> Toast.makeText(activity.mContext, "Not Found", Toast.LENGTH_SHORT).show()
                500 -> Toast.makeText(activity.mContext, "Server broken", Toast.LENGTH_SHORT).show()
                else -> Toast.makeText(activity.mContext, "Unknown error", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onFailure(call: Call<ChangeDeposit>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // Only lost connectivity gets a Retry; any other Throwable is just logged.
        if (t is NoConnectivityException) {// Show the network exception message to the user
            val snackbar =
                Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                activity.payAmount()
            }.show()
        }
    }
}
