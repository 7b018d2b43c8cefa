/*
 * Handles the reply to a single-consumer request made from the ConsumerDetails fragment. A
 * successful reply with a true status flag opens AddGeyserActivity and passes it the consumer id,
 * the geyser connection history and the consumer record as Serializable extras. A false flag shows
 * an info toast, and an unsuccessful HTTP code goes to Constants.serverErrorMsg. A connectivity
 * failure offers a Retry that calls the fragment's geyserlayout again with the same consumer id.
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
import com.velnobex.meghagas.Retrofit.DataClass.SingleConsumerResponse
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.AddGeyserActivity
import es.dmoral.toasty.Toasty
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GeyserLayoutCallback(private val progressDialog: ProgressDialog, private val fragment: ConsumerDetails, private val consumerId: String) : Callback<SingleConsumerResponse> {
    override fun onResponse(call: Call<SingleConsumerResponse>, response: Response<SingleConsumerResponse>) {
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        if (response.isSuccessful) {

            // Assumes a successful response always carries a body.
            val responseBody = response.body()!!

            if (responseBody.status) {
                val intent = Intent(fragment.mContext, AddGeyserActivity::class.java)
                intent.putExtra("consumer_id", consumerId)
                intent.putExtra("geyser_info", responseBody.response.geyser_connection_history as Serializable)
                intent.putExtra("consumer_details", responseBody.response.consumer as Serializable?)
                // Request code 10 lets the fragment's onActivityResult tell this result apart from
                // the other activities it launches.
                fragment.startActivityForResult(intent, 10)
            } else {
                Toasty.info(fragment.mContext!!, "No Data Found...!", Toast.LENGTH_SHORT).show()
            }

        } else {
            Constants.serverErrorMsg(response.code(), fragment.mContext!!)
        }
    }

    override fun onFailure(call: Call<SingleConsumerResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        // Other failures only log the error and close the dialog; no message is shown.
        if (t is NoConnectivityException) {

            Snackbar.make(fragment.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry") { fragment.geyserlayout(consumerId) }
                    .show()

        }

    }

}
