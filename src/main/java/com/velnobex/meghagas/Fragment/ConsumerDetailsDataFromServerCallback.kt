/*
 * Loads one consumer's record from a server reply into ConsumerDetails and fills its deposit,
 * status-history and document sections. The Retrofit call started by
 * ConsumerDetails.getDataFromServer hands its result here. Both paths first dismiss the optional
 * progress dialog. After that they either report the failure or write into the shared fields of
 * ConsumerDetails and call its display methods. The consumerId is kept only so that Retry can
 * repeat the same request.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.support.design.widget.Snackbar
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.Toast

import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.SingleConsumerResponse
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerDetailsDataFromServerCallback(private val progressDialog: ProgressDialog?, private val consumerDetails: ConsumerDetails, private val consumerId: String) : Callback<SingleConsumerResponse> {
    override fun onFailure(call: Call<SingleConsumerResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        // The check is null-safe because the caller may pass no dialog, and isShowing avoids
        // dismissing a dialog that is already closed.
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // Every failure offers Retry, with a message that depends on the cause.
        if (t is NoConnectivityException) {
            // This needs consumerDetails.view to be non-null, because the Snackbar is anchored to
            // its coordinatorLayout.
            val snackbar = Snackbar.make(consumerDetails.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                consumerDetails.getDataFromServer(consumerId)
            }.show()
        } else {
            val snackbar = Snackbar.make(consumerDetails.view!!.findViewById<View>(R.id.coordinatorLayout), "Unable to load data", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                consumerDetails.getDataFromServer(consumerId)
            }.show()
        }
    }

    override fun onResponse(call: Call<SingleConsumerResponse>, response: Response<SingleConsumerResponse>) {
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // isSuccessful covers HTTP 2xx only, and other codes go to Constants.serverErrorMsg below.
        // A 2xx reply whose status flag is false shows the "No Data Found" toast instead.
        if (response.isSuccessful) {
            val body = response.body()!!
            if (body.status) {
                // consumer must be set before displayData runs, and the non-null assertion reads
                // it back.
                consumerDetails.consumer = body.response.consumer
                consumerDetails.displayData(consumerDetails.consumer!!)
                val responseConsumer = body.response!!
                // depositHistory is appended to on every successful reply, while deposit_details,
                // history_details and listDoc are filled only when they are still empty. For
                // example, three paid_history entries make depositHistory grow by three and show
                // the deposit layout, but a deposit_details list that already holds entries stays
                // as it was.
                consumerDetails.depositHistory.addAll(responseConsumer.paid_history)
                if (consumerDetails.depositHistory.size > 0) {
                    consumerDetails.depositLayout!!.visibility = View.VISIBLE
                    if (consumerDetails.deposit_details.size == 0) {
                        consumerDetails.deposit_details.addAll(responseConsumer.paid_history)
                    }
                    consumerDetails.securityDepositDetails()
                } else {
                    consumerDetails.depositLayout!!.visibility = View.GONE
                }

                if (responseConsumer.statusHistory.isNotEmpty()) {
                    if (consumerDetails.history_details.size == 0) {
                        consumerDetails.history_details.addAll(responseConsumer.statusHistory)
                    }
                    consumerDetails.statusHistory()
                }

                if (responseConsumer.documents.isNotEmpty()) {
                    if (consumerDetails.listDoc.size == 0) {
                        consumerDetails.listDoc.addAll(responseConsumer.documents)
                    }

                    // With two columns, five documents lay out as three rows.
                    val layoutManager = GridLayoutManager(consumerDetails.mContext, 2)
                    consumerDetails.documentRecyclerView!!.setLayoutManager(layoutManager)
                    consumerDetails.documentGridAdapter = DocumentAdapter(consumerDetails.mContext!!, consumerDetails.listDoc, consumerDetails)
                    consumerDetails.documentRecyclerView!!.setAdapter(consumerDetails.documentGridAdapter)
                    consumerDetails.documentGridAdapter.notifyDataSetChanged()

                }
            } else {
                Toasty.info(consumerDetails.mContext!!, "No Data Found...!", Toast.LENGTH_SHORT).show()
            }

        } else {
            Constants.serverErrorMsg(response.code(), consumerDetails.mContext!!)
        }
    }
}
