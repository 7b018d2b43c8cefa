/*
 * Takes the service types reply requested by ConsumerDetails and opens ConsumerServiceTypeActivity
 * with the types and the identity of the current consumer. The progress dialog is dismissed on
 * every outcome. A false status flag toasts the server's error text, and a NoConnectivityException
 * shows a Snackbar whose Retry calls getConsumerServiceTypes. This callback logs nothing, so other
 * failures leave no trace beyond the closed dialog.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.Toast

import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerService
import com.velnobex.meghagas.ui.ConsumerServiceTypeActivity

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerServiceTypesCallback(private val mProgressDialog: ProgressDialog,
                                   private val consumerDetails: ConsumerDetails
) : Callback<ConsumerService> {

    override fun onResponse(call: Call<ConsumerService>, response: Response<ConsumerService>) {
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        if (response.isSuccessful) {
            val consumerService = response.body()
            if (consumerService!!.status) {
                val intent = Intent(consumerDetails.mContext, ConsumerServiceTypeActivity::class.java)
                // Only the nested listServiceType list is forwarded, not the whole response
                // object.
                intent.putParcelableArrayListExtra("consumer_services", consumerService.response.listServiceType)
                // The raw consumer type is converted through consumerDetails.consumerType before
                // it is stored; the !! means the consumer must already be loaded, or this throws
                // before the number and id extras are added.
                intent.putExtra("consumer_type", consumerDetails.consumerType(consumerDetails.consumer!!.type))
                intent.putExtra("consumer_number", consumerDetails.consumer?.consNum)
                intent.putExtra("consumer_id", consumerDetails.consumer?.id)
                consumerDetails.startActivity(intent)
            } else {
                val message = consumerService.error
                Toasty.error(consumerDetails.mContext!!, message!!, Toast.LENGTH_LONG).show()
            }

        }
    }

    override fun onFailure(call: Call<ConsumerService>, t: Throwable) {
        if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        // Only a connectivity failure gets a visible message here.
        if (t is NoConnectivityException) {
            val snackbar = Snackbar
                    .make(consumerDetails.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry") { consumerDetails.getConsumerServiceTypes() }
            snackbar.show()
        }
    }
}
