/*
 * Fetches bill print data for a payment and passes it, along with the print type, to
 * activity.print_bill. A refused request shows the server's error text. A non-2xx reply is
 * reported through Constants.serverErrorMsg with its HTTP code. consumerId, paymentId and type are
 * held so the Retry action after a lost connection repeats the request unchanged.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.SDGDPaymentbillPrint
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SdPaymentBillInfoCallback(
    private val progressDialog: ProgressDialog,
    private val activity: ChangeDepositAmountActivity,
    private val type: Int,
    private val consumerId: String,
    private val paymentId: Int
) : Callback<SDGDPaymentbillPrint> {
    override fun onResponse(call: Call<SDGDPaymentbillPrint>, response: Response<SDGDPaymentbillPrint>) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        if (response.isSuccessful) {
            // A 2xx reply must carry a body; a null body throws at the !!.
            val billresponse = response.body()!!
            if (billresponse.status) {
                // type goes unchanged from the constructor to print_bill, so the same callback
                // serves each print type.
                activity.print_bill(billresponse.response, type)
            } else {
                // When status is false, error must be non-null, or the !! throws.
                Toasty.error(activity.mContext, billresponse.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            Constants.serverErrorMsg(response.code(), activity.mContext)
        }
    }

    override fun onFailure(call: Call<SDGDPaymentbillPrint>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        if (t is NoConnectivityException) {// Show the network exception message to the user
            val snackbar = Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                // The retry passes the held values in the order getSD_Payment_bill_info takes
                // them: consumer, payment, then type.
                activity.getSD_Payment_bill_info(consumerId, paymentId, type)
            }.show()
        }
    }
}
