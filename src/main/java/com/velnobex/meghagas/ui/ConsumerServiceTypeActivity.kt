/*
 * Lets the user pick one or more consumer service types for the consumer named by the launching
 * intent and submits them to the backend. On success it opens the details screen with the returned
 * invoice details and closes itself. The type list, consumer number, type and id arrive as intent
 * extras. Each tap reported by the adapter toggles the type in selectedList. Submit turns that
 * selection into a JSON array of ids and sends it through addConsumerServiceTypes under a progress
 * dialog. Reset empties selectedList and calls the adapter's clearDataAll(true), so the local
 * selection and the adapter are reset together.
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
import android.util.Log
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.Adapter.ConsumerServiceTypeAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceInvoiceDetails
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceType

import es.dmoral.toasty.Toasty

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerServiceTypeActivity : AppCompatActivity(), ConsumerServiceTypeAdapter.OnConsumerServiceTypeClicked {

    internal val mContext: Context = this

    /**
     * These are the types the adapter displays; the list is replaced by the "consumer_services"
     * extra when that extra is present.
     */
    private var consumerServiceTypeList: ArrayList<ConsumerServiceType> = arrayListOf()
    /**
     * Holds the types currently toggled on. It is changed only by adapter taps and by Reset, so
     * those two paths are what keep it in step with the adapter.
     */
    private val selectedList: ArrayList<ConsumerServiceType> = arrayListOf()

    private var recyclerView: RecyclerView? = null
    private var consumerServiceTypeAdapter: ConsumerServiceTypeAdapter? = null

    private var consumerId: String? = null
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null

    /**
     * Holds the array built by the most recent Submit; each Submit assigns a fresh array rather
     * than appending to the old one.
     */
    var paramsArray = JSONArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consumer_service_type)

        sessionDetails()
        if (intent.hasExtra("consumer_services")) {
            consumerServiceTypeList = intent.getParcelableArrayListExtra("consumer_services")!!
        }

        val consumerNumTV: TextView = findViewById(R.id.consumerNumTV)
        // The header labels show the consumer number and type exactly as the caller passed them.
        consumerNumTV.text = intent.getStringExtra("consumer_number")

        val consumerTypeTV: TextView = findViewById(R.id.consumerTypeTV)
        consumerTypeTV.text = intent.getStringExtra("consumer_type")

        // addConsumerServiceTypes force-unwraps this value, so the caller must supply the
        // "consumer_id" extra before Submit is pressed.
        consumerId = intent.getStringExtra("consumer_id")

        init()

        findViewById<Button>(R.id.submitBTN).setOnClickListener {
            Log.e("Size", selectedList.size.toString())
            // The array gets one {"id": …} object per selected type, in the order the types were
            // added. For example, tapping A, then B, then A again leaves only B, so one object is
            // sent.
            if (selectedList.size > 0) {
                // Build the request from the current selection only
                paramsArray = JSONArray()
                for (consumerServiceType in selectedList) {
                    val obj = JSONObject()
                    obj.put("id", consumerServiceType.id)
                    paramsArray.put(obj)
                }
                addConsumerServiceTypes(paramsArray)
            } else {
                Toasty.error(
                    mContext, getString(R.string.select_consumer_service_type),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        findViewById<Button>(R.id.resetBTN).setOnClickListener {
            // Clearing selectedList together with the adapter keeps the two from disagreeing about
            // what is selected.
            selectedList.clear()
            consumerServiceTypeAdapter?.clearDataAll(true)
            consumerServiceTypeAdapter?.notifyDataSetChanged()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Consumer Service Types"
    }

    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")

        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    private fun init() {
        recyclerView = findViewById(R.id.customerServiceTypeRV)
        consumerServiceTypeAdapter = ConsumerServiceTypeAdapter(mContext, consumerServiceTypeList, this)

        recyclerView!!.adapter = consumerServiceTypeAdapter
        // init makes the same clearDataAll(true) call that Reset makes, so the screen opens in the
        // state Reset returns to, with selectedList empty.
        consumerServiceTypeAdapter?.clearDataAll(true)
        consumerServiceTypeAdapter!!.notifyDataSetChanged()
    }

    override fun onConsumerServiceTypeClicked(consumerServiceType: ConsumerServiceType) {
        // contains and remove go through equals, so a second tap on an equal item deselects it
        // instead of adding a duplicate.
        if (selectedList.contains(consumerServiceType)) {
            selectedList.remove(consumerServiceType)
        } else {
            selectedList.add(consumerServiceType)
        }
    }

    /**
     * Sends the user id, the consumer id and the id array in one request. The parameter shadows
     * the paramsArray field, so the callbacks below use the array passed in here.
     */
    internal fun addConsumerServiceTypes(paramsArray: JSONArray) {
        val aDialog = ProgressDialog(mContext)
        aDialog.isIndeterminate = true
        aDialog.setMessage("Loading...")
        aDialog.show()

        val call: Call<ConsumerServiceInvoiceDetails> = ApiService.Factory.create("https://backend.example/v3/PNG/", mContext)
            .addConsumerService(loginUserId!!, consumerId!!, paramsArray)

        call.enqueue(object : Callback<ConsumerServiceInvoiceDetails> {
            override fun onResponse(
                call: Call<ConsumerServiceInvoiceDetails>, response: Response<ConsumerServiceInvoiceDetails>
            ) {

                if (aDialog.isShowing) {
                    aDialog.dismiss()
                }

                // A 2xx response with a null body shows "No data available"; a body with status
                // false shows its error text. A body with status true opens the details screen,
                // shows a success toast and finishes this screen. A non-2xx response only closes
                // the dialog.
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val calculatedConsumerServiceInvoiceDetails = response.body()!!
                        if (calculatedConsumerServiceInvoiceDetails.status) {

                            val intent = Intent(mContext, ConsumerServiceDetailsActivity::class.java)
                            intent.putExtra("consumer_services", calculatedConsumerServiceInvoiceDetails.response)
                            this@ConsumerServiceTypeActivity.startActivity(intent)
                            Toasty.success(
                                this@ConsumerServiceTypeActivity,
                                "Services added successfully...!",
                                Toast.LENGTH_LONG
                            ).show()
                            // The screen finishes after starting the details screen, so Back from
                            // the details screen skips this selection screen.
                            this@ConsumerServiceTypeActivity.finish()
                        } else {
                            Toasty.error(mContext, calculatedConsumerServiceInvoiceDetails.error!!)
                                .show()
                        }
                    } else {
                        Toasty.error(mContext, "No data available...!", Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(call: Call<ConsumerServiceInvoiceDetails>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (aDialog.isShowing) {
                    aDialog.dismiss()
                }
                // Retry resubmits the captured array. A later Submit assigns a new array to the
                // field, so selection changes made after the failure do not alter what Retry
                // sends.
                if (t is NoConnectivityException) {

                    val snackbar = Snackbar
                        .make(
                            findViewById<CoordinatorLayout>(R.id.coordinatorLayoutView),
                            "No internet connection",
                            Snackbar.LENGTH_LONG
                        )
                        .setAction("Retry") { addConsumerServiceTypes(paramsArray) }
                    snackbar.show()
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Here the Up arrow goes through onBackPressed, whereas the history screen calls
                // finish directly.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
