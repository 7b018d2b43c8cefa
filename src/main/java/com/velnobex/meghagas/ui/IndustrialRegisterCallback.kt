/*
 * Handles the reply to the industrial registration request. The dialog is dismissed first. A
 * successful body with a true status opens IndustrialConsumerActivity with the response under
 * "register_data". A false status shows "No Data Found", a non-2xx code goes to
 * Constants.serverErrorMsg, and a failed call shows a snackbar or an alert.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.IndustrialRegistrationData
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IndustrialRegisterCallback(private val mProgressDialog: ProgressDialog, private val dashboard: DashboardActivity) : Callback<IndustrialRegistrationData?> {

    override fun onResponse(call: Call<IndustrialRegistrationData?>, response: Response<IndustrialRegistrationData?>) {

        mProgressDialog.dismiss()
        if (response.isSuccessful) {

            // The !! throws a NullPointerException if a successful response carries no body.
            val industrialData = response.body()!!
            if (industrialData.status) {
                val industrialIntent =
                    Intent(dashboard.mContext, IndustrialConsumerActivity::class.java)
                // A null response becomes a null extra, while a non-null, non-Serializable one
                // makes the cast throw.
                industrialIntent.putExtra(
                    "register_data",
                    industrialData.response as Serializable?
                )
                dashboard.startActivity(industrialIntent)
            } else {
                dashboard.showAlert("No Data Found...!")
            }
        } else {
            Constants.serverErrorMsg(response.code(), dashboard.mContext)
        }
    }

    override fun onFailure(call: Call<IndustrialRegistrationData?>, t: Throwable) {

        KLog.e("TAG", "onFailure: $t")
        mProgressDialog.dismiss()

        // Only connectivity failures get Retry; other errors get an alert.
        if (t is NoConnectivityException){
            val snackbar = Snackbar.make(
                dashboard.findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                "No internet connection",
                Snackbar.LENGTH_LONG
            )
            snackbar.setAction("Retry") {
                // The dashboard method starts a fresh request with a new callback; this call
                // object is not re-executed.
                dashboard.getIndustrialRegisterData()
            }
            snackbar.show()
        } else {
            dashboard.showAlert("Unable to load data, please try again...!")
        }

    }
}
