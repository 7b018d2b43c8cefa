/*
 * Handles the custom invoice data reply and, on success, opens GenerateCustomInvoiceActivity for a
 * result so ConsumerDetails can react when that screen closes. loginUserId and consumerId are kept
 * only so the Retry action can resend the same request. The progress dialog is dismissed on every
 * outcome. A status that is not true gives a fixed "No data available" toast rather than the
 * server's text, and a NoConnectivityException shows a Retry Snackbar.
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
import com.velnobex.meghagas.Retrofit.DataClass.CustomInvoiceTypeResponse
import com.velnobex.meghagas.ui.GenerateCustomInvoiceActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomInvoiceDataCallback(private val mProgressDialog: ProgressDialog,
                                private val consumerDetails: ConsumerDetails,
                                private val loginUserId: String,
                                private val consumerId: String) : Callback<CustomInvoiceTypeResponse> {

    override fun onResponse(call: Call<CustomInvoiceTypeResponse>, response: Response<CustomInvoiceTypeResponse>) {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        }
        if (response.isSuccessful) {
            val mCustomInvoiceTypeResponse = response.body()
            // With == true, every status other than true goes to the else branch.
            if (mCustomInvoiceTypeResponse!!.status == true) {
                val intent = Intent(consumerDetails.mContext, GenerateCustomInvoiceActivity::class.java)
                // Both the consumer and the response travel as Serializable under
                // "consumer_details" and "details", so the receiving activity reads them back as
                // Serializable with these keys.
                intent.putExtra("consumer_details", consumerDetails.consumer as Serializable)
                intent.putExtra("details", mCustomInvoiceTypeResponse.response as Serializable)
                // The request code is consumerDetails.GENERATE_CUSTOM_INVOICE_REQUEST, so the
                // result returns to consumerDetails tagged with that constant.
                consumerDetails.startActivityForResult(intent, consumerDetails.GENERATE_CUSTOM_INVOICE_REQUEST)
            } else {
                Toasty.error(consumerDetails.mContext!!, "No data available...!", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onFailure(call: Call<CustomInvoiceTypeResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        if (t is NoConnectivityException) {
            val snackbar = Snackbar
                    .make(consumerDetails.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry") { consumerDetails.getCustomInvoiceData(loginUserId, consumerId) }
            snackbar.show()
        }
    }
}
