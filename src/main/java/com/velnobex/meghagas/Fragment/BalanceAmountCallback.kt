/*
 * Handles the reply to a balance request made by ConsumerDetails. On a successful HTTP reply whose
 * body has status true, it writes five currency-formatted deposit and balance figures into the
 * fragment's text views; otherwise it shows a toast or a server-error message based on the HTTP
 * code. On a transport failure it logs the error, and only for NoConnectivityException it offers a
 * Snackbar whose Retry action calls getBalanceAmountFromServer again with the same consumerId.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.support.design.widget.Snackbar
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.CustomBalanceAmountResponse
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * progressDialog may be null, hence the null checks below; consumerId is kept only so the Retry
 * action can repeat the same request.
 */
class BalanceAmountCallback(
    private val progressDialog: ProgressDialog?,
    private val consumerDetails: ConsumerDetails,
    private val consumerId: String
) : Callback<CustomBalanceAmountResponse> {

    override fun onResponse(
        call: Call<CustomBalanceAmountResponse>,
        response: Response<CustomBalanceAmountResponse>
    ) {
        // The dialog is closed before any branch runs, so the spinner never covers the figures or
        // the error shown next.
        if (progressDialog != null && progressDialog.isShowing)
            progressDialog.dismiss()

        if (response.isSuccessful) {
            val balanceResponse = response.body()!!
            // A 2xx reply can still carry status false, which is shown as no data rather than as a
            // server error.
            if (balanceResponse.status) {
                // Each amount goes through Constants.getCurrencyFormat; the five response fields
                // map one to one onto the five text views.
                consumerDetails.securityBalanceTV.text = Constants.getCurrencyFormat(balanceResponse.response.balance_security_deposit)
                consumerDetails.geyserBalanceTV.text = Constants.getCurrencyFormat(balanceResponse.response.balance_geyser_deposit)
                consumerDetails.customInvoiceBalanceTV.text = Constants.getCurrencyFormat(balanceResponse.response.custom_invoice_balance)
                consumerDetails.billBalanceTV.text = Constants.getCurrencyFormat(balanceResponse.response.invoice_balance)
                consumerDetails.creditDebitBalanceTV.text = Constants.getCurrencyFormat(balanceResponse.response.credit_debit_note_charge_balance)
            }else {
                Toasty.info(consumerDetails.mContext!!, "No Data Found...!", Toast.LENGTH_SHORT).show()
            }
        } else {
            // Non-2xx replies, for example a 500, are reported by status code through the shared
            // Constants helper.
            Constants.serverErrorMsg(response.code(),consumerDetails.mContext!!)
        }

    }

    override fun onFailure(call: Call<CustomBalanceAmountResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing)
            progressDialog.dismiss()
        // Only a lost connection gets a retry offer; any other Throwable is just logged.
        if (t is NoConnectivityException) {
            // The Snackbar attaches to the fragment's coordinatorLayout, so the fragment's view
            // must still exist when the failure arrives.
            Snackbar.make(
                consumerDetails.view!!.findViewById(R.id.coordinatorLayout),
                "No internet connection",Snackbar.LENGTH_LONG)
                .setAction("Retry") { consumerDetails.getBalanceAmountFromServer(consumerId) }
                .show()
        }
    }
}
