/*
 * Handles the reply to a single-consumer lookup made by AllConsumersActivity. A true status opens
 * SingleConsumerActivity for a result, passing the consumer id and details; a false status shows a
 * no-data toast and an HTTP error goes to Constants.serverErrorMsg. A failure offers a retry
 * snackbar when connectivity is missing and a generic error toast otherwise.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.SingleConsumerResponse
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleConsumerCallback(
    private val mProgressDialog: ProgressDialog,
    private val activity: AllConsumersActivity,
    private val consumerId: String) : Callback<SingleConsumerResponse> {

    override fun onResponse(call: Call<SingleConsumerResponse>, response: Response<SingleConsumerResponse>) {
        if (mProgressDialog != null && mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
        if (response.isSuccessful) {
            val data = response.body()!!

            if (data.status) {
                val intent = Intent(activity.mContext, SingleConsumerActivity::class.java)
                intent.putExtra("consumer_id", consumerId)
                // The response object must be non-null and Serializable for this cast to let it
                // travel in the intent.
                intent.putExtra("consumer_details", data.response as java.io.Serializable)

                // Request code 2 keeps this result apart from the filter screen's code 1.
                activity.startActivityForResult(intent, 2)
            } else
                Toasty.info(activity.mContext, "No Data Found...!", Toast.LENGTH_SHORT).show()
        } else
            Constants.serverErrorMsg(response.code(),activity.mContext)
    }

    override fun onFailure(call: Call<SingleConsumerResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
        // Non-connectivity failures also get a toast, so the user sees a message on every failure.
        if (t is NoConnectivityException)
            Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG).setAction("Retry") {
                // Retry repeats the lookup for the consumer id captured at construction.
                activity.getDataFromServer(consumerId)
            }.show()
        else
            Toasty.error(activity.mContext, "Something went wrong...!", Toast.LENGTH_SHORT).show()
    }
}
