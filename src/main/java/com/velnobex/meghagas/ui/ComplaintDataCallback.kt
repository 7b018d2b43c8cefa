/*
 * Handles the Retrofit result for the complaint list requested from DashboardActivity, opening
 * AllComplaintActivity with the complaints on success. The progress dialog is dismissed first in
 * both callbacks. A 2xx body with status false shows the fixed text No Records Found...!, and a
 * non-2xx code goes to Constants.serverErrorMsg. Unlike the callbacks here that fall back to an
 * alert, every failure in onFailure shows a snackbar. Its Retry calls getComplaintData, and only
 * the message differs between a connectivity failure and any other.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.AllComplaintsResponse
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComplaintDataCallback (private var progressDialog: ProgressDialog, private var dashboardActivity: DashboardActivity)  : Callback<AllComplaintsResponse>{
    override fun onResponse(call: Call<AllComplaintsResponse>, response: Response<AllComplaintsResponse>) {
        progressDialog.dismiss()
        if (response.isSuccessful) {
            var allComplaintsResponse = response.body()
            // The !! throws if a 2xx response has no body.
            if (allComplaintsResponse!!.status) {
                var intent = Intent(dashboardActivity.mContext, AllComplaintActivity::class.java)
                // The list is put under the complaints key; the cast picks the Serializable
                // overload of putExtra.
                intent.putExtra("complaints", allComplaintsResponse.response as Serializable)
                dashboardActivity.startActivity(intent)
            } else {
                dashboardActivity.showAlert("No Records Found...!")
            }
        } else {
            Constants.serverErrorMsg(response.code(), dashboardActivity.mContext)
        }
    }

    override fun onFailure(call: Call<AllComplaintsResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: " + t)
        progressDialog.dismiss()
        // Every failure shows a message with a retry.
        when (t) {
            is NoConnectivityException -> {// No internet connection
                val snackbar = Snackbar
                        .make(dashboardActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                snackbar.setAction("Retry") { dashboardActivity.getComplaintData() }
                snackbar.show()
            }
            else -> {
                // Other failures, such as a response that cannot be parsed, get the same Retry
                // action with a complaint-specific message.
                val snackbar = Snackbar
                        .make(dashboardActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "Unable to load complaints", Snackbar.LENGTH_LONG)
                snackbar.setAction("Retry") { dashboardActivity.getComplaintData() }
                snackbar.show()
            }
        }
    }
}
