/*
 * Handles the Retrofit result for the CNG production list requested from DashboardActivity; no
 * position or type is carried through. The progress dialog is dismissed as the first step of both
 * callbacks. A 2xx body with status true opens CNGProductionHistoryActivity with its response list
 * under production_history. Status false shows the body's error in an alert, and a non-2xx code is
 * handed to Constants.serverErrorMsg. A connectivity failure shows a snackbar whose Retry calls
 * getCNGProductionList, while any other failure shows a fixed alert with no retry.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ListCNGProduction
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CngProductionListCallback (private var progressDialog: ProgressDialog, private var dashboardActivity: DashboardActivity)  : Callback<ListCNGProduction>{
    override fun onResponse(call: Call<ListCNGProduction>, response: Response<ListCNGProduction>) {
        progressDialog.dismiss()
        if (response.isSuccessful) {
            var listCNGProduction = response.body()
            // The !! throws if a 2xx response arrives with a null body.
            if (listCNGProduction!!.status) {
                var intent = Intent(dashboardActivity.mContext, CNGProductionHistoryActivity::class.java)
                intent.putExtra("production_history", listCNGProduction.response as Serializable)
                dashboardActivity.startActivity(intent)
            } else {
                dashboardActivity.showAlert(listCNGProduction.error)
            }
        } else {
            // Only the status code reaches the shared error handler.
            Constants.serverErrorMsg(response.code(), dashboardActivity.mContext)
        }
    }

    override fun onFailure(call: Call<ListCNGProduction>, t: Throwable) {
        KLog.e("TAG", "onFailure: " + t)
        progressDialog.dismiss()
        // NoConnectivityException is matched by type. Every other Throwable, such as a timeout or
        // a body that fails to parse, takes the else branch.
        when (t) {
            is NoConnectivityException -> {// No internet connection
                val snackbar = Snackbar
                        .make(dashboardActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                snackbar.setAction("Retry") { dashboardActivity.getCNGProductionList() }
                snackbar.show()
            }
            else -> dashboardActivity.showAlert("Something went wrong, please try again...!")
        }
    }
}
