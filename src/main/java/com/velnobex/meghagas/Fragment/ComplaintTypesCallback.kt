/*
 * Handles the complaint-type list fetched for one consumer number. On status true it opens
 * RaiseComplaintActivity with plain startActivity, so no result comes back. It passes type 3, the
 * consumer number and the whole ListComplaintTypes body as extras. Status false shows "No Records
 * Found", and a non-2xx code goes to Constants.serverErrorMsg. A NoConnectivityException offers a
 * Retry that calls getComplaintTypes with the same number.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.Snackbar
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ListComplaintTypes
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.RaiseComplaintActivity

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * consumerNumber is used both as an extra for the next screen and to repeat the request on Retry.
 */
class ComplaintTypesCallback(
    private val progressDialog: ProgressDialog?,
    private val consumerDetails: ConsumerDetails,
    private val consumerNumber: String
) : Callback<ListComplaintTypes> {

    override fun onResponse(call: Call<ListComplaintTypes>, response: Response<ListComplaintTypes>) {
        // The dialog is closed before any branch, so it never stays up over the next screen or the
        // error.
        if (progressDialog != null && progressDialog.isShowing)
            progressDialog.dismiss()

        if (response.isSuccessful) {
            val types = response.body()!!
            // The full body is forwarded rather than a list, so the next screen receives the same
            // object the server returned.
            if (types.status) {
                consumerDetails.startActivity(
                    Intent(consumerDetails.mContext, RaiseComplaintActivity::class.java)
                        .putExtra("type", 3)
                        .putExtra("consumer_num", consumerNumber)
                        .putExtra("complaint_types", types))
            } else {
                Toasty.error(consumerDetails.mContext!!, "No Records Found...!", Toast.LENGTH_LONG)
                    .show()
            }
        } else {
            // Non-2xx replies are reported by HTTP code through the shared helper.
            Constants.serverErrorMsg(response.code(),consumerDetails.mContext!!)
        }
    }

    override fun onFailure(call: Call<ListComplaintTypes>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing)
            progressDialog.dismiss()
        // Other failures are only logged; just this one exception type offers a retry.
        if (t is NoConnectivityException) {
            Snackbar.make(
                consumerDetails.view!!.findViewById(R.id.coordinatorLayout),
                "No internet connection", Snackbar.LENGTH_LONG
            )
                .setAction("Retry") { consumerDetails.getComplaintTypes(consumerNumber) }
                .show()
        }
    }
}
