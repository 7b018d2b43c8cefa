/*
 * Lets a user enter one reading per dispenser machine of a filling station and posts them all in
 * one request. onCreate loads the saved login, then takes a DispenserUpdateDataResponse from the
 * launching intent, which fills the header views, sets reading_date and supplies the machines
 * shown by DispenserDailySaleAdapter. The adapter reports each entered value through onUserClick,
 * which records it in dispenserValues by machine id. Submit turns that map into a JSON object
 * string and passes it with reading_date to dispenserAdding, which enqueues the Retrofit call and
 * closes the screen once the server reports success.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.Toast

import com.velnobex.meghagas.Adapter.DispenserDailySaleAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.DispenserSaleAdding
import com.velnobex.meghagas.Retrofit.DataClass.DispenserUpdateDataResponse
import com.velnobex.meghagas.Retrofit.DataClass.FillingStation
import com.velnobex.meghagas.Retrofit.DataClass.FillingStationData
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_cngdispenser_daily_sales.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CNGDispenserDailySalesActivity : AppCompatActivity(), DispenserDailySaleAdapter.UserClickCallbacks {

    val mContext: Context = this@CNGDispenserDailySalesActivity
    /**
     * Cleared and refilled in place rather than replaced, so it stays the same instance that was
     * handed to the adapter in onCreate.
     */
    var listDispenser = ArrayList<FillingStationData>()
    private var sharedPreferences: SharedPreferences? = null

    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null

    // machine id -> reading entered for that dispenser
    private val dispenserValues = LinkedHashMap<String, String>()
    lateinit var dispenserDailySaleAdapter: DispenserDailySaleAdapter
    private var dispenserUpdateDataResponse: DispenserUpdateDataResponse? = null
    private var filling_station: FillingStation? = null
    /**
     * Stays empty unless displayData copies it from the intent data, and submit refuses to send
     * while it is empty.
     */
    private var reading_date: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cngdispenser_daily_sales)

        // Both run before the adapter is built, so loginUserId is ready for dispenserAdding and
        // listDispenser already holds the machines.
        sessionDetails()
        getDataFromIntent()

        dispenserDailySaleAdapter = DispenserDailySaleAdapter(mContext, listDispenser, this)
        dispenserRecyclerView.adapter = dispenserDailySaleAdapter
        dispenserDailySaleAdapter.notifyDataSetChanged()

        submitBTN.setOnClickListener {
            // Only machines with an entered value are sent: entries for machines M1 and M2 become
            // {"M1":"12.5","M2":"8"}, and a second entry for M1 replaces the first.
            if (dispenserValues.size > 0) {
                val obj = JSONObject()
                for ((key, value) in dispenserValues) {
                    obj.put(key, value)
                }
                if (reading_date.isEmpty())
                    Toasty.error(mContext, "Please provide reading date...!", Toast.LENGTH_SHORT).show()
                else
                    dispenserAdding(reading_date, obj.toString())
            } else
                Toasty.error(mContext, "Please enter readings...!", Toast.LENGTH_SHORT).show()
        }

        resetBTN.setOnClickListener {
            // Both collections are cleared first because getDataFromIntent appends with addAll;
            // without the clear, the machine list would appear twice.
            listDispenser.clear()
            dispenserValues.clear()
            getDataFromIntent()
            dispenserDailySaleAdapter.notifyDataSetChanged()
        }

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Dispenser Sales"
        }

    }

    /**
     * Header views and reading_date are set only when filling_station is present, while the
     * machines are appended whenever the response itself is present.
     */
    private fun getDataFromIntent() {
        dispenserUpdateDataResponse =
            intent.extras?.get("dispenser_update_data") as DispenserUpdateDataResponse
        if (dispenserUpdateDataResponse != null) {
            filling_station = dispenserUpdateDataResponse!!.filling_station
            if (filling_station != null) {
                displayData(filling_station)
            }
            listDispenser.addAll(dispenserUpdateDataResponse!!.filling_sataion_machines)
        }
    }

    private fun displayData(filling_station: FillingStation?) {
        fillingStation.text = filling_station?.name
        contactNumber.text = filling_station?.contact_no
        // The date shown and later submitted comes from the intent data, not from the device
        // clock.
        reading_date = dispenserUpdateDataResponse!!.reading_date
        val currentDate = SimpleDateFormat("dd-MM-yyyy").format(Date())
        readingDate.text = dispenserUpdateDataResponse!!.reading_date
        address.text = filling_station?.address
    }

    override fun onUserClick(
        fillingStationMachine: FillingStationData,
        position: Int,
        value: String
    ) {
        // Called by the adapter with the entered text; keying by machine_id keeps only the latest
        // value per machine.
        dispenserValues.put(fillingStationMachine.machine_id, value)
    }

    private fun sessionDetails() {
        sharedPreferences =
            mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict =
            sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation =
            sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    /**
     * Shows an indeterminate dialog, then posts the user id, date and JSON readings. HTTP success
     * with status true shows the server message and finishes. Status false shows that message as
     * an error. Any other HTTP code goes to Constants.serverErrorMsg.
     */
    fun dispenserAdding(readingDate: String, readings: String) {
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("adding dispenser sales...")
        dialog.show()
        val service = ApiService.Factory.create("http://cngapi.example/v3/CNG/", mContext)
        service.addDispenserSale(loginUserId!!, readingDate, readings)
            .enqueue(object : Callback<DispenserSaleAdding> {
                override fun onResponse(
                    call: Call<DispenserSaleAdding>,
                    response: Response<DispenserSaleAdding>
                ) {
                    dialog.dismiss()
                    if (response.isSuccessful) {
                        val response = response.body()!!
                        if (response.status) {
                            Toasty.success(mContext, response.response, Toast.LENGTH_SHORT).show()
                            finish()
                        } else {
                            val toasty = Toasty.error(
                                mContext,
                                response.response,
                                Toast.LENGTH_LONG
                            )
                            toasty.show()
                        }
                    } else {
                        Constants.serverErrorMsg(response.code(), mContext)
                    }
                }

                override fun onFailure(call: Call<DispenserSaleAdding>, t: Throwable) {
                    KLog.e("TAG", "onFailure: " + t)
                    dialog.dismiss()
                    // A connectivity failure offers a Retry action that calls dispenserAdding
                    // again with the same arguments and a new dialog. Any other failure only shows
                    // an error toast.
                    if (t is NoConnectivityException) {
                        val snackbar = Snackbar.make(
                            coordinatorLayout,
                            "No internet connection",
                            Snackbar.LENGTH_LONG
                        )
                        snackbar.setAction("Retry") {
                            dispenserAdding(
                                readingDate,
                                readings
                            )
                        }.show()
                    } else {
                        Toasty.error(mContext, "Unable to add dispenser sales, please try again...!", Toast.LENGTH_LONG).show()
                    }
                }
            })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate just closes this screen.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else
            super.onOptionsItemSelected(item)
    }

}
