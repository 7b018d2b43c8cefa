/*
 * Handles the reply to the profile request. On success with a true status, it opens
 * ProfileActivity with the body's details field under "profile_details". A false status shows a
 * Toasty error toast rather than an alert, and a non-2xx code goes to Constants.serverErrorMsg. A
 * NoConnectivityException failure offers Retry through getProfileDataFromServer(), and other
 * failures show an alert.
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
import com.velnobex.meghagas.Retrofit.DataClass.LoginResponse
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileDataCallback(private val mProgressDialog: ProgressDialog, private val dashboard: DashboardActivity) : Callback<LoginResponse?> {

    override fun onResponse(call: Call<LoginResponse?>, response: Response<LoginResponse?>) {

        mProgressDialog.dismiss()
        if (response.isSuccessful) {

            // The !! throws a NullPointerException if a successful response has no body.
            val profileData = response.body()!!
            if (profileData.status) {
                val profileIntent =
                    Intent(dashboard.mContext, ProfileActivity::class.java)
                // This sends details rather than a response field; the cast throws if a non-null
                // value is not Serializable.
                profileIntent.putExtra(
                    "profile_details",
                    profileData.details as Serializable?
                )
                dashboard.startActivity(profileIntent)
            } else {
                Toasty.error(
                    dashboard.mContext,
                    "Sorry. Can't able to fetch data..!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Constants.serverErrorMsg(response.code(), dashboard.mContext)
        }
    }

    override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {

        KLog.e("TAG", "onFailure: $t")

        if (t is NoConnectivityException){

            val snackbar = Snackbar.make(
                dashboard.findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                "No internet connection",
                Snackbar.LENGTH_LONG
            )
            snackbar.setAction("Retry") {
                dashboard.getProfileDataFromServer()
            }
            snackbar.show()
        } else {
            dashboard.showAlert("Unable to load profile, please try again...!")
        }

        // Here the dialog is dismissed after the snackbar or alert is shown, which is the reverse
        // of the order used in the other callbacks.
        mProgressDialog.dismiss()


    }
}
