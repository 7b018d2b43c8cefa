/*
 * Receives the stored bill details of a payment. After the progress dialog closes, a true status
 * passes the response to the activity's getpayment_billinfo. A false status shows the server's
 * error text, and an HTTP error goes to Constants.serverErrorMsg with its code. When the call
 * fails for lack of connectivity, a snackbar offers to fetch the same payment again.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.PaymentbillPrint
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * consumerId and paymentId are kept only to rebuild the request on retry.
 */
internal class PaymentBillInfoCallback(
    private val progressDialog: ProgressDialog,
    private val billViewActivity: BillViewActivity,
    private val consumerId: String,
    private val paymentId: String
) : Callback<PaymentbillPrint> {

    override fun onResponse(call: Call<PaymentbillPrint>, response: Response<PaymentbillPrint>) {
        if (progressDialog.isShowing)
            progressDialog.dismiss()
        if (response.isSuccessful) {
            if (response.body()!!.status) {
                val par = response.body()!!.response

                billViewActivity.getpayment_billinfo(par)

            } else {
                Toasty.error(billViewActivity.mContext, response.body()!!.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            Constants.serverErrorMsg(response.code(), billViewActivity.mContext)
        }
    }

    override fun onFailure(call: Call<PaymentbillPrint>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing)
            progressDialog.dismiss()
        // Failures other than no connectivity are only logged.
        if (t is NoConnectivityException) {
            Snackbar.make(billViewActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                .setAction("Retry") {
                    // Retry requests the same consumer and payment again.
                    billViewActivity.getPayment_bill_info(consumerId, paymentId)
                }.show()
        }
    }
}
