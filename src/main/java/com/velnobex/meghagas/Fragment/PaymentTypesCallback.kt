/*
 * Reacts to the payment-modes request from the ConsumerDetails fragment by opening
 * ChangeDepositAmountActivity. The type given when the request was made is forwarded as an extra
 * and also selects which paid history is attached. The consumer and the whole PaymentModes
 * response travel with it. Unsuccessful HTTP codes go to Constants.serverErrorMsg, and a
 * connectivity failure offers a Retry of getPaymentTypesData with the same type.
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
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.Retrofit.DataClass.PaymentModes
import com.velnobex.meghagas.ui.ChangeDepositAmountActivity
import es.dmoral.toasty.Toasty
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentTypesCallback(private val progressDialog: ProgressDialog, private val fragment: ConsumerDetails, private val type: Int) : Callback<PaymentModes> {
    override fun onResponse(call: Call<PaymentModes>, response: Response<PaymentModes>) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        if (response.isSuccessful) {

            // Assumes a successful response always carries a body.
            val responses = response.body()!!

            if (responses.status) {

                val intent = Intent(fragment.mContext, ChangeDepositAmountActivity::class.java)

                intent.putExtra("type", type)
                intent.putExtra("consumer_details", fragment.consumer as Serializable)

                // Type 2 attaches depositHistory and type 3 attaches geyserHistory, both under the
                // paid_history key; any other type sends no history, for example type 1 carries
                // only the consumer and the modes.
                if (type == 2) {
                    intent.putExtra("paid_history", fragment.depositHistory as Serializable?)
                }else if (type == 3) {
                    intent.putExtra("paid_history", fragment.geyserHistory as Serializable?)
                }

                // The whole response body is passed on, so the next screen needs no second request
                // for the payment modes.
                intent.putExtra("payment_modes", responses)

                // Request code 4 identifies this result when it comes back to the fragment.
                fragment.startActivityForResult(intent, 4)

            } else {
                Toasty.error(fragment.mContext!!, "No Data Found...!", Toast.LENGTH_LONG).show()
            }
        } else {

            Constants.serverErrorMsg(response.code(), fragment.mContext!!)

        }

    }

    override fun onFailure(call: Call<PaymentModes>, t: Throwable) {

        KLog.e("TAG", "onFailure: $t")

        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        // Failures other than lost connectivity only log the error and close the dialog.
        if (t is NoConnectivityException) {

            Snackbar.make(fragment.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry") { fragment.getPaymentTypesData(type)  }
                    .show()
        }
    }

}
