/*
 * Takes the reply for a consumer's industrial daily meter reading and opens
 * IndustrialDailyReadingAddActivity with it. Unlike the other callbacks here, the progress dialog
 * is required, not optional. loginUserId and consumerId are held only so that Retry can resend the
 * same request. The activity is started without a request code, so no result flows back to
 * ConsumerDetails.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.Toast

import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.IndustrialDailyReading
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.IndustrialDailyReadingAddActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerDetailsIndustrialDailyReadingCallback(private val progressDialog: ProgressDialog, private val consumerDetails: ConsumerDetails, private val loginUserId: String, private val consumerId: String) : Callback<IndustrialDailyReading> {
    override fun onFailure(call: Call<IndustrialDailyReading>, t: Throwable) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // Other failures close the dialog and show nothing, and this callback does not log them.
        if (t is NoConnectivityException) {
            val snackbar = Snackbar.make(consumerDetails.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                consumerDetails.getIndustrialDailyMeterReading(loginUserId, consumerId)
            }.show()
        }
    }

    override fun onResponse(call: Call<IndustrialDailyReading>, response: Response<IndustrialDailyReading>) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        if (response.isSuccessful) {
            // The non-null assertion assumes that every 2xx reply carries a body.
            val industrialReading = response.body()!!
            if (industrialReading.status) {
                val intent = Intent(consumerDetails.mContext, IndustrialDailyReadingAddActivity::class.java)
                intent.putExtra("industrial_reading_add", industrialReading.response as Serializable)
                consumerDetails.startActivity(intent)
            } else {
                // When status is false, the server's own error text is shown, so error must be
                // non-null whenever status is false.
                Toasty.error(consumerDetails.mContext!!, industrialReading.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            Constants.serverErrorMsg(response.code(), consumerDetails.mContext!!)
        }
    }
}
