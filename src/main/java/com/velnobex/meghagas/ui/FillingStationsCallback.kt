/*
 * Handles the reply to the filling-station request. After the dialog is dismissed, a successful
 * body with a true status opens CNGProductionActivity. A false status shows a "not assigned"
 * alert, and a non-2xx code goes to Constants.serverErrorMsg. On failure, a lack of connectivity
 * offers Retry through dashboard.getFillingStationsList().
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.AllFillingStations
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FillingStationsCallback(private val mProgressDialog: ProgressDialog, private val dashboard: DashboardActivity) : Callback<AllFillingStations?> {

    override fun onResponse(call: Call<AllFillingStations?>, response: Response<AllFillingStations?>) {

        mProgressDialog.dismiss()
        if (response.isSuccessful) {

            // The !! throws a NullPointerException when a successful response has no body.
            val fillingStn = response.body()!!
            if (fillingStn.status) {
                val fillingIntent =
                    Intent(dashboard.mContext, CNGProductionActivity::class.java)
                // Unlike the sibling callbacks, this one passes the whole AllFillingStations
                // object, not a response field. The cast throws if that class is not Serializable.
                fillingIntent.putExtra("filling_stations", fillingStn as Serializable?)
                dashboard.startActivity(fillingIntent)

            } else {
                dashboard.showAlert("Not assigned to filling station..!")
            }

        } else {
            Constants.serverErrorMsg(response.code(), dashboard.mContext)
        }
    }

    override fun onFailure(call: Call<AllFillingStations?>, t: Throwable) {

        KLog.e("TAG", "onFailure: $t")
        mProgressDialog.dismiss()
        // Other failures get an alert; Retry re-runs the filling station request.
        if (t is NoConnectivityException){
            val snackbar = Snackbar.make(
                dashboard.findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                "No internet connection",
                Snackbar.LENGTH_LONG
            )
            snackbar.setAction("Retry") {
                dashboard.getFillingStationsList()
            }
            snackbar.show()
        } else {
            dashboard.showAlert("Unable to load filling stations, please try again...!")
        }

    }
}
