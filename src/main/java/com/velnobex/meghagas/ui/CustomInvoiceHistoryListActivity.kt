/*
 * Shows a consumer's custom invoices, passed in by the launching intent, and starts payment of an
 * invoice that is not yet paid. onCreate reads the session values, takes the invoice list and the
 * consumer from the extras, and shows either the RecyclerView or a no-record text. Tapping an
 * unpaid row fetches the payment modes from the server. On success it opens
 * ChangeDepositAmountActivity with request code 1, and a RESULT_OK from there replaces the list
 * and the consumer. Leaving by the up arrow or by back returns the current consumer to the caller
 * as a RESULT_OK result.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.velnobex.meghagas.Adapter.CustomInvoiceAdapter
import com.velnobex.meghagas.Fragment.ConsumerDetails
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.CustomInvoiceData
import com.velnobex.meghagas.Retrofit.DataClass.PaymentModes
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomInvoiceHistoryListActivity : AppCompatActivity(),CustomInvoiceAdapter.UserClickCallbacks {
    var mContext:Context? = this
    /**
     * The adapter is built on this list object, so the code clears and refills it in place and
     * never reassigns it.
     */
    var allInvoiceList:ArrayList<CustomInvoiceData> = ArrayList()
    var layoutManager: RecyclerView.LayoutManager? = null
    private var loginUserId: String? = null
    private var sharedPreferences: SharedPreferences? = null
    var customInvoiceAdapter: CustomInvoiceAdapter? = null
    /**
     * Holds the latest invoice list read from an intent, either the launching one or a returned
     * result.
     */
    var response:List<CustomInvoiceData>? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    var consumerId: String? = null
    private var consumer: Consumer?=null
    lateinit var noRecordTV:TextView
    var recyclerView: RecyclerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_invoice_history_list)
        sessionDetails()
        recyclerView = findViewById(R.id.CustomInvoiceHistoryRecyclerView)
        noRecordTV = findViewById(R.id.CustomInvoiceHistoryNoRecordTV)
        // Both casts are to non-null types, so they throw if "details" or "consumer_details" is
        // missing, as does the !! on extras.
        response = intent.extras!!.getSerializable("details") as List<CustomInvoiceData>
        consumer = intent.extras!!.get("consumer_details") as Consumer
        consumerId = consumer?.id
        // An empty list hides the RecyclerView and shows the no-record text, but the adapter is
        // still attached below.
        if (response!=null&& response!!.isNotEmpty()){
            // The list is copied only into an empty list, so the entries are not added twice.
            if(allInvoiceList.size == 0){
                allInvoiceList.addAll(response!!)
            }
            recyclerView!!.visibility = View.VISIBLE
            noRecordTV.visibility = View.GONE
        }else{
            recyclerView!!.visibility = View.GONE
            noRecordTV.visibility = View.VISIBLE
        }
        layoutManager = LinearLayoutManager(mContext)
        customInvoiceAdapter = CustomInvoiceAdapter(mContext!!, allInvoiceList, this)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = customInvoiceAdapter
        customInvoiceAdapter!!.notifyDataSetChanged()
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setTitle("Custom Invoice ");
    }

    private fun sessionDetails() {
        sharedPreferences = mContext!!.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    override fun onUserClick(invoice: CustomInvoiceData) {
        // The paid check compares strings exactly: a balance of "0.00" shows the toast, while "0"
        // or "0.0" would still go on to fetch the payment types.
        if (invoice.balance == "0.00") {
            Toasty.success(mContext!!, "Custom Invoice Already Paid", Toast.LENGTH_LONG).show()
        } else {
            getPaymentTypesData(invoice)
        }
    }


    private fun getPaymentTypesData(invoice: CustomInvoiceData) {
        // The indeterminate dialog stays up until one of the two callbacks dismisses it.
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("fetching payment types...")
        progressDialog.show()
        val apiService = ApiService.Factory.create("https://billing-api.example/v3/PNG/", mContext!!)
        // loginUserId comes from sessionDetails, which gives an empty string rather than null when
        // the key is missing.
        val call = apiService.getPaymentsTypes(loginUserId!!)
        call.enqueue(object : Callback<PaymentModes> {
            override fun onResponse(call: Call<PaymentModes>, response: Response<PaymentModes>) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                if (response.isSuccessful) {
                    // Assumes that a successful response always has a body; a null body would
                    // throw here.
                    val data = response.body()!!
                    if (data.status) {
                        // Type 4 tells the next screen that this is a custom invoice payment, and
                        // request code 1 is the one onActivityResult checks for.
                        val bundle = Intent(mContext, ChangeDepositAmountActivity::class.java)
                        bundle.putExtra("type", 4)
                        bundle.putExtra("consumer_details", consumer as Serializable)
                        bundle.putExtra("custom_invoice_data", invoice as Serializable)
                        bundle.putExtra("payment_modes", data as Serializable)
                        startActivityForResult(bundle, 1)
                    } else {
                        Toasty.error(mContext!!, "No Data Found...!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A non-2xx HTTP code is passed to Constants.serverErrorMsg together with the
                    // context.
                    val code: Int = response.code()
                    Constants.serverErrorMsg(code, mContext!!)
                }
            }

            override fun onFailure(call: Call<PaymentModes>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                // Only connectivity failures get visible feedback: a snackbar whose Retry action
                // repeats the request for the same invoice. Other failures are only logged.
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(findViewById<NestedScrollView>(R.id.custominvoicehistorylist),
                            "No internet connection",
                            Snackbar.LENGTH_LONG
                    )
                    snackbar.setAction("Retry") {
                        getPaymentTypesData(invoice)
                    }
                    snackbar.show()
                }
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // Results other than RESULT_OK leave the list and the consumer as they were.
            if (resultCode == RESULT_OK) {
                KLog.e("result code is ", " custminvoicehistory ")
                // The activity's list and the adapter are both emptied before the returned list is
                // loaded.
                allInvoiceList.clear()
                customInvoiceAdapter?.removeAllInvoice()
                customInvoiceAdapter?.notifyDataSetChanged()
                // The result's extras replace both the invoice list and the consumer, using the
                // same non-null casts as in onCreate.
                response = data?.extras?.getSerializable("details") as List<CustomInvoiceData>
                consumer = data?.extras?.get("consumer_details") as Consumer
                if (response !=null && response!!.isNotEmpty()){
                    // allInvoiceList was cleared just above, so this check passes and the new
                    // entries are copied in.
                    if (allInvoiceList.size == 0){
                        allInvoiceList.addAll(response!!)
                    }
                    recyclerView!!.visibility = View.VISIBLE
                    noRecordTV.visibility = View.GONE
                }else{
                    recyclerView!!.visibility = View.GONE
                    noRecordTV.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        if (id == android.R.id.home) {
            KLog.e("On Home Clicked ", "is");
            passdetails()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        KLog.e("On Back pressed ", "is")
        // passdetails sets the result and calls finish before super.onBackPressed runs.
        passdetails()
        super.onBackPressed()
    }

    /**
     * Sends the consumer, which a payment result may have replaced, back to the caller. The intent
     * only carries result data through setResult and is not used to start ConsumerDetails.
     */
    private fun passdetails() {
        val intent = Intent(mContext, ConsumerDetails::class.java)
        intent.putExtra("consumer_details", consumer as Serializable)
        setResult(Activity.RESULT_OK, intent)
        KLog.e("On Pass details pressed ", "is" + intent);
        finish()
    }
}
