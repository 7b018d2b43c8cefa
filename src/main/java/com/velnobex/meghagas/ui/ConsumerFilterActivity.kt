/*
 * Runs a filter screen for a consumer list: it takes the current selections from the starting
 * intent, lets the user change them one tab at a time, and returns them together with a fetched
 * result. Each label loads a page into frameLayout. The page's bundle is built from the lookup
 * maps and the current selections. The pages report back through the three listener callbacks,
 * which update the selection fields and the Apply count. Apply sends the selection through
 * ApiService. filterRecords writes the same keys that onCreate reads into a RESULT_OK intent.
 * Close, home and back compare working values with incoming ones and ask before discarding
 * changes.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.velnobex.meghagas.Fragment.EdittextFilterFragment
import com.velnobex.meghagas.Fragment.FilterFragment
import com.velnobex.meghagas.Fragment.LocationFragment
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.CommercialRegisterResponse
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerResponse

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements all three page listener interfaces, so the FilterFragment, LocationFragment and
 * EdittextFilterFragment pages created in loadFragment have one receiver for their results.
 */
class ConsumerFilterActivity : AppCompatActivity(), FilterFragment.OnFilteredList, LocationFragment.OnFilteredLocation,EdittextFilterFragment.OnFilteredEdittext {
    //***********VARIABLES***************
    val mContext: Context = this
    /**
     * Opened in sessionDetails and read only there, for the login values.
     */
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Holds the active-status choice. It stays null unless the starting intent had extras.
     * onCreate then sets it, defaulting to false when the extra is absent. Tab 17 reads it with !!
     * and OnFilteredEdittext overwrites it.
     */
    private var choiceactivestatus: Boolean ?= null
    //**********SELECTION VALUES***************
    private var selectedState : String?= null
    /**
     * selectedState, selectedDistrict and selectedLocation are the working location choice.
     * onCreate seeds them from the initial* values, and onFilteredLocation replaces all three at
     * once.
     */
    private var selectedDistrict : String? = null
    private var selectedLocation : String? = null
    /**
     * Holds the incoming consumer-type key from the intent and is never changed by the page
     * callbacks. It is the baseline that validatingFilterChanges compares with consumerFilterId.
     * selectedStatus, selectedDeposit, selectedBusiness, selectedUsage, selectedVerify,
     * selectedHouseType and selectedPropertyType play the same role for their own ids.
     */
    private var selectedConsumer: String?= null
    /**
     * Read with getInt, so it is 0 when 'initial_status' is missing, and null when no extras came
     * at all. It goes to every page as the string 'status' and back to the caller under 'type'.
     */
    private var status : Int ?= null
    /**
     * Lookup data from the caller. loadingData copies its business and usage types into the maps,
     * and tab 3 hands the whole object to LocationFragment.
     */
    var response: CommercialRegisterResponse?=null
    private var selectedStatus :String? = null
    /**
     * The location as it was when the screen opened. validateLocation compares the working
     * location with these. initialFilteredCount counts only initialLocation, not state or
     * district.
     */
    private var initialState: String? = null
    private var initialDistrict: String? = null
    private var initialLocation:String? = null
    /**
     * Filled by sessionDetails. getFilteredRecords sends the id with every request and
     * dereferences it with !!.
     */
    private var loginUserId : String? = null
    private var loginUserState : String? = null
    private var loginUserDistrict :String? = null
    private var loginUserLocation : String? = null
    /**
     * Last text written to applyBTN, rebuilt by displayFiltersCount whenever a page reports a
     * change.
     */
    private var buttonTitle:String?= null
    //**********SELECTION VALUES***************
    private var selectedDeposit :String? = null
    private var selectedBusiness: String?= null
    private var selectedUsage : String?= null
    private var selectedVerify : String ?= null
    /**
     * selectedaddress, selectedmeternumber and the landmark, ward and note fields hold the
     * text-entry filters. They serve as both incoming and working values, because
     * OnFilteredEdittext overwrites them in place and no separate baseline is kept.
     */
    private var selectedaddress :String ?= null
    private var selectedmeternumber :String?= null
    private var selectedSRNote :String? = null
    private var selectedSVNote :String? = null
    private var selectedWardNo :String? = null
    private var selectedLandmark :String? = null
    private var selectedHouseType : String? = null
    private var selectedPropertyType : String? = null
    /**
     * Number of filters active on arrival, computed once in onCreate and used only for the first
     * Apply title.
     */
    private var initialFilteredCount :Int = 0
    //**********HASHMAPS***************
    private val consumerTypeMap = LinkedHashMap<String, String>()
    /**
     * Each map goes from key to label, and its keys are the codes stored in the filter lists and
     * ids. LinkedHashMap keeps insertion order, and onFilteredList relies on that order to turn a
     * row position back into a key.
     */
    private val statusMap = LinkedHashMap<String, String>()
    /**
     * The business and usage maps stay empty unless loadingData finds entries in response. The
     * other maps are filled with fixed values during onCreate.
     */
    private val businessTypeMap = LinkedHashMap<String, String>()
    private val usageTypeMap = LinkedHashMap<String, String>()
    private val depositMap = LinkedHashMap<String ,String>()
    private val verificationMap = LinkedHashMap<String ,String>()
    private val houseMap = LinkedHashMap<String,String>()
    private val propertyTypeMap = LinkedHashMap<String,String>()
    private val existingFuelMap = LinkedHashMap<String,String>()
    //**********LAYOUT***************
    private lateinit var consumerTypeTV: TextView
    /**
     * Tab labels. Each one loads its filter page when tapped and is highlighted while that page
     * shows. verifyTV is also shown or hidden by showHide.
     */
    private lateinit var statusTV: TextView
    private lateinit var locationTV: TextView
    private lateinit var depositTV: TextView
    private lateinit var businessTypeTV: TextView
    private lateinit var usageTypeTV: TextView
    private lateinit var verifyTV : TextView
    private lateinit var addressTV : TextView
    private lateinit var landmarkTV :TextView
    private lateinit var wardNoTV :TextView
    private lateinit var srNoteTV : TextView
    private lateinit var svNoteTV :TextView
    private lateinit var housetypeTV :TextView
    private lateinit var existingfuelfilterTV :TextView
    private lateinit var propertytypeTV : TextView
    private lateinit var meternoTV :TextView
    private lateinit var activestatusTV :TextView

    /**
     * The container whose content setFragment replaces. The field itself is only looked up here.
     */
    private lateinit var frameLayout : FrameLayout
    private lateinit var closeBTN: Button
    private lateinit var applyBTN: Button
    private var clearMenu: MenuItem? = null
    /**
     * alertDialog keeps the latest discard-confirmation dialog, so that onPause can dismiss it.
     */
    private var alertBuilder : AlertDialog.Builder ?= null
    var alertDialog: AlertDialog ?= null
    //**********ONCREATE***************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView has to run before initializeDetails, because those findViewById calls
        // need the inflated layout.
        setContentView(R.layout.activity_consumer_filter)
        // Session values and views are set up before the intent is read, because showHide below
        // touches verifyTV and would throw on an unassigned lateinit.
        sessionDetails()
        initializeDetails()
        // Intent data is applied only when extras exist. Without extras, the filter lists and ids
        // stay at their empty defaults, and status, response and choiceactivestatus stay null.
        if (intent.extras != null) {
            status = intent.extras!!.getInt("initial_status")
            // A caller that passes any extras must include register_data of this type, because the
            // non-null cast does not accept a missing value.
            response = intent.extras!!.get("register_data") as CommercialRegisterResponse
            // The filter lists are declared lower in the class but initialised at construction,
            // before onCreate runs, so they already exist here. addAll appends the incoming keys
            // to them.
            val consumerFilterList = intent.getStringArrayListExtra("filtered_consumers")
            if(consumerFilterList != null) {
                this.consumerFilter.addAll(consumerFilterList)
            }
            val statusFilterList = intent.getStringArrayListExtra("filtered_status")
            if(statusFilterList != null) {
                this.statusFilter.addAll(statusFilterList)
            }
            val depositFilterList = intent.getStringArrayListExtra("filtered_deposit")
            if(depositFilterList != null) {
                this.depositFilter.addAll(depositFilterList)
            }
            val businessFilterList = intent.getStringArrayListExtra("filtered_business")
            if(businessFilterList != null) {
                this.businessFilter.addAll(businessFilterList)
            }
            val usageFilterList = intent.getStringArrayListExtra("filtered_usage")
            if(usageFilterList != null) {
                this.usageFilter.addAll(usageFilterList)
            }
            val verifyFilterList = intent.getStringArrayListExtra("filtered_verify")
            if(verifyFilterList != null) {
                this.verifyFilter.addAll(verifyFilterList)
            }
            val houseFilterList = intent.getStringArrayListExtra("filtered_house")
            if(houseFilterList != null) {
                this.houseFilter.addAll(houseFilterList)
            }
            val propertyFilterList = intent.getStringArrayListExtra("filtered_property")
            if(propertyFilterList != null) {
                this.properttypeFilter.addAll(propertyFilterList)
            }
            val existingfuelFilterList = intent.getStringArrayListExtra("filtered_existingfuel")
            if(existingfuelFilterList != null) {
                this.existingfuelFilter.addAll(existingfuelFilterList)
            }
            // These are the same keys filterRecords writes into its result intent, so the names on
            // both sides must stay identical.
            this.initialState =  intent.getStringExtra("selected_state")
            this.initialDistrict =   intent.getStringExtra("selected_district")
            this.initialLocation =   intent.getStringExtra("selected_location")
            this.selectedConsumer = intent.getStringExtra("selected_consumer")
            this.selectedaddress = intent.getStringExtra("selected_address")
            this.selectedLandmark = intent.getStringExtra("selected_landmark")
            this.selectedWardNo = intent.getStringExtra("selected_wardNo")
            this.selectedSRNote = intent.getStringExtra("selected_srnote")
            this.selectedSVNote = intent.getStringExtra("selected_svnote")
            this.selectedmeternumber = intent.getStringExtra("selected_meternumber")
            // A missing extra reads as false, so from here on choiceactivestatus is non-null
            // whenever extras were present.
            choiceactivestatus = intent.getBooleanExtra("selected_statusactive",false)
            if(choiceactivestatus!!){
                KLog.e("***","#### choiceactivestatus "+choiceactivestatus)
            }
            // The incoming key seeds the working id only when it is non-empty. Otherwise
            // consumerFilterId keeps its '' default, while selectedConsumer may stay null.
            if(!selectedConsumer.isNullOrEmpty()){
                this.consumerFilterId = selectedConsumer!!
            }
            this.selectedStatus = intent.getStringExtra("selected_status")
            // '100' is treated as no status. It becomes an empty string, so no status id is seeded
            // and it does not count towards the Apply total. equals on a null String? returns
            // false here, so a missing extra stays null.
            if(selectedStatus.equals("100")){
                this.selectedStatus =""
            }
            if(!selectedStatus.isNullOrEmpty()){
                statusFilterId = selectedStatus!!
                // The verification label's visibility follows the incoming status. With no status,
                // whatever visibility the layout gives it stands.
                showHide(statusFilterId)
            }
            this.selectedDeposit = intent.getStringExtra("selected_deposit")
            if(!selectedDeposit.isNullOrEmpty()){
                this.depositFilterId = selectedDeposit!!
            }
            this.selectedBusiness = intent.getStringExtra("selected_business")
            if(!selectedBusiness.isNullOrEmpty()){
                this.businessFilterId = selectedBusiness!!
            }
            this.selectedUsage = intent.getStringExtra("selected_usage")
            if(!selectedUsage.isNullOrEmpty()){
                this.usageFilterId = selectedUsage!!
            }
            this.selectedVerify = intent.getStringExtra("selected_verify")
            if(!selectedVerify.isNullOrEmpty()){
                this.verifyFilterId = selectedVerify!!
            }
            this.selectedHouseType = intent.getStringExtra("selected_housetype")
            if(!selectedHouseType.isNullOrEmpty()){
                this.houseFilterId = selectedHouseType!!
            }
            this.selectedPropertyType = intent.getStringExtra("selected_propertytype")
            if(!selectedPropertyType.isNullOrEmpty()){
                this.propertyFilterId = selectedPropertyType!!
            }
            // The working location starts equal to the initial one, so validateLocation is true
            // until the location page reports something different.
            selectedState = initialState
            selectedDistrict = initialDistrict
            selectedLocation = initialLocation
            // Runs inside this branch because it needs response. It fills the business and usage
            // maps before any page can bundle them.
            loadingData()
        }
        // Close finishes at once when nothing compared by validatingFilterChanges has changed;
        // otherwise it asks through showFilterAlert. Home and the back key follow the same rule.
        closeBTN.setOnClickListener {
            val filterValidation = validatingFilterChanges()
            if(filterValidation){
                finish()
            }else{
                showFilterAlert()
            }
        }
        applyBTN.setOnClickListener {
            // Apply sends the current working ids, not the full lists. See getFilteredRecords.
            getFilteredRecords()
        }
        // The fixed maps are filled before loadFragment(1), so the first page's bundle carries
        // consumerTypeMap already populated.
        consumerTypes()
        statusType()
        depositType()
        houseType()
        propertyType()
        existingfuelType()
        verificationTypes()
        // Show the consumer type filter first
        loadFragment(1)
        // The first title is built from the incoming values, and later updates use filteredCount
        // over the working values. Example: arriving with a consumer type and a location gives 2,
        // so the button reads the apply string followed by (2).
        initialFilteredCount = initialFilteredCount()
        if(initialFilteredCount==0){
            buttonTitle = resources.getString(R.string.apply)
        }else{
            buttonTitle = resources.getString(R.string.apply)+"("+initialFilteredCount+")"
        }
        applyBTN.text = buttonTitle
        //*****ACTION BAR******
        val actionbar = supportActionBar
        // The up arrow is delivered to onOptionsItemSelected as android.R.id.home.
        actionbar?.setDisplayHomeAsUpEnabled(true)
        actionbar?.setTitle("Filters")
    }

    //**********SESSION DETAILS***************
    private fun sessionDetails(){
        // All session values come from one private preferences file named by R.string.app_info. A
        // missing key yields an empty string rather than null.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId  = sharedPreferences?.getString(getString(R.string.login_user_id),"")
        loginUserState  = sharedPreferences?.getString(getString(R.string.user_state),"")
        loginUserDistrict  = sharedPreferences?.getString(getString(R.string.user_district),"")
        loginUserLocation  = sharedPreferences?.getString(getString(R.string.user_location),"")
    }
    //**********INITIALIZATION***************
    private fun initializeDetails(){
        // Every lateinit view is assigned here. Touching any of them before this call throws
        // UninitializedPropertyAccessException.
        consumerTypeTV = findViewById(R.id.consumerTypeTV)
        statusTV = findViewById(R.id.statusTV)
        locationTV = findViewById(R.id.locationTV)
        depositTV = findViewById(R.id.depositTV)
        businessTypeTV = findViewById(R.id.businessTypeTV)
        usageTypeTV = findViewById(R.id.usageTypeTV)
        verifyTV = findViewById(R.id.verifyTV)
        addressTV = findViewById(R.id.addressTV)
        landmarkTV = findViewById(R.id.landmarkTV)
        wardNoTV = findViewById(R.id.wardNoTV)
        srNoteTV = findViewById(R.id.srNoteTV)
        svNoteTV = findViewById(R.id.svNoteTV)
        housetypeTV = findViewById(R.id.housetypeTV)
        existingfuelfilterTV = findViewById(R.id.existingfuelfilterTV)
        propertytypeTV = findViewById(R.id.propertytypeTV)
        meternoTV = findViewById(R.id.meternoTV)
        activestatusTV = findViewById(R.id.activestatusTV)
        frameLayout = findViewById(R.id.frameLayout)
        closeBTN = findViewById(R.id.closeBTN)
        applyBTN = findViewById(R.id.applyBTN)

        // Each label passes its fixed tab number to loadFragment. The pages send the same numbers
        // back as 'type' to onFilteredList and OnFilteredEdittext, so all three when blocks must
        // use the same numbering.
        consumerTypeTV.setOnClickListener { loadFragment(1) }
        statusTV.setOnClickListener { loadFragment(2) }
        locationTV.setOnClickListener { loadFragment(3) }
        depositTV.setOnClickListener { loadFragment(4) }
        businessTypeTV.setOnClickListener { loadFragment(5) }
        usageTypeTV.setOnClickListener { loadFragment(6) }
        verifyTV.setOnClickListener { loadFragment(7) }
        addressTV.setOnClickListener{ loadFragment(8) }
        landmarkTV.setOnClickListener{ loadFragment(9) }
        wardNoTV.setOnClickListener{loadFragment(10)}
        srNoteTV.setOnClickListener{loadFragment(11)}
        svNoteTV.setOnClickListener{loadFragment(12)}
        housetypeTV.setOnClickListener{loadFragment(13)}
        existingfuelfilterTV.setOnClickListener{loadFragment(14)}
        propertytypeTV.setOnClickListener{loadFragment(15)}
        meternoTV.setOnClickListener{loadFragment(16)}
        activestatusTV.setOnClickListener{loadFragment(17)}
    }
    //**********LOADING DATA***************
    private fun loadingData(){
        // Copies the id and name of each entry into businessTypeMap and usageTypeMap. A repeated
        // id overwrites the earlier name but keeps the first insertion position, which is how
        // LinkedHashMap handles re-insertion.
        if(response!=null){
            if(response!!.business_types.isNotEmpty()){
                val size = response!!.business_types.size
                if(size > 0){
                    for (position in 0 until size){
                        val id = response!!.business_types[position].id
                        val name = response!!.business_types[position].name
                        businessTypeMap.put(id,name)
                    }
                }
            }
            if(response!!.usage_types.isNotEmpty()){
                val size = response!!.usage_types.size
                if(size > 0){
                    for (position in 0 until size){
                        val id = response!!.usage_types[position].id
                        val name = response!!.usage_types[position].name
                        usageTypeMap.put(id,name)
                    }
                }
            }

        }
    }
    //**********VERIFICATION TYPE***************
    private fun verificationTypes(){
        // Keys '0' and '1' are the values verifyFilterId and verifyFilter carry into the request
        // and the result.
        verificationMap.put("0","Not Verified")
        verificationMap.put("1","Verified")
    }
    //*********CONSUMER TYPES***************
    private fun consumerTypes(){
        consumerTypeMap.put("1","Domestic")
        consumerTypeMap.put("2","Commercial")
        consumerTypeMap.put("3","Industrial")
    }
    //*********STATUS TYPE***************
    private fun statusType(){
        // Row positions follow insertion order, not key order: position 0 is '2', position 3 is
        // '8' and position 4 is '1'. onFilteredList indexes keys in this same order, so reordering
        // these puts calls changes which key a row selects.
        statusMap.put("2","Registered")
        statusMap.put("3","Accepted")
        statusMap.put("4","Executed")
        statusMap.put("8","HSC")
        statusMap.put("1","Activated")
        statusMap.put("5","Rejected")
        statusMap.put("6","Disconnected")
        statusMap.put("7","To be Activated")
    }
    //*********DEPOSIT TYPES***************
    private fun depositType(){
        depositMap.put("1","Paid")
        depositMap.put("2","Partially paid")
        depositMap.put("3","Not paid")
    }
    //*********HOUSE TYPES***************
    private fun houseType(){
        houseMap.put("1","Own")
        houseMap.put("2","Rented")
    }
    //*********PROPERTY TYPES***************
    private fun propertyType(){
        propertyTypeMap.put("1","Owne")
        propertyTypeMap.put("2","Lease")
        propertyTypeMap.put("3","Rented")
    }
    //*********EXISTING FUEL TYPES***************
    private fun existingfuelType(){
        // Existing-fuel choices are kept in existingfuelFilter and existingfuelFilterId. The list
        // goes back in the result, but neither value is part of the request or the Apply count.
        existingFuelMap.put("1","Electricity")
        existingFuelMap.put("2","Coal")
        existingFuelMap.put("3","Petrol")
        existingFuelMap.put("4","LPG")
        existingFuelMap.put("5","Diesel")
        existingFuelMap.put("6","Kerosene")
        existingFuelMap.put("7","Other")
    }

    //**********FRAGMENT***************
    private fun loadFragment(type : Int){
        // Builds one bundle per tab: 'type' is the tab number, 'status' is the status as text,
        // plus that tab's data. List tabs 1, 2, 4–7 and 13–15 get a FilterFragment with the map,
        // the ticked keys and the latest key. Text tabs 8–12, 16 and 17 get an
        // EdittextFilterFragment with a caption. Tab 3 gets a LocationFragment. A type outside
        // 1–17 changes nothing.
        val bundle = Bundle()
        bundle.putInt("type",type)
        // When no extras were passed, status is null, and toString() on it gives the text 'null'.
        bundle.putString("status",status.toString())
        when(type){
            1 ->{
                // The map object itself goes into the bundle under 'details', which works because
                // LinkedHashMap is Serializable. The ticked-key list goes under 'filter' and the
                // latest key under 'filtered_details'.
                bundle.putSerializable("details",consumerTypeMap)
                bundle.putStringArrayList("filter",consumerFilter)
                bundle.putString("filtered_details",consumerFilterId)
                // In every branch, exactly the chosen label is highlighted and all the others are
                // set back to normal, so a new label must be added to every branch.
                highlightTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = FilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            2->{
                bundle.putSerializable("details",statusMap)
                bundle.putStringArrayList("filter",statusFilter)
                bundle.putString("filtered_details",statusFilterId)
                normalTextView(consumerTypeTV)
                highlightTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = FilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            3->{
                // response is cast to a non-null Serializable, so this tab needs response to have
                // been set from the intent.
                bundle.putSerializable("register_data",response as Serializable)
                bundle.putString("selected_state",selectedState)
                bundle.putString("selected_district",selectedDistrict)
                bundle.putString("selected_location",selectedLocation)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                highlightTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = LocationFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            4->{
                bundle.putSerializable("details",depositMap)
                bundle.putStringArrayList("filter",depositFilter)
                bundle.putString("filtered_details",depositFilterId)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                highlightTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = FilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            5->{
                bundle.putSerializable("details",businessTypeMap)
                bundle.putStringArrayList("filter",businessFilter)
                bundle.putString("filtered_details",businessFilterId)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                highlightTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = FilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            6->{
                bundle.putSerializable("details",usageTypeMap)
                bundle.putStringArrayList("filter",usageFilter)
                bundle.putString("filtered_details",usageFilterId)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                highlightTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = FilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            7->{
                bundle.putSerializable("details",verificationMap)
                bundle.putStringArrayList("filter",verifyFilter)
                bundle.putString("filtered_details",verifyFilterId)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                highlightTextView(verifyTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(addressTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = FilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }

            8->{
                // On text tabs, 'filter' is a caption string rather than a key list, and
                // 'filtered_details' is the current text, which may be null.
                bundle.putString("filter","Address Number")
                bundle.putString("filtered_details",selectedaddress)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                highlightTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = EdittextFilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            9->{
                bundle.putString("filter","Landmark")
                bundle.putString("filtered_details",selectedLandmark)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                highlightTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = EdittextFilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            10->{
                bundle.putString("filter","Ward No")
                bundle.putString("filtered_details",selectedWardNo)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                highlightTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = EdittextFilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            11->{
                bundle.putString("filter","SR Note")
                bundle.putString("filtered_details",selectedSRNote)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                highlightTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = EdittextFilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            12->{
                bundle.putString("filter","SV Note")
                bundle.putString("filtered_details",selectedSVNote)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                highlightTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = EdittextFilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }

            13 ->{
                bundle.putSerializable("details",houseMap)
                bundle.putStringArrayList("filter",houseFilter)
                bundle.putString("filtered_details",houseFilterId)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                highlightTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = FilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            14 ->{
                bundle.putSerializable("details",existingFuelMap)
                bundle.putStringArrayList("filter",existingfuelFilter)
                bundle.putString("filtered_details",existingfuelFilterId)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                highlightTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = FilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            15 ->{
                bundle.putSerializable("details",propertyTypeMap)
                bundle.putStringArrayList("filter",properttypeFilter)
                bundle.putString("filtered_details",propertyFilterId)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                highlightTextView(propertytypeTV)
                normalTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = FilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }

            16->{
                bundle.putString("filter","Meter Number")
                bundle.putString("filtered_details",selectedmeternumber)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                highlightTextView(meternoTV)
                normalTextView(activestatusTV)
                val fragment = EdittextFilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
            17->{
                bundle.putString("filter","Active Status")
                // The only tab that passes a Boolean under 'filtered_details'. The !! needs
                // choiceactivestatus to be set, which happens only when onCreate saw extras or
                // after resetFilters has run.
                bundle.putBoolean("filtered_details",choiceactivestatus!!)
                KLog.e("@@@@@","@@@@ choiceactivestatus "+choiceactivestatus!!)
                normalTextView(consumerTypeTV)
                normalTextView(statusTV)
                normalTextView(locationTV)
                normalTextView(depositTV)
                normalTextView(businessTypeTV)
                normalTextView(usageTypeTV)
                normalTextView(verifyTV)
                normalTextView(addressTV)
                normalTextView(landmarkTV)
                normalTextView(wardNoTV)
                normalTextView(srNoteTV)
                normalTextView(svNoteTV)
                normalTextView(housetypeTV)
                normalTextView(existingfuelfilterTV)
                normalTextView(propertytypeTV)
                normalTextView(meternoTV)
                highlightTextView(activestatusTV)
                val fragment = EdittextFilterFragment()
                fragment.arguments = bundle
                setFragment(fragment)
            }
        }
    }

    //**********HIGHLIGHT TEXTVIEW***************
    private fun highlightTextView(tv:TextView){
        // Accent-coloured bold text on white marks the open tab. normalTextView undoes the same
        // three properties, so the two methods have to change together.
        tv.setTextColor(fetchColor(R.color.colorAccent))
        tv.setTypeface(Typeface.DEFAULT_BOLD)
        tv.setBackgroundColor(fetchColor(android.R.color.white))
    }
    //**********NORMAL TEXTVIEW***************
    private fun normalTextView(tv:TextView){
        tv.setTextColor(fetchColor(android.R.color.black))
        tv.setTypeface(Typeface.DEFAULT)
        tv.setBackgroundColor(fetchColor(R.color.filter_bg))
    }
    //**********FETCH COLOR***************
    private fun fetchColor(color:Int):Int{
        // Turns a color resource id into the ARGB int that setTextColor and setBackgroundColor
        // expect.
        return ContextCompat.getColor(mContext,color)
    }
    //**********FRAGMENT***************
    private fun setFragment(fragment: Fragment) {
        // Swaps the current page in frameLayout and records each switch on the back stack.
        // onBackPressed here does not call super, so the back key never pops these entries.
        supportFragmentManager.beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .addToBackStack(null).commit()
    }
    // The verification filter is only shown for the Registered and HSC statuses
    private fun showHide(statusFilterId : String){
        if(statusFilterId == "2" || statusFilterId=="8"){
            verifyTV.visibility = View.VISIBLE
        }else{
            verifyTV.visibility = View.GONE
        }
    }
    /**
     * Receives the results of the text tabs. The type picks which field the string overwrites, so
     * an empty string clears that filter and it stops counting. Types not listed below are
     * ignored, and the text parameter is not read.
     */
    override fun OnFilteredEdittext(edittext_String: String,text:String,type: Int){
        KLog.e("type in ","consumerFilterActivity is "+type+" edittext_string "+edittext_String)
        when(type){
            8->{
                selectedaddress = edittext_String
            }
            9->{
                selectedLandmark = edittext_String
            }
            10->{
                selectedWardNo =edittext_String
            }
            11->{
                selectedSRNote = edittext_String
            }
            12->{
                selectedSVNote = edittext_String
            }
            16->{
                selectedmeternumber = edittext_String
            }
            17->{
                // String.toBoolean gives true only for 'true' in any letter case. Any other text,
                // including an empty one, turns the active-status choice off.
                choiceactivestatus = edittext_String.toBoolean()
                KLog.e("type in ","consumerFilterActivity is "+type+" choiceactivestatus "+choiceactivestatus)
            }
        }
        // Active status never affects the count, but the title is rebuilt after every text result
        // anyway.
        displayFiltersCount()
    }
    /**
     * consumerFilter and the lists after it hold every key ticked on a list page, in tick order.
     * The *FilterId strings below hold only the most recently ticked key, and that single key is
     * what the request sends.
     */
    private var consumerFilter = ArrayList<String>()
    private var statusFilter = ArrayList<String>()
    private var depositFilter = ArrayList<String>()
    private var businessFilter :ArrayList<String> = ArrayList<String>()
    private var usageFilter :ArrayList<String> = ArrayList<String>()
    private var verifyFilter : ArrayList<String> = ArrayList<String>()
    private var houseFilter :ArrayList<String> = ArrayList<String>()
    private var properttypeFilter :ArrayList<String> = ArrayList<String>()
    private var existingfuelFilter :ArrayList<String> = ArrayList<String>()
    /**
     * An empty id means nothing is chosen on that page, and both filteredCount and
     * validatingFilterChanges treat '' that way.
     */
    private var consumerFilterId: String = ""
    private var statusFilterId: String = ""
    private var depositFilterId: String = ""
    private var businessFilterId: String = ""
    private var usageFilterId: String = ""
    private var verifyFilterId: String = ""
    private var houseFilterId: String = ""
    private var propertyFilterId: String = ""
    private var existingfuelFilterId: String = ""

    /**
     * Called by list pages with a row position, a tab number and filter, where 1 means the row was
     * cleared and 2 means it was chosen. Any other filter value changes nothing but still
     * refreshes the title. Example: tab 2 with position 3 picks key '8' from statusMap, which also
     * shows the verification label.
     */
    override fun onFilteredList(position: Int, type: Int, filter: Int) {
        when (type) {
            1 -> {
                // An out-of-range position throws IndexOutOfBoundsException from the list index,
                // so pages must report positions from the same map they were given.
                val results = consumerTypeMap.keys.toList()[position]
                if (filter == 1) {
                    // Clearing any row empties the id even when other keys remain ticked in the
                    // list. ArrayList.remove drops only the first matching entry.
                    consumerFilterId = ""
                    consumerFilter.remove(results)
                } else if (filter == 2) {
                    consumerFilterId = results
                    // add does not check for an existing entry, so choosing the same key twice
                    // stores it twice.
                    consumerFilter.add(results)
                }
            }
            2 -> {
                val results = statusMap.keys.toList()[position]
                if (filter == 1) {
                    statusFilterId = ""
                    statusFilter.remove(results)
                } else if (filter == 2) {
                    statusFilterId = results
                    statusFilter.add(results)
                    // Only choosing a status re-evaluates the verification label. Clearing a
                    // status leaves the label as it was.
                    showHide(statusFilterId)
                }

            }
            // Tab 3 has no case here, because location changes arrive through onFilteredLocation
            // instead.
            4 -> {
                val results = depositMap.keys.toList()[position]
                if (filter == 1) {
                    depositFilterId = ""
                    depositFilter.remove(results)
                } else if (filter == 2) {
                    depositFilterId = results
                    depositFilter.add(results)
                }
            }
            5 -> {
                val results = businessTypeMap.keys.toList()[position]
                if (filter == 1) {
                    businessFilterId = ""
                    businessFilter.remove(results)
                } else if (filter == 2) {
                    businessFilterId = results
                    businessFilter.add(results)
                }

            }
            6 -> {
                val results = usageTypeMap.keys.toList()[position]
                if (filter == 1) {
                    usageFilterId = ""
                    usageFilter.remove(results)
                } else if (filter == 2) {
                    usageFilterId = results
                    usageFilter.add(results)
                }
            }
            7 -> {
                val results = verificationMap.keys.toList()[position]
                if (filter == 1) {
                    verifyFilterId = ""
                    verifyFilter.remove(results)
                } else if (filter == 2) {
                    verifyFilterId = results
                    verifyFilter.add(results)
                }
            }

            13 -> {
                val houseValue = houseMap.keys.toList()[position]
                KLog.e("****", "**** filter" + filter + " houseValue" + houseValue)
                if (filter == 1) {
                    houseFilterId = ""
                    houseFilter.remove(houseValue)
                } else if (filter == 2) {
                    houseFilterId = houseValue
                    houseFilter.add(houseValue)
                }
            }
            14 -> {
                val existingValue = existingFuelMap.keys.toList()[position]
                KLog.e("****", "**** filter" + filter + " existingValue" + existingValue)
                if (filter == 1) {
                    existingfuelFilterId = ""
                    existingfuelFilter.remove(existingValue)
                } else if (filter == 2) {
                    existingfuelFilterId = existingValue
                    existingfuelFilter.add(existingValue)
                }
            }
            15 -> {
                val propertyValue = propertyTypeMap.keys.toList()[position]
                KLog.e("****", "**** filter" + filter + " propertyValue" + propertyValue)
                if (filter == 1) {
                    propertyFilterId = ""
                    properttypeFilter.remove(propertyValue)
                } else if (filter == 2) {
                    propertyFilterId = propertyValue
                    properttypeFilter.add(propertyValue)
                }
            }
        }
        displayFiltersCount()
    }
    private fun displayFiltersCount(){
        // Example: with a status and a landmark chosen the count is 2, so the button shows the
        // apply string with '(2)' appended. At 0 the bare string is shown.
        val filteredCount = filteredCount()
        if(filteredCount==0){
            buttonTitle = resources.getString(R.string.apply)
        }else{
            buttonTitle = resources.getString(R.string.apply)+"("+filteredCount+")"
        }
        applyBTN.text = buttonTitle
    }
    override fun onFilteredLocation(stateKey: String?, districtKey: String?, locationKey: String?) {
        // All three values are replaced together, null included. A null location stops counting in
        // filteredCount, and it differs from any non-null initial value in validateLocation.
        selectedState = stateKey
        selectedDistrict = districtKey
        selectedLocation = locationKey
        displayFiltersCount()
    }
    //**********FILTER RECORDS***************
     fun filterRecords(consumerResponse: ConsumerResponse){
         // All Consumers
         val intent = Intent(mContext, AllConsumersActivity::class.java)
         // Packs the working state under the keys onCreate reads. The lists carry every ticked
         // key, while the selected_* extras carry only the single latest key for each page.
         intent.putStringArrayListExtra("filtered_consumers", consumerFilter)
         intent.putStringArrayListExtra("filtered_status", statusFilter)
         intent.putStringArrayListExtra("filtered_deposit", depositFilter)
         intent.putStringArrayListExtra("filtered_business", businessFilter)
         intent.putStringArrayListExtra("filtered_usage", usageFilter)
         intent.putStringArrayListExtra("filtered_verify", verifyFilter)
         intent.putStringArrayListExtra("filtered_house", houseFilter)
         intent.putStringArrayListExtra("filtered_property", properttypeFilter)
         intent.putStringArrayListExtra("filtered_existingfuel", existingfuelFilter)
         intent.putExtra("selected_state",selectedState)
         intent.putExtra("selected_district",selectedDistrict )
         intent.putExtra("selected_location", selectedLocation)
         intent.putExtra("selected_consumer",consumerFilterId)
         intent.putExtra("selected_status",statusFilterId)
         intent.putExtra("selected_deposit",depositFilterId)
         intent.putExtra("selected_business",businessFilterId)
         intent.putExtra("selected_usage",usageFilterId)
         intent.putExtra("selected_verify",verifyFilterId)
         intent.putExtra("selected_housetype",houseFilterId)
         intent.putExtra("selected_propertytype",propertyFilterId)
         intent.putExtra("selected_address",selectedaddress)
         intent.putExtra("selected_landmark",selectedLandmark)
         intent.putExtra("selected_wardNo",selectedWardNo )
         intent.putExtra("selected_srnote", selectedSRNote)
         intent.putExtra("selected_svnote",selectedSVNote)
         intent.putExtra("selected_meternumber",selectedmeternumber)
         // Written as a Serializable Boolean, which getBooleanExtra reads back. A null choice is
         // stored as null and reads back as false.
         intent.putExtra("selected_statusactive",choiceactivestatus as Serializable?)
         // The count is sent as a String, computed from the working ids at this moment.
         intent.putExtra("count",filteredCount().toString())
        // status goes back unchanged, so the caller gets the same value it sent as
        // 'initial_status', or null when no extras came.
        intent.putExtra("type", status as Serializable?)
        // Only the response part of the ConsumerResponse is passed on. setResult comes before
        // finish, so the caller receives RESULT_OK together with this intent.
        intent.putExtra("all_consumers",consumerResponse.response as Serializable?)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
    //**********FILTERED RECORDS***************
    fun getFilteredRecords(){
        // FilteredRecordsCallback dismisses the dialog. On no records, an error code or a failure
        // the activity stays open with the selections kept.
        val progressDialog = ProgressDialog(mContext)
        // An indeterminate spinner, so no progress values are ever set on it.
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("filtering data...")
        progressDialog.show()
        // A new ApiService is built for each request, from a fixed base address and this context.
        val apiService = ApiService.Factory.create("http://api.example/v3/PNG/", mContext)
        val consumerFilter : String
        if(this.consumerFilter!=null){
            if(this.consumerFilter.size>0){
                consumerFilter = this.consumerFilter[0]
            }
        }
        val statusFilter : String
        if(this.statusFilter!=null){
            if(this.statusFilter.size>0){
                statusFilter = this.statusFilter[0]
            }
        }
        val usageFilter : String
        if(this.usageFilter!=null){
            if(this.usageFilter.size>0){
                usageFilter = this.usageFilter[0]
            }
        }
        val businessFilter : String
        if(this.businessFilter!=null){
            if(this.businessFilter.size>0){
                businessFilter = this.businessFilter[0]
            }
        }
        val depositFilter : String
        if(this.depositFilter!=null){
            if(this.depositFilter.size>0){
                depositFilter = this.depositFilter[0]
            }
        }
        val houseFilter : String
        if(this.houseFilter!=null){
            if(this.houseFilter.size>0){
                houseFilter = this.houseFilter[0]
            }
        }
        val propertyFilter : String
        if(this.properttypeFilter!=null){
            if(this.properttypeFilter.size>0){
                propertyFilter = this.properttypeFilter[0]
            }
        }
        KLog.e("Filters ","Fliters "+consumerFilterId +" statusFilter "+statusFilterId+" usageFilterId "+usageFilterId+" businessFilterId "+
                businessFilterId +" selectedState "+selectedState+" selectedDistrict  "+selectedDistrict+"  selectedLocation " +
                "" +selectedLocation+" depositFilterId "+depositFilterId+" houseFilterId "+houseFilterId)
        // Sends the single *FilterId keys, not the lists, plus the working location, the text
        // filters and the active-status choice. The literals 1, 100 and an empty string always sit
        // in the same argument positions. sessionDetails leaves loginUserId as '' rather than null
        // when the preference is missing.
        val getFilteredConsumers = apiService.getFilteredConsumers(loginUserId!!, consumerFilterId,
                statusFilterId, usageFilterId, businessFilterId, selectedState, selectedDistrict, selectedLocation,
                depositFilterId,verifyFilterId,houseFilterId,propertyFilterId,selectedaddress,selectedmeternumber,
                choiceactivestatus,1,100,"",selectedLandmark,selectedWardNo,
                selectedSRNote,selectedSVNote)
        // Retrofit's enqueue runs the call off the main thread and returns at once. The callback
        // is given both the progress dialog and this activity.
        getFilteredConsumers.enqueue(FilteredRecordsCallback(progressDialog, this))
    }
    //****************MENU INTERFACE**************
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Adds the clear action that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.clear,menu)
        clearMenu = menu?.findItem(R.id.clear)
        return super.onCreateOptionsMenu(menu)
    }
    //****************MENU INTERFACE**************
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home follows the same rule as the close button and the back key. Each handled item
        // returns true, so the platform does no further handling for it.
        return when(item.itemId){
            android.R.id.home->{
                val alertResult = validatingFilterChanges()
                if(alertResult){
                    finish()
                }else{
                    showFilterAlert()
                }
                true}
            R.id.clear->{
                resetFilters()
                true
            }
            else-> super.onOptionsItemSelected(item)
        }
    }
    //****************CLEAR FILTERS**************
    private fun resetFilters(){
        // Clears the working values and the initial and selected baselines together, so for the
        // fields cleared here the result compares as unchanged in validatingFilterChanges.
        // selectedVerify, selectedHouseType and selectedPropertyType are not touched by this
        // method.
        consumerFilter.clear()
        statusFilter.clear()
        depositFilter.clear()
        businessFilter.clear()
        usageFilter.clear()
        verifyFilter.clear()
        houseFilter.clear()
        properttypeFilter.clear()
        existingfuelFilter.clear()
        // Setting false here also makes choiceactivestatus non-null, so tab 17 can load after a
        // reset even when no extras came.
        choiceactivestatus = false
        buttonTitle = "Apply"
        // Uses the literal 'Apply' rather than the string resource that displayFiltersCount uses.
        applyBTN.text ="Apply"
        initialState = ""
        initialDistrict = ""
        initialLocation =""
        selectedState = ""
        selectedDistrict =""
        selectedLocation = ""
        consumerFilterId = ""
        statusFilterId = ""
        depositFilterId = ""
        businessFilterId = ""
        usageFilterId = ""
        verifyFilterId = ""
        houseFilterId ="" //house
        existingfuelFilterId = ""  //existingfuel
        propertyFilterId =""  //propertyType
        selectedConsumer="" // consumer
        selectedStatus= "" //status
        selectedDeposit ="" //deposit
        selectedBusiness ="" //business
        selectedUsage ="" // usage
        selectedaddress ="" //address
        selectedLandmark="" // landmark
        selectedWardNo ="" // wardNo
        selectedSRNote = "" // SR Note
        selectedSVNote = "" //SV Note
        selectedmeternumber = "" //meterno
        // Reloading the first tab shows the cleared consumer page and resets every label's
        // highlight.
        loadFragment(1)
    }
    //****************FILTER ALERT**************
    private fun showFilterAlert(){
        // A new builder and dialog are made on every call, and alertDialog keeps only the newest
        // one for onPause.
        alertBuilder = AlertDialog.Builder(mContext)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.filter_alert_layout, null)
        val noTV = view.findViewById<TextView>(R.id.noTV)
        val yesTV = view.findViewById<TextView>(R.id.yesTV)
        // No finishes without calling setResult, so the caller gets RESULT_CANCELED unless a
        // result was set earlier. Yes runs the same request as Apply.
        noTV.setOnClickListener { finish() }
        yesTV.setOnClickListener { getFilteredRecords() }
        alertBuilder!!.setView(view)
        alertDialog = alertBuilder!!.create()
        alertDialog!!.show()
    }
    override fun onPause() {
        super.onPause()
        // Dismissing a showing confirmation on pause keeps the dialog from outliving its window
        // when the activity goes away.
        alertDialog?.let {
            if(it.isShowing){
                it.dismiss()
            }
        }
    }

    private fun initialFilteredCount():Int{
        // Counts one for each non-empty value that arrived in the intent. Location counts once
        // when initialLocation is set, whatever the state and district are. Existing fuel and
        // active status are not counted. Example: a consumer key, a location and an address give
        // 3.
        var filteredCount = 0
        if(!selectedConsumer.isNullOrEmpty()) {
            filteredCount += 1
        }
        if(!selectedStatus.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedDeposit.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedBusiness.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedUsage.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedVerify.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedHouseType.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedPropertyType.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!initialLocation.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedaddress.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedLandmark.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedWardNo.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedSRNote.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedSVNote.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedmeternumber.isNullOrEmpty()){
            filteredCount += 1
        }
        return filteredCount
    }
    //*********FILTERED COUNT*******************
    private fun filteredCount():Int{
        // Follows the same rules as initialFilteredCount, but over the working ids and text
        // fields. Because each id keeps only the latest key, several ticks on one page still add
        // just 1.
        var filteredCount = 0
        if(consumerFilterId.isNotEmpty()) {
            filteredCount += 1
        }
        if(statusFilterId.isNotEmpty()){
            filteredCount += 1
        }
        if(depositFilterId.isNotEmpty()){
            filteredCount += 1
        }
        if(businessFilterId.isNotEmpty()){
            filteredCount += 1
        }
        if(usageFilterId.isNotEmpty()){
            filteredCount += 1
        }
        if(verifyFilterId.isNotEmpty()){
            filteredCount += 1
        }
        if(houseFilterId.isNotEmpty()){
            filteredCount += 1
        }
        if(propertyFilterId.isNotEmpty()){
            filteredCount += 1
        }
        if(!selectedLocation.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedaddress.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedLandmark.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedWardNo.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedSRNote.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedSVNote.isNullOrEmpty()){
            filteredCount += 1
        }
        if(!selectedmeternumber.isNullOrEmpty()){
            filteredCount += 1
        }
        return filteredCount
    }
    //**************VALIDATION*************
    private fun validateLocation():Boolean{
        // Plain == on String? treats null and '' as different values, so a null initial location
        // with an empty working one counts as a change.
        return ((initialState == selectedState) && (initialDistrict == selectedDistrict) &&
                (initialLocation == selectedLocation))
    }
    //**************VALIDATING FILTER CHANGES*************
    private fun validatingFilterChanges():Boolean{
        // True means nothing compared has changed. Each incoming selected* value, which may be
        // null, is compared with a working id that starts as ''. Example: if selected_consumer was
        // absent, null against '' makes this false. Text filters, existing fuel and active status
        // are not compared.
        return if ((selectedConsumer == consumerFilterId) && (selectedStatus == statusFilterId) &&
                (selectedDeposit == depositFilterId) && (selectedBusiness == businessFilterId) &&
                (selectedUsage == usageFilterId) && validateLocation() && (selectedVerify == verifyFilterId)&&
        (selectedHouseType == houseFilterId) && (selectedPropertyType == propertyFilterId) ) {
            true
        }else {
            false
        }
    }
    //**************BACK PRESSED*************
    override fun onBackPressed() {
        // super is not called, so the activity only closes through finish here or through the
        // dialog's buttons.
        val alertResult = validatingFilterChanges()
        if(alertResult){
            finish()
        }else{
            showFilterAlert()
        }
    }
}
