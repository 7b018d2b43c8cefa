/*
 * Handles the Retrofit result for gas utilisation data and opens AllGasUtilitiesActivity for every
 * 2xx response whose body is present. Both callbacks dismiss the progress dialog first. When the
 * body's status is true, its response list goes under gas_utility_data. When status is false, the
 * same activity starts with no extra, so that key can be absent there. A non-2xx code goes to
 * Constants.serverErrorMsg, and a failure shows either a retry snackbar or an alert.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ListGasUtilisations
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GasUtilitiesDataCallback (private var progressDialog: ProgressDialog, private var dashboardActivity: DashboardActivity)  : Callback<ListGasUtilisations>{
    override fun onResponse(call: Call<ListGasUtilisations>, response: Response<ListGasUtilisations>) {
        progressDialog.dismiss()
        if (response.isSuccessful) {
            var listGasUtilisations = response.body()
            // The !! throws if the 2xx response has no body, before either branch opens the
            // screen.
            if (listGasUtilisations!!.status) {
                var intent = Intent(dashboardActivity.mContext, AllGasUtilitiesActivity::class.java)
                intent.putExtra("gas_utility_data", listGasUtilisations.response as Serializable)
                dashboardActivity.startActivity(intent)
            } else {
                // Open the screen without data when nothing is returned
                var intent = Intent(dashboardActivity.mContext, AllGasUtilitiesActivity::class.java)
                // This branch runs whenever status is false, whatever else the body holds, and no
                // message is shown to the user.
                dashboardActivity.startActivity(intent)
            }
        }else{
            // Non-2xx codes are reported through the shared handler by code only; no screen opens.
            Constants.serverErrorMsg(response.code(), dashboardActivity.mContext)
        }
    }

    override fun onFailure(call: Call<ListGasUtilisations>, t: Throwable) {
        KLog.e("TAG", "onFailure: " + t)
        progressDialog.dismiss()
        // Only a connectivity failure offers a retry; other failures show an alert.
        when (t) {
            is NoConnectivityException -> {// No internet connection
                val snackbar = Snackbar
                        .make(dashboardActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                // Retry calls gasUtilitiesData on the dashboard.
                snackbar.setAction("Retry") { dashboardActivity.gasUtilitiesData() }
                snackbar.show()
            }
            else -> dashboardActivity.showAlert("Something went wrong, please try again...!")
        }
    }
}
