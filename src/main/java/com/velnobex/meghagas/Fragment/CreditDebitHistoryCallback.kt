/*
 * Handles the credit/debit history reply for the consumer currently held by ConsumerDetails. On a
 * 2xx reply with status true it starts CreditDebitHistoryActivity with the history as a parcelable
 * ArrayList. It also passes the consumer's type as mapped by consumerType, plus the consumer's
 * number and id. Status false shows the body's error text, while a non-2xx reply only closes the
 * dialog. Connectivity failures offer a Retry that calls getConsumerCreditDebitHistory.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.Snackbar
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.CreditDebitHistory
import com.velnobex.meghagas.ui.CreditDebitHistoryActivity

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * progressDialog is non-null here, so callers must always pass a real dialog.
 */
class CreditDebitHistoryCallback(
    private val progressDialog: ProgressDialog,
    private val consumerDetails: ConsumerDetails
) : Callback<CreditDebitHistory> {

    override fun onResponse(
        call: Call<CreditDebitHistory>,
        response: Response<CreditDebitHistory>
    ) {
        if (progressDialog.isShowing)
            progressDialog.dismiss()

        // No else branch follows, so an HTTP error code shows nothing to the user.
        if (response.isSuccessful) {
            val history = response.body()!!
            if (history.status) {
                // consumer!! requires the fragment's consumer to be set when the reply arrives,
                // and consumerType converts its type before it is sent as consumer_type.
                consumerDetails.startActivity(Intent(consumerDetails.mContext, CreditDebitHistoryActivity::class.java)
                    .putParcelableArrayListExtra("credit_debit_history", history.response)
                    .putExtra("consumer_type",consumerDetails.consumerType(consumerDetails.consumer!!.type))
                .putExtra("consumer_number",consumerDetails.consumer?.consNum)
                .putExtra("consumer_id",consumerDetails.consumer?.id))
            }else {
                // The !! requires the server to send error text whenever status is false.
                Toasty.error(consumerDetails.mContext!!, history.error!!, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onFailure(call: Call<CreditDebitHistory>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog.isShowing)
            progressDialog.dismiss()
        // Only a lost connection offers Retry, which repeats the request for the fragment's
        // current consumer.
        if (t is NoConnectivityException) {
            Snackbar.make(
                consumerDetails.view!!.findViewById(R.id.coordinatorLayout),
                "No internet connection", Snackbar.LENGTH_LONG
            )
                .setAction("Retry") { consumerDetails.getConsumerCreditDebitHistory() }
                .show()
        }
    }
}
