/*
 * Collects an industrial consumer registration form and sends it, with photographed documents, as
 * one multipart request. onCreate takes the lookup lists from the register_data extra and turns
 * each into an id-to-name map plus a list of names for a spinner. Each spinner reports picks to
 * IndustrialConsumerSpinnerItemSelectedListener, which gets that map, the names and a number that
 * tells the spinners apart. validating and register read the chosen ids from the *Key fields.
 * Camera photos arrive through EasyImage, are compressed in a coroutine and size-checked, then
 * join documentsList, whose UploadDocAdapter rows call onUserClick to remove or retype a document.
 * Network calls go through ApiService, and separate callback classes finish them, each receiving
 * the progress dialog shown for that call.
 */
package com.velnobex.meghagas.ui

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android.content.Intent
import android.app.Activity
import android.content.DialogInterface
import com.velnobex.meghagas.Adapter.UploadDocAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.IndustrialRegisterResponse
import es.dmoral.toasty.Toasty
import id.zelory.compressor.Compressor
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_industrial_consumer.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class IndustrialConsumerActivity : AppCompatActivity(), UploadDocAdapter.UserClickCallbacks {

    /**
     * The activity itself, fixed at construction. It is the context for every dialog, toast,
     * adapter and ApiService created here.
     */
    val mContext: Context = this
    /**
     * Set once in onCreate from the intent extra. Later methods unwrap it with !!, so it must be
     * non-null once onCreate has run.
     */
    var response: IndustrialRegisterResponse? = null

    var sharedPreferences: SharedPreferences? = null
    var loginUserId: String? = null
    var locationSpinner: Spinner? = null
    /**
     * Each *Key field belongs to the spinner above it and holds an id from the matching map, not
     * the display name. validating treats null or "" as nothing picked, and "" is also the
     * placeholder's key.
     */
    var locationKey: String? = null
    var firmTypeSpinner: Spinner? = null
    var firmTypeKey: String? = null
    var existingFuelSpinner: Spinner? = null
    var existingFuelKey: String? = null
    var gasReqSpinner: Spinner? = null
    var gasReqKey: String? = null
    var paymentSpinner: Spinner? = null
    var paymentKey: String? = null
    var refBySpinner: Spinner? = null
    var refByKey: String? = null
    var documentSpinner: Spinner? = null
    var documentKey: String? = null
    /**
     * The confirm button in editDocTypeAlert reads this field rather than documentKey, so retyping
     * an existing document leaves the main document spinner's choice alone.
     */
    var docAlertKey: String? = null
    var areaSpinner: Spinner? = null
    var areaKey: String? = null
    var nomineeSpinner: Spinner? = null
    var nomineeKey: String? = null
    /**
     * Only uploadDocument reads this, and it unwraps it with !!.
     */
    var consumerId: String? = null

    /**
     * Built by dataForSpinner from the map values and wrapped by an ArrayAdapter, so position i in
     * a list is position i in its spinner.
     */
    var locationValues: ArrayList<String>? = null
    var firmTypeValues: ArrayList<String>? = null
    var existingFuelValues: ArrayList<String>? = null
    var paymentValues: ArrayList<String>? = null
    var gasReqValues: ArrayList<String>? = null
    var refByValues: ArrayList<String>? = null
    var documentValues: ArrayList<String>? = null
    var areaValues: ArrayList<String>? = null
    var nomineeValues: ArrayList<String>? = null

    /**
     * Keys are server ids and values are display names. The three plain HashMaps iterate in hash
     * order, not insertion order, so their value lists need not follow the response order or start
     * with the placeholder. The LinkedHashMaps keep insertion order, with the placeholder first.
     */
    var locationMap: HashMap<String, String> = HashMap()
    var areaMap: LinkedHashMap<String, String> = LinkedHashMap()
    var firmTypeMap: HashMap<String, String> = HashMap()
    var existingFuelMap: HashMap<String, String> = HashMap()
    var paymentMap: LinkedHashMap<String, String> = LinkedHashMap()
    var gasReqMap: LinkedHashMap<String, String> = LinkedHashMap()
    var refByMap: LinkedHashMap<String, String> = LinkedHashMap()
    var documentMap: LinkedHashMap<String, String> = LinkedHashMap()
    var nomineeMap: LinkedHashMap<String, String> = LinkedHashMap()

    lateinit var uploadBTN: Button
    lateinit var registerBTN: Button
    /**
     * Stays null until compressImage adds the first document. The row dialogs unwrap it with !!
     * because a row can only be tapped once an adapter exists.
     */
    var uploadAdapter: UploadDocAdapter? = null

    /**
     * This same list object is handed to every UploadDocAdapter built in compressImage. Changes
     * made to it here appear on screen after notifyDataSetChanged.
     */
    var documentsList: ArrayList<UploadDocument> = ArrayList()
    lateinit var resetBTN: Button

    var userLocation: String? = null
    /**
     * latitude and longitude are read from preferences with a "" default and sent as lat and lng
     * in register.
     */
    private var latitude: String? = null
    private var longitude: String? = null

    /**
     * A Main-dispatcher scope created in onCreate and cancelled in onDestroy, so compression
     * coroutines end with the activity.
     */
    private var scope: CoroutineScope? = null

    /**
     * Shared by the date dialog and updateDateInView. It starts at the current time and keeps the
     * last picked date, so the dialog reopens on that date.
     */
    private var cal: Calendar = Calendar.getInstance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_industrial_consumer)
        setSupportActionBar(toolbar)

        // The scope must exist before any button can trigger compressImage.
        scope = (CoroutineScope(Dispatchers.Main))

        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)

        // Every preference read falls back to "", so these strings are non-null even on a first
        // run.
        userLocation = sharedPreferences!!.getString(getString(R.string.user_location),"")
        loginUserId = sharedPreferences!!.getString(getString(R.string.login_user_id),"")

        latitude = sharedPreferences?.getString(getString(R.string.location_latitude),"")
        longitude = sharedPreferences?.getString(getString(R.string.location_longitude),"")

        // The extra is cast with a non-null as, so a missing or wrongly typed extra throws here
        // and the screen never opens.
        response = (intent.extras?.get("register_data")) as IndustrialRegisterResponse

        stateET.setText(response!!.state)
        districtET.setText(response!!.district)
        geoAreaET.setText(response!!.geo_area)

        // dataForSpinner must run first, because initSpinner unwraps the value lists it builds
        // with !!.
        dataForSpinner()
        initSpinner()
        loadDatePickers()

        uploadBTN = findViewById(R.id.uploadBTN)
        uploadBTN.setOnClickListener {

            // The upload is gated on documentKey because compressImage stores documentKey as the
            // new document's type.
            if (!documentKey.isNullOrEmpty()) {

                selectImage()
            }
            else {

                Toasty.error(mContext, "Please select document type...!", Toast.LENGTH_SHORT).show()
            }
        }

        registerBTN = findViewById(R.id.registerBTN)
        registerBTN.setOnClickListener {

            // The button is disabled before validation so repeated taps cannot send twice. Each
            // failed check in validating turns it back on, and a full pass leaves it off while
            // register's request runs.
            registerBTN.isEnabled = false
            validating()
        }

        resetBTN = findViewById(R.id.resetBTN)
        resetBTN.setOnClickListener {

            resetData()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.title = "Industrial Consumer Registration"
    }

    private fun dataForSpinner()
    {
        // The placeholder goes in under key "", so picking it yields an empty key that validating
        // rejects.
        locationMap[""] = "-- Select --"
        if (response!!.locations.isNotEmpty()) {

            // On a repeated id, the later name overwrites the earlier one and the spinner shows
            // fewer rows than the response has. An item whose id is "" would replace the
            // placeholder.
            for (i in 0 until response!!.locations.size) {

                locationMap[response!!.locations[i].id] = response!!.locations[i].name
            }

        }
        locationValues = ArrayList(locationMap.values)


        firmTypeMap[""] = "-- Select --"
        if (response!!.firm_types.isNotEmpty()){

            for (i in 0 until response!!.firm_types.size){

                firmTypeMap[response!!.firm_types[i].id] = response!!.firm_types[i].name
            }
        }
        firmTypeValues = ArrayList(firmTypeMap.values)


        existingFuelMap[""] = "-- Select --"
        if (response!!.fuel_types.isNotEmpty()){

            for (i in 0 until response!!.fuel_types.size){

                existingFuelMap[response!!.fuel_types[i].id] = response!!.fuel_types[i].name
            }
        }
        existingFuelValues = ArrayList(existingFuelMap.values)

        // Example: usage_types [{id "2", name "Boiler"}, {id "5", name "Furnace"}] gives
        // gasReqValues ["-- Select --", "Boiler", "Furnace"], so spinner position 2 maps back to
        // id "5".
        gasReqMap[""] = "-- Select --"
        if (response!!.usage_types.isNotEmpty()){

            for (i in 0 until response!!.usage_types.size){

                gasReqMap[response!!.usage_types[i].id] = response!!.usage_types[i].name
            }
        }
        gasReqValues = ArrayList(gasReqMap.values)

        paymentMap[""] = "-- Select --"
        if (response!!.payment_types.isNotEmpty()){

            for (i in 0 until response!!.payment_types.size){

                paymentMap[response!!.payment_types[i].id] = response!!.payment_types[i].name
            }
        }
        paymentValues = ArrayList(paymentMap.values)

        refByMap[""] = "-- Select --"
        if (response!!.references.isNotEmpty()){

            for (i in 0 until response!!.references.size){

                refByMap[response!!.references[i].id] = response!!.references[i].name
            }
        }
        refByValues = ArrayList(refByMap.values)

        // documentMap gets no placeholder, so position 0 is the first real document type. If the
        // response has no document types, the spinner is empty.
        if (response!!.document_types.isNotEmpty()){

            for (i in 0 until response!!.document_types.size){

                documentMap[response!!.document_types[i].id] = response!!.document_types[i].name
            }
        }
        documentValues = ArrayList(documentMap.values)

        nomineeMap[""] = "-- Select --"
        if (response!!.nominee_relations.isNotEmpty()){

            for (i in 0 until response!!.nominee_relations.size){

                nomineeMap[response!!.nominee_relations[i].id] = response!!.nominee_relations[i].name
            }
        }
        nomineeValues = ArrayList(nomineeMap.values)

    }

    /**
     * Each values list is unwrapped with !!. dataForSpinner builds every list, even when the
     * matching response list is empty.
     */
    private fun initSpinner()
    {

        locationSpinner = findViewById(R.id.locationSpinner)
        // The last argument is handed to IndustrialConsumerSpinnerItemSelectedListener along with the keys and values, and
        // is the only thing that tells the spinners apart.
        loadSpinner(locationSpinner!!,locationValues!!,locationMap,3)

        firmTypeSpinner = findViewById(R.id.firmTypeSpinner)
        loadSpinner(firmTypeSpinner!!,firmTypeValues!!,firmTypeMap,4)

        existingFuelSpinner = findViewById(R.id.existingFuelSpinner)
        loadSpinner(existingFuelSpinner!!,existingFuelValues!!,existingFuelMap,5)

        gasReqSpinner = findViewById(R.id.gasReqSpinner)
        loadSpinner(gasReqSpinner!!,gasReqValues!!,gasReqMap,6)

        paymentSpinner = findViewById(R.id.paymentSpinner)
        loadSpinner(paymentSpinner!!,paymentValues!!,paymentMap,7)

        refBySpinner = findViewById(R.id.refBySpinner)
        loadSpinner(refBySpinner!!,refByValues!!,refByMap,8)

        documentSpinner = findViewById(R.id.documentSpinner)
        loadSpinner(documentSpinner!!,documentValues!!,documentMap,9)

        // areaSpinner gets only its placeholder entry here and no loadSpinner call. getAreaDetails
        // hands the activity and the chosen location to IndustrialConsumerAreaDetailsCallback.
        areaSpinner = findViewById(R.id.areaSpinner)
        areaMap[""] = "-- Select --"

        nomineeSpinner = findViewById(R.id.nomineeSpinner)
        // The document retype dialog uses 10 for its own spinner, so that number is not used here.
        loadSpinner(nomineeSpinner!!,nomineeValues!!,nomineeMap,12)
    }

    /**
     * The adapter wraps the values list itself. The listener receives that same list along with
     * the keys map, so it can turn a position back into an id. A LinkedHashMap is accepted because
     * it extends HashMap.
     */
    fun loadSpinner(spinner: Spinner, values: ArrayList<String>, keys: HashMap<String, String>, type: Int)
    {
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged()
        spinner.onItemSelectedListener = IndustrialConsumerSpinnerItemSelectedListener(keys, values, type, this)
    }

    private fun loadDatePickers() {

        // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored without
        // adjustment.
        val dateSetListener: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {

            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {

                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }

        }

        expectedDateET.setOnClickListener {

            // The dialog opens on cal's current date: today the first time, and the last picked
            // date after that.
            DatePickerDialog(this,
                    dateSetListener,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    private fun updateDateInView() {

        // The MM pattern prints the zero-based month plus one, so monthOfYear 0 shows as 01.
        // Locale.US keeps the digits ASCII. register sends this text as is, or "" if no date was
        // picked.
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        expectedDateET.setText(sdf.format(cal.time))
    }

    /**
     * The progress dialog is handed to IndustrialConsumerAreaDetailsCallback; nothing in this method dismisses
     * it.
     */
    fun getAreaDetails(location: String) {

        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading areas...")
        progressDialog.show()

        // A new service instance is created for each call.
        val services: ApiService = ApiService.Factory.create("https://api.example/v3/PNG/",mContext)
        // The location id is also passed to the callback along with the progress dialog.
        services.getAreaDetails(loginUserId!!,location).enqueue(IndustrialConsumerAreaDetailsCallback(progressDialog,this,location))
    }

    /**
     * The checks run in a fixed order, and the first failure shows a single toast. Only location,
     * name, registered mobile, price, pincode, firm type, GST and at least one document are
     * required. isNullOrEmpty does not trim, so a field holding only spaces passes.
     */
    private fun validating()
    {
        if (locationKey.isNullOrEmpty()){

            Toasty.error(mContext, "Please select location...!!!", Toast.LENGTH_SHORT).show()
            registerBTN.isEnabled = true
        }
        else {

            if (nameET.text.isNullOrEmpty()){

                Toasty.error(mContext, "Please enter name...!!!", Toast.LENGTH_SHORT).show()
                registerBTN.isEnabled = true
            }
            else {

                if (regMobET.text.isNullOrEmpty()){

                    Toasty.error(mContext, "Please enter registered mobile number...!!!", Toast.LENGTH_SHORT).show()
                    registerBTN.isEnabled = true
                }
                else {

                    if (regMobET.text.isNullOrEmpty()){

                        Toasty.error(mContext, "Please enter registered mobile...!!!", Toast.LENGTH_SHORT).show()
                        registerBTN.isEnabled = true
                    }
                    else {

                        if (priceFuelET.text.isNullOrEmpty()){

                            Toasty.error(mContext, "Please enter PNG Price As Per Agreement mobile...!!!", Toast.LENGTH_SHORT).show()
                            registerBTN.isEnabled = true
                        }
                        else {

                            if (pincodeET.text.isNullOrEmpty())
                            {
                                Toasty.error(mContext, "Please enter pincode...!!!", Toast.LENGTH_SHORT).show()
                                registerBTN.isEnabled = true
                            }
                            else {

                                if (firmTypeKey.isNullOrEmpty()) {
                                    Toasty.error(mContext, "Please select firm type...!!!", Toast.LENGTH_SHORT).show()
                                    registerBTN.isEnabled = true
                                } else {
                                    if (gstET.text.isNullOrEmpty()) {
                                        Toasty.error(mContext, "Please enter GST No for the unit...!!!", Toast.LENGTH_SHORT).show()
                                        registerBTN.isEnabled = true
                                    } else {
                                        // At least one captured document is required before
                                        // register is called.
                                        if (documentsList.size == 0) {
                                            Toasty.error(mContext, "Please select document...!!!", Toast.LENGTH_SHORT).show()
                                            registerBTN.isEnabled = true
                                        } else {
                                            // The button stays disabled here; nothing in this
                                            // class turns it back on after a request starts.
                                            register()
                                        }
                                    }
                                }

                            }
                        }

                    }
                }




            }
        }
    }

    /**
     * existingFuelKey, gasReqKey, paymentKey, refByKey, loginUserId, latitude and longitude are
     * all unwrapped with !!. Each must hold a value before this runs.
     */
    fun register()
    {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("registering industrial consumer...")
        progressDialog.show()

        val services: ApiService = ApiService.Factory.create("https://api.example/v3/PNG/",mContext)

        // Every field, text or id, becomes its own RequestBody with media type
        // multipart/form-data. Empty text fields are sent as "".
        val user_id: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),loginUserId!!)

        // validating guarantees locationKey is non-empty before this line runs.
        val location_id: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),locationKey!!)

        val party_name: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),nameET.text.toString())

        val email: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),emailET.text.toString())

        val registered_mobile_no: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),regMobET.text.toString())

        val alternate_mobile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),altMobET.text.toString())

        val agreement_price: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),priceFuelET.text.toString())

        val address_line_1: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),address1ET.text.toString())

        val address_line_2: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),address2ET.text.toString())

        val locality: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),localityET.text.toString())

        val city_town: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),townET.text.toString())

        val landmark: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),landMarkET.text.toString())

        val ward_no: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),wardNoET.text.toString())

        val pin_code: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),pincodeET.text.toString())

        val firm_type: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),firmTypeKey!!)

        val fuel_type: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),existingFuelKey!!)

        val fuel_consumption: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),consumptionFuelET.text.toString())

        val authorised_name: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),nameAuthET.text.toString())

        val designation: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),desgAuthET.text.toString())

        val mobile_no: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),mdET.text.toString())

        val gst_no: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),gstET.text.toString())

        val png_requirement: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),reqPNGET.text.toString())

        val usage_type: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),gasReqKey!!)

        val appliances: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),applianceET.text.toString())

        val payment_type: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),paymentKey!!)

        val reference: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),refByKey!!)

        val expected_date: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),expectedDateET.text.toString())

        val distance: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),distanceET.text.toString())

        val note: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),noteET.text.toString())

        val lat: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),latitude!!)

        val lng: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),longitude!!)

        val source_type: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),"android")

        val types: ArrayList<RequestBody> = ArrayList<RequestBody>()

        val files: ArrayList<MultipartBody.Part> = ArrayList<MultipartBody.Part>()

        // Only documents with a docKey are sent. Each file and its type are appended together, so
        // index i in types is the type of file i, and a document without a docKey adds to neither
        // list. Its document must also be set; compressImage always sets it.
        for (i in 0 until documentsList.size) {

            if (documentsList[i].docKey != null) {

                files.add(prepareMultiPartBody(documentsList[i].document!!))
                types.add(preparekeys(documentsList[i].docKey!!))

                KLog.e("\n document $i"," are ${documentsList[i].document} keys are ${documentsList[i].docKey}")

            }
        }

        val nominee: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),nomineeNameET.text.toString())

        // Nominee relation and area are optional and go out as "" when nothing was picked.
        val relation: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),nomineeKey ?: "")

        val area_type: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),areaKey ?: "")

        // The progress dialog goes to IndustrialConsumerRegisterCallback; nothing in this method
        // dismisses it.
        services.registerIndustrialConsumer_part(user_id, location_id, party_name, email,
                registered_mobile_no, alternate_mobile, agreement_price, address_line_1,
                address_line_2, locality, city_town, landmark, ward_no, pin_code, firm_type, fuel_type,
                fuel_consumption, authorised_name, designation, mobile_no, gst_no, png_requirement,
                usage_type, appliances, payment_type, reference, expected_date, distance, note, lat,
                lng, source_type, types, files, nominee, relation, area_type).enqueue(IndustrialConsumerRegisterCallback(progressDialog,this))

    }

    /**
     * Every file is added under the same part name, documents[], so the files form one list in the
     * order of documentsList. The part's filename is the compressed file's name.
     */
    private fun prepareMultiPartBody(imageFile: File): MultipartBody.Part {

        val requestFile: RequestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                imageFile)

        val imageDocument: MultipartBody.Part = MultipartBody.Part.createFormData(
                "documents[]", imageFile.name, requestFile)

        return imageDocument
    }

    /**
     * Wraps a document type id as a text part; register pairs each one with the file at the same
     * index.
     */
    private fun preparekeys(docType: String): RequestBody {

        val keyValues: RequestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                docType)

        return keyValues
    }

    /**
     * Returns every spinner to position 0 and clears the typed fields and captured documents.
     */
    private fun resetData()
    {
        locationSpinner!!.setSelection(0)
        nameET.setText(null)
        emailET.setText(null)
        regMobET.setText(null)
        altMobET.setText(null)
        priceFuelET.setText(null)
        address1ET.setText(null)
        address2ET.setText(null)
        localityET.setText(null)
        townET.setText(null)
        landMarkET.setText(null)
        wardNoET.setText(null)
        pincodeET.setText(null)
        firmTypeSpinner!!.setSelection(0)
        expectedDateET.setText(null)
        // districtET is set back to the value onCreate filled from the response. stateET and
        // geoAreaET keep their values.
        districtET.setText(response!!.district)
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
        refBySpinner!!.setSelection(0)
        noteET.setText(null)
        distanceET.setText(null)
        nomineeNameET.setText(null)
        nomineeSpinner!!.setSelection(0)
        areaSpinner!!.setSelection(0)
        documentSpinner!!.setSelection(0)
        // The list is cleared in place, so the adapter sharing it shows no rows. uploadAdapter may
        // still be null if nothing was captured, hence the ?. call.
        documentsList.clear()
        uploadAdapter?.notifyDataSetChanged()
        textUpload.visibility = View.GONE
    }

    private fun selectImage() {

        // The storage settings are applied each time, just before the camera opens.
        EasyImage.configuration(mContext)
                .setImagesFolderName("MeghaGas")
                .saveInAppExternalFilesDir()
                .saveInRootPicturesDirectory()

        // The 1 is the type value that EasyImage passes back to the DefaultCallback methods.
        EasyImage.openCamera(this, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_OK and RESULT_CANCELED results are passed on to EasyImage.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {

            KLog.e("result code ", "is $resultCode" + "requestCode $requestCode")

            EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {

                override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {

                    e?.printStackTrace()
                    Toasty.error(mContext, "Unable to capture document...!", Toast.LENGTH_SHORT).show()
                }

                // imageFile is the uncompressed camera photo; only its compressed copy is kept for
                // upload.
                override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {

                    compressImage(imageFile)
                }


                override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {

                    // Only camera cancellations leave a photo file behind, and that file is
                    // deleted here.
                    if (source == EasyImage.ImageSource.CAMERA) {

                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                        photoFile?.delete()
                    }
                }

            })
        }
    }

    private fun compressImage(imageFile: File)
    {
        // Compressor.compress is a suspend call, so it runs inside a coroutine. The view updates
        // after it run on the main dispatcher. If the scope is cancelled in onDestroy, the
        // document is dropped.
        scope?.launch {

            val compresscImg = Compressor.compress(mContext,imageFile)

            // The length is in bytes; the first division is integer division to whole KB, then the
            // result is divided by 1024 to get MB. Example: 4,195,327 bytes becomes 4096 KB, which
            // is 4.0 MB, not above 4.0, so it is accepted. 5,242,880 bytes is 5.0 MB and is
            // rejected.
            if (((compresscImg.length() / 1024).toFloat()/1024).toDouble() > 4.0){

                Toasty.error(mContext,"Document size must be less than 4MB..!", Toast.LENGTH_SHORT).show()
            }
            else{

                val uploadDocument = UploadDocument()
                // documentKey is read after compression ends, so the spinner's choice at that
                // moment sets the type.
                uploadDocument.docType = documentMap[documentKey]
                uploadDocument.docKey = documentKey
                // fileName keeps the camera file's name, while document points to the compressed
                // copy that register uploads.
                uploadDocument.fileName = imageFile.name
                uploadDocument.document = compresscImg

                documentsList.add(uploadDocument)

                // A new layout manager and adapter are built for each document, but every adapter
                // wraps the same documentsList.
                val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                documentRecyclerView.layoutManager = layoutManager
                uploadAdapter = UploadDocAdapter(mContext,documentsList,this@IndustrialConsumerActivity)
                documentRecyclerView.adapter = uploadAdapter
                uploadAdapter!!.notifyDataSetChanged()

                // Position 0 is the first real document type, since documentMap has no
                // placeholder.
                documentSpinner!!.setSelection(0)

                textUpload.visibility = View.VISIBLE

            }

        }
    }

    /**
     * Type 1 from a row asks for removal; any other value opens the type editor.
     */
    override fun onUserClick(type: Int, position: Int) {

        if (type == 1){

            showDeleteAlert(position)
        }
        else{

            editDocTypeAlert(position)
        }
    }

    private fun showDeleteAlert(position: Int)
    {
        val alertDialog = AlertDialog.Builder(mContext).create()
        alertDialog.setTitle("Remove Document")
        alertDialog.setMessage("Are you sure want to remove document?")
        // position is captured when the dialog is built, and the entry is removed only when YES is
        // pressed.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"YES", DialogInterface.OnClickListener { dialog, which ->

            documentsList.removeAt(position)
            uploadAdapter!!.notifyDataSetChanged()
        })
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"CANCEL", DialogInterface.OnClickListener { dialog, which ->  })
        alertDialog.show()
    }

    private fun editDocTypeAlert(position: Int)
    {
        val alertDialog = AlertDialog.Builder(mContext).create()
        val li = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = li.inflate (R.layout.document_type_alert, null)

        val uploadDocument = documentsList[position]

        val docTypeSpinner = view.findViewById<Spinner>(R.id.docTypeSpinner)
        // Type 10 lets the listener tell this dialog's spinner apart from the main document
        // spinner (type 9).
        loadSpinner(docTypeSpinner,documentValues!!,documentMap,10)

        val no: TextView = view.findViewById(R.id.noTV)
        val yes: TextView = view.findViewById(R.id.yesTV)

        no.setOnClickListener {

            alertDialog.dismiss()
        }

        yes.setOnClickListener {

            // The same UploadDocument object is changed in place, so the list and adapter show the
            // new type.
            uploadDocument.docType = documentMap[docAlertKey]
            uploadDocument.docKey = docAlertKey

            documentsList[position] = uploadDocument
            uploadAdapter!!.notifyDataSetChanged()
            alertDialog.dismiss()
        }

        // documentValues was built from documentMap.values with no placeholder, so this index is
        // also the spinner position. indexOf returns the first match when names repeat, and -1
        // when docType is not found; that -1 then goes to setSelection.
        val docKey: String? = documentMap.values.toList().indexOf(uploadDocument.docType).toString()

        docTypeSpinner.setSelection(docKey!!.toInt())

        alertDialog.setView(view)
        alertDialog.show()

    }

    /**
     * Sends a single file under the part name image, with the consumer id, user id and type id.
     * consumerId is unwrapped with !!, so it must be set before this is called.
     */
    private fun uploadDocument(imageFile: File, docType: String)
    {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Please wait. Uploading documents...")
        progressDialog.show()

        val services: ApiService = ApiService.Factory.create("https://api.example/v3/PNG/",mContext)

        val requestFile: RequestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                imageFile)

        // MultipartBody.Part is used to send also the actual file name
        val body: MultipartBody.Part = MultipartBody.Part.createFormData(
                "image", imageFile.name, requestFile)

        val consumerIdRequest: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),consumerId!!)

        val userId: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),loginUserId!!)

        val docTypeId: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),docType)

        // UploadDocumentCallback receives the progress dialog; nothing in this method dismisses
        // it.
        services.uploadDocument(consumerIdRequest,userId,docTypeId,body).enqueue(UploadDocumentCallback(progressDialog))

    }
    /**
     * The scope is cancelled before super.onDestroy so a compression still running cannot update
     * views after the activity is gone.
     */
    override fun onDestroy() {
        scope?.cancel()
        super.onDestroy()
    }

}
