/*
 * Records one CNG production reading for the logged-in user and posts it to the server. The login
 * values come from shared preferences, and the filling stations come from the launching intent.
 * Picking a station in the first spinner fetches that station's compressors into a second spinner.
 * Picking a compressor shows the input fields that match its type. The spinner listener writes the
 * selected keys and types into fields, and submitData and addCNGProduction read those fields
 * later, so a reading can only be sent after both selections have run through the listener.
 * sessionDetails runs before any network call because both requests force-unwrap loginUserId.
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
import android.widget.Spinner
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.AllCompressors
import com.velnobex.meghagas.Retrofit.DataClass.AllFillingStations
import com.velnobex.meghagas.Retrofit.DataClass.CNGProductionAdding
import com.velnobex.meghagas.Retrofit.DataClass.Compressor
import com.velnobex.meghagas.Retrofit.DataClass.FillingStation
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_cngproduction.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CNGProductionActivity : AppCompatActivity() {

    val mContext: Context = this@CNGProductionActivity

    /**
     * Loaded once in sessionDetails. Every string read from it defaults to an empty string, not
     * null.
     */
    private var sharedPreferences: SharedPreferences? = null

    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null

    private var loginMotherStation: String? = null

    /**
     * The spinner entries shown to the user, taken in insertion order from fillingMap.
     */
    var fillingStationSpinner: Spinner? = null
    var fillingValues: ArrayList<String>? = null
    /**
     * Maps station id to display name. The first entry is the empty key for the "-- Select --"
     * placeholder, so key positions line up with spinner positions.
     */
    var fillingMap: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Id of the selected station. It is empty while the placeholder is selected, and submitData
     * rejects an empty value.
     */
    var fillingKey: String? = null
    var allFillingStation: AllFillingStations? = null
    var fillingStations: ArrayList<FillingStation> = arrayListOf()

    var compressorSpinner: Spinner? = null
    var compressorValues: ArrayList<String>? = null
    /**
     * Same layout as fillingMap: the placeholder comes first, then compressor ids in server order.
     * The type-2 spinner listener keeps a reference to this map, so the map is cleared and
     * refilled in place rather than replaced.
     */
    var compressorMap: LinkedHashMap<String, String> = LinkedHashMap()
    var compressorKey: String? = null
    /**
     * Kept in the same order as compressorMap without its placeholder, so spinner position p maps
     * to index p - 1 here.
     */
    var allCompressors: ArrayList<Compressor> = arrayListOf()

    /**
     * Type codes copied from the selected station and compressor. Both are sent with the reading.
     */
    var fillingType = ""
    var compressorType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cngproduction)

        sessionDetails()

        fillingStationSpinner = findViewById(R.id.fillingStationSpinner)
        compressorSpinner = findViewById(R.id.compressorSpinner)

        allFillingStation = intent.extras?.get("filling_stations") as AllFillingStations

        if (allFillingStation != null) {
            fillingStations.addAll(allFillingStation!!.response)
        }
        // The station list must be filled before dataForSpinner builds the map from it.
        dataForSpinner()
        loadDatePickers()

        submitBTN.setOnClickListener { submitData() }
        resetBTN.setOnClickListener { resetData() }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "CNG Production"
    }

    private fun submitData() {

        if (fillingKey.isNullOrEmpty()) {
            Toasty.error(mContext, "Please select filling station...!", Toast.LENGTH_SHORT).show()
        } else if (compressorKey.isNullOrEmpty()) {
            Toasty.error(mContext, "Please select compressor...!", Toast.LENGTH_SHORT).show()
        } else if (readingDateET.text.isEmpty()) {
            Toasty.error(mContext, "Please provide reading date...!", Toast.LENGTH_SHORT).show()
        } else if (intakeLayout.visibility == View.VISIBLE && intakeET.text.toString().isEmpty()) {
            Toasty.error(mContext, "Please provide intake...!", Toast.LENGTH_SHORT).show()
        } else if (machineConsumptionLayout.visibility == View.VISIBLE && machineConsumptionET.text.toString().isEmpty()) {
            Toasty.error(mContext, "Please provide consumption...!", Toast.LENGTH_SHORT).show()
        } else if (productionLayout.visibility == View.VISIBLE && productionET.text.toString().isEmpty()) {
            Toasty.error(mContext, "Please provide production...!", Toast.LENGTH_SHORT).show()
        } else {
            addCNGProduction()
        }
    }

    private fun resetData() {
        fillingStationSpinner!!.setSelection(0)
        compressorSpinner!!.setSelection(0)
        readingDateET.setText("")
        intakeET.setText("")
        machineConsumptionET.setText("")
        productionET.setText("")
    }

    private fun dataForSpinner() {
        // Starts as the empty key, so the placeholder is stored under "" before any real id.
        var keyStr = ""

        fillingMap[keyStr] = "-- Select --"

        val size = fillingStations.size
        if (size > 0) {
            fillingStations.indices.forEach {
                val e = fillingStations[it]
                keyStr = e.id
                fillingMap[keyStr] = e.name
            }
        }

        // The map keeps insertion order, so with two stations the values are placeholder, first
        // name, second name, at positions 0, 1 and 2.
        fillingValues = ArrayList(fillingMap.values)

        loadSpinner(fillingStationSpinner!!, fillingValues!!, fillingMap, 1)
    }

    /**
     * The type argument selects which selection state the listener updates: 1 for the filling
     * station and 2 for the compressor. The keys map must list its entries in the same order as
     * values.
     */
    fun loadSpinner(spinner: Spinner, values: ArrayList<String>, keys: HashMap<String, String>, type: Int) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged()

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The key is taken from the same position in the map, so entries with the same
                // name keep their own keys.
                val key = keys.keys.elementAt(position)
                when (type) {
                    1 -> {
                        fillingKey = key
                        // An empty key means the placeholder at position 0 is selected, so any
                        // other position is at least 1.
                        if (!fillingKey.isNullOrEmpty()) {
                            // position 0 is the "-- Select --" placeholder
                            fillingType = fillingStations[position - 1].type

                            // Clears the previous station's compressors before the new request
                            // fills them again. Without this, compressors from two stations would
                            // mix, and positions would stop matching allCompressors.
                            compressorMap.clear()
                            compressorValues?.clear()
                            allCompressors.clear()
                            compressorType = ""
                            // Clears the compressor selection so that submitData cannot send a
                            // compressor from the previously chosen station.
                            compressorKey = null
                            getCompressorsList()
                        } else hidingViews()
                    }
                    2 -> {
                        compressorKey = key
                        if (!compressorKey.isNullOrEmpty()) {
                            // With the placeholder at 0, position 2 reads allCompressors[1].
                            compressorType = allCompressors[position - 1].type
                            productionLayout.visibility = View.VISIBLE
                            // Production is always shown. Type "1" hides intake and consumption,
                            // and type "2" shows them. Any other code leaves those two layouts as
                            // they were.
                            if (compressorType == "1") {
                                intakeLayout.visibility = View.GONE
                                machineConsumptionLayout.visibility = View.GONE
                            } else if (compressorType == "2") {
                                intakeLayout.visibility = View.VISIBLE
                                machineConsumptionLayout.visibility = View.VISIBLE
                            }
                        } else {
                            intakeLayout.visibility = View.GONE
                            machineConsumptionLayout.visibility = View.GONE
                            productionLayout.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun sessionDetails() {
        // Every value in this method falls back to an empty string when the key is missing.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)

        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")

        loginMotherStation = sharedPreferences?.getString(getString(R.string.login_mother_station), "")

        // The mother station name is shown as read from preferences.
        motherStation.text = loginMotherStation
    }

    /**
     * Shared by the picker and the formatter, so reopening the dialog starts from the last date
     * picked, or from today if none was picked.
     */
    private var cal = Calendar.getInstance()
    private fun loadDatePickers() {
        // The dialog's month is zero-based, like Calendar.MONTH, so it is copied without an
        // offset.
        val date = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            cal[Calendar.YEAR] = year
            cal[Calendar.MONTH] = monthOfYear
            cal[Calendar.DAY_OF_MONTH] = dayOfMonth
            updateDateInView()
        }

        readingDateET.setOnClickListener {
            val pickDatepickerDialog = DatePickerDialog(this@CNGProductionActivity, date, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])
            // Caps the picker at the current time, so no future reading date can be chosen.
            pickDatepickerDialog.datePicker.maxDate = System.currentTimeMillis()
            pickDatepickerDialog.show()
        }
    }

    private fun updateDateInView() {
        val myFormat = "dd-MM-yyyy"
        // A fixed locale keeps ASCII digits in the dd-MM-yyyy text that is sent to the server. For
        // example, day 5 with month index 2 becomes "05-03-" followed by the year.
        val formatter = SimpleDateFormat(myFormat, Locale.US)
        readingDateET.setText(formatter.format(cal.time))
    }

    internal fun getCompressorsList() {
        // The indeterminate dialog blocks the screen until either callback dismisses it.
        val dialog = ProgressDialog(mContext)

        dialog.isIndeterminate = true
        dialog.setMessage("loading compressors...")

        dialog.show()

        val mApiService = ApiService.Factory.create("https://service.example/v3/CNG/", mContext)

        // fillingKey is not empty here, because the listener only calls this method after that
        // check.
        val call = mApiService.allCompressors(loginUserId!!, fillingKey!!)
        call.enqueue(object : Callback<AllCompressors> {

            override fun onResponse(call: Call<AllCompressors>, response: Response<AllCompressors>) {
                if (dialog != null && dialog.isShowing)
                    dialog.dismiss()

                if (response.isSuccessful) {
                    val `object` = response.body()
                    if (`object`!!.status) {
                        // Filled here, after the listener cleared it, so compressor positions
                        // match this response order.
                        allCompressors.addAll(`object`.response.compressors)

                        var keyComp = ""

                        compressorMap[keyComp] = "-- Select --"

                        val size = `object`.response.compressors.size
                        if (size > 0) {
                            `object`.response.compressors.indices.forEach {
                                val e = `object`.response.compressors[it]
                                keyComp = e.compressor_id
                                compressorMap[keyComp] = e.name
                            }
                        }

                        compressorValues = ArrayList(compressorMap.values)

                        // The compressor spinner stays hidden until a station's compressors have
                        // loaded.
                        compressorLayout.visibility = View.VISIBLE

                        loadSpinner(compressorSpinner!!, compressorValues!!, compressorMap, 2)
                    } else {
                        // If the server reports failure, the compressor row and inputs are hidden
                        // and the server's error text is shown.
                        hidingViews()
                        Toasty.error(mContext, `object`.error, Toast.LENGTH_LONG).show()
                    }
                } else {
                    // A non-2xx HTTP response is passed to Constants.serverErrorMsg with its
                    // status code.
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<AllCompressors>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (dialog != null && dialog.isShowing)
                    dialog.dismiss()
                // Only a lost connection offers a retry, which repeats the request for the same
                // fillingKey. Any other failure only dismisses the dialog and logs the error.
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar
                        .make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                        .setAction("Retry") {
                            getCompressorsList()
                        }
                    snackbar.show()
                }
            }
        })
    }

    /**
     * Hides the compressor row and all three input rows. It is used when there is no station
     * selection and when a compressor request fails.
     */
    internal fun hidingViews() {
        compressorLayout.visibility = View.GONE
        intakeLayout.visibility = View.GONE
        machineConsumptionLayout.visibility = View.GONE
        productionLayout.visibility = View.GONE
    }

    internal fun addCNGProduction() {
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("adding cng production...")
        dialog.show()

        val mApiService = ApiService.Factory.create("https://service.example/v3/CNG/", mContext)

        // Keys and types come from the last spinner selections, and the reading date is the
        // dd-MM-yyyy text. Input values are sent as raw strings, even when empty.
        val call = mApiService.cngProductionAdding(employee = loginUserId!!, filling_station = fillingKey!!, filling_station_type = fillingType,
            reading_date = readingDateET.text.toString(), compressor = compressorKey!!, compressor_type = compressorType,
            intake = intakeET.text.toString(), consumption = machineConsumptionET.text.toString(),
            production = productionET.text.toString()
        )
        call.enqueue(object : Callback<CNGProductionAdding> {

            override fun onResponse(call: Call<CNGProductionAdding>, response: Response<CNGProductionAdding>) {
                if (dialog != null && dialog.isShowing)
                    dialog.dismiss()

                if (response.isSuccessful) {
                    val `object` = response.body()
                    // A successful save closes the screen. On failure the screen stays open with
                    // the entered values, so the user can correct them and submit again.
                    if (`object`!!.status) {
                        Toasty.success(mContext, `object`.response, Toast.LENGTH_LONG).show()
                        finish()
                    } else {
                        Toasty.error(mContext, `object`.response, Toast.LENGTH_LONG).show()
                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<CNGProductionAdding>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (dialog != null && dialog.isShowing)
                    dialog.dismiss()
                // A retry sends the current field values again, not a stored copy.
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar
                        .make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                        .setAction("Retry") {
                            addCNGProduction()
                        }
                    snackbar.show()
                } else {
                    Toasty.error(mContext, "Unable to add cng production, please try again...!", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow, enabled in onCreate, closes the screen the same way the back
        // action does.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }
}
