/*
 * Handles the reply to the commercial registration lookup started by ConsumerDetails. On status
 * true it starts SingleCommercialActivity for a result with request code 2, passing the body's
 * response as "register_data" and the fragment's current consumer as "commercial_data". Status
 * false shows a "No Records Found" toast, and non-2xx codes go to Constants.serverErrorMsg. Retry
 * calls getCommercialRegistrationData, which takes no arguments, so this callback stores no ids.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.Snackbar
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.RegistrationData
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.SingleCommercialActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommercialRegistrationCallback(
    private val progressDialog: ProgressDialog?,
    private val consumerDetails: ConsumerDetails
) : Callback<RegistrationData> {

    override fun onResponse(
        call: Call<RegistrationData>,
        responses: Response<RegistrationData>
    ) {
        // The dialog is dismissed before the reply is inspected, on every outcome.
        if (progressDialog != null && progressDialog.isShowing)
            progressDialog.dismiss()

        if (responses.isSuccessful) {
            val data = responses.body()!!
            // The consumer is read from the fragment when the reply arrives, not when the request
            // was sent, so the extra holds whatever consumer the fragment has at that moment.
            if (data.status) {
                // request code 2: commercial registration
                consumerDetails.startActivityForResult(
                    Intent(
                consumerDetails.mContext,
                SingleCommercialActivity::class.java
            ).putExtra("register_data", data.response).putExtra("commercial_data",consumerDetails.consumer as Serializable),2)
            }else {
                Toasty.error(consumerDetails.mContext!!, "No Records Found...!", Toast.LENGTH_LONG)
                    .show()
            }
        } else {
            // Non-2xx replies are reported by HTTP code through the shared helper.
            Constants.serverErrorMsg(responses.code(),consumerDetails.mContext!!)
        }
    }

    override fun onFailure(call: Call<RegistrationData>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing)
            progressDialog.dismiss()
        // Only a lost connection offers Retry, and the Snackbar needs the fragment's view to still
        // be attached.
        if (t is NoConnectivityException) {
            Snackbar.make(
                consumerDetails.view!!.findViewById(R.id.coordinatorLayout),
                "No internet connection", Snackbar.LENGTH_LONG
            )
                .setAction("Retry") { consumerDetails.getCommercialRegistrationData() }
                .show()
        }
    }
}
