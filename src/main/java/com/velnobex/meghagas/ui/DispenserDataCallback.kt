/*
 * Handles the Retrofit result for dispenser update data and opens CNGDispenserDailySalesActivity
 * with it when the server reports success. Both callbacks dismiss the progress dialog first, so it
 * closes whatever the outcome. A 2xx body with status true passes its response under
 * dispenser_update_data. Status false shows the body's error text, and a non-2xx code goes to
 * Constants.serverErrorMsg. Every failure shows a snackbar whose Retry calls dispenserData again,
 * with one message for a connectivity failure and another for any other failure.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.DispenserUpdateData
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DispenserDataCallback (private var progressDialog: ProgressDialog, private var dashboardActivity: DashboardActivity)  : Callback<DispenserUpdateData>{
    override fun onResponse(call: Call<DispenserUpdateData>, response: Response<DispenserUpdateData>) {
        progressDialog.dismiss()
        if (response.isSuccessful) {
            var dispenserUpdateData = response.body()
            // The !! throws if a 2xx response carries no body.
            if (dispenserUpdateData!!.status) {
                var intent = Intent(dashboardActivity.mContext, CNGDispenserDailySalesActivity::class.java)
                intent.putExtra("dispenser_update_data", dispenserUpdateData.response as Serializable)
                dashboardActivity.startActivity(intent)
            } else {
                // The server's error text is shown as sent, in an alert.
                dashboardActivity.showAlert(dispenserUpdateData.error)
            }
        } else {
            // Only the HTTP status code is handed to the shared handler, for example 403 or 500.
            Constants.serverErrorMsg(response.code(), dashboardActivity.mContext)
        }
    }

    override fun onFailure(call: Call<DispenserUpdateData>, t: Throwable) {
        KLog.e("TAG", "onFailure: " + t)
        progressDialog.dismiss()
        // Both branches anchor to coordinatorLayout and retry through dispenserData; only the text
        // differs.
        when (t) {
            is NoConnectivityException -> {// No internet connection
                val snackbar = Snackbar
                        .make(dashboardActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                snackbar.setAction("Retry") { dashboardActivity.dispenserData() }
                snackbar.show()
            }
            else -> {
                val snackbar = Snackbar
                        .make(dashboardActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "Something went wrong. Please try again", Snackbar.LENGTH_LONG)
                snackbar.setAction("Retry") { dashboardActivity.dispenserData() }
                snackbar.show()
            }
        }
    }
}
