/*
 * Turns the result of a Retrofit request for CNG employee sales into either the sales screen or a
 * message shown over DashboardActivity. onResponse and onFailure each dismiss the progress dialog
 * first, so it never stays open after the call ends. For a 2xx response, a body with status true
 * sends its response list under emp_sales and the position as type to AllCNGEMPDailySalesActivity.
 * Status false shows the body's error, and other codes go to Constants.serverErrorMsg. On a
 * connectivity failure, the snackbar's Retry calls cngEMPSalesList with the same position.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ListCNGEMPSales
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CngEmpSalesListCallback (private var progressDialog: ProgressDialog, private var dashboardActivity: DashboardActivity, private var position: Int)  : Callback<ListCNGEMPSales>{
    override fun onResponse(call: Call<ListCNGEMPSales>, response: Response<ListCNGEMPSales>) {
        progressDialog.dismiss()
        if (response.isSuccessful) {
            // Because of the !!, a 2xx response with no body throws a NullPointerException here.
            var listCNGEMPSales = response.body()
            if (listCNGEMPSales!!.status) {
                var intent = Intent(dashboardActivity.mContext, AllCNGEMPDailySalesActivity::class.java)
                intent.putExtra("type", position)
                // The cast selects the Serializable overload of putExtra, so the list reaches the
                // new activity as a serialized extra.
                intent.putExtra("emp_sales", listCNGEMPSales.response as Serializable)
                dashboardActivity.startActivity(intent)
            } else {
                dashboardActivity.showAlert(listCNGEMPSales.error)
            }

        } else {
            // Codes outside 200..299, for example 401, land here. onFailure is only reached when
            // the request produced no usable response.
            Constants.serverErrorMsg(response.code(), dashboardActivity.mContext)
        }
    }

    override fun onFailure(call: Call<ListCNGEMPSales>, t: Throwable) {
        KLog.e("TAG", "onFailure: " + t)
        progressDialog.dismiss()
        // Any failure other than a connectivity one gets an alert.
        when (t) {
            is NoConnectivityException -> {// No internet connection
                val snackbar = Snackbar
                        .make(dashboardActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                snackbar.setAction("Retry") { dashboardActivity.cngEMPSalesList(position) }
                snackbar.show()
            }
            else -> dashboardActivity.showAlert("Something went wrong, please try again...!")
        }
    }
}
