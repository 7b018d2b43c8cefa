/*
 * Handles the reply to the deposit-change request. On success it returns the changed details to
 * the calling screen as the activity result and closes this screen. Otherwise it shows the
 * server's error text or a message chosen from the HTTP code. A lost connection offers a Retry
 * that reissues activity.changeDepositAmount(), while other failures are only logged.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ChangeDeposit
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangeDepositCallback(
    private val progressDialog: ProgressDialog?,
    private val activity: ChangeDepositAmountActivity
) : Callback<ChangeDeposit> {
    override fun onResponse(call: Call<ChangeDeposit>, responses: Response<ChangeDeposit>) {
        if (progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        if (responses.isSuccessful) {
            val request = responses.body()!!
            if (request.status) {
                val details = request.response
                // The intent is never started here; it only carries the extras back through
                // setResult, with "type" set to 2.
                val intent = Intent(activity.mContext, ConsumerDetails::class.java)
                intent.putExtra("type", 2)
                // The cast to Serializable throws ClassCastException if the response details are
                // not Serializable.
                intent.putExtra("changed_details", details as Serializable)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
                Toasty.success(
                    activity.mContext,
                    "Deposit amount changed successfully..!",
                    Toast.LENGTH_SHORT
                ).show()

            } else {
                // When status is false, error is required to be non-null, or the !! throws.
                Toasty.error(activity.mContext, request.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            // For a non-2xx reply, the HTTP code and context go to Constants.serverErrorMsg for
            // reporting.
            Constants.serverErrorMsg(responses.code(), activity.mContext)
        }
    }

    override fun onFailure(call: Call<ChangeDeposit>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // Only NoConnectivityException gets a Retry; any other Throwable is logged and the user
        // sees just the dismissed dialog.
        if (t is NoConnectivityException) {
            val snackbar = Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                activity.changeDepositAmount()
            }.show()
        }
    }
}
