/*
 * Main screen after login: it restores the session from the app_info SharedPreferences, builds a
 * tile menu filtered by the user's right codes, and turns each tile tap into either a Retrofit
 * request shown behind a ProgressDialog or a direct start of another activity. onCreate fixes the
 * order of setup: sessionDetails must fill sharedPreferences, listRights and the state, district
 * and employee-type fields before menuDetails reads them. menuNames and menuIcons are then shared
 * by the adapter and connectToServer through a common index. Alongside this, it requests
 * permissions, records network location fixes in the same preferences, reports device info to the
 * server, and clears the session on logout or on a stored version mismatch.
 */
package com.velnobex.meghagas.ui

import android.Manifest
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velnobex.meghagas.Adapter.DashboardAdapter
import com.velnobex.meghagas.Adapter.GridAdapter
import com.velnobex.meghagas.DistrictGraphReport
import com.velnobex.meghagas.Firebase.NotificationUtils
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.AndroidlatestversionResponse
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerResponse
import com.velnobex.meghagas.Retrofit.DataClass.DeviceSaveinfoResponse
import com.velnobex.meghagas.Retrofit.DataClass.Right
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import java.io.IOException
import java.util.Locale

import kotlinx.android.synthetic.main.activity_dashboard.*

import pl.tajchert.nammu.Nammu
import pl.tajchert.nammu.PermissionCallback

import retrofit2.Call
import retrofit2.Response

/**
 * Implements DashboardAdapter.UserClickCallbacks so tile taps arrive in onUserClick, and
 * LocationListener so it can pass itself to requestLocationUpdates.
 */
class DashboardActivity : AppCompatActivity(), DashboardAdapter.UserClickCallbacks, LocationListener {

    /**
     * Toolbar layout toggles found in onCreateOptionsMenu; they stay null until the menu is
     * inflated, and only one of the two is visible at a time.
     */
    var gridMenu: MenuItem? = null
    var listMenu: MenuItem? = null
    /**
     * Replaced on every grid/list toggle; the current instance is the one attached to
     * recyclerView.
     */
    var dashboardAdapter: DashboardAdapter? = null
    private var locationManager: LocationManager? = null
    lateinit var gridAdapter: GridAdapter
    val TAG = DashboardActivity::class.java.simpleName
    val mContext: Context = this

    /**
     * Session values copied from preferences in sessionDetails; each read passes an empty-string
     * default, so a missing key gives "".
     */
    var logInFillingStation: String? = null
    var logInUser: String? = null
    var logInUserId: String? = null
    /**
     * Right codes parsed from the stored JSON; menuDetails decides which tiles to add by
     * membership tests on this list.
     */
    var listRights = ArrayList<String>()
    lateinit var logInRights : String
    var userName: String? = null
    var firstName = ""
    var lastName = ""
    var empTitle = ""
    var logInState = ""
    var logInDistrict = ""
    /**
     * Compared with the string "4" to withhold two sales tiles and to refuse bill generation in
     * connectToServer.
     */
    var logInEmpType = ""
    private var mRegistrationBroadcastReceiver: BroadcastReceiver? = null
    var password: String? = null
    /**
     * True for two seconds after a first back press; a second press inside that window leaves the
     * app.
     */
    var isBackPressed = false
    /**
     * Parallel lists: entry i of menuNames is drawn with entry i of menuIcons, and connectToServer
     * reads both at the tapped position, so every add to one must be paired with an add to the
     * other in the same order.
     */
    private val menuNames = ArrayList<String>()
    private val menuIcons = ArrayList<Int>()
    private var location_data: Location? = null
    var latitude: String? = null
    var longitude: String? = null
    /**
     * Assigned in sessionDetails; every later !! on it relies on sessionDetails having run first
     * in onCreate.
     */
    var sharedPreferences: SharedPreferences? = null
    lateinit var navIntent: Intent
    /**
     * Requested together through Nammu in onCreate.
     */
    private var permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * Last consumer status code chosen in connectToServer; it starts at 100, the code used for the
     * "All" tile.
     */
    internal var itemType = 100
    var Device_info = false
    /**
     * Request code for the location permission dialog, matched in onRequestPermissionsResult.
     */
    private val LOCATION_PERMISSION = 100
    /**
     * Version read from preferences under "version_app"; compared with "4.7.1" in onCreate and
     * onRestart.
     */
    private var App_version = ""

    private val permissionContactsCallback: PermissionCallback = PermissionContactsCallback()

    private lateinit var layoutManager: RecyclerView.LayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        setSupportActionBar(toolbar)
        // Must run first: it assigns sharedPreferences and fills listRights, logInState,
        // logInDistrict and logInEmpType, which menuDetails and the later steps use.
        sessionDetails()

       // A missing "version_app" key yields an empty string, which also differs from "4.7.1", so a
       // session saved without a version is cleared and the user is sent to login. finish() does
       // not leave onCreate, so the steps below still run on this instance.
       if (App_version != "4.7.1") {
           sharedPreferences!!.edit().clear().apply()
           startActivity(Intent(mContext, LoginActivity::class.java))
           finish()
       }
        // Fills menuNames and menuIcons before the adapter below is given those lists.
        menuDetails()
        initializingBroadcastReceiver()

        // Nammu is initialised before asking; onRequestPermissionsResult forwards the outcome back
        // to it.
        Nammu.init(applicationContext)
        Nammu.askForPermission(this@DashboardActivity, permissions, permissionContactsCallback)

        // Starts in grid form, with adapter mode 2 and three columns, which is why
        // onCreateOptionsMenu hides the grid toggle.
        dashboardAdapter = DashboardAdapter(mContext, menuIcons, menuNames, this, 2)
        layoutManager = GridLayoutManager(this, 3)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(dashboardAdapter)
        dashboardAdapter!!.notifyDataSetChanged()
        notificationDialog()

        // Taps on gridView go through the same dispatch as recycler taps, by position into the
        // shared menu lists.
        gridView.setOnItemClickListener { adapterView, view, position, l -> connectToServer(position) }
        // The title is Constants' mapping of empTitle followed by first and last name; both names
        // default to "", so missing names leave only the prefix and a space.
        val title = Constants.getEmployeeTitle(empTitle) + firstName + " " + lastName
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setTitle(title)

        // Starts location updates; locationPermission explains why this runs even before
        // permission is granted.
        locationPermission()

        // Read and logged only; saveapp_info below is called whether or not this flag is set.
        Device_info = sharedPreferences!!.getBoolean(getString(R.string.saving_device_info), false)
        KLog.e("Device_info", "device_info " +Device_info )

        saveapp_info()

        // The label shows the same literal used by the version checks and sent by saveapp_info.
        versionText.setText("4.7.1")

    }

    /**
     * Applies the same version gate as onCreate when the activity returns from the stopped state.
     */
    override fun onRestart() {
       if (App_version != "4.7.1") {
           sharedPreferences!!.edit().clear().apply()
           startActivity(Intent(mContext, LoginActivity::class.java))
           finish()
       }
        super.onRestart()
    }

    /**
     * Asks the authentication service for the current Android version and prompts for an update
     * when it differs from "4.7.1". A forced flag gives a dialog that cannot be cancelled.
     * Otherwise the optional dialog shows only while the "forcefully_update" preference is false,
     * and update_app_dialog(false) sets it to true, so the optional prompt appears once until
     * preferences are cleared on logout or a version mismatch.
     */
    private fun check_latestversion() {
        ApiService.Factory.create("http://api.example/v3/authentication/",mContext).check_androidlatestversion().enqueue(object : retrofit2.Callback<AndroidlatestversionResponse> {
            override fun onResponse(call: Call<AndroidlatestversionResponse>, response: retrofit2.Response<AndroidlatestversionResponse>) {
                when {
                    response.isSuccessful -> {
                        // A successful status code is assumed to carry a body; !! throws if it is
                        // empty.
                        val getResponse = response.body()!!
                        // A false status or an equal version shows nothing.
                        if (getResponse.status) {
                            if ("4.7.1" != getResponse.response.android_version) {
                                if ( getResponse.response.android_forcefully_update ){
                                    update_app_dialog(true)
                                }else if ( !sharedPreferences!!.getBoolean("forcefully_update",false) ){
                                    update_app_dialog(false)
                                }
                            }
                        }

                    }
                    else -> Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<AndroidlatestversionResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                // Only a NoConnectivityException gets a visible message, whose Retry action
                // repeats the whole check; other failures are only logged.
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    snackbar.setAction("Retry") { check_latestversion() }
                    snackbar.show()
                }

            }
        })
    }
    /**
     * Registers this activity for network-provider fixes at most every 5000 ms and only after at
     * least 5 metres of movement. Without location permission, requestLocationUpdates throws
     * SecurityException, which is caught and printed, so no updates start;
     * onRequestPermissionsResult and onResume call this again later.
     */
    internal fun getLocation() {

        try {
            // locationManager is assigned before the request, so it is non-null even when the
            // request throws, which lets onResume retry later.
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5f, this)

        } catch (e: SecurityException) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the system dialog only when both fine and coarse location are denied; if either one is
     * granted, no dialog appears. Below API 23, permissions are granted at install, so there is no
     * check. getLocation runs right away in every case, and because the dialog answers
     * asynchronously, a first call without permission ends in the caught SecurityException while
     * updates start from onRequestPermissionsResult instead.
     */
    private fun locationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_PERMISSION)
            }
        }
        getLocation()
    }

    /**
     * Saves each fix as latitude and longitude strings in preferences, where the values outlive
     * this activity, then reverse-geocodes off the main thread.
     */
    override fun onLocationChanged(location: Location) {
        location_data = location

        KLog.e("Latitude", location.latitude.toString())
        KLog.e("Longitute", location.longitude.toString())
        val editor = sharedPreferences!!.edit()
        editor.putString(getString(R.string.location_latitude), location.latitude.toString())
        editor.putString(getString(R.string.location_longitude), location.longitude.toString())
        editor.apply()

        // Geocoder.getFromLocation can block on the network, so it runs on a plain background
        // thread; only one match is asked for, and its country name is logged.
        Thread {
            try {
                val geo = Geocoder(this, Locale.getDefault())
                val addresses = geo.getFromLocation(location.latitude, location.longitude, 1)

                // A null or empty result, meaning no geocoder backend or no match, skips the log.
                if (addresses != null && addresses.size > 0) {

                    val country = addresses[0].countryName

                    KLog.e("Country", country)

                }

            } catch (e: IOException) {
                // A network or backend failure of the geocoder lands here and is only printed.
                e.printStackTrace()
            }
        }.start()

    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

        KLog.e(TAG, "onStatusChanged: $provider")


    }

    override fun onProviderEnabled(provider: String) {

        KLog.e(TAG, "onProviderEnabled: $provider")

    }

    /**
     * Called when the network provider used by getLocation is switched off; the toast asks the
     * user to turn location and network back on.
     */
    override fun onProviderDisabled(p0: String) {

        KLog.e(TAG, "onProviderDisabled: $p0")
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_LONG).show()
    }

    /**
     * Builds the update prompt, whose button opens the app's store page through an ACTION_VIEW
     * intent. With force_update true it has no negative button and cannot be cancelled by back or
     * outside taps. With false it is cancelable and records "forcefully_update" as soon as it is
     * built.
     */
    private fun update_app_dialog( force_update :Boolean ) {
        val builder = AlertDialog.Builder( this)
        builder.setTitle("New version available")

        // Display a message on alert dialog
        builder.setMessage("Please, update app to new version for more features.")

        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("UPDATE"){ dialog, which ->
            try {
                // If no activity can handle the VIEW intent, startActivity throws and the toast
                // below is shown instead.
                startActivity(
                        Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.velnobex.meghagas")))
            } catch (e: Exception) {
                Toast.makeText(mContext, "Unable to Connect Try Again...", Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }


        }

        if (force_update){
            builder.setCancelable(false)
        }else{
            builder.setCancelable(true)
            // Set before the user answers, so the optional prompt counts as shown even if it is
            // dismissed.
            sharedPreferences!!.edit().putBoolean("forcefully_update",true).apply()
            builder.setNegativeButton("NO,THANKS") { dialog, _ -> dialog.dismiss() }.create()
        }

        // Finally, make the alert dialog using builder
        val dialog: AlertDialog = builder.create()

        // Display the alert dialog on app interface
        dialog.show()

    }


    /**
     * Reads the logged-in session from the private app_info preferences file. The rights entry is
     * a JSON array of Right objects; only each object's code is kept, in stored order, in
     * listRights.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        userName = sharedPreferences!!.getString(getString(R.string.user_name), "")
        logInUser = sharedPreferences!!.getString(getString(R.string.user_id), "")
        password = sharedPreferences!!.getString(getString(R.string.pwd), "")
        logInUserId = sharedPreferences!!.getString( getString(R.string.login_user_id), "")
        logInFillingStation = sharedPreferences!!.getString(getString(R.string.login_filling_station), "")
        logInRights = sharedPreferences!!.getString(getString(R.string.rights), "")!!

        // The empty default makes a missing key fail the version gate in onCreate.
        App_version = sharedPreferences!!.getString(("version_app"),"")!!

        // Gson returns null for empty input, for example when no rights were stored, so the ?:
        // below falls back to an empty list and listRights stays empty.
        val rightsList = Gson().fromJson<ArrayList<Right>> ( logInRights, object : TypeToken<ArrayList<Right>>() {
        }.type)
        for (right in rightsList ?: ArrayList<Right>()){
            listRights.add(right.code)
        }
        KLog.e("rights ","are " + listRights)
        firstName = sharedPreferences!!.getString(getString(R.string.first_name), "")!!
        lastName = sharedPreferences!!.getString(getString(R.string.last_name), "")!!
        empTitle = sharedPreferences!!.getString(getString(R.string.emp_title), "")!!
        logInState = sharedPreferences!!.getString(getString(R.string.user_state), "")!!
        logInDistrict = sharedPreferences!!.getString(getString(R.string.user_district), "")!!
        logInEmpType = sharedPreferences!!.getString(getString(R.string.emp_type), "")!!


    }


    /**
     * Appends tiles in display order; these index positions are what connectToServer later
     * receives. Registration tiles need the code "corg" plus a state and district that are neither
     * empty nor "0". The nine status tiles, Quick Bill, Graph Report and MIS Reports are added in
     * every case. Every other tile depends on one right code, and two of them also on logInEmpType
     * not being "4". Example: with "corg" and a valid state and district, "All" sits at index 3;
     * without them, it sits at index 0.
     */
    private fun menuDetails() {

        if (listRights.contains("corg")
                && logInState.isNotEmpty() && logInDistrict.isNotEmpty()
                && logInState != "0" && logInDistrict !="0") {
            menuNames.add("Domestic Consumer")
            menuNames.add("Commercial Consumer")
            menuNames.add("Industrial Consumer")
            menuIcons.add(R.drawable.register_domestic_consumer)
            menuIcons.add(R.drawable.commercial)
            menuIcons.add(R.drawable.industrial)
        }

        menuNames.add("All")
        menuNames.add("Registered")
        menuNames.add("Accepted")
        menuNames.add("Executed")
        menuNames.add("HSC")
        menuNames.add("Activated")
        menuNames.add("Rejected")
        menuNames.add("Temp. Disconnected")
        menuNames.add("Perm. Disconnected")
        menuIcons.add(R.drawable.all_consumers)
        menuIcons.add(R.drawable.registered)
        menuIcons.add(R.drawable.accepted)
        menuIcons.add(R.drawable.executed)
        menuIcons.add(R.drawable.hsc)
        menuIcons.add(R.drawable.activated)
        menuIcons.add(R.drawable.rejected)
        menuIcons.add(R.drawable.temporary_disconnedted)
        menuIcons.add(R.drawable.perminantly_disconned)


        if (listRights.contains("cogb")){
            menuNames.add("Generate Bills")
            menuIcons.add(R.drawable.bill)
        }

        menuNames.add("Quick Bill")
        menuIcons.add(R.drawable.scan_qr_code)

        if (listRights.contains("copt")){
            menuNames.add("Payments")
            menuIcons.add(R.drawable.bill_payment)
        }

        if ( listRights.contains( "corc") ) {
            menuNames.add("Complaints")
            menuIcons.add(R.drawable.complaints_new)
        }

        if ( listRights.contains("msru") ){
            menuNames.add("GAIL Reading Update")
            menuIcons.add(R.drawable.gail_reading_update)
        }

        if (listRights.contains("msrh") ){
            menuNames.add("GAIL Reading History")
            menuIcons.add(R.drawable.gail_reading_history)
        }

        if (listRights.contains("cnpr")){
            menuNames.add("CNG Production")
            menuIcons.add(R.drawable.cng_production)
        }


        // gail_reading_history is reused here and register_domestic_consumer is reused for MIS
        // Reports, so connectToServer tells these tiles apart by name.
        if ( listRights.contains( "cnph")){
            menuNames.add("CNG Production History")
            menuIcons.add(R.drawable.gail_reading_history)
        }


        if (listRights.contains( "gust")){
            menuNames.add("Gas Utilities")
            menuIcons.add(R.drawable.gas_utilities)
        }

        if (listRights.contains("drsu")){
            menuNames.add("DRS Reading")
            menuIcons.add(R.drawable.drs_reading)
        }

        if ( listRights.contains("mdsu") && logInEmpType != "4"){
            menuNames.add("Dispenser Sales")
            menuIcons.add(R.drawable.dispenser_update)
        }

        if ( listRights.contains("mahy")){
            menuNames.add("Sales History")
            menuIcons.add(R.drawable.dispenser_sales)
        }

        if (listRights.contains("dsup") && logInEmpType != "4"){
            menuNames.add("Employee Sales")
            menuIcons.add(R.drawable.cng_emp_daily_sales_update)
        }

        // Two tiles can both be labelled "Sales History"; they use different icons, which is what
        // connectToServer dispatches on.
        if(listRights.contains("dshy")){
            menuNames.add("Sales History")
            menuIcons.add(R.drawable.cng_emp_daily_sales_history)
        }

        menuNames.add("Graph Report")
        menuIcons.add(R.drawable.graph)
        menuNames.add("MIS Reports")
        menuIcons.add(R.drawable.register_domestic_consumer)



    }

    /**
     * Creates the receiver that onResume registers and onPause unregisters; it must exist before
     * onResume runs, because both calls use !!.
     */
    private fun initializingBroadcastReceiver() {
        mRegistrationBroadcastReceiver = RegistrationReceiver()
        displayFirebaseRegId()
    }

    /**
     * Only logs the stored push token; a missing key gives "".
     */
    private fun displayFirebaseRegId() {
        val regId = sharedPreferences!!.getString(getString(R.string.firebase_token), "")
        KLog.e("Token Dashboard", regId!!)
    }

    /**
     * Listens for local broadcasts with the "pushNotification" action only while in the
     * foreground. Location restarts only if getLocation has already created locationManager,
     * because onPause removed the updates.
     */
    public override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mRegistrationBroadcastReceiver!!, IntentFilter("pushNotification"))
        if (locationManager != null) getLocation()

        // clear the notification area when the app is opened
        NotificationUtils(mContext).clearNotifications(mContext)

    }

    /**
     * Undoes both registrations from onResume, so neither the receiver nor the location listener
     * stays attached while the screen is paused.
     */
    public override fun onPause() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRegistrationBroadcastReceiver!!)
        locationManager?.removeUpdates(this)
        super.onPause()
    }

    /**
     * Shows the launching intent's "message" extra once during onCreate when it is present and
     * non-empty; OK only closes the dialog.
     */
    private fun notificationDialog() {
        val messageTemp: String? = intent.getStringExtra("message")
        if (messageTemp != null) {
            if (messageTemp.isNotEmpty()) {
                AlertDialog.Builder(mContext)
                        .setTitle("Notification")
                        .setMessage(messageTemp)
                        .setPositiveButton("OK") { dialog, which -> }
                        .show()
            }
        }
    }

    /**
     * Adapter tap callback; the position indexes menuIcons and menuNames directly.
     */
    override fun onUserClick(position: Int) {
        connectToServer(position)
    }

    /**
     * Dispatches on the icon at the tapped position rather than on the label, because labels
     * repeat and some icons are shared. Consumer status tiles call getConsumerData with a status
     * code and record that code in itemType. A label with "My" swaps the general status for a
     * personal list; for example, "My Accepted" sends 11 while "Accepted" sends 3. An icon matched
     * by no branch does nothing.
     */
    private fun connectToServer(position: Int) {
        val myIcon = menuIcons[position]
        val myName = menuNames[position]

        when (myIcon) {

            R.drawable.rejected -> {
                getConsumerData(5)
                itemType = 5
            }
            R.drawable.registered -> if (myName == "My Registered") {
                itemType = 2
                getConsumerData(14)
            } else {
                getConsumerData(2)
                itemType = 2
            }
            R.drawable.hsc -> {
                getConsumerData(8)
                itemType = 8
            }
            R.drawable.perminantly_disconned -> {
                getConsumerData(0)
                itemType = 0
            }
            R.drawable.temporary_disconnedted -> {
                getConsumerData(6)
                itemType = 6
            }
            R.drawable.executed -> if (myName == "My Executed") {
                itemType = 4
                getConsumerData(12)
            } else {
                getConsumerData(4)
                itemType = 4
            }
            R.drawable.activated -> if (myName == "My Activated") {
                itemType = 1
                getConsumerData(13)
            } else {
                getConsumerData(1)
                itemType = 1
            }
            R.drawable.all_consumers -> {
                getConsumerData(100)
                itemType = 100
            }
            R.drawable.accepted -> if (myName == "My Accepted") {
                itemType = 3
                getConsumerData(11)
            } else {
                getConsumerData(3)
                itemType = 3
            }
            R.drawable.industrial -> getIndustrialRegisterData()
            // The shared icon is split by name: MIS Reports opens its filter screen, and any other
            // label loads domestic registration data.
            R.drawable.register_domestic_consumer -> if (myName == "MIS Reports") {
                startActivity(Intent(mContext, MISReportFilterActivity::class.java))
            } else {
                getDomesticRegistrationData()
            }
            R.drawable.commercial -> getCommercialRegistrationData()
            R.drawable.complaints_new -> getComplaintData()
            // Bill generation is refused with an alert when logInEmpType is "4"; otherwise code
            // 101 loads consumers through status "1".
            R.drawable.bill -> if (logInEmpType!! == "4") showAlert( "You're not authorized person to access. Please contact administrator")
            else {
                getConsumerData(101)
                itemType = 101
            }
            R.drawable.scan_qr_code -> if (myName == "QRCode Generation") {
                startActivity(Intent(mContext, QRCodeGenerationActivity::class.java))
            } else {
                startActivity(Intent(mContext, QuickBillGenerationActivity::class.java))
            }

            R.drawable.bill_payment -> startActivity(Intent(this, AllPaymentsActivity::class.java))

            R.drawable.gail_reading_update -> startActivity(Intent(this, GAILReadingUpdateActivity::class.java))

            // The shared icon is split by name; a label that matches neither branch does nothing.
            R.drawable.gail_reading_history -> if (myName == "GAIL Reading History") {

                startActivity(Intent(this, GAILReadingHistoryActivity::class.java))
            } else if (myName == "CNG Production History") {
                getCNGProductionList()
            }

            R.drawable.cng_production -> getFillingStationsList()

            // The sales entry needs an assigned filling station; a null or empty
            // logInFillingStation only shows an info toast.
            R.drawable.cng_emp_daily_sales_update -> if (logInFillingStation==null || logInFillingStation!!.isEmpty()){
                Toasty.info(mContext, "Not assigned to any filling station..!", Toast.LENGTH_SHORT).show()
            }else {
                startActivity(Intent(this, CNGEmpDailySalesActivity::class.java))
            }
            R.drawable.cng_emp_daily_sales_history -> cngEMPSalesList(23)

            R.drawable.drs_reading -> getListDrsReadings()

            R.drawable.dispenser_sales -> cngEMPDispenserList(21)

            R.drawable.dispenser_update-> if (logInFillingStation==null || logInFillingStation!!.isEmpty()){
                Toasty.info(mContext, "Not assigned to any filling station..!", Toast.LENGTH_SHORT).show()
            }else {
                dispenserData()
            }

            R.drawable.gas_utilities -> gasUtilitiesData()

            R.drawable.graph -> startActivity(Intent(mContext, DistrictGraphReport::class.java))
        }
    }


    /**
     * Shows an indeterminate dialog and requests domestic registration data for logInUserId from
     * the PNG base path. The dialog is passed to the callback along with this activity, and
     * nothing in this method dismisses it; the loaders below follow the same pattern.
     */
    fun getDomesticRegistrationData() {
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("http://api.example/v3/PNG/",mContext)
        val call = apiService.getDomesticRegisterData(logInUserId!!)
        call.enqueue(DomesticRegistrationCallback(progressDialog,this ))
    }

    /**
     * For request code 1003, a resultCode of 0, which is Activity.RESULT_CANCELED, only shows a
     * toast; any other result reruns locationPermission to request permission and start updates.
     * Other request codes go straight to super.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        KLog.e("requestCode ", "requestCode " + requestCode + "resultCode " + resultCode + " data" + data)
        if (requestCode == 1003) {
            if (resultCode == 0) {
                KLog.e("******* ", "*** not supported")
                Toast.makeText(this, "You should Allow the Current location premission Change the Status ", Toast.LENGTH_LONG).show()
            } else {
                KLog.e("******* ", "*** accepted the premission ")
                locationPermission()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun getCommercialRegistrationData() {
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("http://api.example/v3/PNG/",mContext)
        val call = apiService.getCommercialRegisterData(logInUserId!!)
        call.enqueue(CommercialRegistrationDataCallback(progressDialog, this))
    }
    fun getIndustrialRegisterData() {
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("http://api.example/v3/PNG/",mContext)
        val call = apiService.getIndustrialRegisterData(logInUserId!!)
        call.enqueue(IndustrialRegisterCallback(progressDialog, this))
    }

    /**
     * Sends the device id, model, API level, device, product, the platform name and the app
     * version literal for logInUserId. When the server answers with a true status, the
     * saving_device_info preference is set, so the flag read in onCreate becomes true. A
     * NoConnectivityException offers a Retry that resends; other failures are only logged.
     */
    private fun saveapp_info() {
        KLog.e("** android device data*", "logInUserId $logInUserId device id ${Constants.getDeviceId(mContext)!!} myDeviceModel" +
                Constants.myDeviceModel+" apilevel " + Constants.apilevel+" device name " + Constants.device+" product " + Constants.product + "app version 4.7.1")
        val apiService = ApiService.Factory.create("http://api.example/v3/PNG/",mContext)
        // Every Constants value and logInUserId is unwrapped with !!, so any null among them
        // throws before a request is made.
        apiService.sendemployee_deviceinfo(logInUserId!!, Constants.getDeviceId(mContext)!!,Constants.myDeviceModel!!,
                Constants.apilevel!!, Constants.device!!, Constants.product!!,"Android","4.7.1").enqueue(object : retrofit2.Callback<DeviceSaveinfoResponse> {
            override fun onResponse(call: Call<DeviceSaveinfoResponse>, response: Response<DeviceSaveinfoResponse>) {

                when {
                    response.isSuccessful -> {
                        val getResponse = response.body()!!
                        if (getResponse.status) {
                            sharedPreferences!!.edit().putBoolean(getString(R.string.saving_device_info), true).apply()
                            KLog.e("INFO", "Employeee app info is saved succesfully ")
                        } }
                    else -> {
                        Constants.serverErrorMsg(response.code(), mContext)
                    }

                }
            }

            override fun onFailure(call: Call<DeviceSaveinfoResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    snackbar.setAction("Retry") { saveapp_info() }
                    snackbar.show()
                }
            }
        })
    }

    /**
     * Chooses one consumer query by code, each request passing 1 and 100 as its paging arguments.
     * Codes 0 to 6 and 8 are status filters sent as strings, as the inline comment lists. Codes 11
     * to 14 are the personal accepted, executed, activated and registered lists with empty filter
     * strings. Code 100 and any unknown code fetch all consumers, and 101 asks the status endpoint
     * for "1". The code itself goes to ConsumerDataCallback, so 1 and 101 reach it as different
     * values despite making the same request.
     */
    fun getConsumerData(position: Int) {
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading consumers...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("http://api.example/v3/PNG/",mContext)


        val call: Call<ConsumerResponse>
        call = when (position) {
            0, 1, 2, 3, 4, 5, 6, 8 -> {   //0 Perminantly 1 Activated 2 Registered 3 Accepted 4 Executed 5 Rejected 6 Temperory 8 HSC
                KLog.e("params ", "is " + logInUserId!! + " " + position + " 1 100")
                apiService.getPaginationConsumers(logInUserId!!, position.toString(), 1, 100)
            }
            11 -> apiService.getMyAcceptedConsumers(100, 1, "", "", "", "", "", logInUserId!!)
            12 -> apiService.getMyExecutedConsumers(100, 1, "","", "", "", "", logInUserId!!)
            13 -> apiService.getMyActivatedConsumers(100, 1, "", "", "", "", "", logInUserId!!)
            14 -> {
                KLog.e("user id", logInUserId.toString())
                apiService.getMyRegisteredConsumers(100, 1, "", "", "", "", "", logInUserId!!)
            }
            100 -> apiService.getAllPaginationConsumers(logInUserId!!, 1, 100)
            101 -> apiService.getPaginationConsumers(logInUserId!!, "1", 1, 100)
            else -> apiService.getAllPaginationConsumers(logInUserId!!, 1, 100)
        }
        call.enqueue(ConsumerDataCallback(progressDialog, this,position))


    }

    /**
     * Complaints are requested with paging arguments 1 and 10, unlike the 100-sized requests
     * elsewhere.
     */
    fun getComplaintData() {
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading complaints...")
        progressDialog.show()
        val apiService = ApiService.Factory.create("http://api.example/v3/PNG/",mContext)
        apiService.getComplaints(logInUserId!!, 1, 10).enqueue(ComplaintDataCallback(progressDialog, this))
    }

    fun getFillingStationsList() {
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading filling stations...")
        progressDialog.show()
        val apiService = ApiService.Factory.create("http://api.example/v3/PNG/",mContext)
        apiService.allFillingStations(logInUserId!!).enqueue(FillingStationsCallback(progressDialog, this))
    }


    /**
     * Uses the CNG base path rather than PNG, with paging arguments 100 and 1.
     */
    fun getCNGProductionList() {
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading cng production...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("http://api.example/v3/CNG/", mContext)
        val call = apiService.getAllCNGProduction(logInUserId!!, 100, 1)
        call.enqueue(CngProductionListCallback(progressDialog, this))
    }

    fun gasUtilitiesData(){
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading gas utilities...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("http://api.example/v3/PNG/", mContext)
        val call = apiService.getGasUtilisationList(logInUserId!!, 100, 1)
        call.enqueue(GasUtilitiesDataCallback(progressDialog, this))
    }

    fun getListDrsReadings() {
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading DRS Readings...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("http://api.example/v3/PNG/", mContext)
        val call = apiService.getAllDRSReadings(logInUserId!!, 100, 1)
        call.enqueue(ListDrsReadingsCallback(progressDialog, this))
    }

    /**
     * The position argument is not used in the request; it is only forwarded to the callback.
     */
    fun cngEMPSalesList(position: Int) {
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("CNG Employee Daily Sales List...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("http://api.example/v3/CNG/", mContext)
        val call = apiService.getCNGEMPSales(logInUserId!!, 100, 1,"","","")
        call.enqueue(CngEmpSalesListCallback(progressDialog, this,position))
    }

    /**
     * Same shape as cngEMPSalesList but for dispenser sales; the position is again only forwarded.
     */
    fun cngEMPDispenserList(position: Int) {
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("CNG Dispenser Daily Sales List...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("http://api.example/v3/CNG/", mContext)
        val call = apiService.getCNGDispenserSales(logInUserId!!, 100, 1,"","","")
        call.enqueue(CngEmpDispenserListCallback(progressDialog, this,position))
    }

    /**
     * connectToServer calls this only when a filling station is assigned.
     */
    fun dispenserData(){
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading dispenser data...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("http://api.example/v3/CNG/", mContext)
        val call = apiService.getDispenserUpdateData(logInUserId!!)
        call.enqueue(DispenserDataCallback(progressDialog, this))
    }


    /**
     * Grid is the starting layout, so its toggle is hidden and only the list toggle shows.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_login, menu)
        gridMenu = menu.findItem(R.id.grid)
        listMenu = menu.findItem(R.id.list)
        gridMenu!!.isVisible = false
        return true
    }

    /**
     * Home finishes the activity. The grid and list toggles rebuild the adapter over the same menu
     * lists, with mode 2 and a three-column GridLayoutManager or with mode 1 and a
     * LinearLayoutManager, and swap which toggle is visible.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.getItemId()){
            android.R.id.home -> {
                finish()
                return true
            }

            R.id.grid ->    return consume {
                            gridMenu!!.isVisible = false
                            listMenu!!.isVisible = true
                        dashboardAdapter = DashboardAdapter(mContext, menuIcons, menuNames, this, 2)
                        val manager = GridLayoutManager(this, 3)
                        recyclerView.setLayoutManager(manager)
                        recyclerView.setAdapter(dashboardAdapter)
                        dashboardAdapter!!.notifyDataSetChanged()
                    }

              R.id.list  ->  return consume {
                        gridMenu!!.isVisible = true
                        listMenu!!.isVisible = false
                        dashboardAdapter = DashboardAdapter(mContext, menuIcons, menuNames, this, 1)
                        val manager = LinearLayoutManager(this)
                        recyclerView.setLayoutManager(manager)
                        recyclerView.setAdapter(dashboardAdapter)
                        dashboardAdapter!!.notifyDataSetChanged()

                    }

            R.id.profile -> {
                return consume {
                    getProfileDataFromServer()
                }
            }

            R.id.logout -> {
                return consume { showLogOutAlert() }
            }

            else -> return super.onOptionsItemSelected(item)

        }   }

    /**
     * Re-sends the stored user id and password to the login endpoint with platform "android" and
     * the device id; the response goes to ProfileDataCallback along with the progress dialog.
     */
    fun getProfileDataFromServer(){
        val progressDialog: ProgressDialog
        progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading...")
        progressDialog.show()
        val apiService = ApiService.Factory.create("https://api.example/v3/authentication/",mContext)
        apiService.Login(logInUser!!,password!!,"android",Constants.getDeviceId(mContext)!!).enqueue(
                ProfileDataCallback(progressDialog,this))

    }

    /**
     * Runs f, then returns true, the value that tells the framework the menu item was handled.
     */
    private fun consume(f: () -> Unit) = true.also { f() }

    /**
     * Shows a plain message with a single OK button that only closes it.
     */
    fun showAlert(message: String) {
        val alert = AlertDialog.Builder(mContext).create()
        alert.setMessage(message)
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "OK") { dialog, which -> }
        alert.show()
    }

    /**
     * YES clears every key in app_info, including the session, the rights, and the device-info and
     * update-prompt flags, then opens login and finishes; CANCEL only closes the dialog.
     */
    private fun showLogOutAlert() {
        val alert = AlertDialog.Builder(mContext).create()
        alert.setTitle("Log Out")
        alert.setMessage("Are you sure want to Log Out?")
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "YES") { dialog, which ->
            sharedPreferences!!.edit().clear().apply()
            startActivity(Intent(mContext, LoginActivity::class.java))
            finish()
        }
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL") { dialog, which -> }
        alert.show()
    }

    /**
     * The first press sets isBackPressed, and a Handler resets it after 2000 ms. A second press
     * within that window sends the home intent, finishes, and ends the process with
     * System.exit(0).
     */
    override fun onBackPressed() {
        if (isBackPressed) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
            System.exit(0)
        }
        isBackPressed = true
        Toast.makeText(this, "Press again to exit MeghaGas", Toast.LENGTH_LONG).show()
        Handler().postDelayed(Runnable { isBackPressed = false },2000)
    }

    /**
     * Forwards every result to Nammu first, so its callback receives the permissions asked for in
     * onCreate. Then, for the location request code, it starts updates if at least one of fine or
     * coarse location was granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            getLocation()
        }
    }


}
