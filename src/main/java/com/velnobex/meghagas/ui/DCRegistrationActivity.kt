/*
 * Runs a domestic PNG registration form. It fills dropdowns from a DomesticRegistrationResponse
 * carried in the launching intent and from fixed lists, lets the user photograph documents, and
 * submits everything as one multipart request. Each dropdown is backed by an insertion-ordered map
 * from id to label, and validating and register read the chosen ids from the *Key fields. Location
 * fixes arrive from LocationService through a local broadcast, are kept in fields and in shared
 * preferences, and are sent with the request. Camera images pass through EasyImage, are compressed
 * on the activity's coroutine scope and collected in documentsList, which an UploadDocAdapter
 * shows and whose click callbacks remove an entry or change its type.
 */
package com.velnobex.meghagas.ui

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.Adapter.UploadDocAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.DocumentType
import com.velnobex.meghagas.Retrofit.DataClass.DomesticRegistrationResponse
import com.velnobex.meghagas.Retrofit.DataClass.Location
import com.velnobex.meghagas.Retrofit.DataClass.Nominee
import com.velnobex.meghagas.Retrofit.DataClass.ReferenceBy
import com.velnobex.meghagas.Retrofit.DataClass.SdSchemes
import com.velnobex.meghagas.Retrofit.DataClass.UsageType
import com.velnobex.meghagas.Singleton.LocationService

import es.dmoral.toasty.Toasty

import id.zelory.compressor.Compressor

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Acts as the click callback for UploadDocAdapter. onUserClick routes a row tap either to removing
 * the document or to changing its type. Spinners, maps and keys are plain mutable fields, so every
 * helper works on the same shared state rather than on parameters.
 */
class DCRegistrationActivity : AppCompatActivity(), UploadDocAdapter.UserClickCallbacks {
    /**
     * Bound to the activity itself when the object is constructed. Dialogs, toasts, shared
     * preferences, the image library and ApiService.create all receive this reference.
     */
    val mContext: Context = this
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserLocation: String? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    /**
     * Created on Dispatchers.Main in onCreate and cancelled in onDestroy. Image compression
     * launched in it stops when the screen is destroyed.
     */
    private var scope: CoroutineScope? = null
    /**
     * sessionDetails seeds this and latitude from the last persisted fix, or with an empty string
     * when none is stored. The location broadcast receiver later replaces both, and register sends
     * them with !!.
     */
    private var longitude: String? = null
    private var latitude: String? = null
    var areaValues: ArrayList<String>? = null
    var areaSpinner: Spinner? = null
    var locationSpinner: Spinner? = null
    var titleSpinner: Spinner? = null
    var sdwSpinner: Spinner? = null
    var houseSpinner: Spinner? = null
    var gasSpinner: Spinner? = null
    var refBySpinner: Spinner? = null
    var documentSpinner: Spinner? = null
    var rationcardtype_Spinner: Spinner? = null
    var nomineeSpinner: Spinner? = null
    var tenant_titleSpinner: Spinner? = null
    var schemeSpinner: Spinner? = null
    var paymentSpinner: Spinner? = null

    /**
     * Set once in onCreate from the "register_data" extra. dataForSpinner reads its lists and
     * initSpinner reads its state, so both need it to be non-null.
     */
    var response: DomesticRegistrationResponse? = null
    var locationValues: ArrayList<String>? = null
    var titleValues: ArrayList<String>? = null
    var sdwValues: ArrayList<String>? = null
    var houseValues: ArrayList<String>? = null
    var gasValues: ArrayList<String>? = null
    var refByValues: ArrayList<String>? = null
    var documentValues: ArrayList<String>? = null
    var rationcardtype_Values: ArrayList<String>? = null
    var nomineeValues: ArrayList<String>? = null
    var schemeValues: ArrayList<String>? = null
    var paymentValues: ArrayList<String>? = null

    /**
     * Each map goes from a server or fixed id to the label shown in its spinner. Most start with
     * "" mapped to "-- Select --", so position 0 selects an empty key that validating treats as
     * nothing chosen. documentMap and rationcardtype_Map have no such entry.
     */
    var locationMap: LinkedHashMap<String, String> = LinkedHashMap()
    var areaMap: LinkedHashMap<String, String> = LinkedHashMap()
    var titleMap: LinkedHashMap<String, String> = LinkedHashMap()
    var sdwMap: LinkedHashMap<String, String> = LinkedHashMap()
    var houseMap: LinkedHashMap<String, String> = LinkedHashMap()
    var gasMap: LinkedHashMap<String, String> = LinkedHashMap()
    var rationcardtype_Map: LinkedHashMap<String, String> = LinkedHashMap()
    var refByMap: LinkedHashMap<String, String> = LinkedHashMap()
    var documentMap: LinkedHashMap<String, String> = LinkedHashMap()
    var nomineeMap: LinkedHashMap<String, String> = LinkedHashMap()
    var schemeMap: LinkedHashMap<String, String> = LinkedHashMap()
    var paymentMap: LinkedHashMap<String, String> = LinkedHashMap()


    /**
     * Hold the id currently chosen in each spinner and start as null. validating checks some of
     * them and register turns them into request parts.
     */
    var locationKey: String? = null
    var areaKey: String? = null
    var titleKey: String? = null
    var sdwKey: String? = null
    var houseKey: String? = null
    var gasKey: String? = null
    var refByKey: String? = null
    var documentKey: String? = null
    var docAlertKey: String? = null
    /**
     * Starts at "1", the first key of rationcardtype_Map. That map has no placeholder, so a valid
     * value is sent even when the ration card spinner is hidden or never touched.
     */
    var rationcardtype_Key: String? = "1"
    var nomineeKey: String? = null
    var schemeKey: String? = null
    var paymentKey: String? = null

    var consumerId: String? = null
    var uploadAdapter: UploadDocAdapter? = null
    /**
     * This activity owns the list, and the same instance is handed to every UploadDocAdapter it
     * creates. Code that mutates the list must call notifyDataSetChanged on the current adapter.
     */
    var documentsList: ArrayList<UploadDocument> = ArrayList()
    /**
     * Holds the last picked expected date, starting at the current time. The picker opens at this
     * value, so reopening it shows the previous choice.
     */
    private var cal = Calendar.getInstance()


    lateinit var uploadBTN: Button
    lateinit var registerBTN: Button
    lateinit var resetBTN: Button
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    var broadCastReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dcregistration)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The scope must exist before any image can be picked, because compressImage launches in
        // it.
        scope = CoroutineScope(Dispatchers.Main)
        sessionDetails()

        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserLocation = sharedPreferences!!.getString(getString(R.string.user_location), "")
        loginUserId = sharedPreferences!!.getString(getString(R.string.login_user_id), "")

        // Starts LocationService and listens on the local broadcast channel for
        // ACTION_LOCATION_BROADCAST. Each fix overwrites the latitude and longitude fields and
        // also persists them, so a later visit to this screen starts from them in sessionDetails.
        startService(Intent(this, LocationService::class.java))
        broadCastReceiver = object : BroadcastReceiver() {
            override fun onReceive(contxt: Context, intent: Intent?) {
                longitude = intent?.getStringExtra(LocationService.EXTRA_LONGITUDE)
                latitude = intent?.getStringExtra(LocationService.EXTRA_LATITUDE)

                KLog.e("Lat", latitude.toString())
                KLog.e("Lon", longitude.toString())

                sharedPreferences!!.edit().apply {
                    putString(getString(R.string.location_latitude), latitude.toString())
                    putString(getString(R.string.location_longitude), longitude.toString())
                    apply()
                }
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(
                broadCastReceiver!!, IntentFilter(LocationService.ACTION_LOCATION_BROADCAST))


        // The hard cast throws if the launching intent lacks a DomesticRegistrationResponse under
        // "register_data". State, geo area and district are shown as received.
        response = intent.extras?.get("register_data") as DomesticRegistrationResponse
        findViewById<EditText>(R.id.stateET).setText(response!!.state)
        findViewById<EditText>(R.id.geoAreaET).setText(response!!.geo_area)
        findViewById<EditText>(R.id.districtET).setText(response!!.district)

        // The order matters: dataForSpinner builds the value lists that initSpinner dereferences
        // with !!, so swapping these two calls would crash.
        dataForSpinner()
        initSpinner()
        loadDatePickers()

        uploadBTN = findViewById<Button>(R.id.uploadBTN)
        uploadBTN.setOnClickListener {
            if (documentKey.isNullOrEmpty()) {
                Toasty.error(mContext, "Please select document type...!", Toast.LENGTH_SHORT).show()
            } else {
                selectImage()
            }
        }

        registerBTN = findViewById<Button>(R.id.registerBTN)
        // The button is disabled on every tap to block double submission. Only the validation
        // failures inside validating turn it back on here.
        registerBTN.setOnClickListener {
            registerBTN.isEnabled = false

            validating()
        }

        resetBTN = findViewById<Button>(R.id.resetBTN)
        resetBTN.setOnClickListener {
            resetData()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Domestic PNG Registration"

    }

    /**
     * Reads the logged-in user's id, state, district and location, plus the last stored
     * coordinates, from the app_info preferences. getString returns the "" default for missing
     * keys.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
        latitude = sharedPreferences?.getString(getString(R.string.location_latitude), "")
        longitude = sharedPreferences?.getString(getString(R.string.location_longitude), "")
    }


    /**
     * Fills each map and then copies its values in insertion order into the matching *Values list.
     * Example: titleMap holds ""→"-- Select --", "1"→"Mr.", "2"→"Mrs.", so titleValues is those
     * three labels and position 2 stands for key "2". Server lists are added in the order the
     * response gives them, and a repeated id keeps its first position but takes the later label.
     */
    private fun dataForSpinner() {
        locationMap.put("", "-- Select --")
        // locationValues, and likewise gasValues, refByValues, documentValues, nomineeValues and
        // schemeValues, are assigned even when the server list is empty, so initSpinner always
        // has a list to show.
        if (response!!.locations.size > 0) {
            for (i in 0 until response!!.locations.size) {
                val location: Location = response!!.locations.get(i)
                locationMap.put(location.id, location.name)
            }
        }
        locationValues = ArrayList(locationMap.values)

        titleMap.put("", "-- Select --")
        titleMap.put("1", "Mr.")
        titleMap.put("2", "Mrs.")
        titleValues = ArrayList(titleMap.values)

        sdwMap.put("", "-- Select --")
        sdwMap.put("1", "S/O")
        sdwMap.put("2", "D/O")
        sdwMap.put("3", "W/O")
        sdwValues = ArrayList(sdwMap.values)

        houseMap.put("", "-- Select --")
        houseMap.put("1", "Own")
        houseMap.put("2", "Rented")
        houseValues = ArrayList(houseMap.values)

        gasMap.put("", "-- Select --")
        if (response!!.usage_types.size > 0) {
            for (i in 0 until response!!.usage_types.size) {
                val usage: UsageType = response!!.usage_types.get(i)
                gasMap.put(usage.id, usage.name)
            }
        }
        gasValues = ArrayList(gasMap.values)

        refByMap.put("", "-- Select --")
        if (response!!.references.size > 0) {
            for (i in 0 until response!!.references.size) {
                val reference: ReferenceBy = response!!.references.get(i)
                refByMap.put(reference.id, reference.name)
            }
        }
        refByValues = ArrayList(refByMap.values)

        // documentMap gets no "-- Select --" entry, so position 0 of the document spinner is
        // already the first server document type.
        if (response!!.document_types.size > 0) {
            for (i in 0 until response!!.document_types.size) {
                val documentType: DocumentType = response!!.document_types.get(i)
                documentMap.put(documentType.id, documentType.name)
            }
        }

        documentValues = ArrayList(documentMap.values)

        rationcardtype_Map.put("1", "Pink Card/No White Card")
        rationcardtype_Map.put("2", "White Card")
        rationcardtype_Values = ArrayList(rationcardtype_Map.values)

        nomineeMap.put("", "-- Select --")
        if (response!!.nominee_relations.size > 0) {
            for (i in 0 until response!!.nominee_relations.size) {
                val nominee: Nominee = response!!.nominee_relations.get(i)
                nomineeMap.put(nominee.id, nominee.name)
            }
        }
        nomineeValues = ArrayList(nomineeMap.values)

        schemeMap.put("", "-- Select --")
        if (response!!.sdSchemes.size > 0) {
            for (i in 0 until response!!.sdSchemes.size) {
                val sdSchemes: SdSchemes = response!!.sdSchemes.get(i)
                schemeMap.put(sdSchemes.schemeID, sdSchemes.name)
            }
        }
        schemeValues = ArrayList(schemeMap.values)


    }

    /**
     * Binds each spinner view to its label list and map through loadSpinner, giving each field its
     * own type code from 3 to 13. paymentSpinner and areaSpinner are only looked up here and get
     * no adapter in this method.
     */
    private fun initSpinner() {
        schemeSpinner = findViewById<Spinner>(R.id.spScheme)
        paymentSpinner = findViewById<Spinner>(R.id.spPaymentOptions)
        locationSpinner = findViewById<Spinner>(R.id.locationSpinner)
        loadSpinner(locationSpinner!!, locationValues!!, locationMap, 3)

        titleSpinner = findViewById<Spinner>(R.id.titleSpinner)
        loadSpinner(titleSpinner!!, titleValues!!, titleMap, 4)

        // The tenant title reuses titleValues, titleMap and type code 4, the same arguments given
        // to the owner title spinner.
        tenant_titleSpinner = findViewById<Spinner>(R.id.tenant_titleSpinner)
        loadSpinner(tenant_titleSpinner!!, titleValues!!, titleMap, 4)

        sdwSpinner = findViewById<Spinner>(R.id.sdwSpinner)
        loadSpinner(sdwSpinner!!, sdwValues!!, sdwMap, 5)

        houseSpinner = findViewById<Spinner>(R.id.houseSpinner)
        loadSpinner(houseSpinner!!, houseValues!!, houseMap, 6)

        gasSpinner = findViewById<Spinner>(R.id.gasSpinner)
        loadSpinner(gasSpinner!!, gasValues!!, gasMap, 7)

        refBySpinner = findViewById<Spinner>(R.id.refBySpinner)
        loadSpinner(refBySpinner!!, refByValues!!, refByMap, 8)

        documentSpinner = findViewById<Spinner>(R.id.documentSpinner)
        loadSpinner(documentSpinner!!, documentValues!!, documentMap, 9)

        areaSpinner = findViewById<Spinner>(R.id.areaSpinner)
        rationcardtype_Spinner = findViewById<Spinner>(R.id.rationcardTypeSpinner)
        // The state from the response is compared with the karnataka string resource, ignoring
        // case. When they match, the ration card dropdown and its label are hidden but still
        // loaded, so rationcardtype_Key keeps a value for the request.
        if (response!!.state.equals(getString(R.string.karnataka), true)) {
            rationcardtype_Spinner!!.visibility = View.GONE
            findViewById<TextView>(R.id.rationcardType).visibility = View.GONE
        } else {
            rationcardtype_Spinner!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.rationcardType).visibility = View.VISIBLE
        }

        loadSpinner(rationcardtype_Spinner!!, rationcardtype_Values!!, rationcardtype_Map, 10)

        nomineeSpinner = findViewById<Spinner>(R.id.nomineeSpinner)
        loadSpinner(nomineeSpinner!!, nomineeValues!!, nomineeMap, 12)

        loadSpinner(schemeSpinner!!, schemeValues!!, schemeMap, 13)

    }

    /**
     * values comes from the LinkedHashMap's values in insertion order, so adapter position i shows
     * the label of the i-th inserted key. Keep both in the same order when editing a map. The type
     * code is handed to SpinnerItemSelectedListener to tell the fields apart.
     */
    fun loadSpinner(spinner: Spinner, values: ArrayList<String>, keys: HashMap<String, String>, type: Int) {
        // A new adapter and a new SpinnerItemSelectedListener are built on every call.
        // editDocTypeAlert can therefore reuse this method for the spinner inside its dialog.
        val spinArrayAdapter = ArrayAdapter<String>(this@DCRegistrationActivity, android.R.layout.simple_spinner_item, values)
        spinArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinner.adapter = spinArrayAdapter
        spinArrayAdapter.notifyDataSetChanged()
        spinner.onItemSelectedListener = SpinnerItemSelectedListener(keys, values, type, this@DCRegistrationActivity)
    }

    /**
     * Shows an indeterminate progress dialog and enqueues the area request asynchronously. The
     * dialog, this activity and the requested location id are handed to AreaDetailsCallback, and
     * the method returns before any reply arrives.
     */
    fun getAreaDetails(location: String) {
        val loadingDialog = ProgressDialog(mContext)
        loadingDialog.isIndeterminate = true
        loadingDialog.setMessage("loading areas...")
        loadingDialog.show()

        val retrofit = ApiService.create("https://api.example/v3/PNG/", mContext)
        retrofit.getAreaDetails(loginUserId!!, location).enqueue(AreaDetailsCallback(loadingDialog, this@DCRegistrationActivity, location))
    }

    /**
     * Same pattern as getAreaDetails, but for the payment options of one SD scheme. The scheme id
     * is passed both to the request and to SdPaymentOptionsCallback.
     */
    fun getSDPaymentOptions(schemeID: String) {
        val loadingDialog = ProgressDialog(mContext)
        loadingDialog.isIndeterminate = true
        loadingDialog.setMessage("loading Payments...")
        loadingDialog.show()

        val retrofit = ApiService.create("https://api.example/v3/PNG/", mContext)
        retrofit.getSDPaymentOptionss(loginUserId!!, schemeID).enqueue(SdPaymentOptionsCallback(loadingDialog, this@DCRegistrationActivity, schemeID))
    }

    /**
     * The listener copies the picked year, month and day into cal and then reformats the field.
     * Fields that are not set, such as the time of day, keep their earlier values.
     */
    private fun loadDatePickers() {
        val dateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                                   dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }

        }


        findViewById<EditText>(R.id.expectedDateET).setOnClickListener {
            DatePickerDialog(this@DCRegistrationActivity, dateSetListener,
                    // open the picker at the date currently held in cal
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    /**
     * DatePicker months are zero-based, and Calendar uses the same numbering, so month index 0
     * prints as "01". Locale.US fixes the digits regardless of the device locale.
     */
    private fun updateDateInView() {
        val myFormat = "dd-MM-yyyy"

        val sdf = SimpleDateFormat(myFormat, Locale.US)
        findViewById<EditText>(R.id.expectedDateET).setText(sdf.format(cal.getTime()))

    }

    /**
     * Checks run in this order and stop at the first failure, so only one message is shown per
     * tap. sdwKey, houseKey, gasKey and refByKey are not checked here, yet register dereferences
     * them with !!.
     */
    private fun validating() {
        // The check order decides which message the user sees. A form missing both location and
        // name only reports location.
        if (locationKey.isNullOrEmpty()) {
            Toasty.error(mContext, "Please select location...!!!", Toast.LENGTH_SHORT).show()
            registerBTN.isEnabled = true
        } else if (schemeKey.isNullOrEmpty()) {
            Toasty.error(mContext, "Please select SD Scheme...!!!", Toast.LENGTH_SHORT).show()
            registerBTN.isEnabled = true
        } else if (paymentKey.isNullOrEmpty()) {
            Toasty.error(mContext, "Please select SD Scheme Payment Option...!!!", Toast.LENGTH_SHORT).show()
            registerBTN.isEnabled = true
        } else if (titleKey.isNullOrEmpty()) {
            Toasty.error(mContext, "Please select title...!!!", Toast.LENGTH_SHORT).show()
            registerBTN.isEnabled = true
        } else if (findViewById<EditText>(R.id.nameET).text.isNullOrEmpty()) {
            Toasty.error(mContext, "Please enter name...!!!", Toast.LENGTH_SHORT).show()
            registerBTN.isEnabled = true
        } else if (findViewById<EditText>(R.id.aadharET).text.isNullOrEmpty()) {
            Toasty.error(mContext, "Please enter aadhar number...!!!", Toast.LENGTH_SHORT).show()
            registerBTN.isEnabled = true
        } else if (findViewById<EditText>(R.id.regMobET).text.isNullOrEmpty()) {
            Toasty.error(mContext, "Please enter registered mobile...!!!", Toast.LENGTH_SHORT).show()
            registerBTN.isEnabled = true
        } else if (findViewById<EditText>(R.id.pincodeET).text.isNullOrEmpty()) {
            Toasty.error(mContext, "Please enter pincode...!!!", Toast.LENGTH_SHORT).show()
            registerBTN.isEnabled = true
        } else if (documentsList.size == 0) {
            Toasty.error(mContext, "Please select document...!!!", Toast.LENGTH_SHORT).show()
            registerBTN.isEnabled = true
        } else {
            register()
        }
    }

    /**
     * Builds one text part per form value and the document parts, then enqueues
     * registerDomesticConsumer_part with DCRegistrationRegisterCallback. An empty EditText is sent
     * as "", while null optional keys are replaced by "" further down.
     */
    fun register() {
        val loadingDialog = ProgressDialog(mContext)
        loadingDialog.isIndeterminate = true
        loadingDialog.setMessage("registering domestic consumer...")
        loadingDialog.show()

        val retrofit = ApiService.create("https://api.example/v3/PNG/", mContext)


        // Each value becomes a RequestBody typed multipart/form-data. The values passed with !!
        // throw a NullPointerException if still null, before any request is made.
        val user_id: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), loginUserId!!)
        val location: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), locationKey!!)
        val title: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), titleKey!!)
        val name: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.nameET).text.toString())
        val sdw_type: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), sdwKey!!)
        val sdw_name: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.dnoET).text.toString())
        val aadhar_no: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.aadharET).text.toString())
        val email: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.emailET).text.toString())
        val mobile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.regMobET).text.toString())
        val alter_mobile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.altMobET).text.toString())
        val address1: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.address1ET).text.toString())
        val address2: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.address2ET).text.toString())
        val locality: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.localityET).text.toString())
        val town: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.townET).text.toString())
        val landmark: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.landMarkET).text.toString())
        val ward_no: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.wardNoET).text.toString())
        val pincode: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.pincodeET).text.toString())
        val existing_lpg_customer: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.lpgNoET).text.toString())
        val required_png_gas_pressure: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.reqPNGET).text.toString())
        val house_type: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), houseKey!!)
        val owner_rented_name: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.ownerRentedET).text.toString())
        val owner_rented_mobile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.ownerMobileRentedET).text.toString())
        val usage_type: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), gasKey!!)
        val reference_type: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), refByKey!!)
        val expected_date: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.expectedDateET).text.toString())
        val distance_pipeline: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.distanceET).text.toString())
        val nearby_notable_spot: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.noteET).text.toString())
        // Both coordinates come from sessionDetails or from the latest broadcast. From shared
        // preferences they are at least "", so the !! holds unless a null was stored.
        val latitudeE: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), latitude!!)
        val longitudeE: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), longitude!!)
        val web_device: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "andorid")
        val tenant_name: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.tenant_nameET).text.toString())
        val tenant_email = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.tenant_emailET).text.toString())
        val tenant_mobile = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.tenant_regMobET).text.toString())
        val tenant_alt_mobile = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.tenant_altMobET).text.toString())
        val rationcardtype_key = RequestBody.create(MediaType.parse("multipart/form-data"), rationcardtype_Key)
        val schemeId: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), schemeKey!!)
        val sdsPaymentsId: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), paymentKey!!)

        // collect the document files and their keys for the upload
        var listFiles = ArrayList<MultipartBody.Part>()
        var files_data = ArrayList<MultipartBody.Part>()
        var listkeys = ArrayList<RequestBody>()
        var list_document = ArrayList<RequestBody>()
        val finallist_data: MutableMap<String, MultipartBody.Part> = LinkedHashMap<String, MultipartBody.Part>()

        // Only documents with a non-null docKey are sent. For each one, its file part and its key
        // part are appended in the same iteration, so listFiles[i] and listkeys[i] always describe
        // the same document.
        if (documentsList.isNotEmpty()) {
            for (i in 0 until documentsList.size) {
                if (documentsList.get(i).docKey != null) {
                    //Add file
                    listFiles.add(prepareMultiPartBody(documentsList.get(i).document!!))
                    files_data.add(prepare_docs(documentsList.get(i)))
                    //Add key
                    listkeys.add(preparekeys(documentsList.get(i).docKey!!))
                    list_document.add(prepare_doc_keys(documentsList.get(i)))
                    finallist_data[documentsList.get(i).docKey!!] = prepareMultiPartBody(documentsList.get(i).document!!)
                    KLog.e("\n document " + i, " are " + documentsList.get(i).document + " keys are " + documentsList.get(i).docKey)
                }
            }
        }
        KLog.e("lis of files and keys ", " are in listFiles " + listFiles + " keys are listFiles " + listFiles)
        KLog.e(" is ", "doc list is " + documentsList + " list_document is " + list_document)
        KLog.e(" *******  ", "finallist_data  list is " + finallist_data)
        val documentsKeys: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), listkeys.toString())
        val nominee_name: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), findViewById<EditText>(R.id.nomineeNameET).text.toString())
        // Nominee and area are optional. A null key is sent as "", so the request can go out
        // before the area list or a nominee relation was ever chosen.
        val nominee_key: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), nomineeKey ?: "")
        val areakey: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), areaKey ?: "")
        // The arguments are positional and must stay in the exact parameter order of
        // ApiService.registerDomesticConsumer_part. Swapping two RequestBody values of the same
        // type would still compile but send each value under the other's name.
        retrofit.registerDomesticConsumer_part(
                user_id,
                location,
                title,
                name,
                sdw_type,
                sdw_name,
                aadhar_no,
                email,
                mobile,
                alter_mobile,
                address1,
                address2,
                locality,
                town,
                landmark,
                ward_no,
                pincode,
                existing_lpg_customer,
                required_png_gas_pressure,
                house_type,
                owner_rented_name,
                owner_rented_mobile,
                usage_type,
                reference_type,
                expected_date,
                distance_pipeline,
                nearby_notable_spot,
                latitudeE,
                longitudeE,
                web_device,
                tenant_name,
                tenant_email,
                tenant_mobile,
                tenant_alt_mobile,
                rationcardtype_key,
                listkeys,
                listFiles,
                nominee_name,
                nominee_key,
                areakey,
                schemeId,
                sdsPaymentsId
        )
                .enqueue(DCRegistrationRegisterCallback(loadingDialog, this@DCRegistrationActivity))
    }

    // wraps an image file as a "documents[]" multipart part
    private fun prepareMultiPartBody(imageFile: File): MultipartBody.Part {
        // The body reads its content from the file when the request is written, so the compressed
        // file must still exist when the enqueued call runs. Every file uses the same form name
        // "documents[]", which the server receives as an array.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)
        // MultipartBody.Part is used to send also the actual filename
        return MultipartBody.Part.createFormData("documents[]", imageFile.name, requestFile)
    }

    // wraps a document type key as a text body
    private fun preparekeys(docType: String): RequestBody {
        // Pairs with prepareMultiPartBody. register adds each key right after its file so both
        // arrays keep the same order.
        return RequestBody.create(MediaType.parse("multipart/form-data"), docType)
    }

    // wraps the string form of a document as a text body
    private fun prepare_doc_keys(docType: UploadDocument): RequestBody {
        return RequestBody.create(MediaType.parse("multipart/form-data"), docType.toString())
    }


    /**
     * Turns an UploadDocument's toString() into a "documents_data[]" part, using that same text as
     * both the filename and the content.
     */
    private fun prepare_docs(docs: UploadDocument): MultipartBody.Part {

        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), docs.toString())

        return MultipartBody.Part.createFormData("documents_data[]", docs.toString(), requestFile)
    }


    /**
     * Returns every spinner to position 0 and clears the text fields and collected documents. For
     * most spinners position 0 is "-- Select --". For the ration card spinner it is key "1" and
     * for the document spinner the first server type, because those maps have no placeholder.
     */
    private fun resetData() {
        locationSpinner!!.setSelection(0)
        titleSpinner!!.setSelection(0)
        findViewById<EditText>(R.id.nameET).setText(null)
        sdwSpinner!!.setSelection(0)
        findViewById<EditText>(R.id.dnoET).setText(null)
        findViewById<EditText>(R.id.aadharET).setText(null)
        findViewById<EditText>(R.id.emailET).setText(null)
        findViewById<EditText>(R.id.regMobET).setText(null)
        findViewById<EditText>(R.id.altMobET).setText(null)
        findViewById<EditText>(R.id.address1ET).setText(null)
        findViewById<EditText>(R.id.address2ET).setText(null)
        findViewById<EditText>(R.id.localityET).setText(null)
        findViewById<EditText>(R.id.townET).setText(null)
        findViewById<EditText>(R.id.landMarkET).setText(null)
        findViewById<EditText>(R.id.wardNoET).setText(null)
        findViewById<EditText>(R.id.pincodeET).setText(null)
        findViewById<EditText>(R.id.lpgNoET).setText(null)
        findViewById<EditText>(R.id.expectedDateET).setText(null)
        findViewById<EditText>(R.id.districtET).setText(null)
        findViewById<EditText>(R.id.reqPNGET).setText(null)
        houseSpinner!!.setSelection(0)
        findViewById<EditText>(R.id.ownerRentedET).setText(null)
        findViewById<EditText>(R.id.ownerMobileRentedET).setText(null)
        gasSpinner!!.setSelection(0)
        refBySpinner!!.setSelection(0)
        findViewById<EditText>(R.id.noteET).setText(null)
        documentSpinner!!.setSelection(0)
        // The list is cleared in place because the adapter holds this same instance. The upload
        // label is hidden once nothing remains.
        documentsList.clear()
        uploadAdapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.textUpload).visibility = View.GONE
        rationcardtype_Spinner!!.setSelection(0)
        findViewById<EditText>(R.id.tenant_nameET).setText(null)
        findViewById<EditText>(R.id.tenant_emailET).setText(null)
        findViewById<EditText>(R.id.tenant_regMobET).setText(null)
        findViewById<EditText>(R.id.tenant_altMobET).setText(null)
        tenant_titleSpinner!!.setSelection(0)
        schemeSpinner!!.setSelection(0)
        paymentSpinner!!.setSelection(0)
        nomineeSpinner!!.setSelection(0)
        areaSpinner!!.setSelection(0)
        findViewById<EditText>(R.id.nomineeNameET).setText(null)
        findViewById<EditText>(R.id.distanceET).setText(null)
    }


    /**
     * Configures EasyImage before each capture and opens the camera only. The 1 passed to
     * openCamera comes back as the type argument of the callbacks below.
     */
    private fun selectImage() {
        // Pictures are saved under "AppDocuments" in the app's external files directory.
        EasyImage.configuration(mContext)
                .setImagesFolderName("AppDocuments")
                .saveInAppExternalFilesDir()

        EasyImage.openCamera(this, 1)
    }

    /**
     * The result is forwarded to EasyImage, which calls one of the three callbacks below for
     * captures it started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                // e may be null; the user is told the image failed.
                e?.printStackTrace()
                Toasty.error(mContext, "Unable to get image..!", Toast.LENGTH_SHORT).show()
            }

            // When this runs, documentsList does not yet hold the new image. The adapter bound
            // here shows the current list, and compressImage adds the document and rebinds later.
            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                compressImage(imageFile)

                val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                findViewById<RecyclerView>(R.id.documentRecyclerView).layoutManager = layoutManager

                uploadAdapter = UploadDocAdapter(mContext, documentsList, this@DCRegistrationActivity)
                findViewById<RecyclerView>(R.id.documentRecyclerView).adapter = uploadAdapter
                uploadAdapter!!.notifyDataSetChanged()

                // The document spinner is reset in compressImage, once the chosen type is taken.
                findViewById<TextView>(R.id.textUpload).visibility = View.VISIBLE

            }

            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                if (source == EasyImage.ImageSource.CAMERA) {
                    // For a cancelled camera capture, the file EasyImage created is deleted so no
                    // empty picture is left in the documents folder.
                    val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                    photoFile?.delete()
                }
            }
        })
    }


    /**
     * Compression runs in a coroutine: Compressor.compress suspends, and the rest of the block
     * resumes on the Main dispatcher, so the view calls after it run on the UI thread. A rejected
     * file is not added and leaves the spinner as it was.
     */
    private fun compressImage(imageFile: File) {
        // On the Main dispatcher this block starts after onImagePicked has returned. documentKey
        // still holds the chosen type; the spinner goes back to position 0 only after it is read.
        scope?.launch {
            val compressedImageFile = Compressor.compress(mContext, imageFile)
            // The size is integer kilobytes divided by 1024 as a float. Example: 5,000,000 bytes
            // gives 4882 KB and 4.77 MB, which is rejected. 4,195,327 bytes floors to 4096 KB,
            // exactly 4.0, which passes because only values above 4 fail.
            val file_size = (compressedImageFile.length() / 1024).toFloat() / 1024
            if (file_size > 4) {
                Toasty.error(mContext, "Document size must be less than 4MB..!", Toast.LENGTH_SHORT).show()
            } else {
                val document = UploadDocument()
                // The label is looked up from the id chosen when the block resumes. fileName keeps
                // the camera file's name, while document points at the compressed copy that
                // register uploads.
                document.docType = documentMap[documentKey]
                document.docKey = documentKey
                document.fileName = imageFile.name
                document.document = compressedImageFile

                documentsList.add(document)

                val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                findViewById<RecyclerView>(R.id.documentRecyclerView).layoutManager = layoutManager

                uploadAdapter = UploadDocAdapter(mContext, documentsList, this@DCRegistrationActivity)
                findViewById<RecyclerView>(R.id.documentRecyclerView).adapter = uploadAdapter
                uploadAdapter!!.notifyDataSetChanged()
                documentSpinner!!.setSelection(0)
                findViewById<TextView>(R.id.textUpload).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Unregistering prevents the receiver from writing fields or preferences of a destroyed
     * activity. Cancelling the scope drops compressions still in progress.
     */
    override fun onDestroy() {
        KLog.e("On destory ", "On Destory is called ")
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadCastReceiver!!)
        scope?.cancel()
        super.onDestroy()
    }

    /**
     * Type 1 from the adapter means remove. Any other type opens the change-type dialog for that
     * row.
     */
    override fun onUserClick(type: Int, position: Int) {
        if (type == 1) {
            showDeleteAlert(position)
        } else {
            editDocTypeAlert(position)
        }
    }

    /**
     * Removal happens only on YES and uses the adapter position received when the dialog opened.
     * The upload label is hidden when the last document goes, as in resetData.
     */
    private fun showDeleteAlert(position: Int) {
        val alertDialog = AlertDialog.Builder(mContext).create()
        alertDialog.setTitle("Remove Document")
        alertDialog.setMessage("Are you sure want to remove document?")
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES") { dialog, which ->
            documentsList.removeAt(position)
            uploadAdapter!!.notifyDataSetChanged()
            if (documentsList.size == 0) {
                findViewById<TextView>(R.id.textUpload).visibility = View.GONE
            }
            alertDialog.dismiss()
        }
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL") { dialog, which -> }
        alertDialog.show()
    }

    /**
     * Shows a dialog whose spinner lists documentValues and preselects the document's current
     * type. YES copies docAlertKey and its label into the same UploadDocument object and refreshes
     * the list.
     */
    private fun editDocTypeAlert(position: Int) {
        val alertDialog = AlertDialog.Builder(mContext).create()
        val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams") val view: View = inflater.inflate(R.layout.document_type_alert, null)

        val document: UploadDocument = documentsList[position]

        val docTypeSpinner = view.findViewById<Spinner>(R.id.docTypeSpinner)
        loadSpinner(docTypeSpinner, documentValues!!, documentMap, 9)

        val noLayout = view.findViewById<TextView>(R.id.noTV)
        val yesLayout = view.findViewById<TextView>(R.id.yesTV)

        noLayout.setOnClickListener {
            alertDialog.dismiss()
        }

        yesLayout.setOnClickListener {
            // The new type is read from the docAlertKey field, not from docTypeSpinner, and the
            // label is looked up again from documentMap.
            document.docType = documentMap[docAlertKey]
            document.docKey = docAlertKey
            documentsList[position] = document

            uploadAdapter!!.notifyDataSetChanged()

            alertDialog.dismiss()
        }

        // Preselection relies on documentValues being in documentMap's insertion order. If the
        // current docType is the second label inserted, index 1 is chosen. A label not present in
        // the map gives indexOf a result of -1.
        docTypeSpinner.setSelection(documentMap.values.toList().indexOf(document.docType))

        alertDialog.setView(view)
        alertDialog.show()
    }

}
