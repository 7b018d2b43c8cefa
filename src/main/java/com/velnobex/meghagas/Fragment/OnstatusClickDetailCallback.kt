/*
 * Fetches the detail for a tapped status in ConsumerDetails and opens StatusDetailActivity with
 * it. The intent carries the status string, the consumer id, the login user id and the whole
 * response payload as a Serializable extra. Status "2" is gated: the activity opens only when the
 * returned consumer's registerverfiystatus is "1", and otherwise a toast says there is no history.
 * A false API status shows "No Data Found", and a connectivity failure offers a Retry that calls
 * OnstatusClick with the same status.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.Snackbar
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerStatusDetailsResponse
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.StatusDetailActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OnstatusClickDetailCallback(private val mProgressDialog: ProgressDialog?, private val status: String, private val fragment: ConsumerDetails) : Callback<ConsumerStatusDetailsResponse> {
    override fun onResponse(call: Call<ConsumerStatusDetailsResponse>, response: Response<ConsumerStatusDetailsResponse>) {
        if (mProgressDialog != null && mProgressDialog.isShowing)
            mProgressDialog.dismiss()
        if (response.isSuccessful) {
            // This local val shadows the Response parameter inside the if block, so the outer else
            // branch still reads the HTTP code from the original response.
            val response = response.body()
            if (response!!.status) {
                // For example, status "2" with registerverfiystatus "0" only shows the toast,
                // while status "3" opens the activity without the check.
                if (status.equals("2")) {

                    val consumer = response.response!!.consumer


                    if(consumer!!.registerverfiystatus =="1") {

                        val intent = Intent(fragment.mContext!!, StatusDetailActivity::class.java)
                        intent.putExtra("status", status)
                        intent.putExtra("consumer_id", fragment.consumerId)
                        intent.putExtra("employee_id", fragment.loginUserId)
                        // The cast fails at runtime with ClassCastException if the payload type
                        // does not implement Serializable.
                        intent.putExtra("response", response.response as Serializable)
                        fragment.startActivity(intent)
                    }
                    else
                    {
                        Toast.makeText(fragment.mContext!!, "There is No Detail Status History", Toast.LENGTH_LONG).show()

                    }

                } else {
                    val intent = Intent(fragment.mContext!!, StatusDetailActivity::class.java)
                    intent.putExtra("status", status)
                    intent.putExtra("consumer_id", fragment.consumerId)
                    intent.putExtra("employee_id", fragment.loginUserId)
                    intent.putExtra("response", response.response as Serializable)
                    fragment.startActivity(intent)
                }
                // This log runs after either branch, including when status "2" started no
                // activity.
                KLog.e("Consumer Details ", "Details are " + response.response!!)
            } else {
                Toasty.info(fragment.mContext!!, "No Data Found...!", Toast.LENGTH_SHORT).show()
            }
        } else {
            Constants.serverErrorMsg(response.code(), fragment.mContext!!)
        }
    }

    override fun onFailure(call: Call<ConsumerStatusDetailsResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog != null && mProgressDialog.isShowing)
            mProgressDialog.dismiss()
        // Failures other than NoConnectivityException are only logged.
        if (t is NoConnectivityException) {
            val snackbar = Snackbar.make(fragment.view!!.findViewById(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                fragment.OnstatusClick(status)
            }
                    .show()
        }


    }
}
