/*
 * Logs the outcome of the print-success save request and then moves the deposit screen to its next
 * step, whether the save worked or not. Both callbacks dismiss the progress dialog first and then
 * call nextStep. nextStep chooses between a further print prompt and the payment redirect, based
 * on printtype. A lost connection is the one exception: a snackbar can repeat the request with the
 * arguments held in the constructor, and nextStep waits until that snackbar closes.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ChangeDepositResponse
import com.velnobex.meghagas.Retrofit.DataClass.DeviceSaveinfoResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor keeps every argument that activity.callSuccessPrintAPI needs for a retry;
 * redirectResponse may be null, and then the payment id passed on is null too.
 */
class CallSuccessPrintApiCallback(
    private val progressDialog: ProgressDialog,
    private val printtype: Int,
    private val activity: ChangeDepositAmountActivity,
    private val consumerId: String,
    private val redirectResponse: ChangeDepositResponse?,
    private val loginUserId: String?,
    private val macaddress: String?
) : Callback<DeviceSaveinfoResponse> {
    override fun onResponse(call: Call<DeviceSaveinfoResponse>, response: Response<DeviceSaveinfoResponse>) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // A non-2xx response is neither logged nor reported, so it falls through to nextStep just
        // like a success.
        if (response.isSuccessful) {
            val saveresponse = response.body()!!
            when {
                // The body's status only picks the log text; it never changes what happens next.
                saveresponse.status -> KLog.e("callSuccessPrintAPI ", "sucsess ")
                else -> KLog.e("callSuccessPrintAPI ", "fail ")
            }
        }
        nextStep()
    }

    override fun onFailure(call: Call<DeviceSaveinfoResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // The Retry action is offered. Its call continues the flow; if the snackbar goes away
        // without it, the flow advances then.
        if (t is NoConnectivityException) {
            val snackbar = Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                activity.callSuccessPrintAPI(loginUserId, consumerId, printtype, macaddress, redirectResponse)
            }
            snackbar.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    // Tapping Retry ends with DISMISS_EVENT_ACTION, so skipping nextStep here
                    // keeps the flow from advancing twice: once now and again from the retried
                    // request's own callback.
                    if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) nextStep()
                }
            })
            snackbar.show()
            return
        }
        // Any failure other than lost connectivity advances the same way a completed response
        // does.
        nextStep()
    }

    private fun nextStep() {
        // printtype 1 asks about another print for this consumer and payment id; any other value,
        // such as 2, hands redirectResponse and printtype to redirect_allpayment.
        if (printtype == 1) {
            activity.showPrintAlertForNextPrint(consumerId, redirectResponse?.payment_id)
        } else {
            activity.redirect_allpayment(redirectResponse, printtype)
        }
    }
}
