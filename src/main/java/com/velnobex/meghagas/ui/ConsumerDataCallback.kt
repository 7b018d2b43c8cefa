/*
 * Handles the reply to a consumer-list request made from DashboardActivity. The progress dialog is
 * dismissed first, so it closes on every path. A successful body with a true status becomes an
 * Intent to AllConsumersActivity, stored in the dashboard's shared navIntent field. That intent
 * carries a "type" extra taken from the position and the response list, and the dashboard starts
 * it. A false status shows an alert, a non-2xx code goes to Constants.serverErrorMsg, and a failed
 * call shows either a Retry snackbar or an alert.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerResponse
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * position only chooses the "type" extra; it plays no part in the request or in Retry.
 */
class ConsumerDataCallback(private val mProgressDialog: ProgressDialog, private val dashboard: DashboardActivity,private val position: Int) : Callback<ConsumerResponse?> {

    override fun onResponse(call: Call<ConsumerResponse?>, response: Response<ConsumerResponse?>) {

        mProgressDialog.dismiss()
        if (response.isSuccessful) {

            // A successful response with no body makes the !! throw a NullPointerException.
            val consumerResponse = response.body()!!
            if (consumerResponse.status) {
                // Assigning to dashboard.navIntent replaces whatever intent the activity held
                // before.
                dashboard.navIntent =
                    Intent(dashboard.mContext, AllConsumersActivity::class.java)
                // Each listed position is copied unchanged into "type", so position 11 gives type
                // 11. Unlisted positions such as 7, 9 or 10 leave the intent with no "type" extra.
                when (position) {
                    0 -> {
                        dashboard.navIntent.putExtra("type", 0)
                    }
                    1 -> {
                        dashboard.navIntent.putExtra("type", 1)
                    }

                    2 -> {
                        dashboard.navIntent.putExtra("type", 2)
                    }
                    3 -> {
                        dashboard.navIntent.putExtra("type", 3)
                    }

                    4 -> {
                        dashboard.navIntent.putExtra("type", 4)
                    }
                    5 -> {
                        dashboard.navIntent.putExtra("type", 5)
                    }

                    6 -> {
                        dashboard.navIntent.putExtra("type", 6)
                    }

                    8 -> {
                        dashboard.navIntent.putExtra("type", 8)
                    }

                    11->{
                        dashboard.navIntent.putExtra("type", 11)
                    }

                    12->{
                        dashboard.navIntent.putExtra("type", 12)
                    }

                    13->{
                        dashboard.navIntent.putExtra("type", 13)
                    }

                    14->{
                        dashboard.navIntent.putExtra("type", 14)
                    }

                    100->{
                        dashboard.navIntent.putExtra("type", 100)
                    }

                    101->{
                        dashboard.navIntent.putExtra("type", 101)
                    }
                }

                // The cast passes null through, but it throws ClassCastException if the response
                // is non-null and not Serializable.
                dashboard.navIntent.putExtra(
                    "all_consumers",
                    consumerResponse.response as Serializable?
                )
                dashboard.startActivity(dashboard.navIntent)

            } else {
                dashboard.showAlert("No Records Found...!")
            }

        } else {
            Constants.serverErrorMsg(response.code(), dashboard.mContext)
        }
    }

    override fun onFailure(call: Call<ConsumerResponse?>, t: Throwable) {

        KLog.e("TAG", "onFailure: $t")
        mProgressDialog.dismiss()

        // A connectivity failure gets a message and Retry; any other failure gets an alert.
        if (t is NoConnectivityException){
            // The snackbar is anchored to the dashboard's view with id coordinatorLayout.
            val snackbar = Snackbar.make(
                dashboard.findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                "No internet connection",
                Snackbar.LENGTH_LONG
            )
            snackbar.setAction("Retry") {
                // Retry passes dashboard.itemType, not this callback's position, so the new
                // request uses whatever item type the dashboard holds when Retry is tapped.
                dashboard.getConsumerData(dashboard.itemType)
            }
            snackbar.show()
        } else {
            dashboard.showAlert("Unable to load data, please try again...!")
        }

    }
}
