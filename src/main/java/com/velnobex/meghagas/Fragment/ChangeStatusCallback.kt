/*
 * Applies the server's reply to a consumer status change in ConsumerDetails. On an API success it
 * stores the returned consumer, notifies mCallback, rebuilds the status history list and view, and
 * takes the first history entry as the current status to refresh the quick details and status
 * views. type and note are kept only so that a connectivity failure can retry changeStatus with
 * the same arguments.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.support.design.widget.Snackbar
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ChangeStatus
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangeStatusCallback(private val mProgressDialog: ProgressDialog?, private val fragment: ConsumerDetails, private val type: Int, private val note: String?) : Callback<ChangeStatus> {
    override fun onResponse(call: Call<ChangeStatus>, responses: Response<ChangeStatus>) {
        if (mProgressDialog != null && mProgressDialog.isShowing)
            mProgressDialog.dismiss()
        if (responses.isSuccessful) {
            val status = responses.body()
            if (status!!.status) {

                fragment.consumerDetails = status.response!!.consumer
                // The listener is told only when the reply carries a consumer and a callback is
                // registered.
                if(fragment.consumerDetails!=null) {
                    if(fragment.mCallback!=null) {
                        fragment.mCallback!!.onConsumerUpdate(fragment.consumerDetails!!)
                    }
                }


                // The list and its layout are cleared before refilling, so statusHistory draws the
                // returned entries once and does not append them to old rows.
                fragment.history_details.clear()
                fragment.statusHistoryLayout!!.removeAllViews()

                fragment.history_details.addAll(status.response.statusHistory)
                fragment!!.statusHistory()
                // quickMap is emptied before quickDetails is called with the new status.
                fragment!!.quickMap.clear()

                val size=status.response.statusHistory.size
                KLog.e("size of list is ","size is "+size)
                // The entry at index 0 decides the fragment's consumer_status, which then drives
                // both quickDetails and consumerStatus.
                val changed=status.response.statusHistory.get(0)
                KLog.e("changed of list is ","changed is "+changed)


                fragment.consumer_status=changed.status

                KLog.e("after consumer status","status "+fragment.consumer_status)

                fragment!!.quickDetails(fragment.consumer_status!!)
                fragment!!.consumerStatus(fragment.consumer_status!!)

                Toasty.success(fragment.mContext!!, "Status updated successfully..!", Toast.LENGTH_SHORT).show()
            } else {
                Toasty.error(fragment.mContext!!, "Status not updated...!", Toast.LENGTH_LONG).show()
            }
        } else {
            Constants.serverErrorMsg(responses.code(), fragment.mContext!!)
        }
    }

    override fun onFailure(call: Call<ChangeStatus>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog != null && mProgressDialog.isShowing)
            mProgressDialog.dismiss()
        // Only a connectivity failure gets a snackbar; any other failure is just logged, with no
        // message to the user.
        if (t is NoConnectivityException) {
            val snackbar = Snackbar.make(fragment.view!!.findViewById(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                fragment.changeStatus(type, note!!)
            }
                    .show()
        }
    }


}
