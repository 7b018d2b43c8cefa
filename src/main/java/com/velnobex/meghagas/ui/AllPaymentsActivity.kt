/*
 * Searches payments with the text typed into searchET, lists the matching bills in a RecyclerView
 * and lets the user open one for payment. A tap reaches onUserClick from PaymentAdapter, which
 * saves the row position, bill and consumer id in fields, then fetches payment modes and opens
 * BillViewActivity with request code 1. getConsumerPaymentDetails instead loads a single payment
 * for the saved consumer id and opens BillPaymentActivity with the same request code. When either
 * child returns RESULT_OK, onActivityResult writes the returned Bill back into the saved row.
 * Every request needs loginUserId, so sessionDetails must run in onCreate before any button or row
 * can trigger a call.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.velnobex.meghagas.Adapter.PaymentAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Bill
import com.velnobex.meghagas.Retrofit.DataClass.Payment
import com.velnobex.meghagas.Retrofit.DataClass.PaymentModes
import com.velnobex.meghagas.Retrofit.DataClass.SinglePayment
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_all_payments.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Passed to PaymentAdapter as its click callback, so row taps arrive in onUserClick.
 */
class AllPaymentsActivity : AppCompatActivity(), PaymentAdapter.UserClickCallbacks{

    var layoutManager: RecyclerView.LayoutManager? = null
    var paymentAdapter: PaymentAdapter ?= null
    /**
     * Holds this activity and serves as the Context for dialogs, toasts, adapters and ApiService.
     */
    val mContext: Context = this
    private var sharedPreferences: SharedPreferences?=null
    /**
     * This and the three fields below are filled by sessionDetails and fall back to "" when a key
     * is absent.
     */
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    /**
     * Set by onUserClick and read with !! in onActivityResult, so a RESULT_OK for request 1 needs
     * an earlier tap.
     */
    private var itemPosition: Int?=null
    private var consumerId: String?=null
    private var billDetails: Bill?=null
    /**
     * Only the search request's call and dialog are stored, and onDestroy uses them; the other two
     * requests keep their dialogs in local variables.
     */
    private var paymentCall: Call<Payment>? = null
    private var paymentDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_payments)

        sessionDetails()
        searchBTN.setOnClickListener {
            // isNullOrEmpty accepts whitespace, so a query of only spaces is still sent.
            if (searchET.text.isNullOrEmpty()) {
                Toasty.info(mContext, "Please provide consumer no or invoice no or mobile no or meter no...!", Toast.LENGTH_LONG).show()
            } else {
                getPaymentData()
                // The keyboard is hidden after the request is enqueued; with no focused view the
                // token is null.
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(this.currentFocus?.windowToken, 0)
            }
        }

        resetBTN.setOnClickListener {
            searchET.setText("")
            // The adapter stays null until a search response builds one, so before that reset only
            // clears the text.
            if (paymentAdapter != null) {
                paymentAdapter!!.removeAll()
                paymentAdapter!!.notifyDataSetChanged()
            }
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Payments"
    }

    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    fun getPaymentData() {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading payments...")
        progressDialog.show()
        paymentDialog = progressDialog
        val paymentService = ApiService.create("https://paymentsapi.example/v3/PNG/", mContext)
        // also stores the Call before enqueue, so onDestroy can cancel it; a newer search
        // overwrites the field, and only the latest call can then be cancelled.
        paymentService.getPayments(searchET.text.toString(), loginUserId!!).also { paymentCall = it }
            .enqueue(object : Callback<Payment> {
                override fun onResponse(call: Call<Payment>, response: Response<Payment>) {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    if (response.isSuccessful) {
                        // A successful response with an empty body makes !! throw here.
                        val allPaymentResponse = response.body()!!
                        if (allPaymentResponse.status) {
                            // layoutManager is assigned only on this path, so the no-records
                            // branch below reuses the one from the latest successful search, or
                            // null before any.
                            layoutManager = LinearLayoutManager(mContext)
                            // If status is true but response is null, the previous adapter and
                            // rows stay on screen.
                            if (allPaymentResponse.response != null) {
                                paymentAdapter = PaymentAdapter(mContext,
                                    allPaymentResponse.response!!.listInvoices, this@AllPaymentsActivity)
                                paymentRecyclerView.layoutManager = layoutManager
                                paymentRecyclerView.adapter = paymentAdapter
                                paymentAdapter!!.notifyDataSetChanged()
                            }
                        } else if (allPaymentResponse.error.equals("No records found")) {
                            val paymentList = ArrayList<Bill>()
                            paymentAdapter = PaymentAdapter(mContext, paymentList, this@AllPaymentsActivity)
                            paymentRecyclerView.layoutManager = layoutManager
                            paymentRecyclerView.adapter = paymentAdapter
                            paymentAdapter!!.removeAll()
                            paymentAdapter!!.notifyDataSetChanged()
                            Toasty.error(mContext, allPaymentResponse.error!!, Toast.LENGTH_LONG).show()

                        } else {
                            Toasty.error(mContext, allPaymentResponse.error!!, Toast.LENGTH_LONG).show()

                        }
                    } else {
                        // Non-2xx responses pass their HTTP status code to
                        // Constants.serverErrorMsg for the message.
                        Constants.serverErrorMsg(response.code(), mContext)
                    }

                }

                override fun onFailure(call: Call<Payment>, t: Throwable) {
                    KLog.e("TAG", "onFailure: " + t)
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    // Only NoConnectivityException offers Retry, which reads searchET again, so
                    // edited text is searched; other failures are only logged.
                    if (t is NoConnectivityException) {
                        Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                            .setAction("Retry", {
                                getPaymentData()
                            }).show()
                    }
                }

            })
    }

    /**
     * Saves position, bill and con_id for onActivityResult and getConsumerPaymentDetails, which
     * run after this callback.
     */
    override fun onUserClick(payments: Bill, position: Int) {
        itemPosition = position
        billDetails=payments
        consumerId = payments.con_id
        KLog.e("onclick","payment status is "+payments.payment_status)
        getPaymentTypesData(payments)
    }

    /**
     * The bill travels as a parameter into the callback, so Retry reopens the same bill even if
     * another row was tapped meanwhile.
     */
    fun getPaymentTypesData(payments: Bill) {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("fetching payment types...")
        progressDialog.show()
        val paymentService = ApiService.create("https://paymentsapi.example/v3/PNG/", mContext)
        // Payment modes are requested per logged-in user only, not per bill.
        paymentService.getPaymentsTypes(loginUserId!!)
            .enqueue(object : Callback<PaymentModes> {
                override fun onResponse(call: Call<PaymentModes>, response: Response<PaymentModes>) {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    if (response.isSuccessful) {
                        val paymentsTypesResponse = response.body()!!
                        if (paymentsTypesResponse.status) {
                            KLog.e("*** ", "redirecting to BillViewActivity")
                            val intent = Intent(mContext, BillViewActivity::class.java)
                            // Sends mode 2, the bill and the payment modes; each value is cast to
                            // Serializable, which throws ClassCastException if its type does not
                            // implement it.
                            intent.putExtra("type_data", 2)
                            intent.putExtra("bill_details", payments as Serializable)
                            intent.putExtra("payment_types", paymentsTypesResponse.response as Serializable)
                            // Request code 1 is the one onActivityResult checks to update the row.
                            startActivityForResult(intent, 1)
                        } else {
                            Toasty.error(mContext, "No Data Found...!", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Constants.serverErrorMsg(response.code(), mContext)
                    }
                }

                override fun onFailure(call: Call<PaymentModes>, t: Throwable) {
                    KLog.e("TAG", "onFailure: " + t)
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    if (t is NoConnectivityException) {
                        Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                            .setAction("Retry", {
                                getPaymentTypesData(payments)
                            }).show()
                    }
                }

            })
    }

    /**
     * Reads consumerId saved by onUserClick; with no tap yet, consumerId!! throws.
     */
    fun getConsumerPaymentDetails() {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading bill details...")
        progressDialog.show()
        val paymentService = ApiService.create("https://paymentsapi.example/v3/PNG/", mContext)
        paymentService.getConsumerPayment(consumerId!!, loginUserId!!)
            .enqueue(object : Callback<SinglePayment> {
                override fun onResponse(call: Call<SinglePayment>, response: Response<SinglePayment>) {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    if (response.isSuccessful) {
                        val billDetailsResponse = response.body()!!
                        if (billDetailsResponse.status) {
                            val intent = Intent(mContext, BillPaymentActivity::class.java)
                            // BillPaymentActivity also starts with request code 1, so its OK
                            // result updates the row at itemPosition like BillViewActivity's does.
                            intent.putExtra("bill_details", billDetailsResponse.response as Serializable)
                            startActivityForResult(intent, 1)
                        } else {
                            Toasty.error(mContext, billDetailsResponse.error!!, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Constants.serverErrorMsg(response.code(), mContext)
                    }
                }

                override fun onFailure(call: Call<SinglePayment>, t: Throwable) {
                    KLog.e("TAG", "onFailure: " + t)
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    if (t is NoConnectivityException) {
                        Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                            .setAction("Retry", {
                                getConsumerPaymentDetails()
                            }).show()
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both children share request code 1, so this branch cannot tell which one returned;
        // either must put a Bill under "bill_details".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (paymentAdapter != null) {
                // A missing "bill_details" extra makes the cast to non-null Bill throw; otherwise
                // the row at the saved position is replaced.
                paymentAdapter!!.updateBill(data?.extras?.get("bill_details") as Bill, itemPosition!!)
                paymentAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        // Cancelling runs before super; Retrofit then reports the cancelled call to onFailure,
        // which dismisses its dialog if still showing.
        paymentCall?.cancel()
        // Dismissing here avoids a dialog window outliving the activity when the search is still
        // pending.
        paymentDialog?.dismiss()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow enabled in onCreate arrives as android.R.id.home and simply finishes the
        // activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


}
