/*
 * Handles the reply to the consumer ledger request made from ConsumerDetails. Both callbacks first
 * dismiss the progress dialog the caller showed. A 2xx reply whose status flag is true opens
 * ConsumerLedgerActivity with the ledger attached, and a false flag shows the server's error text
 * as a toast. A NoConnectivityException raises a Snackbar whose Retry calls back into
 * ConsumerDetails; consumerDetails must still have its mContext and view, since both are
 * dereferenced with !!.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.os.Parcelable
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerLedgerDetails
import com.velnobex.meghagas.ui.ConsumerLedgerActivity

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerLedgerCallback(private val mProgressDialog: ProgressDialog,
                             private val consumerDetails: ConsumerDetails) : Callback<ConsumerLedgerDetails> {

    override fun onResponse(call: Call<ConsumerLedgerDetails>, response: Response<ConsumerLedgerDetails>) {
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        // A non-2xx reply falls through with no message; only the dialog has been dismissed.
        if (response.isSuccessful) {
            val mConsumerLedgerResponse = response.body()
            if (mConsumerLedgerResponse!!.status) {
                val i = Intent(consumerDetails.mContext!!, ConsumerLedgerActivity::class.java)
                // The payload is cast to Parcelable so the Intent can hold it, under the key
                // "Consumer Ledger Details", which the receiving activity has to read with the
                // same key.
                i.putExtra("Consumer Ledger Details", mConsumerLedgerResponse.response as Parcelable)
                consumerDetails.startActivity(i)
            } else {
                val message = mConsumerLedgerResponse.error
                Toasty.error(consumerDetails.mContext!!, message!!, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onFailure(call: Call<ConsumerLedgerDetails>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        if (t is NoConnectivityException) {
            val snackbar = Snackbar
                    .make(consumerDetails.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry") { consumerDetails.getConsumerLedgerDetails() }
            snackbar.show()
        }
    }
}
