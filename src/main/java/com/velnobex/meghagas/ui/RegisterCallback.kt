/*
 * Handles the reply to a commercial consumer registration. On success it stores the new consumer
 * id on the activity, shows a toast and finishes the activity. Every other outcome re-enables
 * registerBTN so the form can be sent again. Those outcomes are a body with status false, a
 * non-2xx code routed to serverErrorMsg, and a transport failure. An offline failure also offers a
 * retry that calls register.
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

class RegisterCallback(private val mProgressDialog: ProgressDialog,private val activity: CommercialCusRegActivity) : Callback<ConsumerRegistration> {

    override fun onResponse(call: Call<ConsumerRegistration>, response: Response<ConsumerRegistration>) {

        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss()
        }
        if(response.isSuccessful){
            val output = response.body()
            if(output!!.status){
                // The new id is written to the activity before finish() is called.
                activity.consumerId = output.response.id
                Toasty.success(activity.mContext, "Consumer registered successfully...!", Toast.LENGTH_LONG).show()
                activity.finish()
            }else{
                Toasty.error(activity.mContext, output.error, Toast.LENGTH_LONG).show()
                // Only the success path leaves registerBTN unchanged. Every other path turns it
                // back on.
                activity.registerBTN.isEnabled = true
            }

        }else{
            // The HTTP status code is passed to serverErrorMsg together with the context.
            Constants.serverErrorMsg(response.code(), activity.mContext)
            activity.registerBTN.isEnabled = true
        }

    }

    override fun onFailure(call: Call<ConsumerRegistration>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog != null && mProgressDialog!!.isShowing()) {
            mProgressDialog!!.dismiss()
        }
        // The button is re-enabled before the connectivity check, so it works again even when no
        // retry Snackbar is shown.
        activity.registerBTN.isEnabled = true
        if (t is NoConnectivityException) {
            // Offer a retry when there is no connectivity
            Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_SHORT).setAction("Retry") { activity.register() }.show()
        }
    }

}
