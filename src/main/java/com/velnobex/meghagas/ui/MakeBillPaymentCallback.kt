/*
 * Receives the result of a bill payment. On a successful status it toasts success, keeps the paid
 * bill on the activity and goes on to printing. Printing needs Bluetooth, so when the adapter is
 * off the user is asked to turn it on instead, and no print dialog is shown from here. A false
 * status shows the server's error text, HTTP errors go to Constants.serverErrorMsg, and a
 * connectivity failure offers to repeat the payment.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.SinglePayment
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class MakeBillPaymentCallback(
    private val progressDialog: ProgressDialog,
    private val billViewActivity: BillViewActivity
) : Callback<SinglePayment> {

    override fun onResponse(call: Call<SinglePayment>, response: Response<SinglePayment>) {
        if (progressDialog.isShowing)
            progressDialog.dismiss()
        if (response.isSuccessful) {
            if (response.body()!!.status) {
                Toasty.success(billViewActivity.mContext, "Payment made successfully..!", Toast.LENGTH_SHORT).show()
                // Stored before the Bluetooth check, so the paid bill stays on the activity when
                // the enable request is raised instead of printing.
                billViewActivity.payment_response = response.body()!!.response.bill
                if (!billViewActivity.bluetoothAdapter!!.isEnabled) {
                    // bluetooth is off
                    Toast.makeText(billViewActivity.mContext, "bluetooth is off", Toast.LENGTH_LONG).show()

                    val enableBT = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    billViewActivity.startActivityForResult(enableBT, 1004)
                } else {
                    // The print dialog is opened with first argument 2 and the bill just paid.
                    billViewActivity.print_alertdialog(2,response.body()!!.response.bill)
                }
            } else {
                Toasty.error(billViewActivity.mContext, response.body()!!.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            Constants.serverErrorMsg(response.code(), billViewActivity.mContext)
        }
    }

    override fun onFailure(call: Call<SinglePayment>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing)
            progressDialog.dismiss()
        if (t is NoConnectivityException) {
            Snackbar.make(billViewActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                .setAction("Retry") {
                    // Retry runs makeBillPayment again; other failures are only logged.
                    billViewActivity.makeBillPayment()
                }.show()
        }
    }
}
