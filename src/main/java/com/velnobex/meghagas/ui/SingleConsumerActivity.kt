/*
 * Shows one gas consumer's record, received as a serialized SingleResponse extra, in two
 * interchangeable areas: a four-tab ViewPager, and a frameLayout that the bottom navigation fills
 * with fragments. Selecting a tab shows the pager and hides the frame, and bottom navigation does
 * the reverse. The details item fetches the consumer again through Retrofit before showing it.
 * Location support runs in a chain: getlocationdetails prepares a request, startLocationUpdates
 * checks device settings and registers fused updates, and locationPermission also starts
 * LocationManager updates that store latitude and longitude in shared preferences.
 * doubleBackToExitPressedOnce records whether the details view is showing, so back returns to
 * details first and then finishes, passing back any consumer the details fragment reported.
 */
package com.velnobex.meghagas.ui

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.TabLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.velnobex.meghagas.Adapter.PageAdapter
import com.velnobex.meghagas.Fragment.ComplaintsFragment
import com.velnobex.meghagas.Fragment.ConsumerDetails
import com.velnobex.meghagas.Fragment.DailyMeterReadingFragment
import com.velnobex.meghagas.Fragment.DocumentFragment
import com.velnobex.meghagas.Fragment.InvoiceFragment
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.SingleConsumerResponse
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_single_consumer.*

import java.io.IOException
import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ConsumerDetails.OnConsumerUpdate so the details fragment can hand an edited consumer
 * back, and LocationListener so it can receive the network-provider fixes requested in
 * getLocation.
 */
class SingleConsumerActivity : AppCompatActivity(), ConsumerDetails.OnConsumerUpdate, LocationListener {

    val TAG = SingleConsumerActivity::class.java.simpleName
    /**
     * This activity, used wherever a Context is needed, including inside the Retrofit and Snackbar
     * callbacks.
     */
    val mContext: Context = this
    /**
     * Read from the "consumer_id" extra and passed only to DailyMeterReadingFragment; the details
     * refresh uses response.consumer.id instead.
     */
    var consumerId: String? = null
    var pageAdapter: PageAdapter? = null
    private var locationManager: LocationManager? = null
    var response: SingleResponse? = null
    var sharedPreferences: SharedPreferences? = null
    private lateinit var bottomNavigation: BottomNavigationView

    /**
     * Read from shared preferences with an empty-string default and sent with every
     * getConsumerDetails request.
     */
    private var loginUserId: String? = null
    /**
     * Latest consumer reported through onConsumerUpdate; onBackPressed returns it as the activity
     * result only when it is non-null.
     */
    var mConsumerDetails: com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails? = null

    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mLocationCallback: LocationCallback? = null
    /**
     * Last fix from the fused callback; getlocationdetails builds a callback only while both this
     * and mLocationCallback are still null.
     */
    private var mLocation: Location? = null
    private var mSettingsClient: SettingsClient? = null
    private var mLocationRequest: LocationRequest? = null
    private var mLocationSettingsRequest: LocationSettingsRequest? = null
    /**
     * Counter used only in log messages, incremented once per fused location result.
     */
    private var mCount: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_consumer)
        setSupportActionBar(toolbar)
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        bottomNavigation = findViewById(R.id.bottom_navigation)
        val extras = intent.extras
        consumerId = intent.getStringExtra("consumer_id")
        // The non-null cast throws here if the "consumer_details" extra is missing or is not a
        // SingleResponse, so every later response!! assumes this succeeded.
        response = extras?.get("consumer_details") as SingleResponse
        // The daily meter reading item is made visible only when the consumer type equals the
        // string "3"; otherwise it keeps whatever visibility the menu declares.
        if (response!!.consumer.type == "3"){
            bottomNavigation.menu.findItem(R.id.dailyMeterReading).isVisible = true
        }
        // Must exist before setUpTabLayout, which adds the four fragments through pageAdapter!!.
        pageAdapter = PageAdapter(supportFragmentManager)
        setUpTabLayout(response!!)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Consumer Details")
        // Both clients are created here because startLocationUpdates dereferences them with !!.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        mSettingsClient = LocationServices.getSettingsClient(this);
        displayInitialFragment()
        // Any bottom item hides the pager and shows frameLayout; returning true lets the tapped
        // item show as selected.
        bottomNavigation.setOnNavigationItemSelectedListener { menuItem: MenuItem ->
            viewPager.visibility = View.GONE
            frameLayout.visibility = View.VISIBLE
            when (menuItem.getItemId()) {
                R.id.invoice -> {
                    val fragment = InvoiceFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("invoice_details", response)
                    fragment.arguments = bundle
                    // Tags "1" to "4" identify the fragments; setFragment skips the replace when a
                    // visible fragment already has the tag, so tapping the same item twice stacks
                    // nothing.
                    setFragment(fragment, "2")
                    // False makes the next back press return to the details view instead of
                    // finishing.
                    doubleBackToExitPressedOnce = false
                }
                R.id.dailyMeterReading -> {
                    val fragment = DailyMeterReadingFragment()
                    val bundle = Bundle()
                    bundle.putString("consumer_id", consumerId)
                    fragment.arguments = bundle
                    setFragment(fragment, "4")
                    doubleBackToExitPressedOnce = false
                }
                R.id.complaint -> {
                    val fragment = ComplaintsFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("complaint_details", response)
                    fragment.arguments = bundle
                    setFragment(fragment, "3")
                    doubleBackToExitPressedOnce = false
                }
                R.id.details -> {
                    // Unlike the other items, details is fetched from the server, and the back
                    // flag turns true only when that fetch succeeds.
                    getDataFromServer(response!!.consumer.id)
                }
            }
            true
        }

    }

    /**
     * True while the details view is showing, so back finishes; false while another bottom
     * fragment is showing, so back redisplays details.
     */
    var doubleBackToExitPressedOnce = false
    /**
     * Shows a blocking progress dialog, then queues the request; Retrofit on Android delivers both
     * callbacks on the main thread, so they may touch views directly.
     */
    fun getDataFromServer(consumerId: String) {

        val pd = ProgressDialog(mContext)
        pd.isIndeterminate = true
        pd.setMessage("loading consumer details...")
        pd.show()

        val apiService = ApiService.Factory.create("https://consumer-api.example/v3/PNG/", mContext)
        // loginUserId!! throws if the preference read in onCreate produced null.
        val call = apiService.getConsumerDetails(loginUserId!!, consumerId.toString())
        call.enqueue(object : Callback<SingleConsumerResponse> {
            override fun onResponse(call: Call<SingleConsumerResponse>, response: Response<SingleConsumerResponse>) {
                // Dismissed before branching so the dialog closes on success, on an error code and
                // on a false status alike.
                if (pd != null && pd.isShowing) { pd.dismiss() }
                if (response.isSuccessful) {
                    // Assumes a successful response always carries a body; a null body throws
                    // here.
                    val consumerResponse = response.body()!!
                    // A false status only shows a toast, and the fragment already on screen stays.
                    if (consumerResponse.status) {
                        val consumerDetails = ConsumerDetails()
                        val bundle = Bundle()
                        bundle.putSerializable("consumer_details", consumerResponse.response)
                        consumerDetails.setArguments(bundle)
                        // Uses the same tag "1" as displayInitialFragment, so if a details
                        // fragment is already visible setFragment leaves it in place.
                        setFragment(consumerDetails, "1")
                        doubleBackToExitPressedOnce = true
                    } else {
                        Toasty.info(mContext, "No Data Found...!", Toast.LENGTH_SHORT).show()
                    }
                }
                else Constants.serverErrorMsg(response.code(), mContext)
            }
            override fun onFailure(call: Call<SingleConsumerResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (pd != null && pd.isShowing) { pd.dismiss() }
                // Only a missing connection gets a Snackbar, whose Retry calls this method again
                // with the same id; other failures are just logged.
                if (t is NoConnectivityException) {
                    val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
                    val snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                        .setAction("Retry") {
                            getDataFromServer(consumerId)
                        }
                    snackbar.show()
                }
            }
        })
    }
    /**
     * 1003 is the request code passed to startResolutionForResult in startLocationUpdates; other
     * codes fall through to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        KLog.e("requestCode ", "requestCode " + requestCode + "resultCode " + resultCode + " data" + data)
        when (requestCode) {
            // Result 0 is RESULT_CANCELED, meaning the user declined the settings dialog;
            // startLocationUpdates checks the settings again and may show the dialog again.
            1003 -> if (resultCode == 0) {
                KLog.e("******* ", "*** not supported")
                Toast.makeText(this, "You should Allow the Current location premission Change the Status ", Toast.LENGTH_LONG).show()
                startLocationUpdates()
            } else {
                KLog.e("******* ", "*** accepted the premission ")
                // On acceptance the request and callback are prepared first, then
                // locationPermission checks the runtime permission before updates start.
                getlocationdetails()
                locationPermission()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRestart() {
        KLog.e("^^^", "On restart SingleConsumerActivity")
        super.onRestart()
    }

    private fun getlocationdetails() {
        // The callback is built only once; later calls just log and rebuild the request below.
        if (mLocation == null && mLocationCallback == null) {
            mLocationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {
                    Log.i("TAG", "ENTERED LocationCallback::onLocationResult")
                    super.onLocationResult(locationResult)
                    // Each delivery replaces mLocation with the newest fix; a null result throws
                    // on the !!.
                    mLocation = locationResult!!.lastLocation
                    KLog.e("location loop is ", "are " + mCount + " deatails " + mLocation.toString())
                    mCount++
                }

                override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                    if (locationAvailability!!.isLocationAvailable) {
                        KLog.e("location is ", "current " + locationAvailability.isLocationAvailable)
                    } else KLog.e("location is ", "current " + locationAvailability.isLocationAvailable)
                    super.onLocationAvailability(locationAvailability)
                }
            }
        } else {
            KLog.e("location not loop  ", "are " + mCount + " deatails " + mLocation)
        }


        // Rebuilt on every call: high accuracy, with interval and fastest interval both at 5000
        // ms, so fixes arrive no more often than every 5 seconds.
        mLocationRequest = LocationRequest.create()
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest!!.interval = 5000
        mLocationRequest!!.fastestInterval = 5000

        // The settings request wraps exactly this one location request and is what
        // startLocationUpdates checks against.
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(mLocationRequest!!)
        mLocationSettingsRequest = builder.build()

    }

    /**
     * Needs getlocationdetails to have run first, because mLocationSettingsRequest and
     * mLocationCallback!! are used here; on success the callback is registered on the current
     * thread's looper.
     */
    private fun startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        mSettingsClient!!.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this) {
                    response ->  //noinspection MissingPermission
                    KLog.e("MeiltATS", "All location settings are satisfied.")
                    mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest,
                            mLocationCallback!!, Looper.myLooper())
                    // Checked right after registering, before the callback can run on this looper,
                    // so it shows only a fix from an earlier registration, if there was one.
                    if (mLocation == null) {
                        KLog.e("MeiltATS", "mLocation WAS NULL")
                    } else {
                        KLog.e("MeiltATS", "mLocation is" + mLocation)

                    }
                }
                .addOnFailureListener(this) { e ->
                    val statusCode = (e as ApiException).statusCode
                    KLog.e("status ", "code on failure is  are " + statusCode)
                    when (statusCode) {
                        // The settings can be fixed by the user: the system dialog opens and its
                        // answer comes back to onActivityResult with code 1003.
                        CommonStatusCodes.RESOLUTION_REQUIRED -> {
                            KLog.e("MeiltATS on failure", "Location settings are not satisfied. Attempting to upgrade location settings ")
                            try {
                                val rae = e as ResolvableApiException // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                                rae .startResolutionForResult(this@SingleConsumerActivity, 1003)
                            } catch (sie: IntentSender.SendIntentException) {
                                KLog.e("exception  data ", "PendingIntent unable to execute request.")
                            }
                        }
                        // The settings cannot be fixed from inside the app, so only a toast is
                        // shown and no updates are registered.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                            KLog.e("data ", "Location settings are inadequate, and cannot be fixed here. Fix in Settings.")
                            Toast.makeText(this@SingleConsumerActivity, "Location settings are inadequate, and cannot be fixed here. Fix in Settings.", Toast.LENGTH_LONG).show()
                        }
                        // Any status code not listed here is ignored.
                        LocationSettingsStatusCodes.DEVELOPER_ERROR -> KLog.e("DEVELOPER_ERROR ", "MeiltATS on failure ")
                    }

                }

    }

    /**
     * If the permission is missing, requestPermissions with code 1001 routes the answer to
     * onRequestPermissionsResult; otherwise fused updates start immediately.
     */
    private fun locationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1001)
            KLog.e("Checking permission", "asking permission ")
        } else {

            KLog.e("Checking permission", "asking permission accepted")
            startLocationUpdates()
        }

        // Called in both branches, so after a request it runs before the user has answered;
        // getLocation catches the SecurityException this can raise.
        getLocation()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        KLog.e("^^^^^ ", "onRequestPermissionsResult$requestCode")
        when (requestCode) {
            // A grant starts fused updates. After a denial, if the system will still explain the
            // permission, it is requested again; otherwise the user is sent to this app's settings
            // page, since asking again would show no dialog.
            1001 ->
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    KLog.e("Premission ", "Accepted " + grantResults + "grantResults[0] " + grantResults[0])
                    startLocationUpdates()
                } else {
                    Toast.makeText(this, "You should Allow the Permissions to make a Attendance ", Toast.LENGTH_LONG).show()
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
                        locationPermission()
                    else {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName()))
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        // NEW_TASK opens the system settings screen in its own task.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }

    /**
     * Receives network-provider fixes from getLocation and stores latitude and longitude as
     * strings in the app_info preferences; apply writes them asynchronously.
     */
    override fun onLocationChanged(location: Location) {
        try {
            val latitudeToString = location.latitude.toString()
            KLog.e("Latitude",latitudeToString)
            val longitudeToString = location.longitude.toString()
            KLog.e("Longitute",longitudeToString)
            sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
            loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")

            val editor = sharedPreferences!!.edit()

            // mapping location latitude and longitude onto shared preference
            editor.putString(getString(R.string.location_latitude), location.latitude.toString())
            editor.putString(getString(R.string.location_longitude), location.longitude.toString())
            editor.apply()

        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun onStatusChanged(s: String?, i: Int, bundle: Bundle?) {
        KLog.e(TAG, "onStatusChanged: $s")
    }

    override fun onProviderEnabled(s: String) {
        KLog.e(TAG, "onProviderEnabled: $s")
    }

    /**
     * The log tag reads onProviderEnabled, but this runs when the provider is disabled and also
     * asks the user by toast to enable GPS.
     */
    override fun onProviderDisabled(s: String) {
        KLog.e(TAG, "onProviderEnabled: $s")
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_LONG).show()
    }

    /**
     * Registers this activity for network-provider fixes at least 5000 ms and 5 metres apart;
     * without the permission the SecurityException is printed and nothing is registered.
     */
    internal fun getLocation() {
        try { // Getting LocationManager object
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            //Started finding location in real time
            locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5f, this)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }

    }

    /**
     * Shows details built from the intent extra rather than from the server, checks the first
     * bottom item and sets the back flag to true.
     */
    private fun displayInitialFragment() {
        val fragment = ConsumerDetails()
        val bundle = Bundle()
        bundle.putSerializable("consumer_details", response)
        fragment.arguments = bundle
        setFragment(fragment, "1")
        bottomNavigation.menu.getItem(0).setChecked(true)
        doubleBackToExitPressedOnce = true
    }

    /**
     * Each actual replacement is added to the back stack, but onBackPressed never pops it: it
     * either shows details or finishes. fragment!! throws only when a replacement is needed and
     * fragment is null.
     */
    fun setFragment(fragment: Fragment?, tag: String) {
        val fm = supportFragmentManager
        val curFrag = fm.findFragmentByTag(tag)
        val fragmentManager = supportFragmentManager.beginTransaction()
        if (curFrag == null || !curFrag.isVisible) {
            fragmentManager.replace(R.id.frameLayout, fragment!!, tag)
            fragmentManager.addToBackStack(null)
            fragmentManager.commit()
        }
    }

    /**
     * The tab positions 0 to 3 passed to newInstance match the order the fragments are added, and
     * customTabs relies on that order for icons and names.
     */
    private fun setUpTabLayout(response: SingleResponse) {
        pageAdapter!!.add(ConsumerDetails.newInstance(0, response), "Details")
        pageAdapter!!.add(DocumentFragment.newInstance(1, response), "Documents")
        pageAdapter!!.add(InvoiceFragment.newInstance(2, response), "Invoice")
        pageAdapter!!.add(ComplaintsFragment.newInstance(3, response), "Complaints")

        viewPager.adapter = pageAdapter
        tabLayout.setupWithViewPager(viewPager)
        customTabs()
        // A tab shows the pager in place of frameLayout; the bottom navigation shows frameLayout again.
        tabLayout.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            override fun onTabSelected(tab: TabLayout.Tab) {
                super.onTabSelected(tab)
                viewPager.visibility = View.VISIBLE
                frameLayout.visibility = View.GONE
            }
            // Reselecting runs the select logic so tapping the current tab brings the pager back
            // after bottom navigation hid it.
            override fun onTabReselected(tab: TabLayout.Tab) = onTabSelected(tab)
        })
    }

    /**
     * Gives each tab a custom view inflated from custom_tab_layout, choosing icon and name by
     * index; any index above 3 gets the Details icon and name.
     */
    private fun customTabs() {
        val numOfTabs = tabLayout.tabCount
        if (numOfTabs > 0) {
            var i = 0
            while (i < numOfTabs) {
                val tab = tabLayout.getTabAt(i)!!
                // The TabLayout's first child is the strip that holds the tab views; each one gets
                // a layout request before its custom view is set.
                val group = tabLayout.getChildAt(0) as ViewGroup
                val tabChild = group.getChildAt(i)
                tabChild.requestLayout()
                val view = LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null)
                val tabIcon = view.findViewById<ImageView>(R.id.tabIcon)
                val tabName = view.findViewById<TextView>(R.id.tabName)
                when (i) {
                    0 -> {
                        tabIcon.setImageResource(R.drawable.consumer_details)
                        tabName.text = "Details"
                    }
                    1 -> {
                        tabIcon.setImageResource(R.drawable.document)
                        tabName.text = "Documents"
                    }
                    2 -> {
                        tabIcon.setImageResource(R.drawable.history)
                        tabName.text = "Invoice"
                    }
                    3 -> {
                        tabIcon.setImageResource(R.drawable.complaint_white)
                        tabName.text = "Complaints"
                    }
                    else -> {
                        tabIcon.setImageResource(R.drawable.consumer_details)
                        tabName.text = "Details"
                    }
                }
                tab.customView = view
                // The tab text becomes the index as a string, for example "2" for Invoice, while
                // tabName inside the custom view carries the readable name.
                tab.text = "" + i
                i++
            }
        }
    }

    private fun fetchColor(id: Int): Int {
        return ContextCompat.getColor(mContext, id)
    }

    /**
     * Only stores the consumer; it is used when back finishes the activity.
     */
    override fun onConsumerUpdate(consumerDetails: com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails) {
        mConsumerDetails = consumerDetails
    }

    /**
     * From Invoice, for example, the first back shows details and sets the flag to true, and the
     * second finishes. RESULT_OK with a "consumer" extra is set only if an update arrived;
     * otherwise the activity finishes without setting a result.
     */
    override fun onBackPressed() {
        if (!doubleBackToExitPressedOnce) {
            displayInitialFragment()
        } else if (doubleBackToExitPressedOnce) {
            if (mConsumerDetails != null) {
                val intent = Intent(mContext, AllConsumersActivity::class.java)
                intent.putExtra("consumer", mConsumerDetails as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                finish()
            }
        }
    }

}
