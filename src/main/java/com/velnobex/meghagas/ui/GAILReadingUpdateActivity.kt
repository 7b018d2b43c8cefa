/*
 * A form screen collects one gas reading, checks that the required fields are filled, and submits
 * the values to a remote API. On creation it loads the login details from shared preferences,
 * shows the mother station, and wires the reading-date field to a date picker. Submit runs the
 * checks in a fixed order, then updateGAILReading sends the field text together with the stored
 * user id. The screen closes on a successful update, shows an error otherwise, and offers a Retry
 * on lost connectivity. The shared Calendar keeps the picked date between dialog openings.
 */
package com.velnobex.meghagas.ui

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.view.MenuItem
import android.widget.DatePicker
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.GailReadingUpdate

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_gailreading_update.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GAILReadingUpdateActivity : AppCompatActivity() {
    val mContext: Context = this@GAILReadingUpdateActivity
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    private var loginMotherStation: String? = null
    /**
     * Starts at the current time, so the first picker opens on today; later openings start from
     * the last picked date.
     */
    private var cal = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gailreading_update)

        sessionDetails()

        // TYPE_NULL keeps the soft keyboard from opening, so the date can only be entered through
        // the picker.
        readingDateET.inputType = InputType.TYPE_NULL
        loadDatePickers()

        submitBTN.setOnClickListener {
            // The branches are checked top to bottom and only the first empty field is reported.
            // The meter reading is not checked and is sent even when empty.
            when {
                readingDateET.text.toString().isEmpty() -> Toasty.error(mContext, "Please provide reading date..!").show()
                pressureET.text.toString().isEmpty() -> Toasty.error(mContext, "Please provide pressure..!").show()
                temperatureET.text.toString().isEmpty() -> Toasty.error(mContext, "Please provide temperature..!").show()
                flowReadingET.text.toString().isEmpty() -> Toasty.error(mContext, "Please provide flow reading..!").show()
                specificGravityET.text.toString().isEmpty() -> Toasty.error(mContext, "Please provide specific gravity..!").show()
                compFactorET.text.toString().isEmpty() -> Toasty.error(mContext, "Please provide compression factor..!").show()
                zfET.text.toString().isEmpty() -> Toasty.error(mContext, "Please provide ZF..!").show()
                else -> {
                    updateGAILReading()
                }
            }
        }

        resetBTN.setOnClickListener {
            resetData()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "GAIL Reading Update"

    }

    /**
     * Clears all eight inputs, including the meter reading, but leaves cal unchanged, so the
     * picker reopens on the last picked date.
     */
    private fun resetData() {
        readingDateET.setText("")
        pressureET.setText("")
        temperatureET.setText("")
        flowReadingET.setText("")
        specificGravityET.setText("")
        compFactorET.setText("")
        zfET.setText("")
        meterReadingET.setText("")
    }

    /**
     * Missing keys default to an empty string. This runs before any submit, which is what lets
     * updateGAILReading read loginUserId.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
        loginMotherStation = sharedPreferences?.getString(getString(R.string.login_mother_station), "")
        motherStation.text = loginMotherStation

    }

    private fun loadDatePickers() {
        val dateSetListener = object : DatePickerDialog.OnDateSetListener {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment.
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }
        }

        readingDateET.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this,
                dateSetListener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            )

            // Future dates cannot be picked
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()

            datePickerDialog.show()
        }

    }

    /**
     * Day 5 with month index 2 formats as 05-03 followed by the four-digit year. Locale.US keeps
     * the digits in ASCII whatever the device locale is.
     */
    private fun updateDateInView() {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        readingDateET.setText(sdf.format(cal.time))
    }

    /**
     * Shows an indeterminate progress dialog, then sends every field as raw text. The fields are
     * read when the call is made, so a retry sends whatever they hold at that moment.
     */
    internal fun updateGAILReading() {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Update gail readings...")
        progressDialog.show()
        val apiService = ApiService.Factory.create("https://api.example/v3/PNG/", mContext)
        apiService.gailReadingUpdate(
            loginUserId!!,
            readingDateET.text.toString(),
            pressureET.text.toString(),
            temperatureET.text.toString(),
            flowReadingET.text.toString(),
            specificGravityET.text.toString(),
            compFactorET.text.toString(),
            zfET.text.toString(),
            meterReadingET.text.toString()
        ).enqueue(object : Callback<GailReadingUpdate> {
            override fun onResponse(call: Call<GailReadingUpdate>, response: Response<GailReadingUpdate>) {
                progressDialog.dismiss()
                // isSuccessful covers only 2xx codes. The body is then assumed non-null.
                if (response.isSuccessful) {
                    val body = response.body()!!
                    when {
                        // A false status shows the server's error text and keeps the screen open
                        // so the user can correct the values.
                        body.status -> {
                            Toasty.success(mContext, "Gail Reading Updated Successfully...!").show()
                            finish()
                        }

                        else -> Toasty.error(mContext, body.error, Toast.LENGTH_LONG).show()
                    }
                } else {
                    // For a non-2xx response, only 404 and 500 get their own message; every other
                    // code shows a generic one.
                    when (response.code()) {
                        404 -> Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT).show()
                        500 -> Toast.makeText(mContext, "Server broken", Toast.LENGTH_SHORT).show()
                        else -> {
                            Toast.makeText(mContext, "Unknown error", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            // Network and conversion failures end up here. The dialog is dismissed before any
            // message, so it never stays over the snackbar or toast.
            override fun onFailure(call: Call<GailReadingUpdate>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                progressDialog.dismiss()
                // A missing connection gives a Retry snackbar; any other failure shows an error
                // toast.
                when (t) {
                    is NoConnectivityException -> Snackbar.make(
                        coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG
                    ).setAction("Retry") {
                        // Retry repeats the whole request, with a new progress dialog and service.
                        updateGAILReading()
                    }.show()
                    else -> Toasty.error(mContext, "Unable to update Gail reading, please try again...!", Toast.LENGTH_LONG).show()
                }

            }

        })
    }

    /**
     * Handles the up arrow enabled in onCreate by closing the screen; all other items go to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else ->
                super.onOptionsItemSelected(item)
        }
    }
}
