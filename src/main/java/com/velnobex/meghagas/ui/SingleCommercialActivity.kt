/*
 * Lets a user edit a commercial gas consumer's record and send the changes to the server. The
 * launching intent supplies the lookup lists and the current consumer. onCreate turns the lists
 * into id-to-label maps, binds one spinner per map, then copies the consumer's values into the
 * text fields and spinners. Each spinner listener turns the chosen label back into its id and
 * stores it in a key field, which the update request later sends. The update button checks a few
 * required fields, posts every field with the stored keys and the logged-in user's id, and on
 * success hands the updated consumer back to the caller as the activity result.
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
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.CommercialRegisterResponse
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.UpdatedConsumerResponse
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleCommercialActivity : AppCompatActivity() {

    /**
     * Session values read from shared preferences in sessionDetails; of these, only loginUserId is
     * sent with the update.
     */
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    val mContext: Context = this
    /**
     * Lookup lists (business, usage, property, fuel and payment types) from the launching intent;
     * dataForSpinner reads them once.
     */
    var response: CommercialRegisterResponse? = null
    /**
     * The consumer being edited; its id and type are copied out below because the update request
     * needs both.
     */
    var consumerResponse: Consumer? = null
    var consumerId: String? = null
    var consumerType: String? = null
    var resetBTN: Button? = null
    var updateBTN: Button? = null
    var businessSpinner: Spinner? = null
    var propertySpinner: Spinner? = null
    var interestedSpinner: Spinner? = null
    var paymentSpinner: Spinner? = null
    var gasReqSpinner: Spinner? = null
    var existingFuelSpinner: Spinner? = null

    /**
     * Ids of the current spinner choices, written by the spinner listeners and by displayValues
     * and sent as they are with the update. The placeholder entry of each map has the empty key.
     */
    var businessKey: String? = null
    var propertyKey: String? = null
    var interestedKey: String? = null
    var existingFuelKey: String? = null
    var paymentKey: String? = null
    var gasReqKey: String? = null

    /**
     * Id-to-label maps, each starting with an empty-key placeholder. In the LinkedHashMaps,
     * insertion order sets the spinner order, so the placeholder comes first.
     */
    var businessMap: LinkedHashMap<String, String> = linkedMapOf()
    var propertyMap: LinkedHashMap<String, String> = linkedMapOf()
    var existingFuelMap: HashMap<String, String> = HashMap()
    var interestedMap: LinkedHashMap<String, String> = linkedMapOf()
    var paymentMap: LinkedHashMap<String, String> = linkedMapOf()
    var gasReqMap: LinkedHashMap<String, String> = linkedMapOf()

    /**
     * Labels in map order; a spinner position indexes straight into its list, which is how the
     * listener goes from position to label to id.
     */
    var businessValues: ArrayList<String>? = null
    var propertyValues: ArrayList<String>? = null
    var interestedValues: ArrayList<String>? = null
    var paymentValues: ArrayList<String>? = null
    var gasReqValues: ArrayList<String>? = null
    var existingFuelValues: ArrayList<String>? = null

    private var sharedPreferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_commercial)

        sessionDetails()
        // Both extras must be present and of these types; the non-null casts throw otherwise.
        response = intent.extras?.get("register_data") as CommercialRegisterResponse
        consumerResponse = intent.extras?.get("commercial_data") as Consumer
        consumerId = consumerResponse?.id
        consumerType = consumerResponse?.type

        // Order matters: dataForSpinner builds the label lists that initSpinner binds, and
        // displayValues needs both the lists and the spinner references.
        dataForSpinner()
        initSpinner()
        displayValues()
        resetBTN = findViewById(R.id.resetBTN)
        resetBTN!!.setOnClickListener { resetData() }
        updateBTN = findViewById(R.id.updateBTN)
        // Update goes through validating, which sends the request only when the required fields
        // are filled.
        updateBTN!!.setOnClickListener { validating() }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Edit Consumer Details"
    }

    private fun sessionDetails() {
        // Missing preference entries come back as an empty string rather than null.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    /**
     * Builds each id-to-label map from the server lists. Example: business_types [{id "3", name
     * "Hotel"}] gives businessMap {"" to "--Select --", "3" to "Hotel"} and businessValues
     * ["--Select --", "Hotel"]. A repeated id overwrites its label but keeps its first position.
     */
    private fun dataForSpinner() {
        //businesstyypes
        businessMap[""] = "--Select --"
        if (response!!.business_types.isNotEmpty()) {
            for (obj in response?.business_types!!) {
                businessMap[obj.id] = obj.name
            }
            businessValues = ArrayList(businessMap.values)
        }
        //gasreq
        gasReqMap[""] = "-- Select --"
        if (response!!.usage_types.isNotEmpty()) {
            for (obj in response?.usage_types!!) {
                gasReqMap[obj.id] = obj.name
            }
            gasReqValues = ArrayList(gasReqMap.values)
        }
        //property
        propertyMap[""] = "-- Select --"
        if (response!!.property_types.isNotEmpty()) {
            for (obj in response?.property_types!!) {
                propertyMap[obj.id] = obj.name
            }
        }
        // Unlike the other lists, propertyValues is built even when property_types is empty,
        // leaving only the placeholder.
        propertyValues = ArrayList(propertyMap.values)
        //interest
        interestedMap[""] = "-- Select --"
        // Interest keys are fixed locally. interest_longterm holds one of these keys, as the
        // registration sends it, and displayValues selects its label.
        interestedMap["1"] = "Yes"
        interestedMap["2"] = "No"
        // The interest list does not depend on the server: it always holds exactly the
        // placeholder, "Yes" and "No".
        interestedValues = ArrayList(interestedMap.values)
        //existingFuel
        existingFuelMap[""] = "-- Select --"
        if (response!!.fuel_types.isNotEmpty()) {
            for (obj in response?.fuel_types!!) {
                existingFuelMap[obj.id] = obj.name
            }
            existingFuelValues = ArrayList(existingFuelMap.values)
        }
        //payment
        paymentMap[""] = "-- Select --"
        if (response!!.payment_types.isNotEmpty()) {
            for (obj in response?.payment_types!!) {
                paymentMap[obj.id] = obj.name
            }
            paymentValues = ArrayList(paymentMap.values)
        }
    }

    /**
     * Each spinner gets its own type code; loadSpinner only uses it to pick which key field the
     * listener writes.
     */
    private fun initSpinner() {

        businessSpinner = findViewById(R.id.businessSpinner)
        loadSpinner(businessSpinner!!, businessValues!!, businessMap, 5)

        propertySpinner = findViewById(R.id.propertySpinner)
        loadSpinner(propertySpinner!!, propertyValues!!, propertyMap, 6)

        interestedSpinner = findViewById(R.id.interestedSpinner)
        loadSpinner(interestedSpinner!!, interestedValues!!, interestedMap, 7)

        existingFuelSpinner = findViewById(R.id.existingFuelSpinner)
        loadSpinner(existingFuelSpinner!!, existingFuelValues!!, existingFuelMap, 12)

        paymentSpinner = findViewById(R.id.paymentSpinner)
        loadSpinner(paymentSpinner!!, paymentValues!!, paymentMap, 8)

        gasReqSpinner = findViewById(R.id.gasReqSpinner)
        loadSpinner(gasReqSpinner!!, gasReqValues!!, gasReqMap, 9)
    }

    /**
     * Binds values to the spinner and installs a listener that turns the selected position back
     * into an id: position to label in values, then label to key in keys. The listener also runs
     * when code changes the selection, as setSelection does in displayValues and resetData, so
     * those update the key fields too.
     */
    private fun loadSpinner(spinner: Spinner, values: ArrayList<String>, keys: HashMap<String, String>, type: Int) {
        val spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, values)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = spinnerAdapter
        spinnerAdapter.notifyDataSetChanged()
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val value = values[position]
                val key = Constants.getKeyFromValue(keys, value)
                // A type code not listed here leaves every key field unchanged.
                when (type) {
                    5 -> businessKey = key.toString()
                    6 -> propertyKey = key.toString()
                    7 -> interestedKey = key.toString()
                    12 -> existingFuelKey = key.toString()
                    8 -> paymentKey = key.toString()
                    9 -> gasReqKey = key.toString()
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
    }

    /**
     * Fills the form from the consumer. Spinners are matched by the label strings the server sent,
     * not by id, except interest, which the consumer stores as an id.
     */
    private fun displayValues() {
        findViewById<EditText>(R.id.nameET).setText(consumerResponse?.consName)
        findViewById<EditText>(R.id.emailET).setText(consumerResponse?.email)
        findViewById<EditText>(R.id.mobileET).setText(consumerResponse?.consMobile)
        findViewById<EditText>(R.id.altMobET).setText(consumerResponse?.alt_mobile)
        findViewById<EditText>(R.id.discountET).setText(consumerResponse?.discount)
        findViewById<EditText>(R.id.address1ET).setText(consumerResponse?.address1)
        findViewById<EditText>(R.id.address2ET).setText(consumerResponse?.address2)
        findViewById<EditText>(R.id.localityET).setText(consumerResponse?.colony)
        findViewById<EditText>(R.id.townET).setText(consumerResponse?.city)
        findViewById<EditText>(R.id.districtET).setText(consumerResponse?.district_str)
        findViewById<EditText>(R.id.stateET).setText(consumerResponse?.state_str)
        findViewById<EditText>(R.id.landMarkET).setText(consumerResponse?.landmark)
        findViewById<EditText>(R.id.wardNoET).setText(consumerResponse?.ward_no)
        findViewById<EditText>(R.id.pincodeET).setText(consumerResponse?.pincode)

        val businessTypeStr = consumerResponse?.business_type_str
        if (businessTypeStr != null) {
            // The key is set directly as well as through setSelection, so it is right even before
            // the listener runs for the new position.
            businessKey = getKeyFromValue(businessMap, businessTypeStr) as String?
            val index = businessValues!!.indexOf(businessTypeStr)
            // The label's index in businessValues is also its spinner position, since the adapter
            // was built from that list.
            businessSpinner!!.setSelection(index)
        }
        val propertyTypeStr = consumerResponse?.property_type_str
        if (propertyTypeStr != null) {
            propertyKey = getKeyFromValue(propertyMap, propertyTypeStr) as String?
            val index = propertyValues!!.indexOf(propertyTypeStr)
            propertySpinner!!.setSelection(index)
        }
        findViewById<EditText>(R.id.ownerRentedET).setText(consumerResponse?.owner_name)
        findViewById<EditText>(R.id.ownerMobileRentedET).setText(consumerResponse?.owner_phone)
        findViewById<EditText>(R.id.fuelConsumDayET).setText(consumerResponse?.consumption)
        findViewById<EditText>(R.id.reqPNGET).setText(consumerResponse?.required_png)
        findViewById<EditText>(R.id.peakHourET).setText(consumerResponse?.max_consumption)
        findViewById<EditText>(R.id.noPeakHourET).setText(consumerResponse?.peak_hours_no)
        findViewById<EditText>(R.id.reqPressureET).setText(consumerResponse?.required_pressure)
        findViewById<EditText>(R.id.reqFlowET).setText(consumerResponse?.required_flow)
        findViewById<EditText>(R.id.nearestPNGET).setText(consumerResponse?.nearest_consumer)
        findViewById<EditText>(R.id.reasonET).setText(consumerResponse?.note)

        val existingFuelStr = consumerResponse?.existing_fuel_str
        if (existingFuelStr != null) {
            existingFuelKey = getKeyFromValue(existingFuelMap, existingFuelStr) as String?
            val index = existingFuelValues!!.indexOf(existingFuelStr)
            existingFuelSpinner!!.setSelection(index)
        }
        val interestLongterm = consumerResponse?.interest_longterm
        if (interestLongterm != null) {
            // Example: interest_longterm "1" looks up "Yes", found at index 1 after the
            // placeholder, and interestedKey stays "1".
            interestedKey = interestLongterm
            val index = interestedValues!!.indexOf(interestedMap[interestLongterm])
            interestedSpinner!!.setSelection(index)
        }
        val paymentModeStr = consumerResponse?.payment_mode_str
        if (paymentModeStr != null) {
            paymentKey = getKeyFromValue(paymentMap, paymentModeStr) as String?
            val index = paymentValues!!.indexOf(paymentModeStr)
            paymentSpinner!!.setSelection(index)
        }
        val usageTypeStr = consumerResponse?.usage_type_str
        if (usageTypeStr != null) {
            gasReqKey = getKeyFromValue(gasReqMap, usageTypeStr) as String?
            val index = gasReqValues!!.indexOf(usageTypeStr)
            gasReqSpinner!!.setSelection(index)
        }

    }


    /**
     * Linear scan returning the first key whose value equals value, or null if none does; with
     * duplicate labels, the key earliest in the map's iteration order wins.
     */
    private fun getKeyFromValue(hm: Map<*, *>, value: Any): Any? {
        for (o in hm.keys) {
            if (hm[o] == value) {
                return o
            }
        }
        return null
    }

    /**
     * Checks name, mobile, pincode and business type in that order and stops at the first one
     * missing, showing a single error toast. The placeholder choice has the empty key, so leaving
     * business type at "--Select --" fails the last check. Only when all four pass is the update
     * sent.
     */
    private fun validating() {
        val name = findViewById<EditText>(R.id.nameET).text
        if (name.isNullOrEmpty()) {
            Toasty.error(mContext, "Please enter business name...!!!", Toast.LENGTH_SHORT).show()
        } else {
            val mobile = findViewById<EditText>(R.id.mobileET).text
            if (mobile.isNullOrEmpty()) {
                Toasty.error(mContext, "Please enter registered mobile...!!!", Toast.LENGTH_SHORT).show()
            } else {
                val pincode = findViewById<EditText>(R.id.pincodeET).text
                if (pincode.isNullOrEmpty()) {
                    Toasty.error(mContext, "Please enter pincode...!!!", Toast.LENGTH_SHORT).show()
                } else {
                    if (businessKey.isNullOrEmpty()) {
                        Toasty.error(mContext, "Please select business type...!!!", Toast.LENGTH_SHORT).show()
                    } else {
                        updateCommercialConsumer()
                    }
                }
            }
        }
    }

    /**
     * Sends the whole form to the server with the current key fields. The call needs loginUserId,
     * consumerId, consumerType and every key field to be non-null, since each is forced with !!.
     * The progress dialog stays up until one of the callbacks runs.
     */
    internal fun updateCommercialConsumer() {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("updating commercial consumer details...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("https://gasapi.example/v3/PNG/", mContext)

        // Fields are read at send time, so a Retry sends whatever the form holds at that moment.
        val name = findViewById<EditText>(R.id.nameET).text.toString()
        val email = findViewById<EditText>(R.id.emailET).text.toString()
        val alterMobile = findViewById<EditText>(R.id.altMobET).text.toString()
        val address1 = findViewById<EditText>(R.id.address1ET).text.toString()
        val address2 = findViewById<EditText>(R.id.address2ET).text.toString()
        val local = findViewById<EditText>(R.id.localityET).text.toString()
        val town = findViewById<EditText>(R.id.townET).text.toString()
        val landmark = findViewById<EditText>(R.id.landMarkET).text.toString()
        val warnNo = findViewById<EditText>(R.id.wardNoET).text.toString()
        val pincode = findViewById<EditText>(R.id.pincodeET).text.toString()
        val ownerName = findViewById<EditText>(R.id.ownerRentedET).text.toString()
        val ownerMobile = findViewById<EditText>(R.id.ownerMobileRentedET).text.toString()
        val consumption = findViewById<EditText>(R.id.fuelConsumDayET).text.toString()
        val requiredPNG = findViewById<EditText>(R.id.reqPNGET).text.toString()
        val peakHour = findViewById<EditText>(R.id.peakHourET).text.toString()
        val noPeakHour = findViewById<EditText>(R.id.noPeakHourET).text.toString()
        val pressure = findViewById<EditText>(R.id.reqPressureET).text.toString()
        val reqFlow = findViewById<EditText>(R.id.reqFlowET).text.toString()
        val nearestPng = findViewById<EditText>(R.id.nearestPNGET).text.toString()
        val mobileNo = findViewById<EditText>(R.id.mobileET).text.toString()
        val discount = findViewById<EditText>(R.id.discountET).text.toString()
        val reason = findViewById<EditText>(R.id.reasonET).text.toString()

        // Arguments are positional; their order has to match the parameter list of the ApiService
        // method.
        apiService.updateCommercialConsumer(loginUserId!!, consumerId!!, consumerType!!, name, email, alterMobile,
                address1, address2, local, town, landmark, warnNo, pincode, businessKey!!, propertyKey!!,
                ownerName, ownerMobile, existingFuelKey!!, consumption, requiredPNG, peakHour, noPeakHour,
                pressure, reqFlow, interestedKey!!, paymentKey!!,
                nearestPng, gasReqKey!!, mobileNo, discount, reason)
                .enqueue(object : Callback<UpdatedConsumerResponse> {

                    override fun onResponse(call: Call<UpdatedConsumerResponse>, response: Response<UpdatedConsumerResponse>) {
                        // Both callbacks close the dialog before handling the outcome.
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                        // isSuccessful reflects only the HTTP status; the status flag in the body
                        // decides whether the server accepted the change.
                        if (response.isSuccessful) {
                            val res = response.body()!!
                            if (res.status) {
                                // Shadows the Retrofit response parameter within this block.
                                val response = res.response

                                val intent = Intent(mContext, SingleConsumerActivity::class.java)
                                intent.putExtra("consumer_id", consumerId)
                                intent.putExtra("consumer_details", response?.consumer as Serializable)
                                // The result has to be set before finish so the caller receives
                                // the consumer id and updated details with RESULT_OK.
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                                // mContext is this activity; the toast is shown after finish has
                                // been requested.
                                Toasty.success(mContext, "Consumer details updated successfully..!", Toast.LENGTH_LONG).show()
                            } else {
                                // With status false, the body's error text is shown as the toast
                                // message.
                                Toasty.error(mContext, res.error!!, Toast.LENGTH_LONG).show()
                            }
                        } else {
                            // Non-2xx responses are passed to the shared error helper along with
                            // the status code.
                            Constants.serverErrorMsg(response.code(), mContext)
                        }
                    }

                    override fun onFailure(call: Call<UpdatedConsumerResponse>, t: Throwable) {
                        KLog.e("TAG", "onFailure: $t")
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }

                        // A connectivity failure gets a snackbar with Retry. Any other failure
                        // gets an error toast.
                        if (t is NoConnectivityException) {
                            val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                            // Retry starts the whole update again, including a new progress dialog
                            // and a fresh read of the form.
                            snackbar.setAction("Retry") { updateCommercialConsumer() }.show()
                        } else {
                            Toasty.error(mContext, "Unable to update consumer details, please try again...!!!", Toast.LENGTH_LONG).show()
                        }
                    }
                })

    }

    /**
     * Clears most text fields and moves every spinner to position 0; the listeners then update the
     * key fields. Mobile, discount, district, state and reason keep their text.
     */
    private fun resetData() {
        findViewById<EditText>(R.id.nameET).text = null
        findViewById<EditText>(R.id.emailET).text = null
        findViewById<EditText>(R.id.altMobET).text = null
        findViewById<EditText>(R.id.address1ET).text = null
        findViewById<EditText>(R.id.address2ET).text = null
        findViewById<EditText>(R.id.localityET).text = null
        findViewById<EditText>(R.id.townET).text = null
        findViewById<EditText>(R.id.landMarkET).text = null
        findViewById<EditText>(R.id.wardNoET).text = null
        findViewById<EditText>(R.id.pincodeET).text = null
        businessSpinner!!.setSelection(0)
        propertySpinner!!.setSelection(0)
        findViewById<EditText>(R.id.ownerRentedET).text = null
        findViewById<EditText>(R.id.ownerMobileRentedET).text = null
        existingFuelSpinner!!.setSelection(0)
        findViewById<EditText>(R.id.fuelConsumDayET).text = null
        findViewById<EditText>(R.id.reqPNGET).text = null
        findViewById<EditText>(R.id.peakHourET).text = null
        findViewById<EditText>(R.id.noPeakHourET).text = null
        findViewById<EditText>(R.id.reqPressureET).text = null
        findViewById<EditText>(R.id.reqFlowET).text = null
        interestedSpinner!!.setSelection(0)
        paymentSpinner!!.setSelection(0)
        findViewById<EditText>(R.id.nearestPNGET).text = null
        gasReqSpinner!!.setSelection(0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow closes the screen without setting a result, so the caller receives
            // RESULT_CANCELED.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
