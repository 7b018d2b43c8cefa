/*
 * Handles the verification-status reply for the ConsumerDetails fragment. A successful reply with
 * a true status opens VerifyStatus with the consumer's id and status taken from fragment.consumer
 * and the response payload as a Serializable, under request code 9. A false status shows an error
 * toast, and a connectivity failure offers a Retry of getVerificationStatusDetails.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.VerifyStatusResponse
import com.velnobex.meghagas.ui.VerifyStatus
import es.dmoral.toasty.Toasty
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerificationStatusCallback(private val progressDialog: ProgressDialog, private val fragment: ConsumerDetails) : Callback<VerifyStatusResponse>{
    override fun onResponse(call: Call<VerifyStatusResponse>, response: Response<VerifyStatusResponse>) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        // Unlike the other callbacks here, an unsuccessful HTTP code shows no message; only the
        // dialog is closed.
        if (response.isSuccessful) {

            val verifyStatusResponse = response.body()!!

            if (verifyStatusResponse.status) {

                val intent = Intent(fragment.mContext, VerifyStatus::class.java)

                // The id and status are read with ?., so a null consumer puts null extras rather
                // than throwing.
                intent.putExtra("consumer_id", fragment.consumer?.id)
                intent.putExtra("status", fragment.consumer?.consStatus)
                intent.putExtra("verification_check", verifyStatusResponse.response as Serializable)

                // Request code 9 marks this result for the fragment's onActivityResult.
                fragment.startActivityForResult(intent, 9)

            } else {
                Toasty.error(fragment.mContext!!, "No data available...!", Toast.LENGTH_LONG).show()
            }

        }
    }

    override fun onFailure(call: Call<VerifyStatusResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        // Other failures only log the error; no Retry is offered.
        if (t is NoConnectivityException) {

            Snackbar.make(fragment.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry") { fragment.getVerificationStatusDetails() }.show()
        }
    }

}
