/*
 * Lets the user pick a year, month and district from three spinners and sends them, with the
 * logged-in user id from shared preferences, to the MIS report API. Each spinner is filled from a
 * LinkedHashMap of key to label. A selection listener turns the chosen label back into a key and
 * stores it in yearKey, monthKey or districtKey, which misReport reads when Submit is pressed. If
 * the response has status true, the report is passed as the mis_reports extra to
 * MISReportsActivity; otherwise an error toast, a server error message or a retry snackbar is
 * shown.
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
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.MISReport
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import java.io.Serializable
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MISReportFilterActivity : AppCompatActivity() {
    /**
     * Read from shared preferences in sessionDetails; misReport asserts it is non-null, so
     * sessionDetails must run first.
     */
    private var loginUserId : String?=null
    var yearSpinner : Spinner?=null
    var monthSpinner : Spinner?=null
    var districtSpinner : Spinner?=null
    var yearValues : ArrayList<String>?=null
    var monthValues : ArrayList<String>?=null
    var districtValues : ArrayList<String>?=null
    private var loginUserState: String?=null
    private var loginUserDistrict: String?=null
    private var loginUserLocation: String?=null
    /**
     * Keys of the current selections, written only by the spinner listeners set in loadSpinner and
     * passed to getMISReports; each is null until its listener has fired.
     */
    var yearKey:String?=null
    var monthKey:String?=null
    var districtKey:String?=null

    val mContext : Context = this

    private var sharedPreferences: SharedPreferences?= null

    /**
     * Insertion-ordered maps, so the value list built from each keeps the order the entries were
     * added, with the placeholder label at position 0.
     */
    var yearMap = LinkedHashMap<String,String>()
    var monthMap = LinkedHashMap<String,String>()
    var districtMap = LinkedHashMap<String,String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_misreport_filter)

        // Order matters: dataForSpinner builds the value lists that initSpinner dereferences with
        // !!.
        sessionDetails()
        dataForSpinner()
        initSpinner()

        findViewById<Button>(R.id.submitBTN).setOnClickListener{

           misReport()
        }

        findViewById<Button>(R.id.resetBTN).setOnClickListener{

            clearData()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title="MIS Reports"

    }

    private fun clearData(){

        // Re-running initSpinner puts fresh adapters and listeners on all three spinners, which
        // puts each back on its first entry, the placeholder.
        initSpinner()
    }

    private fun sessionDetails() {
        // Each value falls back to an empty string when its key is absent; the this?. calls give
        // null only if the preferences object is null.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        with(sharedPreferences){
            loginUserId = this?.getString(getString(R.string.login_user_id), "")
            loginUserState = this?.getString(getString(R.string.user_state), "")
            loginUserDistrict = this?.getString(getString(R.string.user_district), "")
            loginUserLocation = this?.getString(getString(R.string.user_location), "")
        }

    }

    // type selects the key to update: 1 = year, 2 = month, 3 = district
    private fun loadSpinner(spinner: Spinner, list: ArrayList<String>, map: HashMap<String, String>, type: Int){
        // The adapter shows list in order, so position indexes list directly, and the listener
        // maps that label back through Constants.getKeyFromValue into the field chosen by type.
        // For example, choosing March in the month spinner gives position 3, list[3] is March, and
        // the result goes to monthKey.
        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, list)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = dataAdapter
        dataAdapter.notifyDataSetChanged()
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapter: AdapterView<*>?, v: View?, position: Int, id: Long) {
                val key = "" + Constants.getKeyFromValue(map, list[position])
                when(type){
                    1 -> yearKey = key
                    2 -> monthKey = key
                    3 -> districtKey = key
                }
            }
            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }
    }

    private fun dataForSpinner(){
        //Year
        yearMap[""] = "-- Select --"
        yearMap["2018"] = "2018"
        yearMap["2017"] = "2017"
        // A copy of the map values in insertion order; later changes to yearMap do not show up in
        // this list.
        yearValues = ArrayList(yearMap.values)
        //Month
        monthMap[""] = "-- Select --"
        monthMap["1"] = "January"
        monthMap["2"] = "February"
        monthMap["3"] = "March"
        monthMap["4"] = "April"
        monthMap["5"] = "May"
        monthMap["6"] = "June"
        monthMap["7"] = "July"
        monthMap["8"] = "August"
        monthMap["9"] = "September"
        monthMap["10"] = "October"
        monthMap["11"] = "November"
        monthMap["12"] = "December"
        monthValues = ArrayList(monthMap.values)
        //District
        districtMap[""] = "-- Select --"
        districtMap["1"] = "Krishna"
        districtMap["2"] = "Belgaum"
        districtMap["3"] = "Tumkur"
        districtValues = ArrayList(districtMap.values)

    }

    private fun initSpinner(){
        // Each spinner must exist in the layout, since the !! on the lookup result and on the
        // value lists throws otherwise.
        yearSpinner = findViewById(R.id.yearSpinner) as Spinner?
        loadSpinner(yearSpinner!!,yearValues!!,yearMap,1)

        monthSpinner = findViewById(R.id.monthSpinner) as Spinner?
        loadSpinner(monthSpinner!!,monthValues!!,monthMap,2)

        districtSpinner = findViewById(R.id.districtSpinner) as Spinner?
        loadSpinner(districtSpinner!!,districtValues!!,districtMap,3)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    fun misReport(){
        // The indeterminate dialog stays up until one of the two callbacks dismisses it.
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate=true
        dialog.setMessage("loading mis reports...")
        dialog.show()

        /*Retrofit*/
        val apiService = ApiService.create("http://api.example/v3/PNG/", mContext)
        // The call runs asynchronously, but the keys are read now, so changing a spinner
        // afterwards does not alter this request.
        val call = apiService.getMISReports(loginUserId!!,yearKey,monthKey,districtKey)
        call.enqueue(object : Callback<MISReport> {
            override fun onFailure(call: Call<MISReport>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (dialog != null && dialog.isShowing) dialog.dismiss()
                // Connectivity failures and other failures are both shown to the user with a retry.
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    // Retry calls misReport again with whatever keys are selected at that moment.
                    snackbar.setAction("Retry") { misReport() }
                    snackbar.show()
                } else {
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "Unable to load reports", Snackbar.LENGTH_LONG)
                    snackbar.setAction("Retry") { misReport() }
                    snackbar.show()
                }
            }

            override fun onResponse(call: Call<MISReport>, response: Response<MISReport>) {
                if(dialog!=null && dialog.isShowing) dialog.dismiss()
                if (response.isSuccessful) {
                    val misReport = response.body()!!
                    // status picks between opening the report screen and showing misReport.error;
                    // a failed HTTP code goes to Constants.serverErrorMsg instead.
                    if (misReport.status) {
                        val intent = Intent(mContext,MISReportsActivity::class.java)
                        // Cast to Serializable so it can travel as an Intent extra;
                        // MISReportsActivity reads it back under the same mis_reports key.
                        val data = misReport.response as Serializable
                        intent.putExtra("mis_reports",data)
                        startActivityForResult(intent,1)
                    } else {
                        Toasty.error(mContext, misReport.error!!, Toast.LENGTH_LONG).show()
                    }
                }else{
                    Constants.serverErrorMsg(response.code(), mContext)
                }

            }
        })

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The up arrow enabled in onCreate just finishes this screen.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


}
