/*
 * Handles the consumer execute status request and highlights one of two layouts before showing a
 * dialog. The status and both layouts come in as Ref.ObjectRef boxes, so the caller holding the
 * same boxes sees the status written here. A status of "0" colors the isolation layout with
 * activate and greys the upload layout; any other value does the reverse. Errors go to a toast, to
 * Constants.serverErrorMsg, or to a retry snackbar.
 */
package com.velnobex.meghagas.Fragment

import android.app.Dialog
import android.app.ProgressDialog
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerExecuteStatus
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShowCustomDialogCallback(private val progressDialog: ProgressDialog?,
                               private val consumerExecuteStatus: Ref.ObjectRef<String>,
                               private val isolationLayout: Ref.ObjectRef<RelativeLayout>,
                               private val consumerDetails: ConsumerDetails,
                               private val uploadImageLayout: Ref.ObjectRef<RelativeLayout>,
                               private val dialog: Dialog) : Callback<ConsumerExecuteStatus> {

    override fun onResponse(call: Call<ConsumerExecuteStatus>, response: Response<ConsumerExecuteStatus>) {

        if (progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }

        KLog.e("response ", "response is" + response!!)

        if (response!!.isSuccessful) {
            val addDataResponse = response.body()
            if (addDataResponse!!.status) {
                // Storing the status in the shared box lets the caller read it after this callback
                // returns; a null consumerstatus throws at this line.
                consumerExecuteStatus.element = addDataResponse!!.response.consumerstatus!!
                KLog.e("material ", "consumermaterialresponse " + consumerExecuteStatus.element)

                if (consumerExecuteStatus.element != null) {
                    KLog.e("consumer info", "consumer_execute_status " + consumerExecuteStatus.element)
                    // For example, "0" gives isolation = activate and upload = light_grey, and "1"
                    // gives the opposite; either way the same dialog is then shown.
                    if (consumerExecuteStatus.element!! == "0") {
                        isolationLayout.element!!.setBackgroundColor(consumerDetails.fetchColor(R.color.activate))
                        uploadImageLayout.element!!.setBackgroundColor(consumerDetails.fetchColor(R.color.light_grey))
                        dialog.show()
                    } else {
                        isolationLayout.element!!.setBackgroundColor(consumerDetails.fetchColor(R.color.light_grey))
                        uploadImageLayout.element!!.setBackgroundColor(consumerDetails.fetchColor(R.color.activate))
                        dialog.show()

                    }
                }
            } else {
                Toasty.error(consumerDetails.context!!, addDataResponse!!.error!!, Toast.LENGTH_LONG).show()
            }
        } else {
            Constants.serverErrorMsg(response!!.code(), consumerDetails.context!!)
        }

    }

    override fun onFailure(call: Call<ConsumerExecuteStatus>, t: Throwable) {

        KLog.e("TAG", "onFailure: " + t)
        // This path checks progressDialog for null before dismissing it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss()
        }

        if (t is NoConnectivityException) {
            val snackbar = Snackbar
                    .make(consumerDetails.view!!.findViewById(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            // Retry calls consumerDetails.showCustomDialog again; the snackbar is anchored to the
            // coordinatorLayout inside the view of consumerDetails, so that view must still exist.
            snackbar.setAction("Retry") {
                consumerDetails.showCustomDialog()
            }
            snackbar.show()
        }

    }

}
