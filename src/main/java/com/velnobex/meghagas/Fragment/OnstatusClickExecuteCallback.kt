/*
 * Handles the execute-status detail reply for ConsumerDetails. It opens StatusDetailActivity with
 * the status, the consumer id, the login user id and the response payload as a Serializable extra.
 * A false API status shows the server's error text, and an HTTP error goes to
 * Constants.serverErrorMsg. A connectivity failure offers a Retry snackbar.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.Snackbar
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerExecuteStatusDetail
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.StatusDetailActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OnstatusClickExecuteCallback( private val mProgressDialog: ProgressDialog?, private val fragment: ConsumerDetails, private val status: String) : Callback<ConsumerExecuteStatusDetail> {
    override fun onResponse(call: Call<ConsumerExecuteStatusDetail>, response: Response<ConsumerExecuteStatusDetail>) {
        if (mProgressDialog != null && mProgressDialog.isShowing)
            mProgressDialog.dismiss()
        if (response.isSuccessful) {
            // The body shadows the Response parameter only inside this block; the else branch
            // below still gets the HTTP code from the parameter.
            val response = response.body()
            if (response!!.status) {
                KLog.e("response is ","response is "+response.response!!)
                val intent = Intent(fragment.mContext, StatusDetailActivity::class.java)
                intent.putExtra("status", status)
                intent.putExtra("consumer_id", fragment.consumerId)
                intent.putExtra("employee_id", fragment.loginUserId)
                // The extra keys match those used by the detail callback, so StatusDetailActivity
                // receives the same shape from both paths.
                intent.putExtra("response", response.response as Serializable)
                fragment.startActivity(intent)
            } else {
                Toasty.error(fragment.mContext!!, response.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            Constants.serverErrorMsg(response.code(), fragment.mContext!!)
        }
    }

    override fun onFailure(call: Call<ConsumerExecuteStatusDetail>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog != null && mProgressDialog.isShowing)
            mProgressDialog.dismiss()
        // Any other failure is only logged.
        if (t is NoConnectivityException) {
            val snackbar = Snackbar.make(fragment.view!!.findViewById(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                // Retry goes back through OnstatusClick with the same status, the same entry point
                // the detail callback retries through.
                fragment.OnstatusClick(status)
            }
                    .show()
        }
    }


}
