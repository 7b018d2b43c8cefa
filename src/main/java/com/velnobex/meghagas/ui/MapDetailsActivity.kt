/*
 * Shows a Google Map for one of two inputs, picked by which intent extra is present: a list of
 * status-history entries or a single consumer. onCreate reads the extra, filters history entries
 * by status into a ViewPager, and builds a high-accuracy location request with its settings and
 * fused clients. The map arrives later in onMapReady, which draws the markers (history entries
 * coloured by status, or one red consumer marker) and asks for location permission. Turning a
 * pager page or tapping a marker redraws the previous marker as inactive and the chosen one as
 * active; both handlers share prevMarker and flag to do this. Location updates start only when the
 * permission is held and the device settings check passes, and they are removed in onDestroy.
 */
package com.velnobex.meghagas.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.common.api.ApiException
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
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ui.IconGenerator
import com.velnobex.meghagas.Adapter.StatusMapListAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.StatusHistory

/**
 * The map listeners for markers, info windows and the my-location dot and button are registered on
 * this activity in onMapReady, so none of them fire before the map is ready.
 */
class MapDetailsActivity : AppCompatActivity(), OnMapReadyCallback, GoogleMap.OnMyLocationClickListener, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnInfoWindowClickListener, LocationListener, GoogleMap.OnMarkerClickListener {
    override fun onLocationChanged(p0: Location) {
        TODO("not implemented")
    }

    override fun onStatusChanged(p0: String, p1: Int, p2: Bundle) {
        TODO("not implemented")
    }

    override fun onProviderEnabled(p0: String) {
        TODO("not implemented")
    }

    override fun onProviderDisabled(p0: String) {
        TODO("not implemented")
    }

    /**
     * Holds the full, unfiltered history list taken from the intent in onCreate. Its order fixes
     * the order of mMarkerList, and onPageSelected relies on that order.
     */
    private var statushistory_list: List<StatusHistory>? = null;

    /**
     * Reads statushistory_list and consumer_deatils, which onCreate sets after it calls
     * getMapAsync. This method therefore depends on the callback arriving after onCreate has
     * returned. With neither extra present, the map shows no markers.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.mMap = googleMap;

        mMap.setOnMarkerClickListener(this)

        // Must run after mMap is assigned, because the permission path calls setMyLocationEnabled
        // and then startLocationUpdates on the clients built in onCreate.
        asklocationpremission()

        var mUiSettings = mMap.getUiSettings();
        if (mUiSettings != null) {
            mUiSettings.setZoomControlsEnabled(true);
            mUiSettings.setCompassEnabled(true);
        }

        KLog.e("My Location enabled","is "+mMap.isMyLocationEnabled)
        mMap.setOnMyLocationClickListener(this)
        mMap.setOnMyLocationButtonClickListener(this)
        mMap.setOnInfoWindowClickListener(this)
        // When both extras are present, the history branch wins and the consumer extra is ignored,
        // both here and in onCreate.
        if(intent.hasExtra("status_history")) {
            loadstatushistory_map();
        }else if(intent.hasExtra("consumer_details")){
            KLog.e("consumer mapready","is "+consumer_deatils)
            loadconsumer_map()
        }

    }

    private fun loadconsumer_map() {
        val lat = consumer_deatils.latitude!!.toDouble()
        val lon = consumer_deatils.longitude!!.toDouble()
        val sydney = LatLng(lat,lon)
        mMap.addMarker(MarkerOptions().position(sydney)
                .title("Consumer location")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)))
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney,15.0f))
    }

    /**
     * Holds one marker per entry of statushistory_list that has both coordinates, in list order.
     * onPageSelected indexes it after dropping the entries that have no coordinates.
     */
    private var mMarkerList = ArrayList<Marker>();
    /**
     * Walks the unfiltered list, so entries with any status get a marker as long as they have
     * coordinates. The camera moves once per marker, so it ends centred on the last entry that has
     * coordinates.
     */
    private fun loadstatushistory_map() {
        var count = statushistory_list!!.size
        // The do-while body runs at least once, so without this check an empty list would read
        // index 0.
        if(count > 0) {
            var i = 0
            do {

                var history = statushistory_list!![i]

                // An entry missing either coordinate gets no marker and no slot in mMarkerList.
                if (!history.latitude.isNullOrEmpty() && !history.longitude.isNullOrEmpty()) {
                    val lat = history.latitude!!.toDouble()
                    val lon = history.longitude!!.toDouble()
                    val contact = LatLng(lat, lon)

                    // Default marker, replaced below for known statuses
                    var mCurrentMarker = mMap.addMarker(MarkerOptions().position(contact)
                            .title(getString(R.string.active_consumer))
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)))

                    // Statuses other than "1", "2", "4" and "8" keep the green marker and
                    // active_consumer title made just above.
                    when (history.status) {
                        "1" -> {
                            mMap.addMarker(MarkerOptions().position(contact).title(getString(R.string.active_consumer))
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)))
                            mCurrentMarker = mMap.addMarker(MarkerOptions().position(contact)
                                    .title(getString(R.string.active_consumer))
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)))
                        }
                        "2" -> {
                            mMap.addMarker(MarkerOptions().position(contact)
                                    .title(getString(R.string.register_cons))
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));
                            mCurrentMarker =  mMap.addMarker(MarkerOptions().position(contact)
                                    .title(getString(R.string.register_cons))
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));

                        }
                        "4" -> {
                            mMap.addMarker(MarkerOptions().position(contact)
                                    .title(getString(R.string.execute_cons))
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
                            mCurrentMarker = mMap.addMarker(MarkerOptions().position(contact)
                                    .title(getString(R.string.execute_cons))
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

                        }
                        "8" -> {
                            mMap.addMarker(MarkerOptions().position(contact)
                                    .title(getString(R.string.hcs))
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
                            mCurrentMarker = mMap.addMarker(MarkerOptions().position(contact)
                                    .title(getString(R.string.hcs))
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)))

                        }
                    }
                    // Only mCurrentMarker, the last marker made for this entry, is stored, which
                    // keeps mMarkerList at one marker per located entry.
                    mMarkerList.add(mCurrentMarker)
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(contact,15.0f))
                }

                i++
            }while (i<count)
        }
    }


    /**
     * The pager of status cards. Its padding and clipping are set in onCreate, and onMarkerClick
     * makes it visible.
     */
    lateinit var mViewPager: ViewPager;

    lateinit var mMap: GoogleMap
    lateinit var mapFragment: SupportMapFragment;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_details)

        setTitle("Mapview")

        mViewPager = findViewById(R.id.viewpager_map)
        // The padding is in pixels. With clipToPadding off, parts of the neighbouring pages show
        // inside the 70 and 80 pixel margins.
        mViewPager.setPadding(70, 0, 80, 0);
        mViewPager.clipToPadding = false

        // Created in both modes, but filled and attached to the pager only when a status history
        // is passed.
        statusMapListAdapter = StatusMapListAdapter(supportFragmentManager)

        val activity: Activity = this@MapDetailsActivity

        val actionBar = this@MapDetailsActivity.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true);

        mapFragment = supportFragmentManager.findFragmentById(R.id.fragment_map) as SupportMapFragment

        // The callback arrives later, and onMapReady reads fields that are set further down in
        // this method.
        mapFragment.getMapAsync(this)

        // initialize location request object
        mLocationRequest = LocationRequest.create();
        // Updates come every 5000 ms, and the fastest interval is also 5000 ms, so the provider
        // delivers no faster than once every 5 seconds.
        mLocationRequest!!.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest!!.setInterval(5000L);
        mLocationRequest!!.setFastestInterval(5000L);


        // initialize fused location provider client
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);

        mSettingsClient = LocationServices.getSettingsClient(activity);

        // The settings request wraps the same location request, so startLocationUpdates checks the
        // device against high accuracy at 5-second intervals.
        val mLocationSettingsRequestBuilder = LocationSettingsRequest.Builder()
        mLocationSettingsRequestBuilder.addLocationRequest(mLocationRequest!!)
        mLocationSettingsRequest = mLocationSettingsRequestBuilder.build()


        if (mLocationCallback == null) {
            // This callback is passed to requestLocationUpdates in startLocationUpdates and to
            // removeLocationUpdates in onDestroy. Its handlers only log.
            mLocationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    Log.i("TAG", "ENTERED LocationCallback::onLocationResult");
                    super.onLocationResult(locationResult)
                }

                override fun onLocationAvailability(locationAvailability: LocationAvailability?) {

                    if (locationAvailability!!.isLocationAvailable) {
                        KLog.e("location is ", "current " + locationAvailability.isLocationAvailable)
                    } else {
                        KLog.e("location is ", "current " + locationAvailability.isLocationAvailable)
                    }
                    super.onLocationAvailability(locationAvailability)
                }
            }
        } else {
            KLog.e("location not loop  ", "are ")
        }

        if(intent.hasExtra("status_history")) {
            // The extra is cast to List<StatusHistory> without checking its element type.
            statushistory_list = intent.getSerializableExtra("status_history") as List<StatusHistory>;
            KLog.e("statushistory_list ", "is " + statushistory_list)

            var i = 0
            var count = statushistory_list!!.size
            // This guard protects the do-while from reading index 0 of an empty list.
            if(count > 0) {
                do {

                    // The filter keeps entries by status alone, so a kept entry may have no
                    // coordinates and therefore no marker. onPageSelected checks for this case.
                    when (statushistory_list!![i].status) {
                        "1", "2", "4", "8" -> {
                            fliter_statushistory_list.add(statushistory_list!![i])
                        }
                        else -> {


                        }
                    }
                    i++
                } while (i < count)
            }

            // The adapter gets the filtered list, so pager positions are indexes into
            // fliter_statushistory_list, not into statushistory_list.
            statusMapListAdapter.add(supportFragmentManager, fliter_statushistory_list, activity)

            mViewPager.adapter = statusMapListAdapter;
            statusMapListAdapter.notifyDataSetChanged();


            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Moves the camera to the selected page's entry and swaps the active and inactive
                // marker icons. The first selection only creates currentLocationMarker.
                override fun onPageSelected(position: Int) {

                    // A page whose item has no coordinates has no marker, so nothing moves.
                    if (fliter_statushistory_list[position].latitude.isNullOrEmpty() || fliter_statushistory_list[position].longitude.isNullOrEmpty()) return
                    val latLng: LatLng = LatLng(fliter_statushistory_list[position].latitude!!.toDouble(), fliter_statushistory_list[position].longitude!!.toDouble())

                    // The first selection only drops a default marker at the page's position and
                    // stores it. It does not move the camera or change any icon.
                    if (!::currentLocationMarker.isInitialized) {
                        val currentLocationMarker1 = mMap.addMarker(MarkerOptions()
                                .icon(BitmapDescriptorFactory.defaultMarker())
                                .position(latLng))

                        currentLocationMarker = currentLocationMarker1
                    } else {
                        // flag is false only while a selection is being applied. A call that
                        // arrives in that window only logs.
                        if (flag) {
                            flag = false
                            KLog.e("stores", "stores map" + fliter_statushistory_list[position].latitude!!.toDouble())
                            val cameraLatLng: LatLng = LatLng(fliter_statushistory_list[position].latitude!!.toDouble(), fliter_statushistory_list[position].longitude!!.toDouble())

                            // Zoom 16 here is closer than the zoom 15 used when the markers were
                            // first placed.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraLatLng, 16.0f))

                            // Pager positions come from fliter_statushistory_list. mMarkerList holds
                            // one marker per item of statushistory_list with coordinates, in that
                            // order, so the page's item is found among those.
                            val marker = mMarkerList[statushistory_list!!.filter { !it.latitude.isNullOrEmpty() && !it.longitude.isNullOrEmpty() }.indexOfFirst { it === fliter_statushistory_list[position] }];


                            // Example of the lookup above: with statushistory_list [A "1" located,
                            // B "3" located, C "2" without coordinates, D "4" located], the
                            // filtered list is [A, C, D] and mMarkerList is [mA, mB, mD]. Page 2
                            // is D; the located entries are [A, B, D], D's index there is 2, and
                            // so the marker is mD. Page 1 is C, which returns early.
                            val data = fliter_statushistory_list[position];


                            // Redraws the previously active marker with the inactive layout,
                            // background and text colour. The title text is taken from the current
                            // page's status.
                            if (prevMarker != null) {
                                val iconFactory = IconGenerator(this@MapDetailsActivity)

                                iconFactory.setRotation(0)
                                iconFactory.setBackground(null);

                                val infalInflater = View.inflate(this@MapDetailsActivity, R.layout.map_marker_text, null)

                                val tvTitle = infalInflater.findViewById<TextView>(R.id.tv_vendor_title)

                                when (data.status) {
                                    "1" -> {

                                        tvTitle.setText(activity.getString(R.string.active_consumer))

                                    }
                                    "2" -> {

                                        tvTitle.setText(activity.getString(R.string.register_cons))

                                    }
                                    "4" -> {

                                        tvTitle.setText(activity.getString(R.string.execute_cons))

                                    }
                                    "8" -> {
                                        tvTitle.setText(activity.getString(R.string.hcs))

                                    }
                                    else -> {

                                    }
                                }


                                tvTitle.setBackgroundResource(R.drawable.store_bg_inactive)
                                tvTitle.setTextColor(Color.parseColor("#0097a9"));
                                if (Build.VERSION.SDK_INT >= 21) {
                                    tvTitle.elevation = 30f;
                                }

                                iconFactory.setContentView(infalInflater);
                                prevMarker!!.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("2")))
                            }

                            // If the same marker is selected again, the block above has just drawn
                            // it inactive and this block is skipped, so it stays inactive.
                            if (!marker.equals(prevMarker)) {

                                val iconFactory2 = IconGenerator(this@MapDetailsActivity)

                                iconFactory2.setRotation(0)
                                iconFactory2.setBackground(null);

                                val infalInflater = View.inflate(this@MapDetailsActivity, R.layout.map_marker_active_text, null)

                                val tvTitle = infalInflater.findViewById<TextView>(R.id.tv_vendor_title)

                                when (data.status) {
                                    "1" -> {

                                        tvTitle.setText(activity.getString(R.string.active_consumer))

                                    }
                                    "2" -> {

                                        tvTitle.setText(activity.getString(R.string.register_cons))

                                    }
                                    "4" -> {

                                        tvTitle.setText(activity.getString(R.string.execute_cons))

                                    }
                                    "8" -> {
                                        tvTitle.setText(activity.getString(R.string.hcs))

                                    }
                                    else -> {

                                    }
                                }

                                if (Build.VERSION.SDK_INT >= 21) {
                                    tvTitle.elevation = 30f;
                                }

                                iconFactory2.setContentView(infalInflater);
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory2.makeIcon()))

                                prevMarker = marker

                            }


                            // prevMarker becomes the selected marker on every path, so the next
                            // selection redraws it.
                            prevMarker = marker

                            // Sets flag back so that the next page selection is handled.
                            flag = true
                        } else {
                            // Reached only while flag is false. It logs the marker list and the
                            // position and changes nothing.
                            KLog.e("", "" + mMarkerList);
                            KLog.e("", "" + position);
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })


        }else if(intent.hasExtra("consumer_details")){
            consumer_deatils = intent.getSerializableExtra("consumer_details") as Consumer
            KLog.e("consumer create","is "+consumer_deatils)
        }

    }

    /**
     * Assigned only on the first page selection. The isInitialized check in onPageSelected tells
     * the first call apart from later ones.
     */
    lateinit var currentLocationMarker: Marker
    /**
     * The marker currently drawn active. It is shared by onPageSelected and onMarkerClick, so a
     * tap and a page turn each redraw whatever the other marked last.
     */
    var prevMarker: Marker? = null


    private lateinit var statusMapListAdapter: StatusMapListAdapter
    /**
     * Filled in onCreate with the entries whose status is "1", "2", "4" or "8". Its indexes are
     * the pager positions.
     */
    private var fliter_statushistory_list: MutableList<StatusHistory> = ArrayList();
    /**
     * Cleared while a page selection or marker tap is being applied, and set back when it
     * finishes.
     */
    private var flag = true
    /**
     * In history mode, this shows the pager, redraws prevMarker as inactive and the tapped marker
     * as active, then moves the camera to the marker. In consumer mode it only shows a Snackbar.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {

        if(intent.hasExtra("status_history")) {
            if (flag) {
                flag = false

                mViewPager.visibility = View.VISIBLE
                KLog.e("marker clicked", "marker clicked" + marker)
                KLog.e("marker clicked", "marker clicked" + marker!!.id)
                KLog.e("marker clicked", "marker clicked" + marker.id.length)

                // Drops the first character of the marker id. The result is only logged.
                val aid = marker.id.substring(1, marker.id.length)
                KLog.e("aid", "aid" + aid)


                // Uses the same inactive layout as onPageSelected, but with a fixed title instead
                // of a status title.
                if (prevMarker != null) {
                    val iconFactory = IconGenerator(this@MapDetailsActivity)

                    iconFactory.setRotation(0)
                    iconFactory.setBackground(null);

                    val infalInflater = View.inflate(this, R.layout.map_marker_text, null)

                    val tvTitle = infalInflater.findViewById<TextView>(R.id.tv_vendor_title)

                    tvTitle.setText("texting")
                    tvTitle.setBackgroundResource(R.drawable.store_bg_inactive)
                    tvTitle.setTextColor(Color.parseColor("#0097a9"));
                    iconFactory.setContentView(infalInflater);
                    prevMarker!!.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("2")))
                }

                // If the tapped marker is already prevMarker, it was just drawn inactive above and
                // is not redrawn active.
                if (!marker.equals(prevMarker)) {

                    val iconFactory = IconGenerator(this@MapDetailsActivity)

                    iconFactory.setRotation(0)
                    iconFactory.setBackground(null);

                    val infalInflater = View.inflate(this, R.layout.map_marker_active_text, null)

                    val tvTitle = infalInflater.findViewById<TextView>(R.id.tv_vendor_title)

                    tvTitle.setText("no texting")

                    iconFactory.setContentView(infalInflater);
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon()))

                    prevMarker = marker

                }
                prevMarker = marker


                // newLatLng keeps the current zoom and only recentres the camera on the tapped
                // marker.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(marker.position));


                flag = true
            }
        }else{
            Snackbar.make(findViewById<View>(android.R.id.content), "Consumer Location", Snackbar.LENGTH_LONG).show()

        }

        // Returning false leaves the map's default marker handling in place as well, so the info
        // window still opens.
        return false
    }

    private lateinit var consumer_deatils: Consumer

    private fun animateCamera(lat: String?, lng: String?) {
        var latLng = LatLng(java.lang.Double.parseDouble(lat), java.lang.Double.parseDouble(lng))
        var cameraPosition = CameraPosition(latLng, 0F, 0F, 0F);

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * mLocationCallback is created in onCreate, so the !! relies on onCreate having run before
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        mFusedLocationProviderClient?.removeLocationUpdates(mLocationCallback!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The up arrow enabled in onCreate behaves like Back, and returning true marks the
            // item as handled.
            android.R.id.home -> {
                onBackPressed()
                return true

            }

        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Fires when a marker's info window is tapped, and only shows a short toast.
     */
    override fun onInfoWindowClick(p0: Marker?) {
        Toast.makeText(this, "Info window clicked",
                Toast.LENGTH_SHORT).show()
    }

    /**
     * The same number, 100, is passed to startResolutionForResult in startLocationUpdates, so the
     * settings dialog's result uses this code too.
     */
    private val MY_LOCATION_REQUEST_CODE = 100
    private var permissions: Array<String> = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION);
    fun asklocationpremission() {
        // With the permission already held, this turns on the my-location layer and starts fused
        // updates right away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true)
            startLocationUpdates()

        } else {
            // Show rationale and request permission.
            Toast.makeText(this, "Location premission not accepted ", Toast.LENGTH_SHORT).show();
            // shouldShowRequestPermissionRationale returns false both before the first request and
            // after the user chose not to be asked again. This screen's preferences tell the two
            // apart: the dialog shows until it has been asked once, then the app's settings page.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || !getPreferences(Context.MODE_PRIVATE).getBoolean("location_asked", false)) {
                // This is recorded before the request, so a later call where the rationale check
                // is false goes to the settings page instead of the dialog.
                getPreferences(Context.MODE_PRIVATE).edit().putBoolean("location_asked", true).apply()
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_LOCATION_REQUEST_CODE)

            } else {
                // Opens this app's details screen in system settings. FLAG_ACTIVITY_NEW_TASK
                // starts it in its own task.
                val settingsPageIntent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
                settingsPageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                settingsPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsPageIntent);

            }

        }

    }


    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null;

    private var mLocationRequest: LocationRequest? = null


    private var mLocationCallback: LocationCallback? = null;

    private var mSettingsClient: SettingsClient? = null;
    private var mLocationSettingsRequest: LocationSettingsRequest? = null


    /**
     * First checks the device's location settings against mLocationSettingsRequest. Updates are
     * requested only after that check succeeds, so both clients built in onCreate must exist
     * before this runs.
     */
    private fun startLocationUpdates(){

        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager;
        // Begin by checking if the device has the necessary location settings.
        mSettingsClient!!.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this) {
                    // Updates are delivered on the looper of the calling thread. This is the main
                    // looper when the call comes from onMapReady or a button click.
                    KLog.e("Consumer Details","All location settings are satisfied.")
                    mFusedLocationProviderClient!!
                            .requestLocationUpdates(mLocationRequest, mLocationCallback!!, Looper.myLooper())


                }
                .addOnFailureListener(this) { e ->
                    when ((e as ApiException).statusCode) {
                        // The failure can be resolved by the user, so the system dialog is shown.
                        // Its result comes back with request code 100.
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                            Log.i("Consumer Details", "Location settings are not satisfied. Attempting to upgrade " + "location settings ")
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                val rae = e as ResolvableApiException
                                rae.startResolutionForResult(this, 100)
                            } catch (sie: IntentSender.SendIntentException) {
                                KLog.e("data ", "PendingIntent unable to execute request.")
                            }
                        }
                        // No dialog is possible for this code, so the user is only told to change
                        // the settings. Any other status code is ignored.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {

                            val errorMessage = "Location settings are inadequate, and cannot be " + "fixed here. Fix in Settings."
                            KLog.e("data ", errorMessage)
                            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
                        }
                    }
                }
    }


    /**
     * With the permission held, this enables the layer and starts updates. Without it, it only
     * shows a toast.
     */
    override fun onMyLocationButtonClick(): Boolean {

        // Return false so that we don't consume the event and the default behavior still occurs
        // (the camera animates to the user's current position).

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true)
            startLocationUpdates()

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_LOCATION_REQUEST_CODE)
            }

        } else {
            Toast.makeText(this, "Location premission not accepted ", Toast.LENGTH_SHORT).show();

        }

        return false
    }


    /**
     * Only results for MY_LOCATION_REQUEST_CODE are handled here, and a grant only turns on the
     * my-location layer.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != MY_LOCATION_REQUEST_CODE) {
            return
        }
        // A cancelled request returns empty arrays, so the size check fails first and
        // grantResults[0] is never read.
        if (permissions.size == 1 &&
                permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Enable the my location layer if the permission has been granted.
            mMap.setMyLocationEnabled(true)

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Called when the user taps the blue my-location dot. It shows the Location's string form in a
     * long toast.
     */
    override fun onMyLocationClick(location: Location) {
        Toast.makeText(this@MapDetailsActivity, "Current location:\n" + location, Toast.LENGTH_LONG).show()
    }


}
