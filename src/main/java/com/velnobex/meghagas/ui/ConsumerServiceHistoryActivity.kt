/*
 * Shows a list of consumer service records passed in by the launching screen. When one is tapped,
 * it fetches that record's invoice details from the backend and opens the details screen with
 * them. onCreate reads the session values from shared preferences first, then takes the list from
 * the "consumer_services" extra, then binds the list to the RecyclerView. The adapter reports taps
 * back through onConsumerServiceTypeClicked. The request runs asynchronously under a progress
 * dialog that both callbacks dismiss, and a lost connection offers a Retry that sends the same
 * request again.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.velnobex.meghagas.Adapter.ConsumerServicesHistoryAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceInvoiceDetails
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceInvoiceResponse

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerServiceHistoryActivity : AppCompatActivity(), ConsumerServicesHistoryAdapter.OnConsumerServiceTypeClicked {

    private var recyclerView: RecyclerView? = null
    internal val mContext: Context = this

    private var adapter: ConsumerServicesHistoryAdapter? = null
    /**
     * Starts as an empty list so init can bind the adapter even when the launching intent carries
     * no "consumer_services" extra; in that case the list view is hidden.
     */
    private var listConsumerService: ArrayList<ConsumerServiceInvoiceResponse> = arrayListOf()

    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consumer_service_history)

        // Session values are read before init and before any tap can trigger a request, because
        // getConsumerServiceInvoiceDetails force-unwraps loginUserId.
        sessionDetails()
        if (intent.extras != null && intent.hasExtra("consumer_services")) {
            listConsumerService = intent.getParcelableArrayListExtra("consumer_services")!!
        }
        // init must run after the extra is read, because the adapter is built on whichever list
        // instance listConsumerService holds at that moment.
        init()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Consumer Services Details"
    }

    private fun init() {
        recyclerView = findViewById(R.id.consumerServicesRV)
        adapter = ConsumerServicesHistoryAdapter(mContext, listConsumerService, this)

        recyclerView!!.adapter = adapter
        adapter!!.notifyDataSetChanged()

        // For example, an intent carrying three records makes the list visible, while a missing
        // extra or an empty list sets the RecyclerView to GONE.
        if (listConsumerService.size > 0) {
            recyclerView?.visibility = View.VISIBLE
        } else {
            recyclerView?.visibility = View.GONE
        }
    }

    private fun sessionDetails(){
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")

        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The Up arrow closes this screen and returns to the activity that started it.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onConsumerServiceTypeClicked(consumerServiceInvoiceResponse: ConsumerServiceInvoiceResponse) {
        getConsumerServiceInvoiceDetails(consumerServiceInvoiceResponse)
    }

    /**
     * The call is built from the logged-in user id plus the tapped record's con_id and id, all
     * force-unwrapped, so each must be non-null when a record is tapped.
     */
    internal fun getConsumerServiceInvoiceDetails(consumerServiceInvoiceResponse: ConsumerServiceInvoiceResponse) {

        val aDialog = ProgressDialog(mContext)
        aDialog.isIndeterminate = true
        aDialog.setMessage("Loading...")
        aDialog.show()

        val call: Call<ConsumerServiceInvoiceDetails> = ApiService.Factory.create("https://backend.example/v3/PNG/", mContext).getConsumerServiceInvoiceDetails(loginUserId!!, consumerServiceInvoiceResponse.con_id!!, consumerServiceInvoiceResponse.id!!)

        call.enqueue(object : Callback<ConsumerServiceInvoiceDetails> {
            override fun onResponse(call: Call<ConsumerServiceInvoiceDetails>, response: Response<ConsumerServiceInvoiceDetails>) {

                // Both callbacks close the dialog first, whatever the outcome, and only while it
                // is still showing.
                if (aDialog.isShowing) {
                    aDialog.dismiss()
                }

                // A non-2xx response only closes the dialog. A body with status true opens
                // ConsumerServiceDetailsActivity with its response under the same
                // "consumer_services" key, and any other body shows its error text.
                if (response.isSuccessful) {

                    val invoiceDetails = response.body()!!
                    if (invoiceDetails.status) {
                        val intent = Intent(mContext, ConsumerServiceDetailsActivity::class.java)
                        intent.putExtra("consumer_services", invoiceDetails.response)
                        this@ConsumerServiceHistoryActivity.startActivity(intent)
                    } else {
                        Toasty.error(mContext, invoiceDetails.error!!, Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(call: Call<ConsumerServiceInvoiceDetails>, t: Throwable) {

                KLog.e("TAG", "onFailure: $t")
                if (aDialog.isShowing) {
                    aDialog.dismiss()
                }
                // Only NoConnectivityException gets visible feedback; every other failure is only
                // logged. Retry calls this method again with the same record, which shows a new
                // dialog and builds a new call.
                if (t is NoConnectivityException) {

                    val snackbar = Snackbar
                            .make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                            .setAction("Retry") { getConsumerServiceInvoiceDetails(consumerServiceInvoiceResponse) }
                    snackbar.show()
                }
            }
        })
    }
}
