/*
 * Receives the daily meter reading history for DailyMeterReadingFragment and writes the outcome
 * back into it. A successful response with a true status replaces the fragment's readings and
 * calls showHideDetails to redraw. A false status shows the server's error text in a toast. A
 * non-2xx code is passed with the context to Constants.serverErrorMsg.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.Toast
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.DailyMeterReadingHistory
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetDailyMeterReadingDetailsCallback(private val progressDialog: ProgressDialog, private val fragment: DailyMeterReadingFragment) : Callback<DailyMeterReadingHistory> {


    override fun onResponse(call: Call<DailyMeterReadingHistory>, response: Response<DailyMeterReadingHistory>) {

            progressDialog.dismiss()


            if (response!!.isSuccessful) {
                val responses = response.body()
                if (responses!!.status) {
                    fragment.listReadings.clear()
                    fragment.listReadings.addAll(responses!!.response.meter_reading_history)
                    fragment.showHideDetails()
                }
                else {
                    Toasty.error(fragment.mContext!!, responses!!.error!!, Toast.LENGTH_LONG).show()
                }
            } else {
                Constants.serverErrorMsg(response.code(), fragment.mContext!!)
            }

    }

    override fun onFailure(call: Call<DailyMeterReadingHistory>, t: Throwable) {
        progressDialog.dismiss()
        // Only a NoConnectivityException gets feedback: a snackbar whose Retry calls
        // getDailyMeterReadingDetails again, which starts a new request with a new dialog and
        // callback. Other failures just dismiss the dialog.
        if (t is NoConnectivityException) {
            val snackbar = Snackbar
                    .make(fragment.view!!.findViewById(R.id.nestedscrollviewIHF), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                fragment.getDailyMeterReadingDetails()
            }
            snackbar.show()
        }
    }

}
