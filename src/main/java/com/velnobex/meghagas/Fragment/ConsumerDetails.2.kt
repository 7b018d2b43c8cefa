package com.velnobex.meghagas.Fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.velnobex.meghagas.Adapter.ConsumerServiceHistoryAdapter
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.Documents
import com.velnobex.meghagas.Retrofit.DataClass.GeyserPaymentHistory
import com.velnobex.meghagas.Retrofit.DataClass.PaidHistory
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.Retrofit.DataClass.StatusHistory
import com.velnobex.meghagas.ui.MapInDetailsActivity

import java.io.Serializable
import pl.tajchert.nammu.Nammu
import pl.tajchert.nammu.PermissionCallback

class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks, DocumentAdapter.DocumentClickCallbacks, LocationListener {

    companion object {
        val PAGE_NUM = "PAGE_NUM"

        /**
         * The page number and the response are stored in the arguments bundle, so they are
         * restored when the system recreates the fragment.
         */
        fun newInstance(page: Int,  response: SingleResponse): ConsumerDetails {
            var fragmentType = ConsumerDetails()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            args.putSerializable("consumer", response)
            fragmentType.arguments = args
            return fragmentType
        }
    }

    var mContext: Context? = null
    private var consumerView: View? = null
    var history_details = ArrayList<StatusHistory>()
    var consumer: Consumer? = null
    var depositLayout: LinearLayout? = null
    private var fab_map: View?= null
    var documentRecyclerView: RecyclerView? = null
    var gey_depositLayout: LinearLayout? = null
    var geyser_connecion : String? = null
    var geyser_count : String? = null
    private lateinit var quickLinksView : CardView
    private lateinit var tenanteditButton: Button
    private lateinit var documentGridAdapter: DocumentAdapter
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    private var mLocation: Location? = null
    private val LOCATION_PERMISSION: Int = 0

    private var mLocationCallback: LocationCallback? = null
    private var mLocationRequest: LocationRequest? = null
    private var mLocationSettingsRequest: LocationSettingsRequest? = null
    private var mSettingsClient: SettingsClient? = null
    private lateinit var permissions: Array<String>
    private lateinit var permissionContactsCallback: PermissionCallback
    private var longitude: String? = null
    private lateinit var consumerServiceHistoryAdapter: ConsumerServiceHistoryAdapter
    private lateinit var consumerServiceCV: CardView
    private lateinit var consumerServiceRV: RecyclerView
    private var nestscroll_consumerdetails: NestedScrollView? = null
    private var response : SingleResponse? = null

    var deposit_details = ArrayList<PaidHistory>()
    var geyser_details = ArrayList<GeyserPaymentHistory>()
    var listDoc = ArrayList<Documents>()
    var depositHistory = ArrayList<PaidHistory>()
    var geyserHistory = ArrayList<GeyserPaymentHistory>()
    private var listRights = ArrayList<String>()
    private var logInEmpType: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        sessionDetails()
        consumerView = inflater.inflate(R.layout.consumer_details, container, false)
        response = (arguments?.getSerializable("consumer_details")) as SingleResponse

        // The lateinit views used below, such as quickLinksView, must be assigned by this point,
        // or the first access throws.
        initialization()

        // Only login type "4" hides the quick links card. Every other value shows it.
        if (logInEmpType == "4") {
            quickLinksView.visibility = View.GONE
        } else {
            quickLinksView.visibility = View.VISIBLE
        }

        consumer = response!!.consumer
        geyser_connecion = response?.consumer?.geyser_connection
        geyser_count = response?.consumer?.geyser_connection_count

        if (!response!!.statusHistory.isNullOrEmpty()) {
            // Filled only while empty, so rebuilding the view on the same fragment instance does
            // not append the status history a second time.
            if (history_details.size == 0) {
                history_details.addAll(response!!.statusHistory)
            }
            statusHistory()
        }
        KLog.e("on create ", "display Data")
        displayData(consumer!!)
        depositHistory.addAll(response!!.paid_history)
        if (!depositHistory.isEmpty()) {
            depositLayout!!.visibility = View.VISIBLE
            if (deposit_details.size == 0) {
                deposit_details.addAll(response!!.paid_history)
            }
            securityDepositDetails()

        } else {
            depositLayout!!.visibility = View.GONE
        }

        geyserHistory.addAll(response!!.geyser_paid_history!!)
        if (!geyserHistory.isEmpty()) {
            gey_depositLayout!!.visibility = View.VISIBLE
            if (geyser_details.size == 0) {
                geyser_details.addAll(response!!.geyser_paid_history!!)
            }
            geyserPaymentDetails()
        } else {
            gey_depositLayout!!.visibility = View.GONE
        }

        KLog.e ("listRights ","are $listRights")

        // The tenant edit button appears only when the session rights include "tned".
        if (listRights.contains("tned")) {
            tenanteditButton.visibility = View.VISIBLE
        } else {
            tenanteditButton.visibility = View.GONE
        }


        // These calls need the fragment to be attached, because activity!! throws otherwise.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity!!)
        mSettingsClient = LocationServices.getSettingsClient(activity!!)

        // Nammu must be initialised with the activity before it is asked for permissions.
        Nammu.init(activity)
        Nammu.askForPermission(activity, permissions, permissionContactsCallback)

        getlocationdetails()
        // This either shows the system permission prompt or, if the permission is already granted,
        // starts location updates directly.
        locationPermission()

        fab_map!!.setOnClickListener { view ->
            if (!response!!.consumer!!.latitude.isNullOrEmpty() && !response!!.consumer!!.longitude.isNullOrEmpty()) {
                val intent = Intent(mContext, MapInDetailsActivity::class.java)
                intent.putExtra("consumer_details", response!!.consumer as Serializable?)
                startActivity(intent)
            } else {
                Snackbar.make(view, "Consumer Location is not available", Snackbar.LENGTH_LONG).show()
            }
        }

        nestscroll_consumerdetails!!.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Hide the map button while scrolling down, show it again when scrolling up
                if (scrollY > oldScrollY) {
                    fab_map?.visibility = View.GONE
                } else {
                    fab_map?.visibility = View.VISIBLE
                }
            }
        })

        if (!response!!.documents.isNullOrEmpty()) {
            if (listDoc.size == 0) {
                listDoc.addAll(response!!.documents)
            }
        }

        // service_history must be non-null here. An empty list hides the service history card.
        if (response?.service_history!!.size > 0) {
            consumerServiceCV.visibility = View.VISIBLE
            consumerServiceHistoryAdapter = ConsumerServiceHistoryAdapter(mContext!!, response?.service_history!!)
            consumerServiceRV.adapter = consumerServiceHistoryAdapter
            consumerServiceHistoryAdapter.notifyDataSetChanged()
        } else {
            consumerServiceCV.visibility = View.GONE
        }

        // Documents are laid out in a two-column grid.
        val gridLayoutManager = GridLayoutManager(mContext, 2)
        documentRecyclerView!!.layoutManager = gridLayoutManager
        documentGridAdapter = DocumentAdapter(mContext!!, listDoc, this)
        documentRecyclerView!!.adapter = documentGridAdapter
        documentGridAdapter.notifyDataSetChanged()
        return consumerView
    }

    /**
     * Checks the device location settings before requesting updates, so updates are never
     * requested while the settings are unsatisfied.
     */
    private fun startLocationUpdates() {
        mSettingsClient!!.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(activity!!, OnSuccessListener {
                    response: LocationSettingsResponse? ->
                    KLog.e("Consumer Details","All location settings are satisfied.")
                    // Updates are requested only after the settings check succeeds. They are
                    // delivered on the looper of the calling thread, which here is the thread
                    // running the success listener.
                    mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest, mLocationCallback!!, Looper.myLooper())
                    // Updates arrive asynchronously, so this only logs the location known before
                    // the request. It is not a result of the call above.
                    if (mLocation == null) {
                        KLog.e("Consumer Details","mLocation WAS NULL")
                    } else {
                        KLog.e("Consumer Details","mLocation is" + mLocation!!)
                    }
                })
                .addOnFailureListener(activity!!, OnFailureListener { e -> when ((e as ApiException).statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        KLog.e("MeiltATS on failure", "Location settings are not satisfied. Attempting to upgrade location settings ")
                        try {
                            val rae = e as ResolvableApiException

                            // The resolution dialog is started on the activity with request code
                            // 1003, so its result goes to the activity's onActivityResult, not to
                            // this fragment.
                            rae.startResolutionForResult(activity, 1003)
                        } catch (sie: IntentSender.SendIntentException) {
                            KLog.e("exception  data ", "PendingIntent unable to execute request.")
                        }
                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        KLog.e("data ", "Location settings are inadequate, and cannot be fixed here. Fix in Settings.")
                        Toast.makeText(activity, "Location settings are inadequate, and cannot be fixed here. Fix in Settings.", Toast.LENGTH_LONG).show()
                    }
                }
                })
    }
    /**
     * Opens the app details screen for the fixed package name, in a new task.
     */
    private fun openSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", "com.velnobex.meghagas", null)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }
    /**
     * Requests fine location if it is missing, and the answer arrives in
     * onRequestPermissionsResult. If it is already granted, starts updates at once.
     */
    private fun locationPermission() {
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION)
            KLog.e("Checking permission", "asking permission ")

        } else {
            KLog.e("Checking permission", "asking permission accepted")
            startLocationUpdates()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the request made by locationPermission is handled. Other request codes fall through
        // silently.
        if (requestCode == LOCATION_PERMISSION) {
            // An empty result array means the request was interrupted, and it is treated the same
            // as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                KLog.e("Premission ", "Accepted $grantResults" + "grantResults[0] " + grantResults[0])
                startLocationUpdates()
            } else {
                Toast.makeText(activity, "You should Allow the Permissions to make a Change the Status ", Toast.LENGTH_LONG).show()

                // A rationale can still be shown only if the user has not chosen "don't ask
                // again", so asking again is useful. Otherwise the app details screen is the only
                // place the permission can be granted.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    locationPermission()
                } else {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext?.packageName))
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)

                }
            }
        }
    }
}
