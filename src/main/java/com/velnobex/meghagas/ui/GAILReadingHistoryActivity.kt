/*
 * Shows the logged-in user's GAIL reading history for a chosen date range. Session values are read
 * from shared preferences first, and the from and to fields are then filled only through date
 * pickers. Search sends the user id and both dates to the reading API and puts the returned
 * readings into a RecyclerView. One Calendar is shared by both pickers, and one reading list is
 * shared with the adapter. Reset clears the fields and the list, and the options handler closes
 * the screen on the up arrow.
 */
package com.velnobex.meghagas.ui

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.Toast
import com.velnobex.meghagas.Adapter.GAILReadingHistoryAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.GailReading
import com.velnobex.meghagas.Retrofit.DataClass.GailReadingList
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_gailreading_history.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the adapter's click callback; the activity passes itself as that callback each time
 * it builds an adapter.
 */
class GAILReadingHistoryActivity : AppCompatActivity(), GAILReadingHistoryAdapter.UserClickCallbacks {
    internal var layoutManager: RecyclerView.LayoutManager? = null

    internal var readingAdapter: GAILReadingHistoryAdapter? = null
    val mContext: Context = this
    /**
     * Backing list handed to every adapter instance; it is cleared and refilled in place, so the
     * adapter and activity always hold the same list.
     */
    var listReading = ArrayList<GailReading>()

    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    private var loginMotherStation: String? = null

    private var sharedPreferences: SharedPreferences? = null

    /**
     * Shared by both date pickers, so whichever date was picked last becomes the starting date of
     * the next picker opened.
     */
    private val cal = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gailreading_history)

        // Must run before the next line, because it is what fills loginMotherStation.
        sessionDetails()

        motherStationTV.text = loginMotherStation

        // With no input type the keyboard does not open, so these fields change only through the
        // pickers set up in loadDatePickers.
        fromET.inputType = InputType.TYPE_NULL
        toET.inputType = InputType.TYPE_NULL

        loadDatePickers()

        searchBTN.setOnClickListener {
            getAllGailReadingsData()
        }

        resetBTN.setOnClickListener {
            fromET.text = Editable.Factory.getInstance().newEditable("")
            toET.text = Editable.Factory.getInstance().newEditable("")
            // An adapter exists only after the first successful HTTP response, so before any
            // search, reset clears just the two text fields.
            if (readingAdapter != null) {
                horizontalScrollView.visibility = View.GONE
                listReading.clear()
                readingAdapter?.removeAll()
                readingAdapter?.notifyDataSetChanged()

            }
        }

        // get reference to the action bar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "GAIL Reading History"
    }

    private fun sessionDetails() {
        // Each key that is absent falls back to an empty string rather than null.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
        loginMotherStation = sharedPreferences?.getString(getString(R.string.login_mother_station), "")
    }

    /**
     * Row taps are only logged; no other action is taken.
     */
    override fun onUserClick(position: Int) {
        KLog.e("Clicked", "Clicked")
    }

    private fun loadDatePickers(){

        // Both listeners write the picked day into the shared cal and then format it into their
        // own field: type 1 fills from, type 2 fills to.
        val from_date = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView(1)
            }
        }
        val to_date = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView(2)
            }
        }

        fromET.setOnClickListener{
            val dpd = DatePickerDialog(this, from_date, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH))
            // Caps selection at the current moment, so future dates cannot be picked.
            dpd.datePicker.maxDate = System.currentTimeMillis()
            dpd.show()
        }

        toET.setOnClickListener{
            val dpd = DatePickerDialog(this, to_date, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH))
            dpd.datePicker.maxDate = System.currentTimeMillis()
            dpd.show()
        }
    }

    private fun updateDateInView(type: Int) {
        // Example: picking 5 March 2021 arrives as monthOfYear 2, because Calendar months start at
        // zero, and is shown as 05-03-2021. Locale.US keeps the digits the same whatever the
        // device language.
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        when(type){
        1 -> {
            fromET.setText(sdf.format(cal.time))
        }
        2 -> {
            toET.setText(sdf.format(cal.time))
        }}
    }

    internal fun getAllGailReadingsData() {

        // Shown before the request starts and dismissed in both callbacks, whether the call
        // succeeds or fails.
        val mProgressDialog = ProgressDialog(mContext)
        mProgressDialog.isIndeterminate = true
        mProgressDialog.setMessage("fetching gail readings...")
        mProgressDialog.show()

        val MY_BASE_URL = "https://api.example/v3/PNG/"
        val api = ApiService.create(MY_BASE_URL, mContext)

        // Dates are sent as the raw field text in dd-MM-yyyy form, so an untouched field sends an
        // empty string.
        val call = api.getAllGailReadings(loginUserId!!, fromET.text.toString(), toET.text.toString())

        // The request runs asynchronously, and Retrofit delivers these callbacks on the main
        // thread, so views can be changed directly inside them.
        call.enqueue(object : Callback<GailReadingList> {
            override fun onResponse(call: Call<GailReadingList>, response: Response<GailReadingList>) {
                if (mProgressDialog != null && mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
                if (response.isSuccessful) {
                    val mResponse = response.body()!!
                    // When status is false, the list is emptied, both views are hidden and the
                    // server's error text is shown as a toast.
                    if (mResponse.status) {
                        listReading.clear()
                        horizontalScrollView.visibility = View.VISIBLE
                        readingHistoryRecyclerView.visibility = View.VISIBLE
                        layoutManager = LinearLayoutManager(mContext)
                        listReading.addAll(mResponse.response.gail_readings)
                    } else {
                        listReading.clear()
                        horizontalScrollView.visibility = View.GONE
                        readingHistoryRecyclerView.visibility = View.GONE
                        Toasty.error(mContext, mResponse.error, Toast.LENGTH_LONG).show()
                    }
                    // A fresh adapter is built after every successful HTTP response, in both the
                    // true and false status branches, always wrapping the same listReading.
                    readingAdapter = GAILReadingHistoryAdapter(mContext, listReading, this@GAILReadingHistoryActivity)
                    readingHistoryRecyclerView.layoutManager = layoutManager
                    readingHistoryRecyclerView.adapter = readingAdapter
                    readingAdapter!!.notifyDataSetChanged()
                } else {
                    // For a non-2xx code, only the shared error handler runs; the list, the
                    // adapter and the views stay as they were.
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<GailReadingList>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (mProgressDialog != null && mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
                // Only a connectivity failure gets visible feedback: a snackbar whose Retry reruns
                // the whole request with the current field values. Every other failure is only
                // logged.
                if (t is NoConnectivityException) {
                    Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG).setAction("Retry") { getAllGailReadingsData() }.show()
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle arrow click here
        if (item.itemId == android.R.id.home) {
            finish() // close this activity
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
