/*
 * Receives the server's answer to a print-success report for a consumer. The progress dialog is
 * closed either way, and the body's status is only logged, with nothing shown to the user. When
 * the call fails for lack of connectivity, a snackbar offers to send the same report again through
 * the activity, using the arguments held by this callback.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Bill
import com.velnobex.meghagas.Retrofit.DataClass.DeviceSaveinfoResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CallSuccessPrintCallback(
    private val progressDialog: ProgressDialog,
    private val billViewActivity: BillViewActivity,
    private val loginUserId: String?,
    private val consumerId: String,
    private val printType: Int,
    private val macAddress: String?,
    private val paymentResponse: Bill?
) : Callback<DeviceSaveinfoResponse> {

    override fun onResponse(call: Call<DeviceSaveinfoResponse>, response: Response<DeviceSaveinfoResponse>) {
        if (progressDialog.isShowing)
            progressDialog.dismiss()
        // An unsuccessful HTTP code is neither logged nor shown.
        if (response.isSuccessful) {
            if (response.body()!!.status) {
                KLog.e("callSuccessPrintAPI ", "sucsess ")

            } else {
                KLog.e("callSuccessPrintAPI ", "fail ")
            }
        }

    }

    override fun onFailure(call: Call<DeviceSaveinfoResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog.isShowing)
            progressDialog.dismiss()
        // Other failures are only logged above.
        if (t is NoConnectivityException) {
            Snackbar.make(billViewActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                .setAction("Retry") {
                    // Retry builds a fresh call with the same user, consumer, print type, device
                    // address and bill.
                    billViewActivity.callSuccessPrintAPI(loginUserId, consumerId, printType, macAddress, paymentResponse)
                }.show()
        }
    }
}
