/*
 * Processes the reply to a meter-initialization request and writes the result back into the
 * ConsumerDetails fragment's shared state. On success it replaces fragment.consumer, rebuilds
 * consumerDetails from it and reports that through mCallback. It then refills the status history
 * list and its view, and uses the first status entry to refresh the quick details and the status
 * display. Any network failure offers a Retry that calls meterInitialization again with the same
 * arguments kept by the constructor.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.MeterInitialization
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Apart from progressDialog and fragment, the constructor arguments are used only to resend the
 * same request when Retry is pressed.
 */
class MeterInitializationCallback(private val progressDialog: ProgressDialog?, private val fragment: ConsumerDetails,
                                  private val meterNumber: String, private val meterReading: String,
                                  private val pressure: String, private val note: String?, private val type: Int) : Callback<MeterInitialization> {
    override fun onResponse(call: Call<MeterInitialization>, responses: Response<MeterInitialization>) {
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        if (responses.isSuccessful) {

            val reponse = responses.body()!!


            if (reponse.status) {
                KLog.e(" Meter response ", "is " + reponse.response)

                fragment.consumer = reponse.response.consumer


                // Every field passed with !! must be non-null in the response for this to succeed,
                // and the raw type code is mapped through Constants.getConsumerType before it is
                // stored.
                fragment.consumerDetails = com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(fragment.consumer?.id!!, fragment.consumer?.consName!!,
                        fragment.consumer?.title, Constants.getConsumerType(fragment.consumer?.type!!),
                        fragment.consumer?.consNum!!, fragment.consumer?.email, fragment.consumer?.consMobile!!,
                        fragment.consumer?.consStatus!!, fragment.consumer?.created_date!!,
                        fragment.consumer?.district_str!!, fragment.consumer?.verificationstatus!!, fragment.consumer?.direct_activation_status)

                // The listener is told about the update only when one is attached.
                if (fragment.consumerDetails != null && fragment.mCallback != null) {
                    fragment.mCallback!!.onConsumerUpdate(fragment.consumerDetails!!)
                }

                // Both the list and the layout's child views are cleared before refilling, so the
                // previous history is replaced rather than appended to.
                fragment.history_details.clear()
                fragment.statusHistoryLayout!!.removeAllViews()
                fragment.history_details.addAll(reponse.response.status_history)

                fragment.statusHistory()

                // quickMap is emptied before quickDetails runs below with the new status.
                fragment.quickMap.clear()

                val size = reponse.response.status_history.size
                // Reading index 0 requires status_history to hold at least one entry; an empty
                // list throws IndexOutOfBoundsException here.
                val status_history = reponse.response.status_history[0]

                fragment.consumer_status = status_history.status

                // consumer_status is stored on the fragment first because quickDetails and
                // consumerStatus both take it from that field.
                fragment.quickDetails(fragment.consumer_status!!)

                KLog.e("Status ", "after server ${fragment.consumer_status}")

                fragment.consumerStatus(fragment.consumer_status!!)

                Toasty.success(fragment.mContext!!, "Added Meter Info successfully..!", Toast.LENGTH_SHORT).show()

            } else {
                // A false status shows the string form of the error field as a long toast.
                Toasty.error(fragment.mContext!!, reponse.error.toString(), Toast.LENGTH_LONG).show()
            }
        } else {

            Constants.serverErrorMsg(responses.code(), fragment.mContext!!)

        }
    }

    override fun onFailure(call: Call<MeterInitialization>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        if (t is NoConnectivityException) {

            // Both failure branches retry the same way and differ only in their message; the retry
            // passes note with !!, so it requires a non-null note.
            Snackbar.make(fragment.view!!.findViewById<View>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry") { fragment.meterInitialization(meterNumber, meterReading, pressure, note!!, type) }
                    .show()

        } else {

            Snackbar.make(fragment.view!!.findViewById<View>(R.id.coordinatorLayout), "Request failed", Snackbar.LENGTH_LONG)
                    .setAction("Retry") { fragment.meterInitialization(meterNumber, meterReading, pressure, note!!, type) }
                    .show()

        }
    }

}
