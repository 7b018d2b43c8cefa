/*
 * Lets a logged-in user record one DRS reading for a chosen location and send it to a remote API.
 * The location list arrives as an intent extra and fills a spinner; picking an entry stores that
 * location's key in locationKey. Login details are read from shared preferences once at startup.
 * Submit runs field checks in a fixed order and posts the reading with Retrofit only when all
 * pass. A progress dialog covers the request and is closed in both callbacks before any message is
 * shown.
 */
package com.velnobex.meghagas.ui

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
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
import com.velnobex.meghagas.Retrofit.DataClass.AddDRSReading
import com.velnobex.meghagas.Retrofit.DataClass.DRSLocation
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_add_drsreading.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddDRSReadingActivity : AppCompatActivity(){

    private var sharedPreferences: SharedPreferences? = null
    val mContext: Context = this@AddDRSReadingActivity
    private var locationSpinner:Spinner? = null
    private var locationsList: ArrayList<String>? = null
    private var loginUserId: String? = null
    private var loginMotherStation: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    /**
     * Filled from the intent's drs_locations extra by an unchecked cast, so it is empty when the
     * activity is started without that extra.
     */
    var listLocations = ArrayList<DRSLocation>()
    /**
     * Shared by the date dialog and the formatter, so reopening the picker starts at the last
     * chosen date.
     */
    private var cal = Calendar.getInstance()
    /**
     * Insertion order is kept, so each spinner position lines up with the entry added at that
     * index, placeholder first.
     */
    private var locationMap = LinkedHashMap<String, String>()
    /**
     * Set only by the spinner listener; an empty value makes submitDRSReading refuse to send.
     */
    var locationKey:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_drsreading)

        // Must run before the mother-station label is set below, since that label reads a field
        // this fills.
        sessionDetails()

        // Looked up before locationData runs, because loadSpinner dereferences this view with a
        // non-null assertion.
        locationSpinner = findViewById(R.id.locationSpinner)

        val intent = intent
        if(intent != null && intent.extras != null && intent.extras!!.containsKey("drs_locations")){
            listLocations.addAll(intent.extras!!.get("drs_locations") as ArrayList<DRSLocation>)
            locationData(listLocations)
        }

        motherStation.text = loginMotherStation
        loadDatePickers()

        submitBTN.setOnClickListener(){
            submitDRSReading()
        }

        resetBTN.setOnClickListener(){
           resetData()
        }

        if(supportActionBar != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }
        if(supportActionBar != null) {
            getSupportActionBar()!!.setTitle("DRS Reading Add")
        }
    }

    /**
     * Each value falls back to an empty string when its preference key is absent.
     */
    private fun sessionDetails() {

        sharedPreferences = this.mContext!!.getSharedPreferences(getString(R.string.app_info), MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
        loginMotherStation = sharedPreferences?.getString(getString(R.string.login_mother_station), "")
    }

    private fun locationData(locations: ArrayList<DRSLocation>) {
        // The placeholder sits under an empty key, the same value the submit check treats as no
        // location chosen.
        locationMap.put("", "Select")
        for (location: DRSLocation in locations) {
            // A repeated id overwrites the earlier name but keeps its first position. For example,
            // one location with id 7 and name North gives the labels Select and North.
            locationMap.put(location.id, location.name)
        }

        locationsList = ArrayList(locationMap.values)
        loadSpinner(locationSpinner!!,locationsList!!,locationMap,1)
    }

    /**
     * Only type 1 is handled, so a spinner loaded with any other type ignores selections.
     */
    fun loadSpinner(
        spinner: Spinner,
        values: ArrayList<String>,
        keys: HashMap<String, String>,
        type: Int
    ) {

        val adapter: ArrayAdapter<String> =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.setAdapter(adapter)
        adapter.notifyDataSetChanged()

        spinner.onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                // Maps the chosen label back to a key by passing the keys map and the label to
                // Constants.getKeyFromValue, then stores the result as text.
                val data: String = Constants.getKeyFromValue(keys, values[position]).toString()
                when (type) {
                    1 -> locationKey = data
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        })

    }

    private fun loadDatePickers() {
        val dateListener = object : DatePickerDialog.OnDateSetListener {
            // DatePicker and Calendar both count months from zero, so monthOfYear can be set
            // directly. Day 5 with month index 2 is shown as 05-03 followed by the year.
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                                   dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }
        }

        readingDateET.setOnClickListener(){
            val datePickerDialog = DatePickerDialog(this@AddDRSReadingActivity, dateListener, cal
                .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH))
            // Prevents picking any day after today.
            datePickerDialog.datePicker.maxDate =  System.currentTimeMillis()
            datePickerDialog.show()

        }
    }

    private fun updateDateInView() {
        val myFormat = "dd-MM-yyyy"
        // A fixed US locale keeps the digits and separators in the dd-MM-yyyy form whatever the
        // device locale is.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        readingDateET.setText(sdf.format(cal.getTime()))
    }

    private fun submitDRSReading() {
        // Checks run top to bottom and only the first empty field gets a message. Only length is
        // tested, so a field holding only spaces passes.
        if(locationKey.length == 0){
            Toast.makeText(mContext, "Please select Location...!", Toast.LENGTH_SHORT).show()
        }else if(readingDateET.text.toString().length == 0){
            Toast.makeText(mContext, "Please provide reading date...!", Toast.LENGTH_SHORT).show()
        }else if(corET.text.toString().length == 0){
            Toast.makeText(mContext, "Please provide COR...!", Toast.LENGTH_SHORT).show()
        }else if(uncET.text.toString().length == 0){
            Toast.makeText(mContext, "Please provide UNC...!", Toast.LENGTH_SHORT).show()
        }else if(drsPressureET.text.toString().length == 0){
            Toast.makeText(mContext, "Please provide DRS Pressure...!", Toast.LENGTH_SHORT).show()
        }else if(linePressureET.text.toString().length == 0){
            Toast.makeText(mContext, "Please provide Line Pressure...!", Toast.LENGTH_SHORT).show()
        }else if(consumptionET.text.toString().length == 0){
            Toast.makeText(mContext, "Please provide Consumption...!", Toast.LENGTH_SHORT).show()
        }else{
            addDRSReading()
        }
    }

    private fun resetData() {
        // Moving back to the placeholder is the only way locationKey is changed here; the spinner
        // listener updates it.
        locationSpinner!!.setSelection(0)
        readingDateET.setText("")
        corET.setText("")
        uncET.setText("")
        drsPressureET.setText("")
        linePressureET.setText("")
        consumptionET.setText("")
    }

    fun addDRSReading() {


        // Shown before the request starts and dismissed in whichever callback runs.
        val dialog = ProgressDialog(mContext)
        dialog.setIndeterminate(true)
        dialog.setMessage("adding DRS readings...")
        dialog.show()

        val userInterfaces: ApiService =
            ApiService.create("https://api.example/v3/PNG/", mContext)

        // Field values are read at the moment the call is built. A retry from the snackbar reads
        // them again without repeating the checks in submitDRSReading.
        userInterfaces.addDRSReading(
            loginUserId!!,
            locationKey,
            readingDateET.text.toString(),
            corET.text.toString(),
            uncET.text.toString(),
            drsPressureET.text.toString(),
            linePressureET.text.toString(),
            consumptionET.text.toString() ).enqueue(object : Callback<AddDRSReading> {

            override fun onResponse(call: Call<AddDRSReading>, response: Response<AddDRSReading>) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }

                // A success HTTP code only means the server answered; the status flag in the body
                // decides between success and failure.
                if (response.isSuccessful) {
                    val detailsList: AddDRSReading
                    detailsList = response.body()!!
                    // On success the server text is shown and the screen closes. On failure the
                    // form stays open so the user can edit and resend.
                    if (detailsList.status) {
                        Toasty.success(
                            mContext,
                            detailsList!!.response,
                            Toast.LENGTH_LONG
                        )
                            .show()
                        finish()
                    } else {

                        Toasty.error(
                            mContext,
                            detailsList!!.response,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                } else {
                    // Error codes are handed to Constants.serverErrorMsg, which is given the
                    // context to show its message.
                    val statusCode = response.code()
                    Constants.serverErrorMsg(statusCode,mContext)
                }

            }

            override fun onFailure(call: Call<AddDRSReading>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (dialog.isShowing) {
                    dialog.dismiss()
                }

                // Connectivity failures offer a retry. Any other failure shows an error message
                // after the dialog closes.
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    snackbar.setAction("Retry") {
                        // Starts a new request with a new dialog; the earlier call has already
                        // finished by this point.
                        addDRSReading()
                    }
                    snackbar.show()
                } else {
                    Toasty.error(
                        mContext,
                        "Could not add DRS reading, please try again",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }

            }
        })
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The up arrow enabled in onCreate closes the screen without sending anything.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
