/*
 * Provides a screen for choosing complaint filters: state, district, location, complaint type,
 * status, and raised and resolved dates, pre-filled from the selections passed in the launching
 * Intent. State, type and status choices come from a ComplaintFilter extra. Picking a state
 * fetches its districts from the server, and picking a district fetches its locations; each fetch
 * rebuilds the spinner below it. Every spinner writes its chosen key into a *Key field through the
 * one listener built in loadSpinner. Applying sends those keys and the date text to the
 * filtered-complaints endpoint and, on a true status, hands them back with the results through
 * setResult and closes. Leaving after changing anything asks first whether to apply the filters.
 */
package com.velnobex.meghagas.ui

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.AllComplaints
import com.velnobex.meghagas.Retrofit.DataClass.AllComplaintsResponse
import com.velnobex.meghagas.Retrofit.DataClass.ComplaintFilter
import com.velnobex.meghagas.Retrofit.DataClass.District
import com.velnobex.meghagas.Retrofit.DataClass.DistrictResponse
import com.velnobex.meghagas.Retrofit.DataClass.Location
import com.velnobex.meghagas.Retrofit.DataClass.LocationResponse
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComplaintFilterActivity : AppCompatActivity() {
     val mContext : Context = this
     /**
      * Set from the "complaint_types" extra in onCreate; dataForSpinner reads its states and
      * complaint_types lists and asserts it is non-null, so the activity must be started with that
      * extra.
      */
     var response : ComplaintFilter? = null
     private  var stateSpinner : Spinner? = null
     /**
      * These two spinners get their adapters only when a district or location fetch returns
      * entries. The location row is hidden again whenever a state is picked.
      */
     internal var districtSpinner : Spinner? = null
     internal var locationSpinner : Spinner ?= null
     private var typeSpinner : Spinner? = null
     private var statusSpinner : Spinner? = null

    /**
     * Read in sessionDetails; loginUserId is asserted non-null in every request, so it must be
     * loaded before any fetch.
     */
    private var loginUserId : String? = null
    private var loginUserState : String? = null
    private var loginUserDistrict : String? = null
    private var loginUserLocation : String? = null
    lateinit var  applyBTN : Button
    private lateinit var resolvedET : EditText
    private lateinit var raisedET : EditText
     private var sharedPreferences : SharedPreferences? = null

     private var stateValues : ArrayList<String>? = null
     /**
      * Each map goes from a server key to its display name. LinkedHashMap keeps insertion order,
      * so the spinner list built from values and the key list built from keys line up by position.
      * initSpinner and the fetch callbacks rely on this to turn a saved key into a spinner
      * position.
      */
     private val stateMap : LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Each *Key field holds the key of the current selection, with "" for All. These fields are
     * what get sent to the server and returned to the caller.
     */
    internal var stateKey = ""

    internal var districtValues : ArrayList<String>? = null
    internal val districtMap : LinkedHashMap<String, String> = LinkedHashMap()
    internal var districtKey = ""

    internal var locationValues : ArrayList<String> ? =null
    internal val locationMap : LinkedHashMap<String, String> = LinkedHashMap()
    internal var locationKey = ""

    private  var typeValues : ArrayList<String>? = null
    private  val typeMap : LinkedHashMap<String, String> = LinkedHashMap()
    internal var typeKey = ""

    private var statusValues : ArrayList<String> ? =null
     private val statusMap : LinkedHashMap<String, String> = LinkedHashMap()
    internal var statusKey = ""

    /**
     * One Calendar serves both date pickers. Either picker therefore opens on the last date picked
     * in either field, or on today before any pick.
     */
    private val cal = Calendar.getInstance()

    private var clearMenu: MenuItem? = null

    /**
     * These hold the selections handed in by the caller, with "" when there are none. They seed
     * the spinners and date fields, and checkFiltersChanged compares them with the current values.
     * initialDistrict and initialLocation can only be applied once their lists arrive from the
     * server.
     */
    private var initialState  = ""
    internal var initialDistrict  = ""
    internal var initialLocation  = ""
    private var initialType  = ""
    private var initialStatus  = ""
    private var initialRaisedDate  = ""
    private var initialResolvedDate  = ""

     /**
      * Holds the leave-without-applying prompt from showFilterAlert, so that onPause and a
      * no-records reply can dismiss it.
      */
     internal var alertDialog: AlertDialog? = null
     private var alertBuilder: AlertDialog.Builder? = null

     /**
      * The order matters here. sessionDetails runs first because the fetches need loginUserId, and
      * dataForSpinner must run before initSpinner, which asserts the value lists it builds. When
      * extras exist, each of the seven selected_* strings must be present, since each is asserted
      * non-null.
      */
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_filter)
        sessionDetails()

         val bundle = intent.extras
         if (bundle != null){
             response = bundle.get("complaint_types") as ComplaintFilter
             initialState = bundle.getString("selected_state")!!
             initialDistrict = bundle.getString("selected_district")!!
             initialLocation = bundle.getString("selected_location")!!
             initialType = bundle.getString("selected_complaint_type")!!
             initialStatus = bundle.getString("selected_complaint_status")!!
             initialRaisedDate = bundle.getString("selected_raised_date")!!
             initialResolvedDate = bundle.getString("selected_resolved_date")!!
         }
        dataForSpinner()
        initSpinner()

        val actionBar  = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = "Filters"

    }

    /**
     * Reads the login details from the private preferences file named by R.string.app_info, using
     * "" for any missing entry.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId  = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }
    private fun dataForSpinner() {
        // The "" key labelled "All" is inserted first so it sits at position 0. stateValues is
        // always assigned, even when no state arrives; initSpinner requires it.
        stateMap[""] = "All"
        val states = response!!.states
        if(states.isNotEmpty()){
            for (i in 0 until states.size){
                val data = states[i]
                // A repeated id overwrites the earlier name in place, so the list holds one entry
                // per id.
                stateMap[data.id] = data.name
            }
        }
        stateValues = ArrayList(stateMap.values)

        typeMap[""] = "All"
        val complaintTypes = response!!.complaint_types
        if (complaintTypes.isNotEmpty()){
            for (i in 0 until complaintTypes.size){
                val data = complaintTypes[i]
                typeMap[data.id] = data.name
            }
        }
        // Unless a server type already uses id "0", "Others" becomes the last entry. If one does,
        // that entry keeps its place and its name becomes "Others".
        typeMap["0"] = "Others"
        typeValues = ArrayList(typeMap.values)


        // Status choices are fixed here rather than taken from response; their keys are what
        // statusKey carries to the server.
        statusMap[""] = "All"
        statusMap["0"] = "Open"
        statusMap["1"] = "Awaiting feedback"
        statusMap["2"] = "Closed"
        statusValues = ArrayList(statusMap.values)

    }

    /**
     * The number passed to loadSpinner chooses which key field the listener writes: 1 state, 2
     * district, 3 location, 4 type, 5 status. The district and location spinners get their
     * adapters later, from the fetch callbacks.
     */
    private fun initSpinner(){
        stateSpinner = findViewById(R.id.stateSpinner)
        loadSpinner(stateSpinner!!, stateValues!!, stateMap, 1)

        districtSpinner = findViewById(R.id.districtSpinner)
        locationSpinner = findViewById(R.id.locationSpinner)
        raisedET = findViewById(R.id.raisedET)
        resolvedET = findViewById(R.id.resolvedET)
        // TYPE_NULL keeps the soft keyboard from opening on these fields, so dates arrive only
        // through the pickers that loadDatePickers attaches.
        raisedET.inputType = InputType.TYPE_NULL
        resolvedET.inputType = InputType.TYPE_NULL

        typeSpinner = findViewById(R.id.typeSpinner)
        loadSpinner(typeSpinner!!, typeValues!!, typeMap, 4)

        statusSpinner = findViewById(R.id.statusSpinner)
        loadSpinner(statusSpinner!!, statusValues!!, statusMap, 5)

        applyBTN = findViewById(R.id.applyBTN)

        applyBTN.setOnClickListener {
            getFilteredComplaints()
        }
        loadDatePickers()

        // Selecting the saved state fires the state listener, which fetches districts. That
        // callback then selects initialDistrict, which fetches locations, so the saved chain is
        // restored one level at a time. For example, initialState "4" stored third in stateMap
        // gives setSelection(2).
        if (initialState.isNotEmpty()){
            val index_state = stateMap.keys.toList().indexOf(initialState)
            stateSpinner!!.setSelection(index_state)
        }

        if (initialType.isNotEmpty()){
            val index_type = typeMap.keys.toList().indexOf(initialType)
            typeSpinner!!.setSelection(index_type)
        }

        if (initialStatus.isNotEmpty()){
            val index_status = statusMap.keys.toList().indexOf(initialStatus)
            statusSpinner!!.setSelection(index_status)
        }

        if (initialRaisedDate.isNotEmpty()){
            raisedET.setText(initialRaisedDate)
        }

        if (initialResolvedDate.isNotEmpty()){
            resolvedET.setText(initialResolvedDate)
        }

    }

    /**
     * Both listeners write into the shared cal and differ only in which field updateDateInView
     * fills.
     */
    private fun loadDatePickers() {

        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView(1)
        }

        val dateSetListener2 = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView(2)
        }

        raisedET.setOnClickListener {
            // DatePickerDialog takes a zero-based month like Calendar, so cal's fields pass
            // straight through.
            DatePickerDialog(this,dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(
                Calendar.DAY_OF_MONTH)).show()
        }

        resolvedET.setOnClickListener {
            DatePickerDialog(this,dateSetListener2, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(
                Calendar.DAY_OF_MONTH)).show()
        }
    }

    /**
     * Formats cal as day-month-year with Locale.US digits. Type 1 fills raisedET, 2 fills
     * resolvedET, and any other value changes nothing. Calendar months are zero-based, so a pick
     * of day 7 with monthOfYear 2 gives text beginning "07-03-".
     */
    private fun updateDateInView(type : Int) {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        when(type){
            1 ->{
                raisedET.setText(sdf.format(cal.time))
            }
            2 ->{
                resolvedET.setText(sdf.format(cal.time))
            }
        }
    }

    /**
     * Sets an adapter over values and a listener that turns the chosen position into a key by
     * passing values[position] and keys to Constants.getKeyFromValue. The listener holds the
     * values list it was given, so calling this again with a rebuilt list replaces both adapter
     * and listener.
     */
    fun loadSpinner(spinner : Spinner, values: ArrayList<String>, keys: HashMap<String, String>, type : Int) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinner.adapter = adapter
        adapter.notifyDataSetChanged()
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val temp =  Constants.getKeyFromValue(keys, values[position]).toString()
                when(type){
                    1 -> {
                        // A new state makes any location stale, so locationKey is reset and the
                        // location row hidden until a district is chosen again. Picking All (key
                        // "") skips the fetch and leaves districtMap, the district spinner and
                        // districtKey as they were.
                        stateKey = temp
                        locationKey = ""
                        findViewById<TextView>(R.id.textLocation).visibility = View.GONE
                        locationSpinner?.visibility = View.GONE
                        if (stateKey.isNotEmpty()){
                            // The map is cleared before the fetch so the callback rebuilds it with
                            // "All" first and only this state's districts.
                            districtMap.clear()
                            getDistrictsFromServer(stateKey)
                        }
                    }
                    2 -> {
                        districtKey = temp
                        if (districtKey.isNotEmpty()){
                            locationMap.clear()
                            getLocationsFromServer(districtKey)
                        }
                    }
                    3 -> {
                        locationKey = temp
                    }
                    4 -> {
                        typeKey = temp
                    }
                    5 -> {
                        statusKey = temp
                    }
                }
            }
        }
    }


    /**
     * Shows a blocking progress dialog and requests the state's districts for the logged-in user.
     * On a true status with entries, it rebuilds and shows the district spinner. Both callbacks
     * dismiss the dialog before doing anything else.
     */
    fun getDistrictsFromServer(stateKey: String) {
        val pd = ProgressDialog(mContext)
        pd.isIndeterminate = true
        pd.setMessage("fetching districts...")
        pd.show()
        val url = "https://complaints-api.example/v3/PNG/"
        val mReqInterface = ApiService.create(url, mContext)
        val call: Call<DistrictResponse> = mReqInterface.getDistricts(loginUserId!!, stateKey)

        call.enqueue(object : Callback<DistrictResponse> {
            override fun onResponse(call: Call<DistrictResponse>, response: Response<DistrictResponse>) {
                pd.dismiss()
                // This entry is written before the status checks, so "All" is at position 0
                // whenever the map gets filled. On an empty or failed reply the map holds only
                // this entry and the spinner is not rebuilt.
                districtMap[""] = "All"

                if (response.isSuccessful){
                    val responseBody = response.body()!!
                    if (responseBody.status){
                        if (responseBody.district.isNotEmpty()){
                            val dataList : ArrayList<District> = responseBody.district
                            for (i in 0 until dataList.size){
                                val list : District = dataList[i]
                                districtMap[list.id] = list.name
                            }
                            districtValues = ArrayList(districtMap.values)
                            loadSpinner(districtSpinner!!, districtValues!!, districtMap, 2)
                            val districtTV = findViewById<TextView>(R.id.textDistrict)
                            districtTV.visibility = View.VISIBLE
                            districtSpinner!!.visibility = View.VISIBLE

                            // indexOf gives -1 when the saved id is not in this state's list, and
                            // that case is skipped. A match fires the district listener and so the
                            // location fetch.
                            if (initialDistrict.isNotEmpty()){
                                val index_district = districtMap.keys.toList().indexOf(initialDistrict)
                                if (index_district >= 0) districtSpinner!!.setSelection(index_district)
                            }

                        }
                    }
                    else{
                        // Only a false status shows this message; a true status with an empty list
                        // shows nothing.
                        Toasty.info(mContext, "No Districts Found...!", Toast.LENGTH_LONG).show()
                    }
                }
                else{
                    // Non-2xx replies go to Constants.serverErrorMsg with the HTTP code, and the
                    // spinner is left unchanged.
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<DistrictResponse>, t: Throwable) {
                KLog.e("TAG","onFailure: $t")
                pd.dismiss()
                // A connectivity failure shows a message; other failures are only logged.
                if (t is NoConnectivityException) {
                    Toasty.error(mContext, "No internet connection", Toast.LENGTH_LONG).show()
                }
            }
        })
    }
    /**
     * Follows getDistrictsFromServer one level down. It fetches the district's locations, rebuilds
     * locationMap with "All" first, shows the location row, and then selects initialLocation when
     * that id is in the list.
     */
    internal fun getLocationsFromServer(districtKey: String) {
        val pd2 = ProgressDialog(mContext)
        pd2.isIndeterminate = true
        pd2.setMessage("fetching locations...")
        pd2.show()
        val url2 = "https://complaints-api.example/v3/PNG/"
        val mReqInterface = ApiService.create(url2, mContext)
        val call: Call<LocationResponse> = mReqInterface.getLocations(loginUserId!!, districtKey)

        call.enqueue(object : Callback<LocationResponse> {
            override fun onResponse(call: Call<LocationResponse>, response: Response<LocationResponse>) {
                pd2.dismiss()
                locationMap[""] = "All"
                if (response.isSuccessful){
                    val responseBody = response.body()!!
                    if (responseBody.status){
                        if (responseBody.location.isNotEmpty()){
                            val dataList : ArrayList<Location> = responseBody.location
                            for (i in 0 until dataList.size){
                                val list : Location = dataList[i]
                                locationMap[list.id] = list.name
                            }
                            locationValues = ArrayList(locationMap.values)

                            loadSpinner(locationSpinner!!, locationValues!!, locationMap, 3)

                            val locationTV = findViewById<TextView>(R.id.textLocation)
                            locationTV.visibility = View.VISIBLE
                            locationSpinner!!.visibility = View.VISIBLE

                            if (initialLocation.isNotEmpty()){
                                val index_location = locationMap.keys.toList().indexOf(initialLocation)
                                if (index_location >= 0) locationSpinner!!.setSelection(index_location)
                            }
                        }
                    }
                    else{
                        Toasty.info(mContext, "No Locations Found...!", Toast.LENGTH_LONG).show()
                    }
                }
                else{
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<LocationResponse>, t: Throwable) {
                KLog.e("TAG","onFailure: $t")
                pd2.dismiss()
                // A connectivity failure shows a message; other failures are only logged.
                if (t is NoConnectivityException) {
                    Toasty.error(mContext, "No internet connection", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Returns the current selection to the caller under the same extra names onCreate reads, plus
     * the complaints from the reply, then closes. The date extras carry the field text as shown,
     * "" when no date was picked.
     */
    internal fun navigateToComplaints(allComplaints: AllComplaints?) {
        val intent = Intent(mContext, AllComplaintActivity::class.java)
        intent.putExtra("selected_state",stateKey)
        intent.putExtra("selected_district",districtKey)
        intent.putExtra("selected_location",locationKey)
        intent.putExtra("selected_complaint_type",typeKey)
        intent.putExtra("selected_raised_date",raisedET.text.toString())
        intent.putExtra("selected_resolved_date",resolvedET.text.toString())
        intent.putExtra("selected_complaint_status", statusKey)
        intent.putExtra("complaints",allComplaints as Serializable)
        setResult(RESULT_OK,intent)
        finish()
    }


    /**
     * Sends every current key and both date strings to the filter endpoint, with an empty key or
     * date going out as "". Only a successful reply with a true status leaves the screen; every
     * other outcome keeps it open so the filters can be changed.
     */
    internal fun getFilteredComplaints() {
        val pd = ProgressDialog(mContext)
        pd.isIndeterminate = true
        pd.setMessage("filtering complaints...")
        pd.show()
        val url = "https://complaints-api.example/v3/PNG/"
        val mReqInterface = ApiService.create(url, mContext)
        val call: Call<AllComplaintsResponse> = mReqInterface.getFilteredComplaints(loginUserId!!, "", 1, 10, typeKey, stateKey, districtKey, locationKey, raisedET.text.toString(), resolvedET.text.toString(), statusKey)

        call.enqueue(object : Callback<AllComplaintsResponse> {
            override fun onResponse(call: Call<AllComplaintsResponse>, response: Response<AllComplaintsResponse>) {
                pd.dismiss()
                if (response.isSuccessful){
                    val responseBody = response.body()!!
                   if(responseBody.status){
                       navigateToComplaints(responseBody.response)
                   }
                    else {
                       // This path can also start from the prompt's yes button, so the prompt is
                       // closed before the message shows.
                       alertDialog?.let {
                           if (alertDialog!!.isShowing){ alertDialog!!.dismiss()}
                       }
                       Toasty.error(mContext, "No Records Found...!", Toast.LENGTH_LONG).show()
                   }
                }
                else{
                    Constants.serverErrorMsg(response.code(), mContext)

                }
            }

            override fun onFailure(call: Call<AllComplaintsResponse>, t: Throwable) {
                KLog.e("TAG","onFailure: $t")
                pd.dismiss()
                // A connectivity failure shows a message; other failures are only logged.
                if (t is NoConnectivityException) {
                    Toasty.error(mContext, "No internet connection", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * checkFiltersChanged is true when nothing differs from the values passed in; then the screen
     * closes without setting a result. Any difference shows the prompt instead.
     */
    override fun onBackPressed() {
       if (checkFiltersChanged()){
           finish()
       }
        else{
           showFilterAlert()
       }

    }

    //--------------------------------------------//
    //SHOW FILTER ALERT
    //--------------------------------------------//

    private fun showFilterAlert() {
        // Builds a fresh prompt from filter_alert_layout each time. noTV closes the screen and
        // drops the changes, while yesTV runs the same request as the apply button. Tapping yes
        // does not close the prompt; a false status closes it in the callback, and leaving the
        // screen closes it through onPause.
        alertBuilder = AlertDialog.Builder(mContext)
        val inflater = mContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val layout: View = inflater.inflate(R.layout.filter_alert_layout, null)

        val noBTN = layout.findViewById<TextView>(R.id.noTV)
        val yesBTN = layout.findViewById<TextView>(R.id.yesTV)

        noBTN.setOnClickListener {
            finish()
        }
        yesBTN.setOnClickListener {
        getFilteredComplaints()
        }

        alertBuilder!!.setView(layout)
        alertDialog = alertBuilder!!.create()
        alertDialog!!.show()


    }


    /**
     * Closing the prompt here keeps it from outliving the activity's window when the screen is
     * left or finished.
     */
    override fun onPause() {
        super.onPause()
        alertDialog?.let {
            if (alertDialog!!.isShowing){ alertDialog!!.dismiss()}
        }
    }
    //--------------------------------------------//
    // CREATE AND INFLATE THE OPTIONS MENU
    //--------------------------------------------//


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.clear,menu)
        // Keeps the inflated clear item; the clear action itself is handled in
        // onOptionsItemSelected.
        clearMenu = menu?.findItem(R.id.clear)
        return super.onCreateOptionsMenu(menu)
    }

    //--------------------------------------------//
    // DEFINE THE OPTION SELECTED
    //--------------------------------------------//

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button follows the same rule as onBackPressed, and both of its branches report
        // the item as handled.
        return when (item.itemId){
            android.R.id.home ->{

                if (checkFiltersChanged()){
                    finish()
                }
                else{
                    showFilterAlert()
                }
                true
            }
             R.id.clear ->{
                // Position 0 is "All" in every map, and no district or location fetch follows.
                // The district and location spinners are hidden below, so their keys are reset here.
                stateSpinner!!.setSelection(0)
                districtSpinner!!.setSelection(0)
                locationSpinner!!.setSelection(0)
                typeSpinner!!.setSelection(0)
                statusSpinner!!.setSelection(0)
                districtKey = ""
                locationKey = ""

                val districtTV = findViewById<TextView>(R.id.textDistrict)
                districtTV.visibility = View.GONE
                districtSpinner!!.visibility = View.GONE

                val locationTV = findViewById<TextView>(R.id.textLocation)
                locationTV.visibility = View.GONE
                locationSpinner!!.visibility = View.GONE

                // Emptying both fields makes the dates go out as "" on the next apply.
                resolvedET.setText("")
                raisedET.setText("")
                 true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true only when all seven current values equal their initial ones, that is, when
     * nothing has changed. For example, if the screen opened with initialStatus "0" and the status
     * was then set to All, statusKey is "", the result is false, and leaving shows the prompt.
     */
    private fun checkFiltersChanged(): Boolean {
        return initialState == stateKey && initialDistrict == districtKey && initialLocation == locationKey && initialType == typeKey && initialRaisedDate == raisedET.text.toString() && initialResolvedDate == resolvedET.text.toString() && initialStatus == statusKey
    }

}
