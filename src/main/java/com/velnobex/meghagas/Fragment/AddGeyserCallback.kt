/*
 * Handles the reply to the add-geyser request made from ConsumerDetails. On an API success it
 * copies the returned consumer's geyser fields into the fragment, redraws the consumer data and
 * payment history, and shows a success toast. After any HTTP response, whatever its result, both
 * dialogs passed in are closed. On a network failure the dialogs stay open, and a Retry snackbar
 * calls addGeyser again with the same two dialogs.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.GeyserPaymentHistoryResponse
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddGeyserCallback(private val mProgressDialog: ProgressDialog?, private val fragment: ConsumerDetails, private val popupAlert: AlertDialog, private val layoutAlertDialog: AlertDialog) : Callback<GeyserPaymentHistoryResponse> {
    override fun onResponse(call: Call<GeyserPaymentHistoryResponse>, responses: Response<GeyserPaymentHistoryResponse>) {
        // The progress dialog is optional, and it is dismissed only while showing, in both the
        // response and failure paths.
        if (mProgressDialog != null && mProgressDialog.isShowing)
            mProgressDialog.dismiss()
        if (responses.isSuccessful) {
            val response = responses.body()
            // An HTTP success can still carry a false status flag; in that case the body's error
            // text is shown instead of the data.
            if (response!!.status) {
                KLog.e("response is","Response is "+response.response)

                fragment.geyser_connecion = response.response!!.consumer!!.geyser_connection
                fragment.geyser_count = response.response.consumer!!.geyser_connection_count
                fragment.consumer = response.response.consumer

                fragment.displayData(response.response.consumer!!)
                // Both history lists are cleared before addAll, and the layout's views are
                // removed, so geyserPaymentDetails redraws only the new entries and not leftovers
                // from an earlier load.
                if (!response.response.geyserpaymenthistory.isNullOrEmpty()) {
                    fragment.geyserHistory.clear()
                    fragment.geyserHistory.addAll(response.response.geyserpaymenthistory!!)
                    fragment.gey_depositLayout!!.removeAllViews()
                    fragment.gey_depositLayout!!.visibility = View.VISIBLE
                    fragment!!.geyser_details!!.clear()
                    fragment.geyser_details!!.addAll(response.response.geyserpaymenthistory!!)
                    fragment!!.geyserPaymentDetails()
                } else {
                    // With no payment history, the deposit section is hidden so that no older rows
                    // stay visible.
                    fragment.gey_depositLayout!!.visibility = View.GONE
                }
                Toasty.success(fragment.mContext!!, "Geyser Successfully Added", Toast.LENGTH_LONG).show()
            } else {
                Toasty.error(fragment.mContext!!, response.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            Constants.serverErrorMsg(responses.code(), fragment.mContext!!)
        }
        // These dismissals sit after the success and error branches, so an API or HTTP error still
        // closes both dialogs.
        popupAlert.dismiss()
        layoutAlertDialog.dismiss()
    }

    override fun onFailure(call: Call<GeyserPaymentHistoryResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog != null && mProgressDialog.isShowing)
            mProgressDialog.dismiss()
        run {
            // A NoConnectivityException gets the connection message; every other failure is
            // reported as unable to add the geyser.
            val snackbar = Snackbar.make(fragment.view!!.findViewById(R.id.coordinatorLayout), if (t is NoConnectivityException) "No internet connection" else "Unable to add geyser", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                fragment.addGeyser(popupAlert,layoutAlertDialog)
            }
                    .show()
        }
    }


}
