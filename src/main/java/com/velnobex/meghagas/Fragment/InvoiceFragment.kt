/*
 * Shows one consumer's invoice history, taken from a serialized SingleResponse in the fragment
 * arguments, as a RecyclerView list of Bill entries, or a no-record message when the history is
 * empty. onCreateView reads the login session from shared preferences and the consumer id from the
 * arguments, and every network request here depends on both. Tapping an invoice comes back through
 * the adapter callback, which fetches that invoice's paid payments and opens the bill view screen.
 * The menu's add item fetches the consumer's previous bill and opens the bill generation screen,
 * and home finishes the host activity.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.Adapter.InvoiceAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Bill
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.PaidInvoiceDataResponse
import com.velnobex.meghagas.Retrofit.DataClass.SinglePayment
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.Retrofit.DataClass.UpdatedConsumerResponse
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.BillPaymentActivity
import com.velnobex.meghagas.ui.BillViewActivity
import com.velnobex.meghagas.ui.GenerateConsumerBillActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements InvoiceAdapter.UserClickCallbacks so the adapter can pass a tapped Bill back to
 * onUserClick; the adapter receives this fragment as its callback in onCreateView.
 */
class InvoiceFragment : Fragment(), InvoiceAdapter.UserClickCallbacks {
    var response: SingleResponse? = null
    var consumerResponse: Consumer? = null
    var consumerId: String? = null
    var mContext: Context? = null
    var invoiceView: View? = null
    var recyclerView: RecyclerView? = null
    var invoiceAdapter: InvoiceAdapter? = null
    var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * This same list instance is handed to the adapter, so the adapter shows whatever is in it; it
     * lives as long as the fragment, not the view.
     */
    var allInvoiceList = ArrayList<Bill>()
    lateinit var noRecordTV: TextView

    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    private var sharedPreferences: SharedPreferences? = null

    companion object {

        /**
         * The only shown way to supply the arguments that onCreateView force-reads under the
         * "invoice_details" key; creating the fragment any other way makes onCreateView throw.
         */
        fun newInstance(page: Int, response: SingleResponse): InvoiceFragment {
            val fragmentFirst = InvoiceFragment()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            args.putSerializable("invoice_details", response)
            fragmentFirst.arguments = args
            return fragmentFirst
        }

        //Variables
        val PAGE_NUM = "PAGE_NUM"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the host never calls onCreateOptionsMenu or onOptionsItemSelected for this
        // fragment, so the add and home items would do nothing here.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mContext must be set before sessionDetails runs, because sessionDetails dereferences it
        // with !!.
        mContext = activity
        sessionDetails()
        invoiceView = inflater.inflate(R.layout.invoice_history_fragment, container, false)
        recyclerView = invoiceView!!.findViewById(R.id.recycler_view)
        noRecordTV = invoiceView!!.findViewById(R.id.noRecordTV)


        // Throws if the fragment has no arguments or the stored value is not a SingleResponse.
        response = arguments!!.getSerializable("invoice_details") as SingleResponse
        consumerResponse = response!!.consumer
        // Read null-safely here, but the request methods force-unwrap consumerId, so a consumer
        // without an id makes those calls throw.
        consumerId = response?.consumer?.id
        val single_bill_details = response!!.invoiceHistory
        if (single_bill_details != null && single_bill_details.isNotEmpty()) {
            // Filling only an empty list keeps entries from doubling when the view is recreated
            // for the same fragment instance, for example after a back navigation.
            if (allInvoiceList.size==0){
                allInvoiceList.addAll(single_bill_details)
            }

            recyclerView!!.visibility = View.VISIBLE
            noRecordTV.visibility = View.GONE
        } else {
            recyclerView!!.visibility = View.GONE
            noRecordTV.visibility = View.VISIBLE
        }

        layoutManager = LinearLayoutManager(mContext)
        invoiceAdapter = InvoiceAdapter(mContext!!, allInvoiceList, this)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = invoiceAdapter
        // Needed because the list may have been filled before the adapter was attached.
        invoiceAdapter!!.notifyDataSetChanged()
        return invoiceView

    }

    /**
     * Loads the login user id, state, district and location from the app's private preferences; a
     * missing key yields an empty string.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext!!.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    override fun onUserClick(invoice_bill: Bill) {
        getpaymenthistory_invoice(invoice_bill)
    }

    /**
     * Requests the payments already made against one invoice, then opens BillViewActivity with the
     * bill, the consumer and those payments as Serializable extras; a modal progress dialog covers
     * the wait and is dismissed on every outcome.
     */
    internal fun getpaymenthistory_invoice(invoice_bill: Bill) {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading bill details...")
        progressDialog.show()

        // A new service is built for each request with the fixed base URL and the current context.
        val apiService = ApiService.Factory.create("https://api.billing.example/v3/PNG/", mContext!!)
        apiService.consumer_invoice_payment_history(loginUserId!!, consumerId!!, invoice_bill!!.id)
            .enqueue(object : Callback<PaidInvoiceDataResponse> {
                override fun onFailure(call: Call<PaidInvoiceDataResponse>, t: Throwable) {
                    KLog.e("TAG", "onFailure: $t")
                    progressDialog.dismiss()
                    // Only a connectivity failure gets a snackbar, whose Retry repeats this same
                    // request for the same invoice; any other failure is only logged. The snackbar
                    // needs the fragment's view to still exist.
                    if (t is NoConnectivityException) {
                        val snackbar = Snackbar.make(view!!.findViewById<View>(R.id.nestedscrollviewIHF), "No internet connection", Snackbar.LENGTH_LONG)
                        snackbar.setAction("Retry") { getpaymenthistory_invoice(invoice_bill) }
                        snackbar.show()
                    }
                }

                override fun onResponse(
                    call: Call<PaidInvoiceDataResponse>, response: Response<PaidInvoiceDataResponse>
                ) {
                    progressDialog.dismiss()
                    if (response.isSuccessful) {
                        // A successful HTTP response is assumed to carry a body; a null body
                        // throws here.
                        val body = response.body()!!
                        // The status flag in the body decides success; when it is false, the
                        // server's error text is shown in an error toast.
                        if (body.status) {
                            val singleinvoicePaidPayments = body.response
                            KLog.e("Invoice fragment ", "singleinvoicePaidPayments is$singleinvoicePaidPayments")
                            val intent = Intent(mContext, BillViewActivity::class.java)
                            intent.putExtra("bill_details", invoice_bill as Serializable)
                            intent.putExtra("consumer_details", consumerResponse as Serializable)
                            intent.putExtra("singleinvoice_paidpayments", singleinvoicePaidPayments as Serializable?)
                            startActivity(intent)
                        } else {
                            Toasty.error(mContext!!, body.error!!, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        // Any non-2xx code is passed to Constants.serverErrorMsg, which handles
                        // the user message for that code.
                        val statusCode = response.code()
                        Constants.serverErrorMsg(statusCode, mContext!!)
                    }
                }
            })

    }

    /**
     * Fetches the consumer's payment data for this login user and opens BillPaymentActivity with
     * it, using the same dialog, retry and error handling as the invoice request.
     */
    internal fun getConsumerPaymentDetails() {

        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading bill details...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("https://api.billing.example/v3/PNG/", mContext!!)
        apiService.getConsumerPayment(consumerId!!, loginUserId!!).enqueue(object : Callback<SinglePayment> {
            override fun onFailure(call: Call<SinglePayment>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                progressDialog.dismiss()
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(view!!.findViewById<View>(R.id.nestedscrollviewIHF), "No internet connection", Snackbar.LENGTH_LONG)
                    snackbar.setAction("Retry") { getConsumerPaymentDetails() }
                    snackbar.show()
                }
            }

            override fun onResponse(call: Call<SinglePayment>, response: Response<SinglePayment>) {
                progressDialog.dismiss()
                if (response.isSuccessful) {
                    val body = response.body()!!
                    if (body.status) {

                        val intent = Intent(mContext, BillPaymentActivity::class.java)
                        intent.putExtra("bill_details", body.response as Serializable?)
                        // Request code 1 returns the payment screen's result to this fragment's
                        // onActivityResult.
                        startActivityForResult(intent, 1)
                    } else {
                        Toasty.error(mContext!!, body.error!!, Toast.LENGTH_LONG).show()
                    }
                } else {
                    val statusCode = response.code()
                    Constants.serverErrorMsg(statusCode, mContext!!)
                }
            }

        })
    }

    //Consumer Related Task
    private fun getBillDataFromServer(consumerId: String, employeeId: String) {
        // Fetches the consumer's previous bill, with the login user id passed as employeeId, and
        // on success opens GenerateConsumerBillActivity with the returned consumer.
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("fetching details...")
        progressDialog.show()
        val apiService = ApiService.Factory.create("https://api.billing.example/v3/PNG/", mContext!!)
        val call = apiService.getPreviousBill(consumerId, employeeId)
        call.enqueue(object : Callback<UpdatedConsumerResponse> {
            // Unlike the other two requests, a failure here only logs and dismisses the dialog,
            // with no snackbar or retry.
            override fun onFailure(call: Call<UpdatedConsumerResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                progressDialog.dismiss()
            }

            override fun onResponse(call: Call<UpdatedConsumerResponse>, response: Response<UpdatedConsumerResponse>) {
                progressDialog.dismiss()
                if (response.isSuccessful) {
                    val body = response.body()!!
                    if (body.status) {
                        val intent = Intent(mContext, GenerateConsumerBillActivity::class.java)
                        intent.putExtra("consumer_details", body.response?.consumer as Serializable)
                        startActivity(intent)
                    } else {
                        // A false status always shows this fixed message instead of the server's
                        // error text.
                        Toasty.error(mContext!!, "Consumer Not Found or Consumer Status Not Active.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    val statusCode = response.code()
                    Constants.serverErrorMsg(statusCode, mContext!!)
                }
            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // Shares the edit menu resource and hides its edit and search items, which leaves items
        // such as add visible.
        inflater?.inflate(R.menu.edit, menu)
        menu?.findItem(R.id.edit)?.isVisible = false
        menu?.findItem(R.id.action_search)?.isVisible = false

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.add -> {
                // Uses the consumer from the arguments and the logged-in user; this throws if
                // either id is null.
                getBillDataFromServer(consumerId!!, loginUserId!!)
                return true
            }
            android.R.id.home -> {
                // Home closes the whole host activity, not just this fragment.
                activity?.finish()
                return true
            }
        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item)
    }

}
