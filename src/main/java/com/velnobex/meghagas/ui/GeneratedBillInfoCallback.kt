/*
 * Receives generated bill information for a bill. The progress dialog is closed, and when the
 * body's status is true the returned bill and its price consumption are handed to the activity's
 * printooth_print. A false status shows the server's error text, and an HTTP error is passed with
 * its code to Constants.serverErrorMsg. A connectivity failure offers a retry.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Bill
import com.velnobex.meghagas.Retrofit.DataClass.BillGeneration
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GeneratedBillInfoCallback(
    private val progressDialog: ProgressDialog,
    private val billViewActivity: BillViewActivity,
    private val requestBill: Bill
) : Callback<BillGeneration> {

    override fun onResponse(call: Call<BillGeneration>, response: Response<BillGeneration>) {
        if (progressDialog.isShowing)
            progressDialog.dismiss()
        if (response.isSuccessful) {
            if (response.body()!!.status) {
                // Both the bill and priceConsumption come from the response, not from requestBill.
                billViewActivity.printooth_print(response.body()!!.response!!.bill, response.body()!!.response!!.priceConsumption)
            } else {
                Toasty.error(billViewActivity.mContext, response.body()!!.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            Constants.serverErrorMsg(response.code(), billViewActivity.mContext)
        }
    }

    override fun onFailure(call: Call<BillGeneration>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog.isShowing)
            progressDialog.dismiss()
        if (t is NoConnectivityException) {
            Snackbar.make(billViewActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                .setAction("Retry") {
                    // Retry asks again for the same bill this callback was created with; other
                    // failures are only logged.
                    billViewActivity.getgenerated_bill_info(requestBill)
                }.show()
        }
    }
}
