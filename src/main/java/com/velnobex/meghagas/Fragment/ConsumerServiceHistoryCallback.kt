/*
 * Turns the service invoice history reply requested by ConsumerDetails into navigation or a
 * message. Both callbacks dismiss the progress dialog first. A 2xx reply with status true passes
 * the history list to ConsumerServiceHistoryActivity, and status false toasts the server's error
 * text. A connectivity failure offers a Retry Snackbar that calls getConsumerServiceInvoiceHistory
 * again.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceHistory
import com.velnobex.meghagas.ui.ConsumerServiceHistoryActivity

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerServiceHistoryCallback(private val mProgressDialog: ProgressDialog,
                                     private val consumerDetails: ConsumerDetails) : Callback<ConsumerServiceHistory> {

    override fun onResponse(call: Call<ConsumerServiceHistory>, response: Response<ConsumerServiceHistory>) {
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        // A non-2xx reply shows nothing to the user.
        if (response.isSuccessful) {
            val consumerServiceHistory = response.body()
            if (consumerServiceHistory!!.status) {
                val intent = Intent(consumerDetails.mContext, ConsumerServiceHistoryActivity::class.java)
                // putParcelableArrayListExtra needs response to be an ArrayList of Parcelable
                // items; the list is stored under "consumer_services" for the next screen.
                intent.putParcelableArrayListExtra("consumer_services", consumerServiceHistory.response)
                consumerDetails.startActivity(intent)
            } else {
                val message = consumerServiceHistory.error
                Toasty.error(consumerDetails.mContext!!, message!!, Toast.LENGTH_LONG).show()
            }

        }
    }

    override fun onFailure(call: Call<ConsumerServiceHistory>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        // Failures other than NoConnectivityException end here after logging, with the dialog
        // closed and no Snackbar.
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        if (t is NoConnectivityException) {
            val snackbar = Snackbar
                    .make(consumerDetails.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry") { consumerDetails.getConsumerServiceInvoiceHistory() }
            snackbar.show()
        }
    }
}
