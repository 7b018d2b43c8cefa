/*
 * Takes the domestic registration reply and opens SingleDomesticActivity with it. The edittenant
 * flag goes both into the Retry request and into the "tenantedit" extra. On a successful reply,
 * the registration response and the consumer already held by ConsumerDetails are both passed as
 * Serializable extras. The result comes back with request code 1.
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
import com.velnobex.meghagas.Retrofit.DataClass.DomesticRegisterData
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.SingleDomesticActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerDetailsDomesticRegistrationCallback(private val progressDialog: ProgressDialog?, private val consumerDetails: ConsumerDetails, private val edittenant: Boolean) : Callback<DomesticRegisterData> {

    override fun onFailure(call: Call<DomesticRegisterData>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // Failures other than lost connectivity are only logged above, and no message reaches the
        // user.
        if (t is NoConnectivityException) {
            val snackbar =
                Snackbar.make(consumerDetails.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                consumerDetails.getDomesticRegistrationData(edittenant)
            }.show()
        }
    }

    override fun onResponse(call: Call<DomesticRegisterData>, responses: Response<DomesticRegisterData>) {
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        if (responses.isSuccessful) {
            val domestic = responses.body()!!
            // A status of false means no registration data, so the user sees a toast and no
            // activity opens.
            if (domestic.status) {

                var intent = Intent(consumerDetails.mContext, SingleDomesticActivity::class.java)
                intent.putExtra("register_data", domestic.response as Serializable)
                // consumerDetails.consumer is set when the consumer-details reply is loaded. If it
                // is still null, this cast throws, because null cannot be cast to the non-null
                // Serializable type.
                intent.putExtra("domestic_data", consumerDetails.consumer as Serializable)
                intent.putExtra("tenantedit", edittenant)
                consumerDetails.startActivityForResult(intent, 1)
            } else {
                Toasty.error(consumerDetails.mContext!!, "No Data Found...!", Toast.LENGTH_LONG).show()
            }
        } else {
            Constants.serverErrorMsg(responses.code(), consumerDetails.mContext!!)
        }
    }

}
