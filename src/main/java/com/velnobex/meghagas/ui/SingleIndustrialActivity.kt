/*
 * Shows an edit form for one industrial gas consumer and sends the edited record to the server.
 * onCreate reads two intent extras: the lookup lists and the consumer record. It builds four
 * name-to-label maps from the lookup lists and binds them to dropdowns, then prefills the form
 * from the record. The dropdown listeners and displayValues both write the selected id fields
 * (firmTypeKey and the others). validating and updatingDetails later read those fields, so the
 * calls in onCreate must stay in order: maps, then spinners, then prefill. A successful update
 * returns the new consumer data to the caller with RESULT_OK and closes the screen.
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
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.IndustrialRegisterResponse
import com.velnobex.meghagas.Retrofit.DataClass.UpdatedConsumerResponse
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleIndustrialActivity : AppCompatActivity() {

    /**
     * Holds the activity itself, so the dialogs, toasts and API factory get this activity as their
     * Context.
     */
    val mContext:Context = this;
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId:String? = null
    private var loginUserState:String? = null
    private var loginUserDistrict:String? = null
    private var loginUserLocation:String? = null
    /**
     * Lookup lists for firm, fuel, usage and payment types. dataForSpinner reads this field, so it
     * must be set before that call.
     */
    var response: IndustrialRegisterResponse? = null
    /**
     * The consumer being edited. It supplies the prefilled values and the id and type sent back in
     * the update.
     */
    var consumerResponse: Consumer? = null
    /**
     * Each map runs from server id to display label and starts with the placeholder entry "" ->
     * "-- Select --". The first two are HashMaps, so their label order follows hash iteration. The
     * LinkedHashMaps keep the order in which entries were added, so "-- Select --" stays first in
     * those.
     */
    var firmTypeMap = HashMap<String, String>()
    var existingFuelMap = HashMap<String, String>()
    var paymentMap = LinkedHashMap<String, String>()
    var gasReqMap = LinkedHashMap<String, String>()
    /**
     * Label lists taken from the maps' values, used as the spinner adapters' data. A spinner
     * position indexes straight into its list.
     */
    var firmTypeValues:ArrayList<String>? = null
    var existingFuelValues:ArrayList<String>? = null
    var paymentValues:ArrayList<String>? = null
    var gasReqValues:ArrayList<String>? = null
    var existingFuelSpinner:Spinner? = null
    var firmTypeSpinner:Spinner? = null
    var gasReqSpinner:Spinner? = null
    var paymentSpinner:Spinner? = null
    var consumerId:String? = null
    var consumerType:String? = null
    /**
     * Server id of the current selection in each dropdown. An empty string means the placeholder
     * row, and null means nothing has been chosen yet.
     */
    var firmTypeKey:String? = null
    var existingFuelKey:String? = null
    var paymentKey:String? = null
    var gasReqKey:String? = null
    var updateBTN: Button? = null
    var resetBTN: Button? = null
    /**
     * Both extras are cast with non-null casts, so the activity throws at startup if either is
     * missing. The caller must pass both register_data and industrial_data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_industrial)

        sessionDetails()
        val extras = intent.extras
        response = extras?.get("register_data") as IndustrialRegisterResponse
        consumerResponse = extras?.get("industrial_data") as Consumer
        consumerId = consumerResponse?.id
        consumerType = consumerResponse?.type
        // dataForSpinner must run before initSpinner, which dereferences the label lists.
        // initSpinner must run before displayValues, which calls setSelection on the spinners.
        dataForSpinner()
        initSpinner()
        hideViews()
        displayValues()

        resetBTN = findViewById<Button>(R.id.resetBTN)
        resetBTN!!.setOnClickListener {
            resetData()
        }

        updateBTN = findViewById<Button>(R.id.updateBTN)
        updateBTN!!.setOnClickListener {
            validating()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Edit Consumer Details")

    }

    /**
     * Hides the referral, expected-date and distance rows, which this edit screen does not use. It
     * relabels the note field so the user enters a reason for the update, which is sent as the
     * note.
     */
    private fun hideViews() {

        val textNote = findViewById<TextView>(R.id.textNote)
        val noteET = findViewById<EditText>(R.id.noteET)

        val refBySpinner = findViewById<Spinner>(R.id.refBySpinner)
        val textRefBy = findViewById<TextView>(R.id.textRefBy)
        refBySpinner.visibility = View.GONE
        textRefBy.visibility = View.GONE

        val expectedDateET = findViewById<EditText>(R.id.expectedDateET)
        val textExpDate = findViewById<TextView>(R.id.textExpDate)
        expectedDateET.visibility = View.GONE
        textExpDate.visibility = View.GONE

        val distanceET = findViewById<EditText>(R.id.distanceET)
        val textDistance = findViewById<TextView>(R.id.textDistance)
        distanceET.visibility = View.GONE
        textDistance.visibility = View.GONE

        textNote.text = getString(R.string.reason_update)
        noteET.hint = getString(R.string.reason_update)

    }

    /**
     * Reads the logged-in user's details from the app's private preferences (mode 0), with "" as
     * the default for each key. In the code shown, only loginUserId is used later, in
     * updatingDetails.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), 0)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    private fun dataForSpinner() {
        // The "" key gives each dropdown a placeholder row. Picking it sets the key to "", which
        // validating treats as no selection for firm type.
        firmTypeMap[""] = "-- Select --"
        // initSpinner needs every value list built; even if the server sends an empty list, the
        // matching values list is assigned, so the `!!` in initSpinner holds.
        if (!response!!.firm_types.isEmpty()) {
            val size = response!!.firm_types.size
            for (i in 0 until size) {
                val itemName = response!!.firm_types[i]
                firmTypeMap[itemName.id] = itemName.name
            }
        }
        // The list is copied from the map's values at this point, so the map and list must not
        // change apart afterwards. The listeners look up a label from the list in the map to get
        // its id. If two items share an id, the later name overwrites the earlier one.
        firmTypeValues = ArrayList(firmTypeMap.values)

        existingFuelMap[""] = "-- Select --"
        if (!response!!.fuel_types.isEmpty()) {
            val size = response!!.fuel_types.size
            for (i in 0 until size) {
                val itemName = response!!.fuel_types[i]
                existingFuelMap[itemName.id] = itemName.name
            }
        }
        existingFuelValues = ArrayList(existingFuelMap.values)

        gasReqMap[""] = "-- Select --"
        if (!response!!.usage_types.isEmpty()) {
            val size = response!!.usage_types.size
            for (i in 0 until size) {
                val itemName = response!!.usage_types[i]
                gasReqMap[itemName.id] = itemName.name
            }
        }
        gasReqValues = ArrayList(gasReqMap.values)

        paymentMap[""] = "-- Select --"
        if (!response!!.payment_types.isEmpty()) {
            val size = response!!.payment_types.size
            for (i in 0 until size) {
                val itemName = response!!.payment_types[i]
                paymentMap[itemName.id] = itemName.name
            }
        }
        paymentValues = ArrayList(paymentMap.values)
    }

    /**
     * Binds each spinner to its label list and map. The numeric tag (4 to 7) tells the shared
     * listener which key field to update.
     */
    private fun initSpinner() {

        firmTypeSpinner = findViewById(R.id.firmTypeSpinner)
        loadSpinner(firmTypeSpinner!!, firmTypeValues!!, firmTypeMap, 4)

        existingFuelSpinner = findViewById(R.id.existingFuelSpinner)
        loadSpinner(existingFuelSpinner!!, existingFuelValues!!, existingFuelMap, 5)

        gasReqSpinner = findViewById(R.id.gasReqSpinner)
        loadSpinner(gasReqSpinner!!, gasReqValues!!, gasReqMap, 6)

        paymentSpinner = findViewById(R.id.payment_spinner)
        loadSpinner(paymentSpinner!!, paymentValues!!, paymentMap, 7)

    }

    /**
     * Sets up one dropdown: an adapter over the label list, plus a listener that turns the chosen
     * label back into its id.
     */
    private fun loadSpinner(spinner: Spinner, context_values: ArrayList<String>, context_mapKey: HashMap<String, String>, type: Int) {

        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, context_values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged()

        // The listener fires on user picks and also when setSelection changes the position from
        // code. The prefill in displayValues and the reset in resetData therefore pass through
        // here as well.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, id: Long) {
                // Looks up the id for the label at the selected position, using
                // Constants.getKeyFromValue, and converts the result to a String before storing
                // it.
                val getKey = Constants.getKeyFromValue(context_mapKey, context_values[position]).toString()

                // type tells which selected key field this spinner updates
                when(type) {

                    4 -> firmTypeKey = getKey
                    5 -> existingFuelKey = getKey
                    6 -> gasReqKey = getKey
                    7 -> paymentKey = getKey
                }
            }

            // Left empty, so the stored key keeps its last value when the selection is cleared.
            override fun onNothingSelected(arg0: AdapterView<*>?) {

            }
        }

    }

    /**
     * Copies the consumer record into the form. The four dropdowns are matched by their label
     * strings: each *_str field must equal a label in the map for a row to be preselected.
     */
    private fun displayValues() {
        val nameET = findViewById<EditText>(R.id.nameET)
        val emailET = findViewById<EditText>(R.id.emailET)
        val mobileET = findViewById<EditText>(R.id.mobileET)
        val altMobET = findViewById<EditText>(R.id.altMobET)
        val address1ET = findViewById<EditText>(R.id.address1ET)
        val address2ET = findViewById<EditText>(R.id.address2ET)
        val localityET = findViewById<EditText>(R.id.localityET)
        val townET = findViewById<EditText>(R.id.townET)
        val landMarkET = findViewById<EditText>(R.id.landMarkET)
        val wardNoET = findViewById<EditText>(R.id.wardNoET)
        val pincodeET = findViewById<EditText>(R.id.pincodeET)
        val stateET = findViewById<EditText>(R.id.stateET)
        val districtET = findViewById<EditText>(R.id.districtET)
        val consumptionFuelET = findViewById<EditText>(R.id.consumptionFuelET)
        val nameAuthET = findViewById<EditText>(R.id.nameAuthET)
        val desgAuthET = findViewById<EditText>(R.id.desgAuthET)
        val mdET = findViewById<EditText>(R.id.mdET)
        val gstET = findViewById<EditText>(R.id.gstET)
        val reqPNGET = findViewById<EditText>(R.id.reqPNGET)
        val applianceET = findViewById<EditText>(R.id.applianceET)

        nameET.setText(consumerResponse?.consName)
        emailET.setText(consumerResponse?.email)
        mobileET.setText(consumerResponse?.consMobile)
        altMobET.setText(consumerResponse?.alt_mobile)
        address1ET.setText(consumerResponse?.address1)
        address2ET.setText(consumerResponse?.address2)
        localityET.setText(consumerResponse?.colony)
        townET.setText(consumerResponse?.city)
        districtET.setText(consumerResponse?.district_str)
        stateET.setText(consumerResponse?.state_str)
        landMarkET.setText(consumerResponse?.landmark)
        wardNoET.setText(consumerResponse?.ward_no)
        pincodeET.setText(consumerResponse?.pincode)


        consumptionFuelET.setText(consumerResponse?.consumption)
        nameAuthET.setText(consumerResponse?.authorized_signatory)
        desgAuthET.setText(consumerResponse?.authorized_signatory_designation)
        mdET.setText(consumerResponse?.persons)
        gstET.setText(consumerResponse?.gst_number)
        reqPNGET.setText(consumerResponse?.required_png)
        applianceET.setText(consumerResponse?.usage_appliance)

        // For each dropdown, the id is set here straight from the map, then the spinner is moved
        // to the first position whose label matches. If the label is absent from the list, indexOf
        // gives -1.
        val getFirmType = consumerResponse?.firm_nature_str
        if(getFirmType != null) {
            firmTypeKey = getKeyFromValue(firmTypeMap, getFirmType) as String?
            val position: Int = firmTypeValues!!.indexOf(getFirmType)
            firmTypeSpinner!!.setSelection(position)
        }

        val getPrevFuel = consumerResponse?.existing_fuel_str
        if(getPrevFuel != null) {
            existingFuelKey = getKeyFromValue(existingFuelMap, getPrevFuel) as String?
            val position: Int = existingFuelValues!!.indexOf(getPrevFuel)
            existingFuelSpinner!!.setSelection(position)
        }

        val getPaymentMode = consumerResponse?.payment_mode_str
        if(getPaymentMode != null) {
            paymentKey = getKeyFromValue(paymentMap, getPaymentMode) as String?
            val position: Int = paymentValues!!.indexOf(getPaymentMode)
            paymentSpinner!!.setSelection(position)
        }

        val getUsage = consumerResponse?.usage_type_str
        if(getUsage != null) {
            gasReqKey = getKeyFromValue(gasReqMap, getUsage) as String?
            val position: Int = gasReqValues!!.indexOf(getUsage)
            gasReqSpinner!!.setSelection(position)
        }

    }

    /**
     * Scans the map's keys in iteration order and returns the first key whose value equals the
     * given one, or null if none does. For example, with {"" -> "-- Select --", "12" -> "Steel"},
     * the value "Steel" returns "12" and "Iron" returns null. With duplicate labels, the key met
     * first wins.
     */
    private fun getKeyFromValue(hm: Map<*, *>, value: Any?): Any? {
        for (o in hm.keys) {
            if (hm[o] == value) {
                return o
            }
        }

        return null
    }

    /**
     * Checks pincode, mobile, firm type and GST in that order. It stops at the first failure with
     * an error toast and calls updatingDetails only when all four pass. No other field is checked
     * here.
     */
    private fun validating() {

        val pincodeET=findViewById<EditText>(R.id.pincodeET)
        val mobileET=findViewById<EditText>(R.id.mobileET)
        val gstET=findViewById<EditText>(R.id.gstET)

        if(pincodeET.text == null || pincodeET.text.length == 0) {
            Toasty.error(mContext, "Please enter pincode...!!!", Toast.LENGTH_SHORT).show()
        }
        else if(mobileET.text == null || mobileET.text.length == 0) {
            Toasty.error(mContext, "Please enter registered mobile number...!!!", Toast.LENGTH_SHORT).show()
        }
        else if(firmTypeKey==null || firmTypeKey!!.isEmpty()) {
            Toasty.error(mContext, "Please select firm type...!!!", Toast.LENGTH_SHORT).show()
        }
        else if(gstET.text == null || gstET.text.length == 0) {
            Toasty.error(mContext, "Please enter GST No for the unit...!!!", Toast.LENGTH_SHORT).show()
        }
        else {
            updatingDetails()
        }

    }

    /**
     * Shows a blocking progress dialog, collects every field into one form request and sends it
     * asynchronously. The Retry action on a connectivity failure calls this method again, which
     * re-reads the current field values and opens a new dialog.
     */
    fun updatingDetails() {

        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("updating industrial details...")
        progressDialog.show()

        // A new API client is built on every call, against the fixed base URL.
        val api = ApiService.create("https://api.gasservice.example/v3/PNG/", mContext)

        // These non-null assertions need the session user id, the consumer id and type, and all
        // four dropdown keys to be set. The dropdown keys are filled by the spinner listeners or
        // by the prefill.
        val userid:String=loginUserId!!
        // Despite its name, type holds the consumer id and updatetype holds the consumer type.
        // Both are passed by position, so the argument order below must match
        // updateIndustrialConsumer's parameter order.
        val type:String=consumerId!!
        val updatetype:String=consumerType!!
        val name:String=findViewById<EditText>(R.id.nameET).text.toString()
        val email:String=findViewById<EditText>(R.id.emailET).text.toString()
        val alt_mobile:String=findViewById<EditText>(R.id.altMobET).text.toString()
        val address1:String=findViewById<EditText>(R.id.address1ET).text.toString()
        val address2:String=findViewById<EditText>(R.id.address2ET).text.toString()
        val colony:String=findViewById<EditText>(R.id.localityET).text.toString()
        val city:String=findViewById<EditText>(R.id.townET).text.toString()
        val landmark:String=findViewById<EditText>(R.id.landMarkET).text.toString()
        val ward_no:String=findViewById<EditText>(R.id.wardNoET).text.toString()
        val pincode:String=findViewById<EditText>(R.id.pincodeET).text.toString()
        val nature:String=firmTypeKey!!
        val existing_fuel:String=existingFuelKey!!
        val consumption:String=findViewById<EditText>(R.id.consumptionFuelET).text.toString()
        val auth:String=findViewById<EditText>(R.id.nameAuthET).text.toString()
        val auth_desg:String=findViewById<EditText>(R.id.desgAuthET).text.toString()
        val managed_by:String=findViewById<EditText>(R.id.mdET).text.toString()
        val gst_no:String=findViewById<EditText>(R.id.gstET).text.toString()
        val png_req:String=findViewById<EditText>(R.id.reqPNGET).text.toString()
        val usage_type:String=gasReqKey!!
        val usage_app:String=findViewById<EditText>(R.id.applianceET).text.toString()
        val payment:String=paymentKey!!
        val reg_mobile:String=findViewById<EditText>(R.id.mobileET).text.toString()
        val note:String=findViewById<EditText>(R.id.noteET).text.toString()

        // The arguments are positional strings, so swapping two of them would send the data under
        // the wrong field without a compile error.
        api.updateIndustrialConsumer(userid,type,updatetype,name,email,alt_mobile,address1,address2,
            colony,city,landmark,ward_no,pincode,nature,existing_fuel,consumption,auth,
            auth_desg,managed_by,gst_no,png_req,usage_type,usage_app,payment,reg_mobile,note)
            .enqueue(object : Callback<UpdatedConsumerResponse> {

                // Inside this callback, response is the HTTP response parameter, not the
                // activity's lookup-list field of the same name.
                override fun onResponse(
                    call: Call<UpdatedConsumerResponse>,
                    response: Response<UpdatedConsumerResponse>
                ) {
                    if (progressDialog != null && progressDialog!!.isShowing()) {
                        progressDialog!!.dismiss()
                    }

                    if (response.isSuccessful) {

                        // A 2xx response can still carry status false. In that case the body's
                        // error message is shown, and the activity stays open so the user can edit
                        // and try again.
                        if (response.body()!!.status == true) {

                            val updatedData = response.body()!!.response
                            // The intent is only returned to the caller through setResult. It
                            // carries the consumer id and the updated consumer under
                            // consumer_details. finish() comes after setResult, so the caller
                            // receives RESULT_OK with this data.
                            val intent = Intent(mContext, SingleConsumerActivity::class.java)
                            intent.putExtra("consumer_id", consumerId)
                            intent.putExtra("consumer_details", updatedData?.consumer as Serializable)
                            setResult(AppCompatActivity.RESULT_OK, intent)
                            finish()
                            Toasty.success(mContext, "Consumer details updated successfully..!", Toast.LENGTH_SHORT).show()

                        } else {
                            Toasty.error(mContext, response.body()!!.error!!, Toast.LENGTH_LONG).show()
                        }

                    } else {
                        // Non-2xx responses are handed to Constants.serverErrorMsg with the HTTP
                        // status code.
                        Constants.serverErrorMsg(response.code(), mContext)
                    }
                }

                // Only a NoConnectivityException offers a Retry; every other failure shows an
                // error toast after the dialog closes.
                override fun onFailure(call: Call<UpdatedConsumerResponse>, t: Throwable) {
                    KLog.e("TAG", "onFailure: " + t)
                    // The dialog is closed before any message is shown, so the Snackbar or toast
                    // is not left behind a progress dialog that stays open.
                    progressDialog.dismiss()
                    if (t is NoConnectivityException) {
                        val mySnackbar = Snackbar.make(
                            findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                            "No internet connection", Snackbar.LENGTH_LONG
                        )
                        // Retry starts a fresh request through updatingDetails instead of
                        // re-enqueuing this call.
                        mySnackbar.setAction(
                            "Retry"
                        ) { updatingDetails() }
                        mySnackbar.show()
                    } else {
                        Toasty.error(mContext, "Unable to update consumer details, please try again...!!!", Toast.LENGTH_LONG).show()
                    }
                }
            })

    }

    /**
     * Clears every editable text field and moves all four dropdowns to position 0. The state and
     * district fields are left as they are. The position change passes through the spinner
     * listeners, which store the id of whatever label sits at position 0.
     */
    private fun resetData() {

        val nameET = findViewById<EditText>(R.id.nameET)
        val emailET = findViewById<EditText>(R.id.emailET)
        val mobileET = findViewById<EditText>(R.id.mobileET)
        val altMobET = findViewById<EditText>(R.id.altMobET)
        val address1ET = findViewById<EditText>(R.id.address1ET)
        val address2ET = findViewById<EditText>(R.id.address2ET)
        val localityET = findViewById<EditText>(R.id.localityET)
        val townET = findViewById<EditText>(R.id.townET)
        val landMarkET = findViewById<EditText>(R.id.landMarkET)
        val wardNoET = findViewById<EditText>(R.id.wardNoET)
        val pincodeET = findViewById<EditText>(R.id.pincodeET)
        val consumptionFuelET = findViewById<EditText>(R.id.consumptionFuelET)
        val nameAuthET = findViewById<EditText>(R.id.nameAuthET)
        val desgAuthET = findViewById<EditText>(R.id.desgAuthET)
        val mdET = findViewById<EditText>(R.id.mdET)
        val gstET = findViewById<EditText>(R.id.gstET)
        val reqPNGET = findViewById<EditText>(R.id.reqPNGET)
        val applianceET = findViewById<EditText>(R.id.applianceET)
        val noteET = findViewById<EditText>(R.id.noteET)

        nameET.setText(null)
        emailET.setText(null)
        mobileET.setText(null)
        altMobET.setText(null)
        address1ET.setText(null)
        address2ET.setText(null)
        localityET.setText(null)
        townET.setText(null)
        landMarkET.setText(null)
        wardNoET.setText(null)
        pincodeET.setText(null)
        // For the HashMap-backed spinners, position 0 is the first label in hash order, which is
        // not always "-- Select --". The key stored afterwards follows that label.
        firmTypeSpinner!!.setSelection(0)
        existingFuelSpinner!!.setSelection(0)
        consumptionFuelET.setText(null)
        nameAuthET.setText(null)
        desgAuthET.setText(null)
        mdET.setText(null)
        gstET.setText(null)
        reqPNGET.setText(null)
        gasReqSpinner!!.setSelection(0)
        applianceET.setText(null)
        paymentSpinner!!.setSelection(0)
        noteET.setText(null)
    }

    /**
     * The action bar's up arrow closes the screen without calling setResult, so the caller gets no
     * updated data. Other menu items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        when (item.itemId) {
            android.R.id.home -> finish()
            else -> result = super.onOptionsItemSelected(item)
        }
        return result
    }

}
