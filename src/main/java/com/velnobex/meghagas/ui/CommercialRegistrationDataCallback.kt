/*
 * Handles the Retrofit result that supplies data for commercial customer registration, opening
 * CommercialCusRegActivity when the server reports success. Both callbacks dismiss the progress
 * dialog before anything else. Unlike the callbacks here that show the server's error text, a body
 * with status false always shows the fixed message No Data Found...!. A non-2xx code goes to
 * Constants.serverErrorMsg. A connectivity failure offers a retry through
 * getCommercialRegistrationData, and any other failure shows an alert.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.RegistrationData
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommercialRegistrationDataCallback (private var progressDialog: ProgressDialog, private var dashboardActivity: DashboardActivity)  : Callback<RegistrationData>{
    override fun onResponse(call: Call<RegistrationData>, response: Response<RegistrationData>) {
        progressDialog.dismiss()
        if (response.isSuccessful) {
            var registrationData = response.body()
            // The !! throws if a 2xx response came with no body.
            if (registrationData!!.status) {
                var intent = Intent(dashboardActivity.mContext, CommercialCusRegActivity::class.java)
                // The response is passed whole under register_data through the Serializable
                // overload of putExtra.
                intent.putExtra("register_data", registrationData.response as Serializable)
                dashboardActivity.startActivity(intent)
            } else {
                dashboardActivity.showAlert("No Data Found...!")
            }
        } else {
            // A non-2xx code such as 500 is reported by its code only.
            Constants.serverErrorMsg(response.code(), dashboardActivity.mContext)
        }
    }

    override fun onFailure(call: Call<RegistrationData>, t: Throwable) {
        KLog.e("TAG", "onFailure: " + t)
        progressDialog.dismiss()
        when (t) {
            is NoConnectivityException -> {// No internet connection
                val snackbar = Snackbar
                        .make(dashboardActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                // The lambda runs only if the user taps Retry before the bar times out.
                snackbar.setAction("Retry") { dashboardActivity.getCommercialRegistrationData() }
                snackbar.show()
            }
            else -> dashboardActivity.showAlert("Something went wrong, please try again...!")
        }
    }
}
