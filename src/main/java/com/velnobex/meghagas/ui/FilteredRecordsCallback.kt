/*
 * Retrofit callback for the consumer filter request of ConsumerFilterActivity. Either outcome
 * first dismisses the progress dialog it was given, which may be null. A successful response with
 * a true status is handed to activity.filterRecords. A false status closes the activity's alert
 * dialog and shows a no-records toast, while HTTP errors go to Constants.serverErrorMsg.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerResponse
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FilteredRecordsCallback(private val mProgressDialog: ProgressDialog?, private val activity: ConsumerFilterActivity): Callback<ConsumerResponse>{
    override fun onFailure(call: Call<ConsumerResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog != null && mProgressDialog.isShowing){
            mProgressDialog.dismiss()
        }
        // Only a NoConnectivityException is reported to the user. Any other
        // failure is just logged.
        if (t is NoConnectivityException){
            // tell the user there is no connectivity instead of re-issuing the request
            Toasty.error(activity.mContext, "No Internet Connection...!", Toast.LENGTH_LONG).show()
        }
    }

    override fun onResponse(call: Call<ConsumerResponse>, response: Response<ConsumerResponse>) {
        if (mProgressDialog != null && mProgressDialog.isShowing){
            mProgressDialog.dismiss()
        }
        if (response.isSuccessful){
            // A successful HTTP response is assumed to have a body.
            val consumerResponse = response.body()!!
            if (consumerResponse.status){
                activity.filterRecords(consumerResponse)
            }else{
                // The alert dialog is closed here only on a false status; on success,
                // filterRecords gets it as it is.
                if (activity.alertDialog != null){ if (activity.alertDialog!!.isShowing){ activity.alertDialog!!.dismiss() }}
                Toasty.error(activity.mContext, "No Records Found...!", Toast.LENGTH_LONG).show()
            }


        } else {
            Constants.serverErrorMsg(response.code(), activity.mContext)
        }
    }

}
