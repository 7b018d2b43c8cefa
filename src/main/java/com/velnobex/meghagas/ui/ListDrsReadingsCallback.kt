/*
 * Handles the reply to the DRS readings request. After the dialog is dismissed, any successful
 * response opens AllDRSReadingActivity. The readings list is attached under "drs_readings_list"
 * only when status is true. A non-2xx code goes to Constants.serverErrorMsg, and failures show a
 * Retry snackbar or an alert.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ListDRSReading
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ListDrsReadingsCallback(private val mProgressDialog: ProgressDialog, private val dashboard: DashboardActivity) : Callback<ListDRSReading?> {

    override fun onResponse(call: Call<ListDRSReading?>, response: Response<ListDRSReading?>) {

        mProgressDialog.dismiss()

        if (response.isSuccessful) {

            // The !! throws a NullPointerException when a successful response has no body.
            val readingsList = response.body()!!
            if (readingsList.status) {
                val readingIntent =
                    Intent(dashboard.mContext, AllDRSReadingActivity::class.java)
                readingIntent.putExtra("drs_readings_list", readingsList.response as Serializable?)
                dashboard.startActivity(readingIntent)

            } else {
                // A false status still opens the screen, just with no "drs_readings_list" extra,
                // so that activity has to cope with the extra being absent.
                val readingIntent =
                    Intent(dashboard.mContext, AllDRSReadingActivity::class.java)
                dashboard.startActivity(readingIntent)

            }
        } else {
            Constants.serverErrorMsg(response.code(), dashboard.mContext)
        }
    }

    override fun onFailure(call: Call<ListDRSReading?>, t: Throwable) {

        KLog.e("TAG", "onFailure: $t")
        mProgressDialog.dismiss()
        // Retry re-issues the readings request; other failures get an alert.
        if (t is NoConnectivityException){
            val snackbar = Snackbar.make(
                dashboard.findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                "No internet connection",
                Snackbar.LENGTH_LONG
            )
            snackbar.setAction("Retry") {
                dashboard.getListDrsReadings()
            }
            snackbar.show()
        } else {
            dashboard.showAlert("Unable to load DRS readings, please try again...!")
        }

    }
}
