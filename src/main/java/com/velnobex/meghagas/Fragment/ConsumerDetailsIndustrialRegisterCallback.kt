/*
 * Takes the industrial registration reply and opens SingleIndustrialActivity with it, following
 * the same steps as the domestic flow but with no tenant flag. The registration response and the
 * consumer held by ConsumerDetails go in as Serializable extras. The result returns with request
 * code 3. Both paths dismiss the optional progress dialog before anything else.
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
import com.velnobex.meghagas.Retrofit.DataClass.IndustrialRegistrationData
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.SingleIndustrialActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerDetailsIndustrialRegisterCallback(private val progressDialog: ProgressDialog?, private val consumerDetails: ConsumerDetails) : Callback<IndustrialRegistrationData> {
    override fun onFailure(call: Call<IndustrialRegistrationData>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // Only lost connectivity gets a Retry, which calls getIndustrialRegisterData again with no
        // arguments. Other failures are only logged.
        if (t is NoConnectivityException) {
            val snackbar =
                Snackbar.make(consumerDetails.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                consumerDetails.getIndustrialRegisterData()
            }.show()
        }
    }

    override fun onResponse(call: Call<IndustrialRegistrationData>, responses: Response<IndustrialRegistrationData>) {
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        if (responses.isSuccessful) {
            val register = responses.body()!!
            if (register.status) {
                val intent = Intent(consumerDetails.mContext, SingleIndustrialActivity::class.java)
                intent.putExtra("register_data", register.response as Serializable)
                // This throws if consumerDetails.consumer is still null, because casting null to
                // the non-null Serializable type fails.
                intent.putExtra("industrial_data", consumerDetails.consumer as Serializable)
                consumerDetails.startActivityForResult(intent, 3)
            } else {
                // A 2xx reply with status false shows this toast and opens nothing.
                Toasty.error(consumerDetails.mContext!!, "No Records Found...!", Toast.LENGTH_LONG).show()
            }
        } else {
            Constants.serverErrorMsg(responses.code(), consumerDetails.mContext!!)
        }
    }
}
