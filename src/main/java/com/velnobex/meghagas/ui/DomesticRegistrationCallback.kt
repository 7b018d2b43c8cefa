/*
 * Handles the reply to the domestic registration request. After the dialog is dismissed, a
 * successful body with a true status opens DCRegistrationActivity with the response under
 * "register_data". A false status shows an alert, and a non-2xx code goes to
 * Constants.serverErrorMsg. A NoConnectivityException failure shows a snackbar with Retry; any
 * other failure shows an alert.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.DomesticRegisterData
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DomesticRegistrationCallback(private val mProgressDialog: ProgressDialog, private val dashboard: DashboardActivity) : Callback<DomesticRegisterData?> {

    override fun onResponse(call: Call<DomesticRegisterData?>, response: Response<DomesticRegisterData?>) {

        mProgressDialog.dismiss()
        if (response.isSuccessful) {

            // The !! throws a NullPointerException if a successful response arrives without a
            // body.
            val domesticData = response.body()!!
            if (domesticData.status) {
                val domesticIntent =
                    Intent(dashboard.mContext, DCRegistrationActivity::class.java)
                // A null response is put as a null extra, while a non-null, non-Serializable one
                // makes the cast throw.
                domesticIntent.putExtra("register_data", domesticData.response as Serializable?)
                dashboard.startActivity(domesticIntent)
            } else {
                dashboard.showAlert("No Data Found...!")
            }
        } else {
            Constants.serverErrorMsg(response.code(), dashboard.mContext)
        }
    }

    override fun onFailure(call: Call<DomesticRegisterData?>, t: Throwable) {

        KLog.e("TAG", "onFailure: $t")
        mProgressDialog.dismiss()

        if (t is NoConnectivityException){
            val snackbar = Snackbar.make(
                dashboard.findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                "No internet connection",
                Snackbar.LENGTH_LONG
            )
            snackbar.setAction("Retry") {
                // Retry goes through the dashboard to start a new request rather than re-running
                // this call.
                dashboard.getDomesticRegistrationData()
            }
            snackbar.show()
        } else {
            dashboard.showAlert("Unable to load data, please try again...!")
        }

    }
}
