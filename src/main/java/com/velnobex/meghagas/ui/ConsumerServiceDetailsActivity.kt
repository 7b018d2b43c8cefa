/*
 * Shows one service invoice and lets an unpaid one be paid. onCreate reads the logged-in user id
 * from shared preferences, draws the invoice from the "consumer_services" extra through
 * displayData, and wires the pay button to getPaymentTypesData. On a true status, that call starts
 * the pay screen with request code 1 and hands it both the payment modes and the current invoice.
 * onActivityResult matches that code and redraws from the invoice that comes back.
 * consumerServiceResponse is the state that both drawing and paying read, so it must hold the
 * latest invoice before displayData runs.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.velnobex.meghagas.Adapter.ConsumerServiceViewAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceInvoiceResponse
import com.velnobex.meghagas.Retrofit.DataClass.PaymentModes
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_consumer_service_details.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows one service invoice ("consumer_services") with its services. An unpaid invoice can be paid
 * through ConsumerServiceInvoicePayActivity, which returns the refreshed invoice.
 */
class ConsumerServiceDetailsActivity : AppCompatActivity() {

    private val mContext: Context = this
    private var loginUserId: String? = null
    private var consumerServiceResponse: ConsumerServiceInvoiceResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consumer_service_details)
        // Read once here; getPaymentTypesData sends this value as the user id of its request.
        loginUserId = getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
                .getString(getString(R.string.login_user_id), "")
        // Without this extra, consumerServiceResponse stays null and displayData returns early,
        // leaving every view as laid out.
        consumerServiceResponse = intent.getParcelableExtra("consumer_services")
        displayData()
        payBTN.setOnClickListener {
            getPaymentTypesData()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Service Details"
    }

    private fun displayData() {
        val response = consumerServiceResponse ?: return
        consumerTypeTV.text = Constants.getConsumerType(response.con_type)
        consumerNameTV.text = response.consumer_name
        consumerNumberTV.text = response.consumer_number
        consumerMobileTV.text = response.consumer_mobile
        invoiceDateTV.text = Constants.convertTimeLineToDateFormat(response.created_at)
        invoiceNumberTV.text = response.invoice_no
        servicesRV.layoutManager = LinearLayoutManager(mContext)
        // A null services list is shown as an empty list, so the list always gets an adapter.
        servicesRV.adapter = ConsumerServiceViewAdapter(mContext, response.services ?: ArrayList())
        totalAmountTV.text = "Total: " + Constants.getCurrencyFormat(response.total_amount)
        // For example, a gst_percentage of 18 reads "GST(18%): " followed by the formatted gst
        // amount.
        gstTV.text = "GST(${response.gst_percentage}%): " + Constants.getCurrencyFormat(response.gst)
        amountTV.text = "Bill Amount: " + Constants.getCurrencyFormat(response.bill_amount)
        // Payment status "1" is a paid invoice: it shows how it was paid and offers no pay button.
        if (response.payment_status == "1") {
            // A null payment_type_name shows as "Paid ()".
            paymentStatusTV.text = "Paid (${response.payment_type_name ?: ""})"
            payBTN.visibility = View.GONE
        } else {
            paymentStatusTV.text = "Not paid"
            payBTN.visibility = View.VISIBLE
        }
    }

    private fun getPaymentTypesData() {
        // The dialog is dismissed in both onResponse and onFailure, each time only if it is still
        // showing.
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("fetching payment types...")
        progressDialog.show()
        ApiService.Factory.create("https://payments.example/v3/PNG/", mContext).getPaymentsTypes(loginUserId!!)
                .enqueue(object : Callback<PaymentModes> {
                    override fun onResponse(call: Call<PaymentModes>, response: Response<PaymentModes>) {
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                        if (response.isSuccessful) {
                            val paymentModes = response.body()!!
                            if (paymentModes.status) {
                                val intent = Intent(mContext, ConsumerServiceInvoicePayActivity::class.java)
                                // The pay screen gets the modes under "payment_types" and the
                                // invoice under "consumer_services", the same key it uses to hand
                                // the updated invoice back.
                                intent.putExtra("payment_types", paymentModes.response)
                                intent.putExtra("consumer_services", consumerServiceResponse)
                                // Request code 1 is the value onActivityResult checks before it
                                // takes the returned invoice.
                                startActivityForResult(intent, 1)
                            } else {
                                Toasty.error(mContext, "No Data Found...!", Toast.LENGTH_LONG).show()
                            }
                        } else {
                            // A non-2xx HTTP code is turned into a message by
                            // Constants.serverErrorMsg with that code.
                            Constants.serverErrorMsg(response.code(), mContext)
                        }
                    }

                    override fun onFailure(call: Call<PaymentModes>, t: Throwable) {
                        KLog.e("TAG", "onFailure: $t")
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                        // Only a connectivity failure offers Retry, which runs getPaymentTypesData
                        // again with a new dialog and request. Any other failure shows a toast.
                        if (t is NoConnectivityException) {
                            Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                                    .setAction("Retry") { getPaymentTypesData() }.show()
                        } else {
                            Toasty.error(mContext, "Unable to fetch payment types", Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }

    /**
     * The pay screen returns the refreshed invoice under "consumer_services".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pay screen, another request code or a missing result intent leaves the shown
        // invoice as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            consumerServiceResponse = data.getParcelableExtra("consumer_services")
            displayData()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow closes this screen, returning to the one that opened it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
