/*
 * Turns the result of a Retrofit request for CNG dispenser sales, started from DashboardActivity,
 * into either a new screen or an on-screen message. Both callbacks dismiss the progress dialog
 * first, so it closes on every outcome. A 2xx response whose body has status true opens
 * AllCNGEMPDailySalesActivity with the list and the caller's position. Status false shows the
 * body's error text, and a non-2xx code goes to Constants.serverErrorMsg. The same position is
 * reused by the Retry action offered on a connectivity failure.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ListCNGDispenserSales
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CngEmpDispenserListCallback (private var progressDialog: ProgressDialog, private var dashboardActivity: DashboardActivity, private var position: Int)  : Callback<ListCNGDispenserSales>{
    override fun onResponse(call: Call<ListCNGDispenserSales>, response: Response<ListCNGDispenserSales>) {
        progressDialog.dismiss()
        if (response.isSuccessful) {
            // If a 2xx response comes with a null body, the !! below throws a NullPointerException
            // before either branch runs.
            var listCNGDispenserSales = response.body()
            if (listCNGDispenserSales!!.status) {
                var intent = Intent(dashboardActivity.mContext, AllCNGEMPDailySalesActivity::class.java)
                // This callback and CngEmpSalesListCallback both open AllCNGEMPDailySalesActivity
                // and both pass their position as type. They differ in the extra key:
                // dispenser_sales here, emp_sales there.
                intent.putExtra("type", position)
                intent.putExtra("dispenser_sales", listCNGDispenserSales.response as Serializable)
                dashboardActivity.startActivity(intent)
            } else {
                dashboardActivity.showAlert(listCNGDispenserSales.error)
            }

        } else {
            // Retrofit delivers HTTP error codes such as 404 or 500 here, not to onFailure. Only
            // the code is passed on, and the error body is not read.
            Constants.serverErrorMsg(response.code(), dashboardActivity.mContext)
        }
    }

    override fun onFailure(call: Call<ListCNGDispenserSales>, t: Throwable) {
        KLog.e("TAG", "onFailure: " + t)
        progressDialog.dismiss()
        // A connectivity failure shows a snackbar; any other failure shows an alert.
        when (t) {
            is NoConnectivityException -> {// No internet connection
                val snackbar = Snackbar
                        .make(dashboardActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                // Retry calls back into the dashboard with the same position as the original
                // request.
                snackbar.setAction("Retry") { dashboardActivity.cngEMPDispenserList(position) }
                snackbar.show()
            }
            else -> dashboardActivity.showAlert("Something went wrong, please try again...!")
        }
    }
}
