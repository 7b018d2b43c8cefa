/*
 * Collects a commercial gas customer's registration form and sends it to the server as one
 * multipart request, together with photographed documents. onCreate reads the user id, location
 * and coordinates from shared preferences and a CommercialRegisterResponse from the launching
 * Intent. It turns that response's option lists into id-to-label maps that back the spinners, then
 * wires the buttons. Camera photos are compressed on a main-thread coroutine and queued in
 * documentsList, which UploadDocAdapter shows and which onUserClick lets the user delete or
 * retype. The register button runs validating(), which calls register() only when the required
 * fields are filled and at least one document is queued.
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
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Adapter.UploadDocAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.CommercialRegisterResponse

import es.dmoral.toasty.Toasty

import id.zelory.compressor.Compressor

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_commercial_cus_reg.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class CommercialCusRegActivity : AppCompatActivity(), UploadDocAdapter.UserClickCallbacks {
    lateinit var registerBTN: Button
    lateinit var resetBTN: Button
    lateinit var uploadBTN: Button

    /**
     * Opened in onCreate; the values read from it are kept in the fields below, so later methods
     * never read preferences again.
     */
    var sharedPreferences: SharedPreferences? = null
    /**
     * Assigned once in onCreate from the Intent; onCreate and dataForSpinner dereference it with
     * !!, so both depend on that assignment having happened first.
     */
    var response: CommercialRegisterResponse? = null

    var locationSpinner: Spinner? = null
    var titleSpinner: Spinner? = null
    var businessSpinner: Spinner? = null
    var propertySpinner: Spinner? = null
    var areaSpinner: Spinner? = null
    var existingFuelSpinner: Spinner? = null
    var interestedSpinner: Spinner? = null
    var paymentSpinner: Spinner? = null
    var gasReqSpinner: Spinner? = null
    var refBySpinner: Spinner? = null
    var documentSpinner: Spinner? = null
    var nomineeSpinner: Spinner? = null

    /**
     * Selected ids read by validating(), register(), compressImage() and editDocTypeAlert();
     * nothing in this class assigns them.
     */
    var locationKey: String? = null
    var titleKey: String? = null
    var businessKey: String? = null
    var propertyKey: String? = null
    var areaKey: String? = null
    var existingFuelKey: String? = null
    var interestedKey: String? = null
    var paymentKey: String? = null
    var gasReqKey: String? = null
    var refByKey: String? = null
    var documentKey: String? = null
    var docAlertKey: String? = null
    var nomineeKey: String? = null

    /**
     * Each list is a copy of its map's values in iteration order, so position n in a spinner shows
     * the label of the n-th map entry.
     */
    var locationValues: ArrayList<String>? = null
    var titleValues: ArrayList<String>? = null
    var businessValues: ArrayList<String>? = null
    var propertyValues: ArrayList<String>? = null
    var interestedValues: ArrayList<String>? = null
    var gasReqValues: ArrayList<String>? = null
    var refByValues: ArrayList<String>? = null
    var documentValues: ArrayList<String>? = null
    var paymentValues: ArrayList<String>? = null
    var areaValues: ArrayList<String>? = null
    var existingFuelValues: ArrayList<String>? = null
    var nomineeValues: ArrayList<String>? = null

    /**
     * Key is the server id, value the label shown; the empty-string key is inserted before any
     * server entries, so in the insertion-ordered maps it is entry 0, the spinner's default
     * position.
     */
    var locationMap = LinkedHashMap<String, String>()
    var areaMap = LinkedHashMap<String, String>()
    var titleMap = LinkedHashMap<String, String>()
    var businessMap = LinkedHashMap<String, String>()
    var propertyMap = LinkedHashMap<String, String>()
    var existingFuelMap = HashMap<String, String>()
    var interestedMap = LinkedHashMap<String, String>()
    var paymentMap = LinkedHashMap<String, String>()
    var gasReqMap = LinkedHashMap<String, String>()
    var refByMap = LinkedHashMap<String, String>()
    var documentMap = LinkedHashMap<String, String>()
    var nomineeMap = LinkedHashMap<String, String>()

    var userLocation: String? = null
    var loginUserId: String? = null
    var consumerId: String? = null
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Refers to the activity itself and is used wherever a Context is required, including inside
     * the coroutine and dialog callbacks.
     */
    val mContext: Context = this
    /**
     * Photos waiting to be sent, in the order they were taken; register() reads it, and the delete
     * and edit dialogs change it by position.
     */
    var documentsList = ArrayList<UploadDocument>()

    /**
     * Starts at the current time and keeps the last picked date, so reopening the picker shows
     * that date again.
     */
    private var cal: Calendar = Calendar.getInstance()
    var uploadAdapter: UploadDocAdapter? = null

    /**
     * Created at the start of onCreate, before any image can be compressed, and cancelled in
     * onDestroy.
     */
    private var scope: CoroutineScope? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commercial_cus_reg)
        setSupportActionBar(toolbar)

        // Dispatchers.Main lets code launched here update views directly once suspending work such
        // as compression resumes.
        scope = CoroutineScope(Dispatchers.Main)

        // Missing preference entries come back as empty strings, not null, because every getString
        // call here passes "" as its default.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        userLocation = sharedPreferences!!.getString(getString(R.string.user_location), "")
        loginUserId = sharedPreferences!!.getString(getString(R.string.login_user_id), "")
        latitude = sharedPreferences?.getString(getString(R.string.location_latitude), "")
        longitude = sharedPreferences?.getString(getString(R.string.location_longitude), "")

        // The launching Intent must carry a CommercialRegisterResponse under "register_data"; the
        // cast to a non-null type throws when the extra is absent.
        response = intent.extras?.get("register_data") as CommercialRegisterResponse
        stateET.setText(response!!.state)
        geoAreaET.setText(response!!.geo_area)
        districtET.setText(response!!.district)

        // Order matters: dataForSpinner fills the value lists that initSpinner dereferences with
        // !!.
        dataForSpinner() // add values to spinners
        initSpinner()
        loadDatePickers()

        uploadBTN = findViewById(R.id.uploadBTN)
        uploadBTN.setOnClickListener {
            // A photo can only be taken once a document type is chosen, because compressImage tags
            // the new document with documentKey.
            if(documentKey != null && documentKey!!.isNotEmpty()){
                selectImage()
            }else{
                Toasty.error(mContext,"Please select document type...!",Toast.LENGTH_SHORT).show()
            }

        }

        registerBTN = findViewById(R.id.registerBTN)
        registerBTN.setOnClickListener {
            // The button is disabled before validating; each failing check re-enables it, while a
            // passing form leaves it disabled as register() enqueues the request, which blocks a
            // second tap from sending the form twice.
            registerBTN.isEnabled = false
            validating()
        }
        resetBTN = findViewById(R.id.resetBTN)
        resetBTN.setOnClickListener {
            resetData()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Commercial Customer Registration")
    }

    /**
     * Adding values to spinners from api response
     */
    private fun dataForSpinner() {
        // Builds every label list from the response. For example, locations [{id "7", name
        // "North"}] give locationMap {"" → "-- Select --", "7" → "North"}, and locationValues
        // index 1 is "North". A repeated id replaces the earlier label but keeps its original
        // position, so the spinner shows one entry for it.
        locationMap["" ] = "-- Select --"
        if (response!!.locations.size > 0) {
            for (index in response!!.locations.indices) {
                locationMap[response!!.locations[index].id] = response!!.locations[index].name
            }
        }
        locationValues = ArrayList(locationMap.values)

        titleMap["" ] = " Select "
        // Title and interest options are fixed on the device, with ids "1" and "2", rather than
        // taken from the response.
        titleMap["1"] = "Mr."
        titleMap["2"] = "Mrs."
        titleValues = ArrayList(titleMap.values)

        businessMap["" ] = "--Select --"
        if (response!!.business_types.size > 0) {
            for (index in response!!.business_types.indices) {
                businessMap[response!!.business_types[index].id] = response!!.business_types[index].name
            }
        }
        businessValues = ArrayList(businessMap.values)

        gasReqMap["" ] = "-- Select --"
        if (response!!.usage_types.size > 0) {
            for (index in response!!.usage_types.indices) {
                gasReqMap[response!!.usage_types[index].id] = response!!.usage_types[index].name
            }
        }
        gasReqValues = ArrayList(gasReqMap.values)

        propertyMap["" ] = "-- Select --"
        if (response!!.property_types.size > 0) {
            for (index in response!!.property_types.indices) {
                propertyMap[response!!.property_types[index].id] = response!!.property_types[index].name
            }
        }
        propertyValues = ArrayList(propertyMap.values)

        interestedMap["" ] = "-- Select --"
        interestedMap["1"] = "Yes"
        interestedMap["2"] = "No"
        interestedValues = ArrayList(interestedMap.values)

        // Fuel types are filled the same way, but into a HashMap, whose iteration order does not
        // follow insertion order.
        existingFuelMap["" ] = "-- Select --"
        if (response!!.fuel_types.size > 0) {
            for (index in response!!.fuel_types.indices) {
                existingFuelMap[response!!.fuel_types[index].id] = response!!.fuel_types[index].name
            }
        }
        existingFuelValues = ArrayList(existingFuelMap.values)

        paymentMap["" ] = "-- Select --"
        if (response!!.payment_types.size > 0) {
            for (index in response!!.payment_types.indices) {
                paymentMap[response!!.payment_types[index].id] =
                    response!!.payment_types[index].name
            }
        }
        paymentValues = ArrayList(paymentMap.values)

        refByMap["" ] = "-- Select --"
        if (response!!.references.size > 0) {
            for (index in response!!.references.indices) {
                refByMap[response!!.references[index].id] =
                    response!!.references[index].name
            }
        }
        refByValues = ArrayList(refByMap.values)

        // documentMap gets no placeholder, so position 0 in the document spinner is the first
        // document type returned by the server.
        if (response!!.document_types.size > 0) {
            for (index in response!!.document_types.indices) {
                documentMap[response!!.document_types[index].id] = response!!.document_types[index].name
            }
        }
        documentValues = ArrayList(documentMap.values)

        nomineeMap["" ] = "-- Select --"
        if (response!!.nominee_relations.size > 0) {
            for (index in response!!.nominee_relations.indices) {
                nomineeMap[response!!.nominee_relations[index].id] = response!!.nominee_relations[index].name
            }
        }
        nomineeValues = ArrayList(nomineeMap.values)
    }

    /**
     * loading spinners
     */
    private fun initSpinner() {
        // Binds each spinner to its label list and map; the numbers passed as the last argument
        // are distinct for every spinner, and 13 is used later by the edit-document dialog.
        locationSpinner = findViewById(R.id.locationSpinner)
        // The last argument is handed to CommercialCusRegLoadSpinnerItemSelectedListener and identifies which spinner
        // fired the selection.
        loadSpinner(locationSpinner!!, locationValues!!, locationMap, 3)
        titleSpinner = findViewById(R.id.titleSpinner)
        loadSpinner(titleSpinner!!, titleValues!!, titleMap, 4)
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
        refBySpinner = findViewById(R.id.refBySpinner)
        loadSpinner(refBySpinner!!, refByValues!!, refByMap, 10)
        documentSpinner = findViewById(R.id.documentSpinner)
        loadSpinner(documentSpinner!!, documentValues!!, documentMap, 11)

        // areaSpinner is looked up and areaMap gets its placeholder, but no adapter is attached to
        // it in this method.
        areaSpinner = findViewById(R.id.areaSpinner)
        areaMap[""] = "-- Select --"
        nomineeSpinner = findViewById(R.id.nomineeSpinner)
        loadSpinner(nomineeSpinner!!, nomineeValues!!, nomineeMap, 15)

    }

    /**
     * Shows the labels with Android's standard spinner layouts and attaches a listener built from
     * the same map and list. LinkedHashMap arguments fit the HashMap parameter because
     * LinkedHashMap extends HashMap.
     */
    fun loadSpinner(
        spinner: Spinner,
        values: ArrayList<String>,
        keys: HashMap<String, String>,
        type: Int
    ) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged()
        // The listener receives this activity along with the map, so it can reach the activity's
        // public members.
        spinner.onItemSelectedListener = CommercialCusRegLoadSpinnerItemSelectedListener(keys, values, type, this)
    }

    private fun loadDatePickers() {
        // The picker's monthOfYear is zero-based, the same convention as Calendar.MONTH, so it is
        // stored without adjustment.
        val expectedDate = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView()
        }

        // The date field opens the picker on each tap, starting from the date held in cal.
        expectedDateET.setOnClickListener {
            DatePickerDialog(this,
                expectedDate,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH))
                .show()
        }
    }

    private fun updateDateInView() {
        // The pattern pads day and month to two digits, so the fifth day of the third month shows
        // as 05-03- followed by the four-digit year; Locale.US keeps the digits ASCII whatever the
        // device locale is.
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        expectedDateET.setText(sdf.format(cal.time))
    }

    /**
     * Getting Areas from API
     */
    fun getAreaDetails(location: String) {
        // Shows an indeterminate dialog, then requests the areas for the given location id for the
        // logged-in user. The dialog, this activity and the location are passed to
        // GetAreaDetailsCallback, so the dialog stays open until that callback acts on it.
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading areas...")
        progressDialog.show()

        // A new ApiService is built on each request, with this activity as the Context.
        val apiService = ApiService.create("https://api.example/v3/PNG/", mContext)
        val call = apiService.getAreaDetails(loginUserId!!, location)
        // The progress dialog and the requested location are handed to GetAreaDetailsCallback, which
        // handles the reply.
        call.enqueue(GetAreaDetailsCallback(progressDialog, this, location))
    }


    /**
     * Validating fields and checking upload documents
     * before registering commercial consumer
     */
    private fun validating() {
        // Checks the fields in a fixed order and stops at the first failure, so only one error
        // toast appears per tap. Title, property, fuel, payment and the other spinner keys are not
        // checked here, although register() dereferences them with !!.
        when {
            locationKey.isNullOrEmpty() -> {
                Toasty.error(mContext, "Please select location...!!!", Toast.LENGTH_SHORT).show()
                registerBTN.isEnabled = true
            }

            (nameET.text).isNullOrEmpty() -> {
                Toasty.error(mContext, "Please enter business name...!!!", Toast.LENGTH_SHORT)
                    .show()
                registerBTN.isEnabled = true
            }

            (regMobET.text).isNullOrEmpty() -> {
                Toasty.error(mContext, "Please enter registered mobile...!!!", Toast.LENGTH_SHORT)
                    .show()
                registerBTN.isEnabled = true
            }

            (discountScmET.text).isNullOrEmpty() -> {
                Toasty.error(mContext, "Please enter discount...!!!", Toast.LENGTH_SHORT).show()
                registerBTN.isEnabled = true
            }

            (pincodeET.text).isNullOrEmpty() -> {
                Toasty.error(mContext, "Please enter pincode...!!!", Toast.LENGTH_SHORT).show()
                registerBTN.isEnabled = true
            }

            businessKey.isNullOrEmpty() -> {
                Toasty.error(mContext, "Please select business type...!!!", Toast.LENGTH_SHORT)
                    .show()
                registerBTN.isEnabled = true
            }

            // At least one photographed document is required before anything is sent.
            documentsList.size == 0 -> {
                Toasty.error(mContext, "Please select document...!!!", Toast.LENGTH_SHORT).show()
                registerBTN.isEnabled = true
            }

            else -> {
                register() // registering when everything is valid and documents are selected
            }
        }

    }

    /**
     * Registering commercial consumer
     */
    fun register() {
        // Wraps every form value as a multipart text part, adds the queued document files, and
        // enqueues a single call. The dialog is handed to RegisterCallback along with this
        // activity. Empty text fields are still sent, as empty parts.
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("registering commercial consumer...")
        progressDialog.show()

        val apiService = ApiService.create("https://api.example/v3/PNG/", mContext)


        // The id keys below are dereferenced with !!, so register() depends on the selection
        // listener having assigned each of them.
        val user_id = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                loginUserId!!
            )
        }

        val location = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                locationKey!!
            )
        }

        val name =
            RequestBody.create(MediaType.parse("multipart/form-data"), nameET.text.toString())

        val titel = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                titleKey!!
            )
        }

        val contact_name = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            contactNameET.text.toString()
        )

        val email =
            RequestBody.create(MediaType.parse("multipart/form-data"), emailET.text.toString())

        val registered_mobile =
            RequestBody.create(MediaType.parse("multipart/form-data"), regMobET.text.toString())

        val alternate_mobile =
            RequestBody.create(MediaType.parse("multipart/form-data"), altMobET.text.toString())

        val discountPercent =
            RequestBody.create(MediaType.parse("multipart/form-data"), discountScmET.text.toString())

        val address1 =
            RequestBody.create(MediaType.parse("multipart/form-data"), address1ET.text.toString())

        val address2 =
            RequestBody.create(MediaType.parse("multipart/form-data"), address2ET.text.toString())

        val locality =
            RequestBody.create(MediaType.parse("multipart/form-data"), localityET.text.toString())

        val town = RequestBody.create(MediaType.parse("multipart/form-data"), townET.text.toString())

        val landMark =
            RequestBody.create(MediaType.parse("multipart/form-data"), landMarkET.text.toString())

        val wardNo =
            RequestBody.create(MediaType.parse("multipart/form-data"), wardNoET.text.toString())

        val pincode =
            RequestBody.create(MediaType.parse("multipart/form-data"), pincodeET.text.toString())

        val business_id = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                businessKey!!
            )
        }

        val property_id = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                propertyKey!!
            )
        }


        val rentedOwner =
            RequestBody.create(MediaType.parse("multipart/form-data"), ownerRentedET.text.toString())

        val rentedmobile = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            ownerMobileRentedET.text.toString()
        )

        val existingfuel_id = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                existingFuelKey!!
            )
        }

        val fuel_consume = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            fuelConsumDayET.text.toString()
        )

        val requiredGas =
            RequestBody.create(MediaType.parse("multipart/form-data"), reqPNGET.text.toString())

        val peak_hours =
            RequestBody.create(MediaType.parse("multipart/form-data"), peakHourET.text.toString())

        val non_peakHours =
            RequestBody.create(MediaType.parse("multipart/form-data"), noPeakHourET.text.toString())

        val pressure =
            RequestBody.create(MediaType.parse("multipart/form-data"), reqPressureET.text.toString())

        val flow = RequestBody.create(MediaType.parse("multipart/form-data"), reqFlowET.text.toString())

        val interested_id = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                interestedKey!!
            )
        }

        val payment_mode_id = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                paymentKey!!
            )
        }

        val nearest_pipeline =
            RequestBody.create(MediaType.parse("multipart/form-data"), nearestPNGET.text.toString())

        val gasrequiredfor_id = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                gasReqKey!!
            )
        }

        val referenceby_id = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                refByKey!!
            )
        }

        val expected_date =
            RequestBody.create(MediaType.parse("multipart/form-data"), expectedDateET.text.toString())

        val distance =
            RequestBody.create(MediaType.parse("multipart/form-data"), distanceET.text.toString())

        val note = RequestBody.create(MediaType.parse("multipart/form-data"), noteET.text.toString())

        // Sends the coordinates as text parts; from here to the end of the method, the local names
        // shadow the properties of the same name.
        val latitude = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                latitude!!
            )
        }

        val longitude = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                longitude!!
            )
        }
        // Fixed source marker sent with every registration made from this screen.
        val created_by =
            RequestBody.create(MediaType.parse("multipart/form-data"), "android")

        // documentsList1 and keysList are parallel lists: the n-th key part gives the document
        // type of the n-th file part, so both are appended in the same step.
        val documentsList1 = ArrayList<MultipartBody.Part>()
        val keysList = ArrayList<RequestBody>()

        if (documentsList.isNotEmpty()) {
            for (j in documentsList.indices) {
                // Documents without a type are skipped entirely, so neither list gets an entry and
                // the pairing stays aligned.
                if (documentsList[j].docKey != null) {
                    documentsList1.add(prepareMultiPartBody(documentsList[j].document!!))
                    keysList.add(preparekeys(documentsList[j].docKey!!))
                    KLog.e("\n document $j"," are ${documentsList[j].document}" +
                            " keys are ${documentsList[j].docKey}")
                }
            }

        }

        val nomineeName = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            nomineeNameET.text.toString()
        )

        // Unlike the keys above, nominee relation and area fall back to an empty string, so the
        // form can be sent without choosing them.
        val nomineerelation_id = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                nomineeKey ?: ""
            )
        }

        val geoarea_id = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                areaKey ?: ""
            )
        }

        // Arguments are positional, so their order must match the parameter order of
        // registerCommercialConsumer_part in ApiService.
        val call = apiService.registerCommercialConsumer_part(
            user_id,
            location,
            name,
            titel,
            contact_name,
            email,
            registered_mobile,
            alternate_mobile,
            discountPercent,
            address1,
            address2,
            locality,
            town,
            landMark,
            wardNo,
            pincode,
            business_id,
            property_id,
            rentedOwner,
            rentedmobile,
            existingfuel_id,
            fuel_consume,
            requiredGas,
            peak_hours,
            non_peakHours,
            pressure,
            flow,
            interested_id,
            payment_mode_id,
            nearest_pipeline,
            gasrequiredfor_id,
            referenceby_id,
            expected_date,
            distance,
            note,
            latitude,
            longitude,
            created_by,
            keysList,
            documentsList1,
            nomineeName,
            nomineerelation_id,
            geoarea_id
        )
        // The call runs asynchronously; the dialog shown above is passed along rather than
        // dismissed here.
        call.enqueue(RegisterCallback(progressDialog, this))
    }

    /**
     * multi part body
     */
    private fun prepareMultiPartBody(image: File): MultipartBody.Part {
        // Every file is sent under the same field name "documents[]", with the photo's file name
        // as its part name, so the server receives them as one array.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), image)
        return MultipartBody.Part.createFormData("documents[]",
            image.name,
            requestFile
        )
    }

    //preparing keys for keys list
    private fun preparekeys(name: String): RequestBody {
        // Wraps a document type id as a plain text part for keysList.
        return RequestBody.create(MediaType.parse("multipart/form-data"), name)
    }


    /**
     * Reset All fields
     */
    private fun resetData() {
        // Moves each spinner back to position 0 and clears the text fields, including districtET;
        // stateET and geoAreaET keep their text. The key fields are not cleared here, so they
        // follow whatever the selection listener does when a selection changes.
        locationSpinner!!.setSelection(0)
        titleSpinner!!.setSelection(0)
        nameET.setText(null)
        contactNameET.setText(null)
        emailET.setText(null)
        regMobET.setText(null)
        altMobET.setText(null)
        discountScmET.setText(null)
        address1ET.setText(null)
        address2ET.setText(null)
        localityET.setText(null)
        townET.setText(null)
        landMarkET.setText(null)
        wardNoET.setText(null)
        pincodeET.setText(null)

        businessSpinner!!.setSelection(0)
        propertySpinner!!.setSelection(0)
        expectedDateET.setText(null)
        districtET.setText(null)
        ownerRentedET.setText(null)

        ownerMobileRentedET.setText(null)
        existingFuelSpinner!!.setSelection(0)
        fuelConsumDayET.setText(null)
        reqPNGET.setText(null)
        peakHourET.setText(null)
        noPeakHourET.setText(null)
        reqPressureET.setText(null)
        reqFlowET.setText(null)
        interestedSpinner!!.setSelection(0)
        paymentSpinner!!.setSelection(0)
        nearestPNGET.setText(null)
        gasReqSpinner!!.setSelection(0)

        refBySpinner!!.setSelection(0)
        noteET.setText(null)
        documentSpinner!!.setSelection(0)

        // Clearing the list and then notifying the adapter empties the document list on screen;
        // uploadAdapter is null until the first photo is accepted, hence the safe call.
        documentsList.clear()
        uploadAdapter?.notifyDataSetChanged()
        textUpload.visibility = View.GONE
    }

    /**
     * select image using camera
     */
    private fun selectImage() {
        // Configures where EasyImage keeps taken photos, then opens the camera; 1 is passed to
        // EasyImage as the type and comes back in the result callbacks.
        EasyImage.configuration(mContext)
            .setImagesFolderName("DocumentImages")
            .saveInAppExternalFilesDir()
            .saveInRootPicturesDirectory()

        EasyImage.openCamera(this,
            1)
    }

    /**
     * Hands the camera result to EasyImage, which calls exactly one of the three callbacks below
     * for its own requests.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode,
            resultCode,
            data,
            this,
            object : DefaultCallback() {
                override fun onImagePickerError(
                    e: Exception?,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    e?.printStackTrace()
                    Toasty.error(mContext, "Unable to get image..!", Toast.LENGTH_SHORT).show()
                }

                override fun onImagePicked(
                    imageFile: File,
                    source: EasyImage.ImageSource,
                    type: Int
                ) {
                    // Only a successfully taken photo reaches compression; errors just show a
                    // toast and leave the list unchanged.
                    compressImage(imageFile) // compressing image before sending it to server
                }

                override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                    // When the user cancels the camera, the file already created for the photo is
                    // deleted so unused images do not pile up.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                        photoFile?.delete()
                    }
                }
            })
    }

    /**
     * compressing image using Compressor library
     */
    private fun compressImage(imageFile: File) {
        // Compresses on the activity's scope; compress is a suspending call, and the scope resumes
        // on the main thread, so the views can be updated afterwards.
        scope?.launch {
            val compressedImage = Compressor.compress(mContext, imageFile)
            // Size in megabytes, from whole kilobytes: 5,000,000 bytes → 4882 KB → about 4.77 MB,
            // which is rejected, while 4,194,304 bytes → 4096 KB → exactly 4.0 MB, which passes
            // because only values above 4 fail.
            val compressedSize =
                (compressedImage.length() / 1024).toFloat()
            val size = compressedSize / 1024

            if (size > 4) {
                Toasty.error(mContext, "Document size must be less than 4MB..!",
                    Toast.LENGTH_SHORT).show()
            } else {
                val doc = UploadDocument()
                // The document is tagged with the type selected when compression finishes; its
                // label comes from documentMap and is null if that key is missing.
                doc.docType = documentMap[documentKey]
                doc.docKey = documentKey
                doc.fileName = imageFile.name
                doc.document = compressedImage
                documentsList.add(doc)

                val layoutManager =
                    LinearLayoutManager(mContext,
                        RecyclerView.VERTICAL,
                        false)
                documentRecyclerView.layoutManager = layoutManager
                // A new adapter and layout manager are created for each accepted photo, always
                // over the same documentsList, with this activity as the click callback.
                uploadAdapter = UploadDocAdapter(mContext, documentsList, this@CommercialCusRegActivity)
                documentRecyclerView.adapter = uploadAdapter
                uploadAdapter!!.notifyDataSetChanged()
                // Resets the document spinner to position 0, which is a real document type because
                // documentMap has no placeholder.
                documentSpinner!!.setSelection(0)
                textUpload.visibility = View.VISIBLE
            }
        }

    }

    /**
     * response call back after delete and edit clicks
     */
    override fun onUserClick(type: Int, position: Int) {
        // Type 1 from the adapter asks to delete the row; any other value opens the type editor
        // for it.
        if (type == 1) {
            showDeleteAlert(position)
        } else {
            editDocTypeAlert(position)
        }
    }

    //delete document
    private fun showDeleteAlert(position: Int) {
        // Asks for confirmation before removing the document; only YES changes documentsList, and
        // CANCEL just closes the dialog.
        val alertDialog = AlertDialog.Builder(mContext).create()
        alertDialog.setTitle("Remove Document")
        alertDialog.setMessage("Are you sure want to remove document?")
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
            "YES"
        ) { _, _ ->
            documentsList.removeAt(position)
            uploadAdapter!!.notifyDataSetChanged()
        }
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
            "CANCEL"
        ) { _, _ ->
        }
        alertDialog.show()
    }

    //change document type
    private fun editDocTypeAlert(position: Int) {
        // Builds a dialog with its own document-type spinner, bound through loadSpinner with type
        // 13. OK copies whatever docAlertKey holds into the document, with its label from
        // documentMap, and refreshes the list; No only dismisses the dialog.
        val builder = AlertDialog.Builder(mContext).create()
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = inflater.inflate(R.layout.document_type_alert, null)
        val document = documentsList[position]
        val spinner = dialogLayout.findViewById(R.id.docTypeSpinner) as Spinner
        loadSpinner(spinner, documentValues!!, documentMap, 13)
        val noBTN: TextView = dialogLayout.findViewById(R.id.noTV)
        val okBTN: TextView = dialogLayout.findViewById(R.id.yesTV)
        noBTN.setOnClickListener { builder.dismiss() }
        okBTN.setOnClickListener {
            document.docType = documentMap[docAlertKey]
            document.docKey = docAlertKey
            // The document object is changed in place, so writing it back to the same position
            // keeps the list unchanged apart from the new type.
            documentsList[position] = document
            uploadAdapter!!.notifyDataSetChanged()
            builder.dismiss()
        }

        val values = documentMap.values
        val list = values.toList()
        // Preselects the document's current type by label: with labels [A, B, C] and docType B,
        // position 1 is chosen.
        spinner.setSelection(list.indexOf(document.docType))
        builder.setView(dialogLayout)
        builder.show()
    }

    /**
     * Uploading documents to server
     */
    private fun uploadDocument(imagefile: File, id: String) {
        // Sends one image under the field name "image", together with consumerId, loginUserId and
        // the document type id, and hands the dialog to UploadDocumentCallback. consumerId is
        // dereferenced with !!.
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Please wait. Uploading documents...")
        progressDialog.show()

        val apiService = ApiService.create("https://api.example/v3/PNG/", mContext)

        val image =
            RequestBody.create(MediaType.parse("multipart/form-data"), imagefile)
        val body = MultipartBody.Part.createFormData("image", imagefile.name, image)
        val consumer_id = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                consumerId!!
            )
        }

        val user_id = MediaType.parse("multipart/form-data").let {
            RequestBody.create(
                it,
                loginUserId!!
            )
        }
        val doc_type =
            RequestBody.create(MediaType.parse("multipart/form-data"), id)

        val call = apiService.uploadDocument(consumer_id, user_id, doc_type, body)
        call.enqueue(UploadDocumentCallback(progressDialog))
    }

    override fun onDestroy() {
        // Cancelling the scope stops any compression still running, so it cannot update views
        // after the activity is destroyed.
        scope?.cancel()
        super.onDestroy()
    }
}
