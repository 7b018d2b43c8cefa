/*
 * Handles the reply to a bill-data request from ConsumerDetails and chooses the next screen. When
 * the body's status is true and the consumer's meter_status equals "1", it opens
 * GenerateConsumerBillActivity for a result, passing the consumer as a Serializable extra. Any
 * other meter_status hands the whole response to showOptGenBillCustDialog. A false status shows
 * the server's error text, and a non-2xx code goes to Constants.serverErrorMsg. A
 * NoConnectivityException offers a Retry that repeats getBillDataFromServer with the same consumer
 * and employee ids.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.Snackbar
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.UpdatedConsumerResponse
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.GenerateConsumerBillActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The internal constructor limits creation to this module; both ids are stored only to rebuild the
 * request when Retry is tapped.
 */
class BillDataCallback internal constructor(
    private val progressDialog: ProgressDialog?,
    private val consumerDetails: ConsumerDetails,
    private val consumerId: String,
    private val employeeId: String
) : Callback<UpdatedConsumerResponse> {

    override fun onResponse(
        call: Call<UpdatedConsumerResponse>,
        response: Response<UpdatedConsumerResponse>
    ) {
        // The dialog is dismissed first, so it closes whichever branch follows.
        if (progressDialog != null && progressDialog.isShowing)
            progressDialog.dismiss()

        if (response.isSuccessful) {
            val updatedResponse = response.body()!!
            if (updatedResponse.status) {
                // The safe calls make a missing response or consumer compare unequal to "1", so
                // that case goes to the else branch.
                if (updatedResponse.response?.consumer?.meter_status == "1") {
                    // request code 11: bill generation
                    consumerDetails.startActivityForResult(
                        Intent(
                            consumerDetails.mContext,
                            GenerateConsumerBillActivity::class.java
                        ).putExtra(
                            "consumer_details",
                            updatedResponse.response?.consumer as Serializable
                        ), 11
                    )
                } else
                    consumerDetails.showOptGenBillCustDialog(updatedResponse.response!!)
            }else {
                // The body's error text is shown as-is; the !! requires it to be present whenever
                // status is false.
                Toasty.error(consumerDetails.mContext!!, updatedResponse.error!!, Toast.LENGTH_SHORT).show()
            }
        } else {
            // Non-2xx codes are turned into a message by the shared helper rather than here.
            Constants.serverErrorMsg(response.code(),consumerDetails.mContext!!)
        }
    }

    override fun onFailure(call: Call<UpdatedConsumerResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing)
            progressDialog.dismiss()
        // Only NoConnectivityException gets a Retry; other failures are only logged above.
        if (t is NoConnectivityException) {
            Snackbar.make(
                consumerDetails.view!!.findViewById(R.id.coordinatorLayout),
                "No internet connection",Snackbar.LENGTH_LONG)
                .setAction("Retry") { consumerDetails.getBillDataFromServer(consumerId,employeeId) }
                .show()
        }
    }
}
