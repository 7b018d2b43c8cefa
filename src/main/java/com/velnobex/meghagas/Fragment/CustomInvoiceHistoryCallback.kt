/*
 * Processes the custom invoice history reply. The progress dialog is dismissed first. A 2xx reply
 * with status true is logged and opened in CustomInvoiceHistoryListActivity for a result, while
 * any other status shows a fixed "No data available" toast. loginUserId and consumerId are held so
 * that the Retry Snackbar raised on NoConnectivityException can call getCustomInvoiceHistory with
 * the same arguments; other failures are only logged.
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
import com.velnobex.meghagas.Retrofit.DataClass.CustomInvoiceHistoryResponse
import com.velnobex.meghagas.ui.CustomInvoiceHistoryListActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomInvoiceHistoryCallback(private val mProgressDialog: ProgressDialog,
                                   private val consumerDetails: ConsumerDetails,
                                   private val loginUserId: String,
                                   private val consumerId: String) : Callback<CustomInvoiceHistoryResponse> {

    override fun onResponse(call: Call<CustomInvoiceHistoryResponse>, response: Response<CustomInvoiceHistoryResponse>) {
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        if (response.isSuccessful) {
            val mCustomInvoiceHistoryResponse = response.body()
            if (mCustomInvoiceHistoryResponse!!.status == true) {
                // The history is logged at error level through KLog, even though this is the
                // success path.
                KLog.e("Custom Invoice History ", " is " + mCustomInvoiceHistoryResponse.response)
                val intent = Intent(consumerDetails.mContext, CustomInvoiceHistoryListActivity::class.java)
                intent.putExtra("consumer_details", consumerDetails.consumer as Serializable)
                // The extras use the same keys and Serializable casts as the custom invoice data
                // callback: "consumer_details" and "details".
                intent.putExtra("details", mCustomInvoiceHistoryResponse.response as Serializable)
                // The literal 12 is the request code; the result comes back to consumerDetails
                // tagged with it, so its result handling has to check for this same number.
                consumerDetails.startActivityForResult(intent, 12)
            } else {
                Toasty.error(consumerDetails.mContext!!, "No data available...!", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onFailure(call: Call<CustomInvoiceHistoryResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        if (t is NoConnectivityException) {
            val snackbar = Snackbar
                    .make(consumerDetails.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry") { consumerDetails.getCustomInvoiceHistory(loginUserId, consumerId) }
            snackbar.show()
        }
    }
}
