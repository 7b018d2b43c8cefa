/*
 * Handles the server reply to a consumer bill-data request started from AllConsumersActivity,
 * which also supplies the progress dialog and the ids reused on retry. A true status opens
 * GenerateConsumerBillActivity with the consumer details, a false status shows the server's error
 * text, an HTTP error goes to Constants.serverErrorMsg, and a connectivity failure offers a retry
 * snackbar.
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
import com.velnobex.meghagas.Retrofit.DataClass.UpdatedConsumerResponse
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BillDataCallback(private val mProgressDialog: ProgressDialog, private val activity: AllConsumersActivity, private val consumerId : String, private val employeeId : String) : Callback<UpdatedConsumerResponse> {
    override fun onResponse(call: Call<UpdatedConsumerResponse>, response: Response<UpdatedConsumerResponse>) {
        // Dismissed before any branch so the dialog never outlasts the reply.
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
        if (response.isSuccessful) {
            val data = response.body()!!
            if (data.status) {
                val intent = Intent(activity.mContext, GenerateConsumerBillActivity::class.java)
                // The cast needs the consumer to be non-null and Serializable for it to travel in
                // the intent.
                intent.putExtra("consumer_details", (data.response?.consumer) as java.io.Serializable)
                activity.startActivity(intent)
            } else
                Toasty.info(activity.mContext, data.error!!, Toast.LENGTH_SHORT).show()
        } else
            Constants.serverErrorMsg(response.code(),activity.mContext)
    }

    override fun onFailure(call: Call<UpdatedConsumerResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog != null && mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
        // Only missing connectivity gets a visible message; any other throwable is only logged
        // above.
        if (t is NoConnectivityException)
            Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG).setAction("Retry") {
                // Retry reuses the ids captured at construction.
                activity.getBillDataFromServer(consumerId, employeeId)
            }.show()
    }

}
