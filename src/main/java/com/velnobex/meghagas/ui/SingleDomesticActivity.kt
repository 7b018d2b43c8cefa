/*
 * Lets the user edit an existing domestic gas consumer and send the changes to the server. The
 * lookup data and the consumer record both arrive as intent extras. Each dropdown is backed by a
 * LinkedHashMap from key to label, and its selection listener writes the chosen key into a field
 * that the update call later reads. A tenantedit flag switches the screen between two modes:
 * tenant-only fields or the full consumer details, and validation, reset and the update request
 * all follow the same flag. A successful update returns the server's updated consumer to the
 * caller through setResult and closes the screen.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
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
import com.velnobex.meghagas.R
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.DomesticRegistrationResponse
import com.velnobex.meghagas.Retrofit.DataClass.UpdatedConsumerResponse
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleDomesticActivity : AppCompatActivity() {

    /**
     * Assigned in initSpinner during onCreate; resetData dereferences them with !!, so they must
     * be set before any button click.
     */
    var titleSpinner: Spinner? = null
    var sdwSpinner: Spinner? = null
    var houseSpinner: Spinner? = null
    var gasSpinner: Spinner? = null
    var rationcardtype_Spinner: Spinner? = null
    /**
     * Label lists are copied from the map values in insertion order, so spinner position i shows
     * the label of the i-th map key; displayValues and the listener depend on this alignment.
     */
    var titleValues: ArrayList<String>? = null
    var sdwValues: ArrayList<String>? = null
    var houseValues: ArrayList<String>? = null
    var gasValues: ArrayList<String>? = null
    var rationcardtype_Values: ArrayList<String>? = null
    /**
     * Selected keys that are sent to the server. displayValues seeds them from the consumer record
     * and the spinner listener overwrites them; for example, picking "Mrs." ends with titleKey =
     * "2".
     */
    var titleKey: String? = null
    var sdwKey: String? = null
    var houseKey: String? = null
    var gasKey: String? = null
    /**
     * Taken from the consumer extra in onCreate; both are sent with every update, and consumerId
     * is also returned to the caller in the result intent.
     */
    var consumerId: String? = null
    var consumerType: String? = null
    /**
     * Session values loaded once by sessionDetails; loginUserId is passed with !! to both update
     * calls.
     */
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null

    /**
     * response supplies the usage_types list for the gas dropdown; consumerResponse is the record
     * being edited and the source of every prefilled value.
     */
    var response: DomesticRegistrationResponse? = null
    var consumerResponse: Consumer? = null
    /**
     * The activity itself, used as the Context for preferences, toasts, dialogs and intents.
     */
    val mContext: Context = this
    /**
     * LinkedHashMap keeps insertion order, so keys.toList() and values list the same entries in
     * the same order and an index means the same choice in both.
     */
    var titleMap = LinkedHashMap<String, String>()
    var sdwMap = LinkedHashMap<String, String>()
    var houseMap = LinkedHashMap<String, String>()
    var gasMap = LinkedHashMap<String, String>()
    var rationcardtype_Map = LinkedHashMap<String, String>()
    /**
     * The ration-card map has no placeholder entry, so its first option, key "1", is a real choice
     * and also the starting value here.
     */
    var rationcardtype_Key: String? = "1"
    private var resetBTN: Button? = null
    private var updateBTN: Button? = null
    /**
     * True when the caller opened this screen only to edit tenant details; read from the
     * "tenantedit" extra.
     */
    private var tenantedit = false

    /**
     * Order matters here: session values and extras are read first, then the maps are built, then
     * adapters are attached, and only then are the saved keys turned into spinner selections.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_domestic)
        sessionDetails()
        // Both extras must be present and of these Serializable types; the !! and the cast throw
        // otherwise.
        response = intent.extras!!.get("register_data") as DomesticRegistrationResponse
        consumerResponse = intent.extras!!.get("domestic_data") as Consumer
        // A missing "tenantedit" extra gives false, which opens the full-details mode.
        tenantedit = intent.extras?.getBoolean("tenantedit") ?: false
        consumerId = consumerResponse?.id
        consumerType = consumerResponse?.type
        // dataForSpinner must run before initSpinner, which reads the value lists with !!.
        // initSpinner must run before displayValues, which calls setSelection on the attached
        // spinners.
        dataForSpinner()
        initSpinner()
        displayValues()
        resetBTN = findViewById(R.id.resetBTN)
        resetBTN!!.setOnClickListener {
            resetData()
        }
        updateBTN = findViewById(R.id.updateBTN)
        updateBTN!!.setOnClickListener {
            validating()
        }
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = "Modify Domestic Consumer Details"


        // Only the cards for the active mode are shown; the hidden cards' fields are neither
        // validated nor sent in that mode.
        if(tenantedit == true){
            findViewById<CardView>(R.id.addCardView).visibility =View.GONE
            findViewById<CardView>(R.id.basicCardView).visibility =View.GONE
            findViewById<CardView>(R.id.additionalCardView).visibility =View.GONE
            findViewById<CardView>(R.id.tenant_details).visibility =View.VISIBLE
        } else {
            findViewById<CardView>(R.id.addCardView).visibility =View.VISIBLE
            findViewById<CardView>(R.id.basicCardView).visibility =View.VISIBLE
            findViewById<CardView>(R.id.additionalCardView).visibility =View.VISIBLE
            findViewById<CardView>(R.id.tenant_details).visibility =View.GONE
        }

    }

    /**
     * Reads the shared preferences file named by the app_info string in private mode (0); any
     * missing key gets the default passed to getString.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), 0)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    /**
     * Builds the label-to-key tables. Every map except the ration-card map starts with the "" key
     * and the "-- Select --" label, so position 0 is the placeholder.
     */
    private fun dataForSpinner() {
        titleMap[""] = "-- Select --"
        titleMap["1"] = "Mr."
        titleMap["2"] = "Mrs."
        titleValues = ArrayList(titleMap.values)
        sdwMap[""] = "-- Select --"
        sdwMap["1"] = "S/O"
        sdwMap["2"] = "D/O"
        sdwMap["3"] = "W/O"
        sdwValues = ArrayList(sdwMap.values)
        houseMap[""] = "-- Select --"
        houseMap["1"] = "Own"
        houseMap["2"] = "Rented"
        houseValues = ArrayList(houseMap.values)

        gasMap[""] = "-- Select --"
        // gasValues is always assigned, even when usage_types is empty, since initSpinner reads
        // it with !!; with no usage types only the placeholder is offered.
        if (response!!.usage_types.isNotEmpty()) {
            // Each usage type adds an id → name entry. A repeated id replaces the label but keeps
            // its first position, because re-putting into a LinkedHashMap does not change its
            // order.
            val usageTypeList = response!!.usage_types
            val size = usageTypeList.size
            if (size > 0) {
                for (i in 0 until size) {
                    val usageTypeName = usageTypeList[i].name
                    val usageTypeId = usageTypeList[i].id
                    gasMap[usageTypeId] = usageTypeName
                }
            }
        }
        gasValues = ArrayList(gasMap.values)
        // Only two fixed ration-card options exist; rationcardtype_Values therefore holds two
        // labels.
        rationcardtype_Map["1"] = "Pink Card/No White Card"
        rationcardtype_Map["2"] = "White Card"
        rationcardtype_Values = ArrayList(rationcardtype_Map.values)
    }

    /**
     * Binds each spinner to its label list and map. The last argument is the code that
     * loadSpinner's listener uses to pick which key field to update.
     */
    private fun initSpinner() {
        titleSpinner = findViewById(R.id.titleSpinner)
        loadSpinner(titleSpinner!!, titleValues!!, titleMap, 4)
        sdwSpinner = findViewById(R.id.sdwSpinner)
        loadSpinner(sdwSpinner!!, sdwValues!!, sdwMap, 5)
        houseSpinner = findViewById(R.id.houseSpinner)
        loadSpinner(houseSpinner!!, houseValues!!, houseMap, 6)
        gasSpinner = findViewById(R.id.gasSpinner)
        loadSpinner(gasSpinner!!, gasValues!!, gasMap, 7)
        rationcardtype_Spinner = findViewById(R.id.rationcardTypeSpinner)
        loadSpinner(rationcardtype_Spinner!!, rationcardtype_Values!!, rationcardtype_Map, 10)

    }

    /**
     * Each saved key is turned into a spinner position by finding it in the map's key list. For
     * example, title "2" in keys ["", "1", "2"] gives index 2, which selects "Mrs.".
     */
    private fun displayValues() {
        // also assigns the record's value even when it is null; a null key then skips the
        // selection and leaves the spinner where it was.
        consumerResponse?.title.also { titleKey = it }
        if (titleKey != null) {
            val keys = titleMap.keys.toList()
            var pos = keys.indexOf(titleKey)
            titleSpinner?.setSelection(pos)
        }
        findViewById<EditText>(R.id.nameET).setText(consumerResponse?.consName)
        consumerResponse?.relation.also { sdwKey = it }
        if (sdwKey != null) {
            val keys = sdwMap.keys.toList()
            var pos = keys.indexOf(sdwKey)
            sdwSpinner?.setSelection(pos)
        }
        findViewById<EditText>(R.id.dnoET).setText(consumerResponse?.relative)
        findViewById<EditText>(R.id.emailET).setText(consumerResponse?.email)
        findViewById<EditText>(R.id.aadharET).setText(consumerResponse?.aadhar)
        findViewById<EditText>(R.id.mobileET).setText(consumerResponse?.consMobile)
        findViewById<EditText>(R.id.altMobET).setText(consumerResponse?.alt_mobile)
        findViewById<EditText>(R.id.address1ET).setText(consumerResponse?.address1)
        findViewById<EditText>(R.id.address2ET).setText(consumerResponse?.address2)
        findViewById<EditText>(R.id.localityET).setText(consumerResponse?.colony)
        findViewById<EditText>(R.id.townET).setText(consumerResponse?.city)
        findViewById<EditText>(R.id.districtET).setText(consumerResponse?.district_str)
        findViewById<EditText>(R.id.stateET).setText(consumerResponse?.state_str)
        findViewById<EditText>(R.id.landMarkET).setText(consumerResponse?.landmark)
        findViewById<EditText>(R.id.wardNoET).setText(consumerResponse?.ward_no)
        findViewById<EditText>(R.id.pincodeET).setText(consumerResponse?.pincode)
        findViewById<EditText>(R.id.lpgNoET).setText(consumerResponse?.lpg_no)
        findViewById<EditText>(R.id.reqPNGET).setText(consumerResponse?.required_png)
        findViewById<EditText>(R.id.ownerRentedET).setText(consumerResponse?.owner_name)
        findViewById<EditText>(R.id.ownerMobileRentedET).setText(consumerResponse?.owner_phone)
        findViewById<EditText>(R.id.reasonET).setText(consumerResponse?.note)
        // Tenant fields are filled only when the record has a non-empty value, so blank tenant
        // data leaves those EditTexts unchanged.
        if(tenantedit == true){
            if(consumerResponse?.tenantname.isNullOrEmpty() != true){
                findViewById<EditText>(R.id.tenant_nameET).setText(consumerResponse?.tenantname)
            }
            if(consumerResponse?.tenantemail.isNullOrEmpty() != true){
                findViewById<EditText>(R.id.tenant_emailET).setText(consumerResponse?.tenantemail)
            }
            if(consumerResponse?.tenantmobile.isNullOrEmpty() != true){
                findViewById<EditText>(R.id.tenant_regMobET).setText(consumerResponse?.tenantmobile)
            }
            if(consumerResponse?.tenantaltmobile.isNullOrEmpty() != true){
                findViewById<EditText>(R.id.tenant_altMobET).setText(consumerResponse?.tenantaltmobile)
            }
        }
        consumerResponse?.house_type.also { houseKey = it }
        if (houseKey != null) {
            val keys = houseMap.keys.toList()
            var pos = keys.indexOf(houseKey)
            houseSpinner?.setSelection(pos)
        }
        // The consumer's usage_type is matched against the ids taken from response.usage_types, so
        // the preselection works only for ids present in that list.
        val usageType = consumerResponse?.usage_type
        if (usageType != null) {
            val keys = gasMap.keys.toList()
            var pos = keys.indexOf(usageType)
            gasSpinner?.setSelection(pos)
        }
        val rationCard = consumerResponse?.rationCard
        if (rationCard != null) {
            val keys = rationcardtype_Map.keys.toList()
            var pos = keys.indexOf(rationCard)
            rationcardtype_Spinner?.setSelection(pos)
        }
        // The ration card type is hidden for consumers of state "17"
        if(consumerResponse?.state == "17"){
            findViewById<TextView>(R.id.rationcardType).visibility = View.GONE
            rationcardtype_Spinner?.visibility = View.GONE
            rationcardtype_Spinner?.isEnabled = false
        }
        else {
            findViewById<TextView>(R.id.rationcardType).visibility = View.VISIBLE
            rationcardtype_Spinner?.visibility = View.VISIBLE
            rationcardtype_Spinner?.isEnabled = true
        }

    }

    private fun getKeyFromValue(hm: Map<*, *>, value: Any): Any? {
        for (o in hm.keys) {
            if (hm[o] == value) {
                return o
            }
        }
        return null
    }

    /**
     * The adapter shows the labels. On selection, the listener takes the label at that position,
     * looks up its key with Constants.getKeyFromValue, and stores it as a String in the field
     * chosen by type. Selecting a row this way, including through setSelection, replaces any key
     * that displayValues seeded earlier.
     */
    private fun loadSpinner(spinner: Spinner, values: ArrayList<String>, keys: HashMap<String, String>, type: Int) {
        val spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, values)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = spinnerAdapter
        spinnerAdapter.notifyDataSetChanged()
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, id: Long) {
                val spinnerValues = values[position]
                val key = Constants.getKeyFromValue(keys, spinnerValues)
                // type tells which selected key the spinner updates
                when (type) {
                    4 -> titleKey = "$key"
                    5 -> sdwKey = "$key"
                    6 -> houseKey = "$key"
                    7 -> gasKey = "$key"
                    10 -> rationcardtype_Key = "$key"
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }
    }

    /**
     * Checks run in order, and only the first failure shows a toast, so the request is sent only
     * when every check passes. Among the dropdowns, only the title key is checked here.
     */
    private fun validating() {
        if(tenantedit == true){
            // In tenant mode, only the tenant name and the registered mobile number are required;
            // email and the alternate mobile may be blank.
            if (findViewById<EditText>(R.id.tenant_nameET).text.isNullOrEmpty()) {
                Toasty.error(mContext, "Please enter tenant name...!!!", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.tenant_regMobET).text.isNullOrEmpty()) {
                Toasty.error(mContext, "Please enter tenant mobile number...!!", Toast.LENGTH_SHORT).show()
            } else {
                updateTenantConsumer()
            }
        } else {
            // Choosing the "-- Select --" placeholder stores its "" key, which this check rejects.
            if (titleKey.isNullOrEmpty()) {
                Toasty.error(mContext, "Please select title...!!!", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.nameET).text.isNullOrEmpty()) {
                Toasty.error(mContext, "Please enter name...!!!", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.aadharET).text.isNullOrEmpty()) {
                Toasty.error(mContext, "Please enter aadhar number...!!", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.mobileET).text.isNullOrEmpty()) {
                Toasty.error(mContext, "Please enter mobile number...!!", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.pincodeET).text.isNullOrEmpty()) {
                Toasty.error(mContext, "Please enter pincode...!!!", Toast.LENGTH_SHORT).show()
            } else {
                updateDomesticConsumer()
            }
        }

    }

    /**
     * Shows an indeterminate progress dialog and sends the login user id, the consumer id and the
     * four tenant fields. Every callback path dismisses the dialog before acting on the result.
     */
    private fun updateTenantConsumer() {
        val progress = ProgressDialog(mContext)
        progress.isIndeterminate = true
        progress.setMessage("updating tenant domestic consumer...")
        progress.show()
        val apiService = ApiService.create("https://api.example/v3/PNG/", mContext)
        apiService.tenantdetailsupdate(
           loginUserId!!,consumerId!!,
            findViewById<EditText>(R.id.tenant_nameET).text.toString(),
            findViewById<EditText>(R.id.tenant_emailET).text.toString(),
            findViewById<EditText>(R.id.tenant_regMobET).text.toString(),
            findViewById<EditText>(R.id.tenant_altMobET).text.toString(),
        ).enqueue(object : Callback<UpdatedConsumerResponse> {
            // Three outcomes are handled. A 2xx response with status true returns the updated
            // consumer and finishes. A status of false shows the server's error text. A non-2xx
            // code goes to Constants.serverErrorMsg.
            override fun onResponse(call: Call<UpdatedConsumerResponse>, response: Response<UpdatedConsumerResponse>) {
                if (progress.isShowing) progress.dismiss()
                if (response.isSuccessful) {
                    if (response.body()!!.status) {
                        val responseData = response.body()!!.response
                        val intent = Intent(mContext, SingleConsumerActivity::class.java)
                        intent.putExtra("consumer_id", consumerId)

                        // The caller receives this through setResult; "consumer_details" carries
                        // the updated consumer from the response as a Serializable.
                        intent.putExtra("consumer_details", responseData?.consumer as Serializable)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                        // finish() only schedules closing the screen, so the toast built from
                        // mContext is still shown.
                        Toasty.success(mContext, "Consumer details updated successfully..!", Toast.LENGTH_SHORT).show()
                    } else {
                        val errorMessage = response.body()!!.error!!
                        Toasty.error(mContext, errorMessage, Toast.LENGTH_LONG).show()
                    }
                } else {
                    val statusCode = response.code()
                    Constants.serverErrorMsg(statusCode, mContext)
                }
            }
            // On a network failure, the progress dialog is closed and the error is logged before
            // any message is shown.
            override fun onFailure(call: Call<UpdatedConsumerResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (progress.isShowing) progress.dismiss()
                // Only a no-connectivity failure offers Retry. Other failures are logged and the
                // user sees an error toast.
                if(t is NoConnectivityException){
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    // Retry repeats the whole request, reading the current field values again and
                    // opening a new progress dialog.
                    snackbar.setAction( "Retry") {
                        updateTenantConsumer()
                    }.show()
                } else {
                    Toasty.error(mContext, "Unable to update consumer details, please try again...!!!", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Same flow as updateTenantConsumer, but it sends the full consumer form. The arguments are
     * positional, so their order must match the parameters of ApiService.updateDomesticConsumer.
     * Dropdown values come from the key fields, not from reading the spinners.
     */
    private fun updateDomesticConsumer() {
        val progress = ProgressDialog(mContext)
        progress.isIndeterminate = true
        progress.setMessage("updating domestic consumer...")
        progress.show()
        val apiService = ApiService.create("https://api.example/v3/PNG/", mContext)
        apiService.updateDomesticConsumer(
            loginUserId!!,
            consumerId!!,
            consumerType!!,
            titleKey!!,
            findViewById<EditText>(R.id.nameET).text.toString(),
            sdwKey!!,
            findViewById<EditText>(R.id.dnoET).text.toString(),
            findViewById<EditText>(R.id.emailET).text.toString(),
            findViewById<EditText>(R.id.altMobET).text.toString(),
            findViewById<EditText>(R.id.address1ET).text.toString(),
            findViewById<EditText>(R.id.address2ET).text.toString(),
            findViewById<EditText>(R.id.localityET).text.toString(),
            findViewById<EditText>(R.id.townET).text.toString(),
            findViewById<EditText>(R.id.landMarkET).text.toString(),
            findViewById<EditText>(R.id.wardNoET).text.toString(),
            findViewById<EditText>(R.id.pincodeET).text.toString(),
            findViewById<EditText>(R.id.lpgNoET).text.toString(),
            findViewById<EditText>(R.id.reqPNGET).text.toString(),
            houseKey!!,
            findViewById<EditText>(R.id.ownerRentedET).text.toString(),
            findViewById<EditText>(R.id.ownerMobileRentedET).text.toString(),
            gasKey!!,
            findViewById<EditText>(R.id.mobileET).text.toString(),
            findViewById<EditText>(R.id.aadharET).text.toString(),
            findViewById<EditText>(R.id.reasonET).text.toString(),
            rationcardtype_Key!!
        ).enqueue(object : Callback<UpdatedConsumerResponse> {
            // Same response handling as the tenant update: a successful status returns the updated
            // consumer as RESULT_OK and closes; any other status shows an error without closing.
            override fun onResponse(call: Call<UpdatedConsumerResponse>, response: Response<UpdatedConsumerResponse>) {
                if (progress.isShowing) progress.dismiss()
                if (response.isSuccessful) {
                    if (response.body()!!.status) {
                        val responseData = response.body()!!.response
                        val intent = Intent(mContext, SingleConsumerActivity::class.java)
                        intent.putExtra("consumer_id", consumerId)
                        intent.putExtra("consumer_details", responseData?.consumer as Serializable)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                        Toasty.success(mContext, "Consumer details updated successfully..!", Toast.LENGTH_SHORT).show()
                    } else {
                        val errorMessage = response.body()!!.error!!
                        Toasty.error(mContext, errorMessage, Toast.LENGTH_LONG).show()
                    }
                } else {
                    val statusCode = response.code()
                    Constants.serverErrorMsg(statusCode, mContext)
                }
            }
            override fun onFailure(call: Call<UpdatedConsumerResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (progress.isShowing) progress.dismiss()
                // Only a connectivity failure offers Retry, which calls this method again with
                // whatever the form holds at that moment.
                if(t is NoConnectivityException){
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    snackbar.setAction( "Retry") {
                        updateDomesticConsumer()
                    }.show()
                } else {
                    Toasty.error(mContext, "Unable to update consumer details, please try again...!!!", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Clears only the fields of the active mode. setSelection(0) returns each dropdown to its
     * placeholder, and the selection listener then resets the matching key field.
     */
    private fun resetData(){
        KLog.e("reset is called","check")
        if(tenantedit== true){
            findViewById<EditText>(R.id.tenant_nameET).setText("")
            findViewById<EditText>(R.id.tenant_emailET).setText("")
            findViewById<EditText>(R.id.tenant_regMobET).setText("")
            findViewById<EditText>(R.id.tenant_altMobET).setText("")
        } else {
            titleSpinner!!.setSelection(0)
            findViewById<EditText>(R.id.nameET).setText("")
            sdwSpinner!!.setSelection(0)
            findViewById<EditText>(R.id.dnoET).setText("")
            findViewById<EditText>(R.id.emailET).setText("")
            findViewById<EditText>(R.id.altMobET).setText("")
            findViewById<EditText>(R.id.mobileET).setText("")
            findViewById<EditText>(R.id.aadharET).setText("")
            findViewById<EditText>(R.id.address1ET).setText("")
            findViewById<EditText>(R.id.address2ET).setText("")
            findViewById<EditText>(R.id.localityET).setText("")
            findViewById<EditText>(R.id.townET).setText("")
            findViewById<EditText>(R.id.landMarkET).setText("")
            findViewById<EditText>(R.id.wardNoET).setText("")
            findViewById<EditText>(R.id.pincodeET).setText("")
            findViewById<EditText>(R.id.lpgNoET).setText("")
            findViewById<EditText>(R.id.reqPNGET).setText("")
            houseSpinner!!.setSelection(0)
            findViewById<EditText>(R.id.ownerRentedET).setText("")
            findViewById<EditText>(R.id.ownerMobileRentedET).setText("")
            gasSpinner!!.setSelection(0)
            findViewById<EditText>(R.id.reasonET).setText("")
            // For the ration-card spinner, position 0 is the real option with key "1", not a
            // placeholder, so a reset still leaves a valid ration-card type.
            rationcardtype_Spinner!!.setSelection(0)
        }

    }

    /**
     * The Up arrow closes the screen without calling setResult, so the caller gets no updated
     * consumer back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                this.finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
