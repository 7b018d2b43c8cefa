/*
 * Handles the reply that lists a consumer's documents and opens UploadDocumentActivity with that
 * list. On success it passes consumerDetails.consumerId and the whole ListDocuments body as
 * extras. It starts the activity for a result with request code 6, so the outcome comes back to
 * ConsumerDetails. When a progress dialog is given, it is dismissed first on every path.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ListDocuments
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.UploadDocumentActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerDetailsDocumentsListCallback(private val progressDialog: ProgressDialog?, private val consumerDetails: ConsumerDetails) : Callback<ListDocuments> {
    override fun onFailure(call: Call<ListDocuments>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // Only a lost connection offers Retry. Other failures show an error message.
        if (t is NoConnectivityException) {
            val snackbar = Snackbar.make(consumerDetails.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                consumerDetails.getIndustrialRegisterData()
            }.show()
        } else {
            Toasty.error(consumerDetails.mContext!!, "Unable to load documents. Please try again.", Toast.LENGTH_LONG).show()
        }
    }

    override fun onResponse(call: Call<ListDocuments>, responses: Response<ListDocuments>) {
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        if (responses.isSuccessful) {
            // The non-null assertion throws if a 2xx reply has no body. A status of false shows
            // "No Records Found" instead of opening the activity.
            val listDocuments = responses.body()!!
            if (listDocuments.status) {
                val intent = Intent(consumerDetails.mContext!!, UploadDocumentActivity::class.java)
                intent.putExtra("consumer_id", consumerDetails.consumerId)
                // The cast needs ListDocuments to be Serializable, or a ClassCastException is
                // thrown at this point.
                intent.putExtra("list_documents", listDocuments as Serializable)
                consumerDetails.startActivityForResult(intent, 6)
            } else {
                Toasty.error(consumerDetails.mContext!!, "No Records Found...!", Toast.LENGTH_LONG).show()
            }
        } else {
            // Any non-2xx code ends here, and no Retry is offered.
            Constants.serverErrorMsg(responses.code(), consumerDetails.mContext!!)
        }
    }
}
