/*
 * Handles the server's reply to the industrial consumer registration request. If the reply
 * succeeds with status true, it stores the returned consumer id on the owner, shows a success
 * toast and finishes the screen. Otherwise it shows either the server's error text or a message
 * for the HTTP status. Every outcome dismisses the progress dialog, which may be null, and
 * re-enables the register button. A connectivity failure also offers a Retry snackbar that calls
 * owner.register() again.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerRegistration
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IndustrialConsumerRegisterCallback(private val progressDialog: ProgressDialog?, private val owner: IndustrialConsumerActivity) : Callback<ConsumerRegistration> {
    override fun onResponse(call: Call<ConsumerRegistration>, response: Response<ConsumerRegistration>) {
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        if (response.isSuccessful) {
            if (response.body()!!.status) {
                // The consumer id is stored on the owner before finish() runs, so it is set while
                // the activity ends.
                owner.consumerId = response.body()!!.response.id
                Toasty.success(owner.mContext, "Consumer registered successfully...!", Toast.LENGTH_LONG).show()
                owner.finish()
            } else {
                Toasty.error(owner.mContext, response.body()!!.error, Toast.LENGTH_LONG).show()
            }
        } else {
            Constants.serverErrorMsg(response.code(), owner.mContext)
        }

        // This runs after every response branch, including the successful one that has already
        // called finish().
        owner.registerBTN.isEnabled = true
    }

    override fun onFailure(call: Call<ConsumerRegistration>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        owner.registerBTN.isEnabled = true

        // Any other failure only logs and dismisses the dialog, and the user sees no message.
        if (t is NoConnectivityException) {
            val snackbar = Snackbar
                    .make(owner.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry") {
                        owner.register()
                    }
            snackbar.show()
        }
    }
}
