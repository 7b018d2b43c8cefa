/*
 * Records a meter replacement for one consumer. onCreate loads session values from shared
 * preferences, reads the consumer id and the old meter's number and last reading from intent
 * extras, and wires the reset and update buttons. The update button validates the three entry
 * fields and then calls changeMeter, which sends them through Retrofit. On success the updated
 * consumer goes back to the caller as a Serializable extra with RESULT_OK and the activity
 * finishes. Errors are shown as toasts, and a lost connection as a snackbar with a retry.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails
import com.velnobex.meghagas.Retrofit.DataClass.UpdatedConsumerResponse
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_consumer_meter_change.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerMeterChangeActivity : AppCompatActivity() {
    val mContext: Context = this
    private lateinit var updateBTN: Button
    private lateinit var resetBTN: Button
    private var consumerId: String?= null
    private var meterNum: String?= null
    private var meterReading: String?= null
    /**
     * Parsed old last reading; stays null when no reading was passed, which turns off both numeric
     * checks in the update handler.
     */
    private var reading: Double?= null
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consumer_meter_change)

        // Must run before changeMeter, which force-unwraps loginUserId.
        sessionDetails()

        //findview by id
        updateBTN = findViewById(R.id.updateBTN)
        resetBTN = findViewById(R.id.resetBTN)

        //init
        consumerId = intent.extras?.getString("consumer_id")
        meterNum = intent.extras?.getString("meter_number")
        meterReading = intent.extras?.getString("meter_reading")

        // A missing or empty extra shows as blank text.
        if (!meterNum.isNullOrEmpty()) oldMeterNumTV.text = meterNum else oldMeterNumTV.text = ""
        if (!meterReading.isNullOrEmpty()){
            reading = meterReading!!.toDouble()
            oldMeterLastReadingTV.text = meterReading
        } else { oldMeterLastReadingTV.text = "" }


        // Clears only the three entry fields; the old meter labels stay.
        resetBTN.setOnClickListener {
            newMeterReadingET.text = null
            newMeterNumET.text = null
            currentReadingET.text = null
        }

        updateBTN.setOnClickListener {

            // Checks run in order: each field non-empty, then a numeric current reading, then one
            // not below the last reading. With a last reading of 120.5, entering 118 is rejected,
            // while 120.5 passes because only a strictly larger last reading fails.
            if (currentReadingET.text.toString().isEmpty()){
                Toasty.error(mContext, "Please provide old meter current reading...!", Toast.LENGTH_SHORT).show()
            } else if (newMeterNumET.text.toString().isEmpty()){
                Toasty.error(mContext, "Please provide new meter number....!", Toast.LENGTH_SHORT).show()
            } else if (newMeterReadingET.text.toString().isEmpty()){
                Toasty.error(mContext, "Please provide new meter reading...!", Toast.LENGTH_SHORT).show()
            } else if (reading != null && currentReadingET.text.toString().toDoubleOrNull() == null){
                Toasty.error(mContext, "Please provide valid old meter current reading...!", Toast.LENGTH_SHORT).show()
            } else if (reading != null && reading!! > currentReadingET.text.toString().toDouble()){
                Toasty.error(mContext, "Old meter current reading must be greater than old meter last reading...!", Toast.LENGTH_SHORT).show()
            }  else {
                changeMeter()
            }

        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Consumer meter change")
    }

    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    fun changeMeter() {

        // The indeterminate dialog stays up until one of the callbacks dismisses it.
        val dialog = ProgressDialog(mContext)
        with(dialog){
            isIndeterminate = true
            setMessage("changing consumer meter...")
            show()
        }

        val apiInterface = ApiService.create("https://api.example/v3/PNG/", mContext)
        // consumerId and loginUserId are force-unwrapped; the three inputs are sent as raw field
        // text.
        val call: Call<UpdatedConsumerResponse> = apiInterface.meterChange(consumerId!!, loginUserId!!, currentReadingET.text.toString(), newMeterNumET.text.toString(), newMeterReadingET.text.toString())

        call.enqueue(object: Callback<UpdatedConsumerResponse> {
            override fun onResponse(call: Call<UpdatedConsumerResponse>, responses: Response<UpdatedConsumerResponse>) {

                if (dialog.isShowing) dialog.dismiss()
                if (responses.isSuccessful){
                    // A successful HTTP response is assumed to have a body.
                    val response = responses.body()!!
                    if (response.status){
                        Toasty.success(mContext, "Meter Changed Successfully", Toast.LENGTH_LONG).show()
                        var intent: Intent
                        // This intent is never started; it only carries result data through
                        // setResult.
                        intent = Intent(mContext, ConsumerDetails::class.java)
                        // Casting a null consumer to Serializable throws, so a true status without
                        // a consumer crashes here.
                        intent.putExtra("changed_details",  response.response?.consumer as Serializable)
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        // A false status is assumed to come with an error message, which is
                        // force-unwrapped.
                        Toasty.error(mContext, response.error!!, Toast.LENGTH_LONG).show()
                    }
                } else {
                    // Non-2xx codes are handed to Constants.serverErrorMsg for the user-facing
                    // message.
                    Constants.serverErrorMsg(responses.code(), mContext)
                }
            }

            override fun onFailure(call: Call<UpdatedConsumerResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (dialog != null && dialog.isShowing){
                    dialog.dismiss()
                }
                // Only connectivity failures reach the user; other failures are just logged.
                if (t is NoConnectivityException){
                    // show No Connectivity message to user with a retry action
                    val snackBar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                    // Retry re-reads the current field text and shows a fresh progress dialog.
                    snackBar.setAction("Retry") { changeMeter() }.show()
                }
            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            android.R.id.home -> { finish(); true }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
