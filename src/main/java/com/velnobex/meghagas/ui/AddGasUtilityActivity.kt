/*
 * Collects one gas utilisation entry (date, amount, reason and gas pipe type) from the logged-in
 * user and posts it to a remote API. onCreate fills the pipe-type spinner, reads the session from
 * shared preferences and wires the date picker. Submit then validates the fields before calling
 * addGasUtility. The spinner listener keeps gaspipeKey in step with the current selection, and the
 * network callback dismisses the progress dialog before either finishing the screen or reporting
 * the failure.
 */
package com.velnobex.meghagas.ui

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.AddGasUtilisation
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_add_gas_utility.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddGasUtilityActivity : AppCompatActivity() {

    private var sharedPreferences: SharedPreferences? = null
    /**
     * Sent as the user id in the request and force-unwrapped there, so sessionDetails must have
     * run before a submit.
     */
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    private var loginMotherStation: String? = null
    private lateinit var gaspipetypeSpinner: Spinner
    val mContext: Context = this@AddGasUtilityActivity
    /**
     * A LinkedHashMap keeps insertion order, so spinner positions 0, 1 and 2 line up with "--
     * Select --", "MDPE" and "STEEL".
     */
    var gaspipeMap = LinkedHashMap<String, String>()
    /**
     * Stays null until the spinner listener first fires; the submit check rejects null or empty,
     * and addGasUtility force-unwraps it.
     */
    var gaspipeKey: String? = null
    var gaspipeValues: ArrayList<String>? = null
    /**
     * Holds the last picked date, so reopening the picker starts from that date rather than today.
     */
    private var cal = Calendar.getInstance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_gas_utility)
        // Must be assigned before dataForSpinner, because reading a lateinit property before
        // assignment throws.
        gaspipetypeSpinner = findViewById(R.id.gaspipetypeSpinner)
        dataForSpinner()
        sessionDetails()
        loadDatePickers()

        submitBTN.setOnClickListener {
            // Checks run in order, and only the first missing field is reported; the request is
            // sent only when all four pass.
            if (dateET.text == null || dateET.text.length == 0) {
                Toast.makeText(mContext, "Please provide date..!", Toast.LENGTH_SHORT).show()
            } else if (gasUtilisationET.text == null || gasUtilisationET.text.length == 0) {
                Toast.makeText(mContext, "Please provide gas utilisation...!", Toast.LENGTH_SHORT).show()
            } else if (reasonET.text == null || reasonET.text.length == 0) {
                Toast.makeText(mContext, "Please provide reason...!", Toast.LENGTH_SHORT).show()
            } else if (gaspipeKey == null || gaspipeKey!!.isEmpty()) {
                Toasty.error(mContext, "Please select Gas Pipe Type...!", Toast.LENGTH_SHORT).show()
            } else {
                addGasUtility()
            }
        }

        resetBTN.setOnClickListener {
            // Returns the spinner to the placeholder row; if the selection changes, the listener
            // updates gaspipeKey as well.
            gaspipetypeSpinner.setSelection(0)
            dateET.setText("")
            gasUtilisationET.setText("")
            reasonET.setText("")


        }


        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setTitle("Gas Utility Add")
        }
    }

    private fun sessionDetails() {
        // Each missing preference falls back to an empty string rather than null.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
        loginMotherStation = sharedPreferences?.getString(getString(R.string.login_mother_station), "")
        motherStation.text = loginMotherStation
    }

    private fun dataForSpinner() {

        gaspipeMap[""] = "-- Select --"
        gaspipeMap["1"] = "MDPE"
        gaspipeMap["2"] = "STEEL"

        gaspipeValues = ArrayList(gaspipeMap.values)

        // The last argument is 1, so the listener writes the selected key into gaspipeKey.
        loadSpinner(gaspipetypeSpinner, gaspipeValues!!, gaspipeMap, 1)
    }

    /**
     * type picks which field the selection listener updates; only type 1 is handled, and any other
     * value leaves all fields untouched.
     */
    private fun loadSpinner(spinner: Spinner, values: ArrayList<String>, keys: HashMap<String, String>, type: Int) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged()

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val value = values[position]
                // The shown label and the key map go to Constants.getKeyFromValue; the result is
                // turned into a string before it is stored.
                val key = Constants.getKeyFromValue(keys, value).toString()

                if (type == 1) {
                    gaspipeKey = key
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

    }

    private fun loadDatePickers() {
        val date = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                // DatePicker and Calendar both number months from zero, so monthOfYear is passed
                // through unchanged.
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }
        }

        dateET.setOnClickListener {
            val dp = DatePickerDialog(this@AddGasUtilityActivity, date, cal
                    .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH))
            // Caps the picker at the current moment, so future days cannot be chosen.
            dp.datePicker.maxDate = System.currentTimeMillis()
            dp.show()
        }
    }

    private fun updateDateInView() {
        // For example, day 5 with month index 2 formats as "05-03-" followed by the four-digit
        // year, which is the text sent to the API.
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        dateET.setText(sdf.format(cal.time))
    }


    internal fun addGasUtility() {
        // Indeterminate dialog shown while the request is in flight; every callback path below
        // dismisses it first.
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("adding gas utility...")
        dialog.show()

        val apiService = ApiService.create("https://api.example/v3/PNG/", mContext)
        // Field texts are read at call time; the two force-unwraps rely on the session load and
        // the submit validation having run.
        val call = apiService.addGasUtilisation(loginUserId!!, dateET.text.toString(), gasUtilisationET.text.toString(), reasonET.text.toString(), gaspipeKey!!)
        call.enqueue(object : Callback<AddGasUtilisation> {
            override fun onResponse(call: Call<AddGasUtilisation>, response: Response<AddGasUtilisation>) {

                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                // isSuccessful covers HTTP 2xx only; the body is then assumed present, and the
                // status flag decides between showing the server message and showing its error
                // text.
                if (response.isSuccessful) {
                    val addGasUtilisation = response.body()!!
                    if (addGasUtilisation.status) {
                        Toasty.success(mContext, addGasUtilisation.response!!, Toast.LENGTH_LONG).show()
                        // Closes the screen only after a confirmed success, so a failed entry
                        // keeps the form filled in for another attempt.
                        finish()
                    } else {
                        Toasty.error(mContext, addGasUtilisation.error!!, Toast.LENGTH_LONG).show()
                    }
                } else {
                    val statusCode = response.code()
                    // Non-2xx codes are handed to Constants.serverErrorMsg to report.
                    Constants.serverErrorMsg(statusCode, mContext)
                }
            }

            override fun onFailure(call: Call<AddGasUtilisation>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                // Only a connectivity failure offers a retry; any other failure shows an error message.
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                    // Retry calls addGasUtility again, which shows a new dialog and re-reads the
                    // current field values.
                    snackbar.setAction("Retry") { addGasUtility() }.show()
                } else {
                    Toasty.error(mContext, "Unable to add gas utility, please try again...!", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles the up arrow enabled in onCreate by closing the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
