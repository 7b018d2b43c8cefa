package com.velnobex.meghagas.Fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.location.Location
import android.location.LocationListener
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velnobex.meghagas.Adapter.ConsumerServiceHistoryAdapter
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.ExecuteDetailedActivity
import com.velnobex.meghagas.Execute_upload_noteActivity
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ChangeDepositResponse
import com.velnobex.meghagas.Retrofit.DataClass.ChangeStatus
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerExecuteStatusDetail
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerStatusDetailsResponse
import com.velnobex.meghagas.Retrofit.DataClass.Documents
import com.velnobex.meghagas.Retrofit.DataClass.GeyserPaymentHistory
import com.velnobex.meghagas.Retrofit.DataClass.GeyserPaymentHistoryResponse
import com.velnobex.meghagas.Retrofit.DataClass.MeterInitialization
import com.velnobex.meghagas.Retrofit.DataClass.PaidHistory
import com.velnobex.meghagas.Retrofit.DataClass.Right
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.Retrofit.DataClass.StatusHistory
import com.velnobex.meghagas.Retrofit.DataClass.UpdatedConsumer
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.AllConsumersActivity
import com.velnobex.meghagas.ui.ChangeDepositAmountActivity
import com.velnobex.meghagas.ui.ConsumerMeterChangeActivity
import com.velnobex.meghagas.ui.GenerateConsumerBillActivity
import com.velnobex.meghagas.ui.HSCActivity
import com.velnobex.meghagas.ui.LoginActivity
import com.velnobex.meghagas.ui.MapInDetailsActivity
import com.velnobex.meghagas.ui.QRCodeGenerationActivity
import es.dmoral.toasty.Toasty
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref
import pl.aprilapps.easyphotopicker.EasyImage
import pl.tajchert.nammu.Nammu
import pl.tajchert.nammu.PermissionCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements QuickLinkAdapter.UserClickCallbacks so onUserClick receives the label of a tapped
 * quick action, and DocumentAdapter.DocumentClickCallbacks so documentClicked receives a tapped
 * document. It also implements LocationListener, whose four methods here only log. The deprecation
 * suppression covers deprecated platform calls used throughout, such as ProgressDialog and
 * onAttach(Activity).
 */
@Suppress("DEPRECATION")
class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks, DocumentAdapter.DocumentClickCallbacks, LocationListener {

    /**
     * The host activity must implement this. onAttach casts the activity to it, and
     * onActivityResult calls it with a rebuilt ConsumerDetails summary after a consumer changes,
     * so the host can refresh its own copy.
     */
    interface OnConsumerUpdate {
        fun onConsumerUpdate(consumerDetails: com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails)
    }

    /**
     * Set by the cast in onAttach(Activity). onActivityResult checks it for null before each call.
     */
    var mCallback: OnConsumerUpdate? = null
    var mContext: Context? = null
    /**
     * Status code that drives the header badge and the quick links. displayData copies it from the
     * consumer only while it is still null or empty, so a later consumer object does not overwrite
     * it. Request codes 7, 8 and 9 in onActivityResult assign it directly.
     */
    var consumer_status: String? = null

    /**
     * Takes the simple name of the DataClass ConsumerDetails type, which is the same text as this
     * fragment's class name.
     */
    val TAG = com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails::class.java.simpleName
    var documentRecyclerView: RecyclerView? = null
    private lateinit var nonRefSDTV: TextView
    private lateinit var refSDTV: TextView
    private var nestscroll_consumerdetails: NestedScrollView? = null
    private var sharedPreferences: SharedPreferences? = null
    var loginUserId: String? = null
    private var statushistory: StatusHistory? = null
    private var fab_map: View? = null
    var depositLayout: LinearLayout? = null
    var statusHistoryLayout: LinearLayout? = null
    private lateinit var paymentLayout: RelativeLayout
    private var otherLayout: LinearLayout? = null
    private var consumerLayout: LinearLayout? = null
    private var tenantconsumerLayout: LinearLayout? = null
    private var consumerView: View? = null
    private lateinit var refTV: TextView
    private lateinit var depositStatus: Button
    private lateinit var consumerStatus: Button
    /**
     * Label-to-value rows for the consumer, tenant and other-detail cards. LinkedHashMap keeps
     * insertion order, so rows appear in the order displayData adds them. removePreviousViews
     * clears all three maps together with their layouts before a redraw.
     */
    private var consumerDetailsMap: LinkedHashMap<String, String> = LinkedHashMap()
    private var tenantconsumerDetailsMap: LinkedHashMap<String, String> = LinkedHashMap()
    private var otherDetailsMap: LinkedHashMap<String, String> = LinkedHashMap()
    private var consumerType: String? = null
    var consumerId: String? = null
    private lateinit var balanceTV: TextView
    private var consumerActivatedTV: TextView? = null
    private var bal: String ?= null
    lateinit var creditDebitBalanceTV: TextView
    lateinit var securityBalanceTV: TextView
    /**
     * Paid deposit entries passed to ChangeDepositAmountActivity. deposit_details below is filled
     * from the same paid_history list and is what securityDepositDetails draws; request code 4
     * refills both together.
     */
    var depositHistory: ArrayList<PaidHistory> = ArrayList()
    private lateinit var paidTV: TextView
    var deposit_details: ArrayList<PaidHistory> = ArrayList()

    /**
     * Rows drawn by statusHistory. onCreateView fills it only while it is empty, so a recreated
     * view does not duplicate entries. Request codes 7 and 8 replace it.
     */
    var history_details: ArrayList<StatusHistory> = ArrayList()
    private lateinit var consumerServiceRV: RecyclerView
    private lateinit var consumerServiceHistoryAdapter: ConsumerServiceHistoryAdapter

    /**
     * Recomputed from the first history entry in statusHistory and from the verifistatus extra for
     * request code 9. quickDetails offers 'Registered verify' (status 2) or 'HSC verify' (status
     * 8) only when it is false. It starts true, so with no history no verify action appears.
     */
    private var isVerified: Boolean = true

    /**
     * meterNum comes from displayData; meterReading is set in quickDetails only when the meter
     * change action applies. Both are passed to ConsumerMeterChangeActivity.
     */
    private var meterNum: String? = null
    private var meterReading: String? = null
    private lateinit var totalAmountTV: TextView
    /**
     * Currency-formatted zero. 'Pay deposit' and 'Pay Geyser' compare a formatted balance with
     * this text to refuse a payment when nothing is owed. It is set in displayData and in
     * geyserconnection_info.
     */
    private var baln : String ? = null

    var consumer: Consumer? = null
    var consumerDetails: com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails? = null

    var gey_depositLayout: LinearLayout? = null
    private lateinit var gey_depositStatus: Button
    /**
     * Geyser balance formatted from the server's balance_geyser_deposit. It stays null when the
     * consumer has no geyser connection "1".
     */
    private var gey_bal: String ?= null
    private lateinit var gey_balanceTV: TextView
    private lateinit var gey_balanceLayout: LinearLayout
    private lateinit var gey_totalAmountTV: TextView
    private lateinit var gey_paidTV: TextView
    private var gey_paidAmount: String? = null
    lateinit var geyserBalanceTV: TextView
    /**
     * Raw strings from the consumer. quickDetails offers 'Pay Geyser' only when geyser_connecion
     * is "1" and geyser_count parses to 1 or more. Because it is parsed with toInt, geyser_count
     * must be a whole-number string whenever those checks are reached.
     */
    var geyser_count: String? = null
    var geyser_connecion: String? = null
    private lateinit var noof_geyserconnectionTV: TextView
    /**
     * geyserHistory mirrors the response's geyser_paid_history; geyser_details is the list
     * geyserPaymentDetails draws. Both are refilled together when request code 4 returns geyser
     * payments.
     */
    var geyserHistory: ArrayList<GeyserPaymentHistory> = ArrayList()
    var geyser_details: ArrayList<GeyserPaymentHistory> = ArrayList()
    private lateinit var geyser_payment_history: CardView
    lateinit var billBalanceTV: TextView
    lateinit var customInvoiceBalanceTV: TextView
    private lateinit var balanceLayout: LinearLayout
    private lateinit var quickActionRecyclerView: RecyclerView
    private lateinit var quickLinksView: CardView
    private lateinit var quickLinkAdapter: QuickLinkAdapter
    /**
     * Drawable resource id mapped to action label for the quick-action grid. Because keys are
     * drawable ids, putting the same icon again replaces the label in place rather than adding a
     * row, so rerunning quickDetails for the same status adds no duplicates. quickDetails never
     * clears it, so callers clear it before building for a different status.
     */
    var quickMap: LinkedHashMap<Int, String> = LinkedHashMap()

    /**
     * Documents shown in the document grid. onCreateView copies the response documents in only
     * while the list is empty; request code 6 appends uploaded documents.
     */
    var listDoc: ArrayList<Documents> = ArrayList()
    lateinit var documentGridAdapter: DocumentAdapter
    private lateinit var documentUploadBTN: Button
    private lateinit var layoutManager: GridLayoutManager
    /**
     * The SingleResponse from the fragment arguments. onCreateView sets it, and
     * showStatusHistoryOnMap, consumerStatus, the geyser action and onOptionsItemSelected read its
     * consumer later.
     */
    private var response: SingleResponse? = null

    /**
     * Right codes of the logged-in user, built by sessionDetails. Quick actions, the upload
     * button, the tenant edit button and the edit menu item each check for a specific code. A few
     * actions, such as ledger, credit debit history, QR code and daily meter reading, are added
     * without any check.
     */
    var listRights: ArrayList<String> = ArrayList()
    var logInRights: String? = null
    var logInState: String = ""
    var logInDistrict: String = ""
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    var logInEmpType: String = ""
    private lateinit var txtScheme: TextView
    private lateinit var txtPaymentType: TextView

    /**
     * Shared by activateAlertLayout and addGeyserAlertLayout, and each call replaces both. onPause
     * dismisses alertDialog if it is showing. Handlers that read alertDialog at click time get the
     * dialog that was created most recently.
     */
    private var alertBuilder: AlertDialog.Builder? = null
    private var alertDialog: AlertDialog? = null

    private lateinit var consumerServiceCV: CardView
    private lateinit var tenanteditButton: Button
    private var others_details_cardview : CardView? = null
    private lateinit var tenant_Deatilscardview: CardView

    /**
     * Filled from strings in shared preferences, not from mLocation. changeStatus reloads them
     * right before each request; meterInitialization sends the values loaded last. Both are
     * non-null-asserted wherever a request needs them.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    private lateinit var consumption_refSDTV: TextView
    private var consumption_refLayout: LinearLayout? = null
    private var mTextView: TextView? = null

    var documentMap: LinkedHashMap<String, String> = LinkedHashMap()

    var documentKey = "meteractivationimage"

    /**
     * Fused location state. getlocationdetails builds mLocationCallback, mLocationRequest and
     * mLocationSettingsRequest. startLocationUpdates checks the settings with mSettingsClient and
     * then registers the callback on mFusedLocationProviderClient, which keeps mLocation up to
     * date until onPause removes the updates.
     */
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mSettingsClient: SettingsClient? = null
    private var mLocationRequest: LocationRequest? = null
    private var mLocationSettingsRequest: LocationSettingsRequest? = null
    private var mLocationCallback: LocationCallback? = null
    private var mLocation: Location? = null

    // Updates interval in milliseconds
    private val UPDATE_INTERVAL: Long = 10000

    // Fastest interval in milliseconds
    private val FASTEST_INTERVAL: Long = 2000
    /**
     * Starts at 1 and is incremented on each location result; it is used only in log output.
     */
    private var mCount = 1


    private var documentsList: ArrayList<UploadDocument> = ArrayList()


    /**
     * Request code for the fragment's own requestPermissions call. onRequestPermissionsResult acts
     * only on this code.
     */
    private val LOCATION_PERMISSION = 100
    /**
     * onActivityResult matches this code to read a PlacePicker result.
     */
    private val PLACE_PICKER_REQUEST = 1223

    private var placePicker_builder: PlacePicker.IntentBuilder? = null

    /**
     * Public request code. onActivityResult reloads balances from the server when it returns
     * RESULT_OK.
     */
    val GENERATE_CUSTOM_INVOICE_REQUEST = 123

    private lateinit var statushistory_map: ImageButton

    /**
     * The single permission requested through Nammu in onCreateView; permissionRefused walks this
     * array.
     */
    private var permissions: Array<String> = arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Nammu result handler for the request made in onCreateView, also exposed through
     * getPermissionContactsCallback. A grant starts location updates. A refusal shows a toast and,
     * on API 23 and above, for each permission the system will no longer explain, opens this app's
     * settings page.
     */
    private val permissionContactsCallback = object : PermissionCallback {
        override fun permissionGranted() {
            //Successfully granted permissions
            KLog.e("permission", " Granted ")
            startLocationUpdates()
        }

        override fun permissionRefused() {
            //Permissions were not granted
            KLog.e("permission", " Refused ")
            Toast.makeText(mContext, "You should Allow the Permissions ", Toast.LENGTH_LONG).show()

            for (i in permissions) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A false result means the system will not show its own request again for this
                    // permission, for example after the user chose not to be asked. In that case
                    // the app details settings page is the remaining way to grant it.
                    if (shouldShowRequestPermissionRationale(i)) {
                        KLog.e("Show permission", " explanation dialog ")
                    } else {
                        // Open the app settings so the user can grant the permission there
                        KLog.e("User selected ", "never ask  permission for")
                        val context: Context? = mContext
                        // The package name comes from mContext, so the settings page opened is the
                        // one for this app. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context?.getPackageName()))
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                } else {
                    KLog.e("Not in required", " android version ")
                }
            }
        }
    }

    /**
     * These LocationListener overrides only write log lines. mLocation is filled by
     * mLocationCallback, not by this listener.
     */
    override fun onLocationChanged(location: Location) {
        KLog.e(TAG, "onLocationChanged: "+location)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        KLog.e(TAG, "onStatusChanged: "+provider)
    }

    override fun onProviderEnabled(provider: String) {
        KLog.e(TAG, "onProviderEnabled: "+provider)
    }

    override fun onProviderDisabled(provider: String) {
        KLog.e(TAG, "onProviderDisabled: "+provider)
    }

    /**
     * Binds mCallback by casting the host activity. A host that does not implement
     * OnConsumerUpdate fails here with a ClassCastException whose message includes the activity's
     * text.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        try {
            mCallback = activity as OnConsumerUpdate
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement onSomeEventListener")
        }
    }

    /**
     * mContext is taken from the activity here, before onCreateView, and every later view, dialog
     * and ApiService.create call uses it. setHasOptionsMenu(true) makes onCreateOptionsMenu and
     * onOptionsItemSelected run for this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity!!

        placePicker_builder = PlacePicker.IntentBuilder()

        setHasOptionsMenu(true)
    }

    /**
     * Only logs. In the support Fragment, super.onAttach(context) is where the deprecated
     * onAttach(Activity) overload above gets called, which sets mCallback.
     */
    override fun onAttach(context: Context?) {
        KLog.e("on onAttach ", "activity ")
        super.onAttach(context)
    }

    override fun onStart() {
        KLog.e("on start ", "activity ")
        super.onStart()
    }

    override fun onResume() {
        KLog.e("on Resume ", "Fragment")
        super.onResume()
    }

    companion object {
        val PAGE_NUM = "PAGE_NUM"

        /**
         * Stores the page number under PAGE_NUM and the whole SingleResponse under
         * "consumer_details". onCreateView reads the response back from that key, so this factory
         * is the expected way to create the fragment.
         */
        fun newInstance(page: Int, response: SingleResponse): ConsumerDetails {
            val consumerDetails = ConsumerDetails()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            // The response is stored under "consumer_details". The cast throws ClassCastException if
            // the SingleResponse instance is not Serializable.
            args.putSerializable("consumer_details", response as Serializable)
            consumerDetails.arguments = args
            return consumerDetails
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // sessionDetails must run first. initialization reads listRights and logInEmpType to
        // decide the upload button, and the quick-link check below also uses logInEmpType.
        sessionDetails()
        // The layout must be inflated before initialization, which looks up every view on
        // consumerView.
        consumerView = inflater.inflate(R.layout.consumer_details, container, false)
        // The value is cast to a non-null SingleResponse, so the fragment must have been created
        // with the "consumer_details" argument.
        response = (arguments?.getSerializable("consumer_details")) as SingleResponse

        initialization()

        // Employee type "4" starts with quick links hidden. consumerStatus, reached later through
        // displayData, sets this visibility again for statuses "0" and "5", so its choice wins for
        // those statuses.
        if (logInEmpType == "4") {
            quickLinksView.visibility = View.GONE
        } else {
            quickLinksView.visibility = View.VISIBLE
        }

        // consumer and the geyser fields are set before displayData, because quickDetails, reached
        // through displayData and then consumerStatus, reads geyser_connecion and geyser_count.
        consumer = response!!.consumer
        geyser_connecion = response?.consumer?.geyser_connection
        geyser_count = response?.consumer?.geyser_connection_count

        // The history is drawn before displayData, so isVerified already reflects the first entry
        // when consumerStatus builds the quick links. The size check keeps a recreated view from
        // adding the same entries twice.
        if (!response!!.statusHistory.isNullOrEmpty()) {
            if (history_details.size == 0) {
                history_details.addAll(response!!.statusHistory)
            }
            statusHistory()
        }
        KLog.e("on create ", "display Data")
        // Fills the detail maps and cards, the deposit figures, the status badge, the quick links
        // and the geyser card. consumer must be non-null here.
        displayData(consumer!!)
        // paid_history is copied only into empty lists. The deposit card stays visible only when
        // there is at least one entry.
        if (depositHistory.size == 0) {
            depositHistory.addAll(response!!.paid_history)
        }
        if (!depositHistory.isEmpty()) {
            depositLayout!!.visibility = View.VISIBLE
            if (deposit_details.size == 0) {
                deposit_details.addAll(response!!.paid_history)
            }
            securityDepositDetails()

        } else {
            depositLayout!!.visibility = View.GONE
        }

        // geyser_paid_history is non-null-asserted, so the response must carry a list here, even
        // an empty one.
        if (geyserHistory.size == 0) {
            geyserHistory.addAll(response!!.geyser_paid_history!!)
        }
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

        // Only users with the "tned" right see the tenant edit button. Its click loads the
        // domestic registration data with edittenant set to true.
        if (listRights.contains("tned")) {
            tenanteditButton.visibility = View.VISIBLE
        } else {
            tenanteditButton.visibility = View.GONE
        }


        // The clients are created before getlocationdetails and locationPermission, because
        // startLocationUpdates, which a grant can trigger at once, uses both mSettingsClient and
        // mFusedLocationProviderClient.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity!!)
        mSettingsClient = LocationServices.getSettingsClient(activity!!)

        // Nammu asks for ACCESS_FINE_LOCATION through its own callback, while locationPermission
        // below checks the same permission through the fragment's requestPermissions. A grant can
        // therefore arrive through either permissionContactsCallback or
        // onRequestPermissionsResult, and both start updates.
        Nammu.init(activity)
        Nammu.askForPermission(activity, permissions, permissionContactsCallback)

        // Must run before locationPermission. When the permission is already held,
        // locationPermission calls startLocationUpdates straight away, and that needs
        // mLocationSettingsRequest, mLocationRequest and mLocationCallback to exist already.
        getlocationdetails()
        locationPermission()

        // Opens MapInDetailsActivity with the consumer only when both of its coordinates are
        // non-empty; otherwise a Snackbar on the tapped button explains that no location exists.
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

        // Documents are copied only into an empty listDoc, so a recreated view keeps any documents
        // appended since.
        if (!response!!.documents.isNullOrEmpty()) {
            if (listDoc.size == 0) {
                listDoc.addAll(response!!.documents)
            }
        }

        // service_history is non-null-asserted. An empty list hides the whole service card, and a
        // non-empty one gets a fresh adapter.
        if (response?.service_history!!.size > 0) {
            consumerServiceCV.visibility = View.VISIBLE
            consumerServiceHistoryAdapter = ConsumerServiceHistoryAdapter(mContext!!, response?.service_history!!)
            consumerServiceRV.adapter = consumerServiceHistoryAdapter
            consumerServiceHistoryAdapter.notifyDataSetChanged()
        } else {
            consumerServiceCV.visibility = View.GONE
        }

        // Two-column document grid. The adapter is built with listDoc, and request code 6 appends
        // to listDoc and then calls notifyDataSetChanged on this adapter.
        val gridLayoutManager = GridLayoutManager(mContext, 2)
        documentRecyclerView!!.layoutManager = gridLayoutManager
        documentGridAdapter = DocumentAdapter(mContext!!, listDoc, this)
        documentRecyclerView!!.adapter = documentGridAdapter
        documentGridAdapter.notifyDataSetChanged()
        return consumerView
    }

    /**
     * Checks the device's location settings against mLocationSettingsRequest first, and registers
     * mLocationCallback only on success. When the user can fix the settings, the resolution prompt
     * is started with request code 1003, which onActivityResult handles. When the settings cannot
     * be changed here, a toast points to Settings. Failures with any other status code do nothing.
     */
    private fun startLocationUpdates() {
        mSettingsClient!!.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(activity!!, OnSuccessListener {
                    response: LocationSettingsResponse? ->
                    KLog.e("Consumer Details","All location settings are satisfied.")
                    // The success listener runs on the main thread, so Looper.myLooper() is the
                    // main looper and location results are delivered there. mLocation is logged
                    // only to show whether a fix already existed.
                    mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest, mLocationCallback!!, Looper.myLooper())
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

                            // Request code 1003 is the value onActivityResult checks for the
                            // outcome of this settings prompt.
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
     * Builds a package URI from the fixed package name and opens that package's app details page
     * in a new task.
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
     * Without the permission, asks through the fragment so the answer returns to
     * onRequestPermissionsResult with LOCATION_PERMISSION. With it, location updates start
     * straight away.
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

    /**
     * grantResults can be empty when the request is interrupted, and that case counts as a denial
     * here. After a denial where a rationale may still be shown, the permission is requested again
     * at once through locationPermission. When no rationale is offered any more, the app settings
     * page is opened so the user can grant it there.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == LOCATION_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                KLog.e("Premission ", "Accepted $grantResults" + "grantResults[0] " + grantResults[0])
                startLocationUpdates()
            } else {
                Toast.makeText(activity, "You should Allow the Permissions to make a Change the Status ", Toast.LENGTH_LONG).show()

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

    /**
     * Loads the logged-in user's session from the preferences file named by R.string.app_info. The
     * rights entry holds JSON for a list of Right objects. Gson returns null for an empty string,
     * and the elvis turns that into an empty list, so a user without stored rights gets no right
     * codes. Each Right's code is appended to listRights; for example, two entries with codes
     * "cpde" and "coac" make both checks pass.
     */
    private fun sessionDetails() {

        sharedPreferences = mContext!!.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
        logInRights = sharedPreferences!!.getString(getString(R.string.rights),"")
        val gson = Gson()
        val type1 = object : TypeToken<ArrayList<Right>>() {}.type
        val  activeRights: ArrayList<Right> = gson.fromJson<ArrayList<Right>>(logInRights, type1) ?: ArrayList()
        for (right in activeRights){
            listRights.add(right.code)
        }

        // getString returns the default "" when a key is missing, so these non-null assertions
        // hold for absent keys. logInState and logInDistrict feed the edit menu check, and
        // logInEmpType feeds the quick-link and upload-button visibility.
        logInState = sharedPreferences!!.getString(getString(R.string.user_state), "")!!
        logInDistrict = sharedPreferences!!.getString(getString(R.string.user_district), "")!!
        logInEmpType = sharedPreferences!!.getString(getString(R.string.emp_type), "")!!
        latitude = sharedPreferences?.getString(getString(R.string.location_latitude), "")
        longitude = sharedPreferences?.getString(getString(R.string.location_longitude), "")
    }


    /**
     * Looks up every view once on consumerView and wires the upload, tenant edit and status-map
     * buttons. The lateinit properties assigned here must not be read before this runs, and
     * consumerView must already be inflated.
     */
    private fun initialization() {

        consumerStatus = consumerView!!.findViewById(R.id.consumerStatus)
        consumerActivatedTV = consumerView!!.findViewById(R.id.consumerActivatedTV)
        quickLinksView = consumerView!!.findViewById(R.id.quickLinksView)
        quickActionRecyclerView = consumerView!!.findViewById(R.id.quickActionRecyclerView)
        consumerLayout = consumerView!!.findViewById(R.id.consumerLayout)

        tenantconsumerLayout = consumerView!!.findViewById(R.id.tenantconsumerLayout)
        otherLayout = consumerView!!.findViewById(R.id.otherLayout)
        others_details_cardview = consumerView!!.findViewById(R.id.others_details_cardview)
        depositLayout = consumerView!!.findViewById(R.id.depositLayout)
        nonRefSDTV = consumerView!!.findViewById(R.id.nonRefSDTV)

        txtPaymentType = consumerView!!.findViewById(R.id.txtPayment)
        txtScheme = consumerView!!.findViewById(R.id.txtScheme)

        refSDTV = consumerView!!.findViewById(R.id.refSDTV)
        refTV = consumerView!!.findViewById(R.id.refTV)

        consumption_refSDTV = consumerView!!.findViewById(R.id.consumption_refSDTV)
        consumption_refLayout = consumerView!!.findViewById(R.id.consumption_refLayout)

        totalAmountTV = consumerView!!.findViewById(R.id.totalAmountTV)
        paidTV = consumerView!!.findViewById(R.id.paidTV)
        balanceTV = consumerView!!.findViewById(R.id.balanceTV)
        depositStatus = consumerView!!.findViewById(R.id.depositStatus)
        paymentLayout = consumerView!!.findViewById(R.id.paymentLayout)
        balanceLayout = consumerView!!.findViewById(R.id.balanceLayout)

        gey_balanceLayout = consumerView!!.findViewById(R.id.gey_balanceLayout)
        statusHistoryLayout = consumerView!!.findViewById(R.id.statusHistoryLayout)
        statushistory_map = consumerView!!.findViewById(R.id.statushistory_map)
        tenanteditButton = consumerView!!.findViewById(R.id.tenanteditButton)

        securityBalanceTV = consumerView!!.findViewById(R.id.securityBalanceTV)
        geyserBalanceTV = consumerView!!.findViewById(R.id.geyserBalanceTV)
        customInvoiceBalanceTV = consumerView!!.findViewById(R.id.customInvoiceBalanceTV)
        billBalanceTV = consumerView!!.findViewById(R.id.billBalanceTV)
        creditDebitBalanceTV = consumerView!!.findViewById(R.id.creditDebitBalanceTV)
        documentUploadBTN =  consumerView!!.findViewById(R.id.documentUploadBTN)
        // Document upload is shown only to users with the "doup" right, except employee type "4"
        if (listRights.contains("doup")){
            if (logInEmpType == "4"){
                documentUploadBTN.visibility = View.GONE
            }else {
                documentUploadBTN.visibility = View.VISIBLE
            }
        }else{
            documentUploadBTN.visibility = View.GONE
        }

        // Fetches the document types first; ConsumerDetailsDocumentsListCallback gets the progress
        // dialog and this fragment.
        documentUploadBTN.setOnClickListener{
            getDocumentsListFromServer()
        }

        // The true flag is passed through to ConsumerDetailsDomesticRegistrationCallback; the edit
        // menu passes false for the same request.
        tenanteditButton.setOnClickListener {
            getDomesticRegistrationData(true)
        }

        statushistory_map.setOnClickListener { view ->
            showStatusHistoryOnMap(this, view)
        }

        consumerServiceCV = consumerView!!.findViewById(R.id.consumerServiceCV)
        consumerServiceRV = consumerView!!.findViewById(R.id.consumerServiceRV)

        documentRecyclerView = consumerView!!.findViewById(R.id.consumer_documentRecyclerView)

        geyser_payment_history = consumerView!!.findViewById(R.id.geyser_payment_history)

        tenant_Deatilscardview = consumerView!!.findViewById(R.id.tenant_Deatilscardview)

        gey_depositLayout = consumerView!!.findViewById(R.id.gey_depositLayout)
        gey_totalAmountTV = consumerView!!.findViewById(R.id.gey_totalAmountTV)
        gey_paidTV = consumerView!!.findViewById(R.id.gey_paidTV)
        gey_balanceTV = consumerView!!.findViewById(R.id.gey_balanceTV)

        noof_geyserconnectionTV = consumerView!!.findViewById(R.id.noof_geyserconnection_text)
        gey_depositStatus = consumerView!!.findViewById(R.id.geyser_Status)


        fab_map = consumerView!!.findViewById(R.id.fab_map)
        nestscroll_consumerdetails= consumerView!!.findViewById(R.id.nestscroll_consumerdetails)
    }


    // Opens the map only when at least one relevant status entry carries a location
    private fun showStatusHistoryOnMap(consumerDetails:ConsumerDetails, view: View) {
        // Only statuses "1", "2", "4" and "8" count, and an entry counts only when both its
        // latitude and longitude are non-empty. The loop checks every entry, and one match is
        // enough. When it finds one, the full history and the consumer are sent together to
        // MapInDetailsActivity.
        var isLocation= false
        for (i in 0..consumerDetails.response!!.statusHistory!!.size-1){
            if(consumerDetails.response!!.statusHistory!![i].status=="1" ||consumerDetails.response!!.statusHistory!![i].status=="2"
                    ||consumerDetails.response!!.statusHistory!![i].status=="4"
                    ||consumerDetails.response!!.statusHistory!![i].status=="8"){
                if(!consumerDetails.response!!.statusHistory!![i].latitude.isNullOrEmpty() && !consumerDetails.response!!.statusHistory!![i].longitude.isNullOrEmpty()){
                    isLocation=true
                }
            }
        }
        if(isLocation){
            var intent=Intent(consumerDetails.mContext,MapInDetailsActivity::class.java)
            intent.putExtra("status_history",consumerDetails.response!!.statusHistory as Serializable)
            intent.putExtra("consumerlatlng",consumerDetails.response!!.consumer as Serializable)
            consumerDetails.startActivity(intent)
        }else{
            // The Snackbar is anchored to the view with id coordinatorLayout inside this
            // fragment's view, so the layout must contain that id.
            Snackbar.make(consumerDetails.view!!.findViewById<View>(R.id.coordinatorLayout),
                    "Status History Location is not available", Snackbar.LENGTH_LONG).show()
        }


    }

    // Builds the quick-action grid for the given consumer status, filtered by the user's rights
    internal fun quickDetails(consumerStatus: String) {

        // Every branch starts with 'Credit debit history' and ends with 'Ledger', both added
        // without a right check, so each handled status shows at least those two. A status string
        // outside these branches adds nothing, and the grid is built from whatever quickMap
        // already holds.
        when (consumerStatus) {
            "1" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")

                if(listRights.contains("cpde"))
                quickMap.put(R.drawable.bill_payment, "Pay deposit")

                // 'Change deposit' is offered only for consumer types "2" and "3", which
                // consumerType() labels Commercial and Industrial, and only with the "ccde" right.
                if(consumerType=="2" || consumerType=="3") {
                    if(listRights.contains("ccde"))
                    quickMap.put(R.drawable.pay_deposit, "Change deposit")
                }


                // Meter change applies when the consumer has an invoice but no meter history.
                // meterReading is taken from that invoice's current_reading before the right
                // check, so it is set even when the action is not shown.
                if (consumer?.invoice != null && consumer?.meter_history == null) {
                    meterReading = response?.consumer?.invoice?.current_reading
                    if(listRights.contains("cmch"))
                    quickMap.put(R.drawable.change_meter_reading, "Meter change")
                }
                if(listRights.contains("cogb"))
                quickMap.put(R.drawable.bill, "Generate bill")
                // The QR code action needs no right and is offered only for status "1".
                quickMap.put(R.drawable.scan_qr_code, "Generate QRCode")
                if(listRights.contains("serv"))
                quickMap.put(R.drawable.cgd_support, "Add services")
                if(listRights.contains("serv"))
                quickMap.put(R.drawable.view_service, "View services")
                if(listRights.contains("cotd"))
                quickMap.put(R.drawable.temporary_disconnedted, "Temp. disconnect")
                if(listRights.contains("copd"))
                quickMap.put(R.drawable.perminantly_disconned, "Perm. disconnect")
                // Geyser actions exist only for consumer type "1" (Domestic). 'Pay Geyser' also
                // needs geyser_connecion "1" and a count of at least 1. For example, connection
                // "1" with count "2" adds it, while count "0" does not. The log line already
                // parses geyser_count, so it must be numeric once the flag is "1".
                if(consumerType=="1") {
                    if(listRights.contains("cogc"))
                    quickMap.put(R.drawable.geyser_settings, "Geyser Connection")
                    if(!geyser_connecion.isNullOrEmpty() && geyser_connecion == "1") {
                        KLog.e("response", "geyser is " + geyser_connecion.toString() + " " + geyser_count!!.toInt())
                        if (geyser_count!!.toInt() >= 1) {
                            if(listRights.contains("cogc"))
                                quickMap.put(R.drawable.geyser_deposit, "Pay Geyser")
                        }
                    }
                }
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.generate_invoice, "Generate Custom Invoice")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.custom_invoice_history, "Custom Invoice History")

                // Daily meter reading is offered only to type "3" (Industrial) consumers and needs
                // no right.
                if (consumerType == "3") {
                    quickMap.put(R.drawable.daily_meter_reading, "Daily Meter Reading")
                }

                quickMap.put(R.drawable.ledger, "Ledger")

            }

            "2" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")

                if(listRights.contains("cpde"))
                quickMap.put(R.drawable.bill_payment, "Pay deposit")


                if(consumerType=="2" || consumerType=="3") {
                    if(listRights.contains("ccde"))
                    quickMap.put(R.drawable.pay_deposit, "Change deposit")
                }

                KLog.e("isVerified ","is "+isVerified)
                // 'Registered verify' appears only when statusHistory found the first history
                // entry unverified, and it needs the "vrre" right.
                if(!isVerified) {
                    if(listRights.contains("vrre"))
                    quickMap.put(R.drawable.verify, "Registered verify")
                }
                if(listRights.contains("coac"))
                quickMap.put(R.drawable.accept, "Accept")
                if(listRights.contains("corj"))
                quickMap.put(R.drawable.reject, "Reject")
                if(consumerType=="1") {
                    if(listRights.contains("cogc"))
                    quickMap.put(R.drawable.geyser_settings, "Geyser Connection")
                    if(!geyser_connecion.isNullOrEmpty() && geyser_connecion == "1") {
                        KLog.e("response", "geyser is " + geyser_connecion.toString() + " " + geyser_count!!.toInt())
                        if (geyser_count!!.toInt() >= 1) {
                            if(listRights.contains("cogc"))
                                quickMap.put(R.drawable.geyser_deposit, "Pay Geyser")
                        }
                    }
                }
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.generate_invoice, "Generate Custom Invoice")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.custom_invoice_history, "Custom Invoice History")
                quickMap.put(R.drawable.ledger, "Ledger")


            }

            "3" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")

                if(listRights.contains("cpde"))
                quickMap.put(R.drawable.bill_payment, "Pay deposit")

                if(consumerType=="2" || consumerType=="3") {
                    if(listRights.contains("ccde"))
                    quickMap.put(R.drawable.pay_deposit, "Change deposit")
                }

                if(listRights.contains("coex"))
                quickMap.put(R.drawable.execute, "Execute")
                if(consumerType=="1") {
                    if(listRights.contains("cogc"))
                    quickMap.put(R.drawable.geyser_settings, "Geyser Connection")
                    if(!geyser_connecion.isNullOrEmpty() && geyser_connecion == "1") {
                        KLog.e("response", "geyser is " + geyser_connecion.toString() + " " + geyser_count!!.toInt())
                        if (geyser_count!!.toInt() >= 1) {
                            if(listRights.contains("cogc"))
                                quickMap.put(R.drawable.geyser_deposit, "Pay Geyser")
                        }
                    }
                }
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.generate_invoice, "Generate Custom Invoice")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.custom_invoice_history, "Custom Invoice History")
                quickMap.put(R.drawable.ledger, "Ledger")


            }

            "4" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")

                if(listRights.contains("cpde"))
                quickMap.put(R.drawable.bill_payment, "Pay deposit")

                if(consumerType=="2" || consumerType=="3") {
                    if(listRights.contains("ccde"))
                    quickMap.put(R.drawable.pay_deposit, "Change deposit")
                }

                if(listRights.contains("cohs"))
                quickMap.put(R.drawable.hcs, "HSC")
                if(consumerType=="1") {
                    if(listRights.contains("cogc"))
                    quickMap.put(R.drawable.geyser_settings, "Geyser Connection")
                    if(!geyser_connecion.isNullOrEmpty() && geyser_connecion == "1") {
                        KLog.e("response", "geyser is " + geyser_connecion.toString() + " " + geyser_count!!.toInt())
                        if (geyser_count!!.toInt() >= 1) {
                            if(listRights.contains("cogc"))
                                quickMap.put(R.drawable.geyser_deposit, "Pay Geyser")
                        }
                    }

                }
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.generate_invoice, "Generate Custom Invoice")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.custom_invoice_history, "Custom Invoice History")
                quickMap.put(R.drawable.ledger, "Ledger")


            }

            "5" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")
                if(listRights.contains("cpde"))
                quickMap.put(R.drawable.bill_payment, "Pay deposit")
                if(consumerType=="2" || consumerType=="3") {
                    if(listRights.contains("ccde"))
                    quickMap.put(R.drawable.pay_deposit, "Change deposit")
                }

                if(listRights.contains("corg"))
                quickMap.put(R.drawable.register, "Register")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.generate_invoice, "Generate Custom Invoice")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.custom_invoice_history, "Custom Invoice History")
                quickMap.put(R.drawable.ledger, "Ledger")
            }

            "6" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")
                if(listRights.contains("corr"))
                quickMap.put(R.drawable.activate, "Re-connect")
                quickMap.put(R.drawable.ledger, "Ledger")


            }

            "8" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")
                if(listRights.contains("cpde"))
                quickMap.put(R.drawable.bill_payment, "Pay deposit")
                // Same rule for the HSC status, with the "vrhs" right. onUserClick sends both
                // verify labels to getVerificationStatusDetails.
                if(!isVerified) {
                    if(listRights.contains("vrhs"))
                    quickMap.put(R.drawable.verify, "HSC verify")
                }
                if(listRights.contains("coat"))
                quickMap.put(R.drawable.activate, "Activate")
                if(consumerType=="1") {
                    if(listRights.contains("cogc"))
                    quickMap.put(R.drawable.geyser_settings, "Geyser Connection")
                    // In this branch, geyser_count is parsed for the log whenever geyser_connecion
                    // is non-empty, not only when it is "1". So for status "8" the count must be
                    // numeric even when the flag has another value.
                    if(!geyser_connecion.isNullOrEmpty()) {
                        KLog.e("response", "geyser is " + geyser_connecion.toString() + " " + geyser_count!!.toInt())
                        if (geyser_connecion == "1" && geyser_count!!.toInt() >= 1) {
                            if(listRights.contains("cogc"))
                                quickMap.put(R.drawable.geyser_deposit, "Pay Geyser")
                        }
                    }
                }
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.generate_invoice, "Generate Custom Invoice")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.custom_invoice_history, "Custom Invoice History")
                quickMap.put(R.drawable.ledger, "Ledger")



            }
        }

        // The quick-action grid has two columns.
        val itemRow = 2



        KLog.e("itemRow is", "itemRow $itemRow")

        // A new adapter is built from quickMap on each call. The labels put above must match the
        // strings onUserClick switches on, or tapping them does nothing.
        quickLinkAdapter = QuickLinkAdapter(mContext!!, quickMap, this)
        layoutManager = GridLayoutManager(mContext, itemRow)
        quickActionRecyclerView.layoutManager = layoutManager
        quickActionRecyclerView.adapter = quickLinkAdapter
        quickLinkAdapter.notifyDataSetChanged()

    }


    /**
     * Dismisses the shared dialog so it does not stay on screen after the fragment pauses, and
     * stops location updates. onResume does not restart them; updates start again only through the
     * permission and settings paths.
     */
    override fun onPause() {
        super.onPause()
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
        mFusedLocationProviderClient?.removeLocationUpdates(mLocationCallback)

    }

    /**
     * Dispatches on the label text from quickMap; a label not listed here does nothing. Some
     * actions open an activity for a result whose code onActivityResult handles: 5 for meter
     * change, 8 for HSC, 4 for change deposit. Others open a confirmation or form dialog, or start
     * a request whose callback continues the flow.
     */
    override fun onUserClick(value: String) {
        when (value) {
            "Meter change" -> {
                val intent = Intent(mContext, ConsumerMeterChangeActivity::class.java)
                intent.putExtra("consumer_id", consumer?.id)
                intent.putExtra("meter_number", meterNum)
                intent.putExtra("meter_reading", meterReading)
                startActivityForResult(intent, 5)
            }
            "Pay Geyser" -> {
                // gey_bal is the server's geyser balance, formatted by
                // Constants.getCurrencyFormat. Payment is refused only when its text exactly
                // equals the formatted zero. When no geyser connection "1" was shown, gey_bal is
                // still null, never equals baln, and the payment types are fetched with mode 3.
                baln = Constants.getCurrencyFormat("0.00")
                if (gey_bal.equals(baln)) {
                    Toasty.error(
                        mContext!!,
                        "You have already paid geyser deposit amount...!",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    getPaymentTypesData(3)
                }
            }
            "Register" -> {
                // Register and Reject are the confirmations that demand a note in showAlert before
                // changeStatus runs.
                showAlert(2)
            }
            "Activate" -> {
                // Opens the meter form in mode 1, so its Activate button calls meterInitializing.
                activateAlertLayout(1)
            }
            "Generate Custom Invoice" -> {
                // loginUserId and consumerId are non-null-asserted; consumerId is set by
                // displayData, which runs in onCreateView before any click.
                getCustomInvoiceData(loginUserId!!, consumerId!!)
            }
            "Custom Invoice History" -> {
                getCustomInvoiceHistory(loginUserId!!, consumerId!!)
            }
            "Generate QRCode" -> {
                val intent = Intent(mContext, QRCodeGenerationActivity::class.java)
                intent.putExtra("consumer_number", consumer?.consNum)
                startActivity(intent)
            }
            "Generate bill" -> {
                // Arguments go consumer id first, then employee id, matching
                // getBillDataFromServer's parameter order.
                getBillDataFromServer(consumerId!!, loginUserId!!)
            }
            "Re-connect" -> {
                showAlert(1)
            }
            "Geyser Connection" -> {
                if (geyser_connecion != null && geyser_connecion!!.isNotEmpty()) {
                    KLog.e("response", "is $geyser_connecion $geyser_count")
                    if (geyser_connecion == "1") {
                        geyserlayout(response?.consumer?.id!!)
                    } else {
                        geyserlayout(response?.consumer?.id!!)
                    }
                } else {
                    geyserlayout(response?.consumer?.id!!)
                }
            }
            "HSC" -> {
                val intent = Intent(mContext, HSCActivity::class.java)
                intent.putExtra("consumer_id", consumerId)
                startActivityForResult(intent, 8)
            }
            "Execute" -> {
                showCustomDialog()
            }
            "Pay deposit" -> {
                // bal is the formatted security deposit balance from displayData. If its text
                // equals the formatted zero, nothing is owed and an error toast is shown;
                // otherwise the payment types are fetched with mode 2.
                if (bal.equals(baln)) {
                    KLog.e("bal is", "$bal baln is $baln")
                    Toasty.error(
                        mContext!!,
                        "There was no Balance to pay for Paid depsoit ...!",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    getPaymentTypesData(2)
                }
            }
            "Change deposit" -> {
                // Type 1 is sent with the consumer and its paid history. The result returns under
                // request code 4 with a type extra that decides which payment list is refreshed.
                val intent = Intent(mContext, ChangeDepositAmountActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("consumer_details", consumer as Serializable)
                intent.putExtra("paid_history", depositHistory as Serializable)
                startActivityForResult(intent, 4)
            }
            "Ledger" -> {
                getConsumerLedgerDetails()
            }
            "Credit debit history" -> {
                getConsumerCreditDebitHistory()
            }
            "Add services" -> {
                getConsumerServiceTypes()
            }
            "View services" -> {
                getConsumerServiceInvoiceHistory()
            }
            "Daily Meter Reading" -> {
                // Only offered for Industrial consumers with status "1"; both ids are
                // non-null-asserted.
                getIndustrialDailyMeterReading(loginUserId!!, consumerId!!)
            }
            "Perm. disconnect" -> {
                showAlert(0)
            }
            "Temp. disconnect" -> {
                showAlert(6)
            }
            "Accept" -> {
                showAlert(3)
            }
            "Reject" -> {
                showAlert(5)
            }
            "Registered verify" -> getVerificationStatusDetails()
            "HSC verify" -> getVerificationStatusDetails()
            "Activate verify" -> getVerificationStatusDetails()
            "Execute verify" -> getVerificationStatusDetails()
        }
    }

    /**
     * Follows the loader pattern used throughout: show an indeterminate progress dialog, enqueue
     * the request, and hand the dialog, this fragment and the ids to the callback, which continues
     * the flow when the answer arrives.
     */
    fun getIndustrialDailyMeterReading(loginUserId: String, consumerId: String) {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
            .getIndustrialDailyReadingAdd(loginUserId, consumerId)
            .enqueue(ConsumerDetailsIndustrialDailyReadingCallback(mDialog, this, loginUserId, consumerId))
    }

    /**
     * Both ids are passed to CustomInvoiceHistoryCallback as well as to the request.
     */
    fun getCustomInvoiceHistory(loginUserId: String, consumerId: String) {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        KLog.e("Consumer info", "is $consumerId")
        ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
            .getCustomInvoicesHistory(loginUserId, consumerId)
            .enqueue(CustomInvoiceHistoryCallback(mDialog, this, loginUserId, consumerId))
    }

    /**
     * The parameters are nullable but are non-null-asserted when the request is built, so callers
     * must pass both values.
     */
    fun getCustomInvoiceData(loginUserId: String?, consumerId: String?) {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        KLog.e("Consumer info", "is $consumerId")
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getCustomInvoiceGenerateData(loginUserId!!, consumerId!!)
            .enqueue(CustomInvoiceDataCallback(mDialog, this, loginUserId, consumerId))
    }

    /**
     * Sends the logged-in user, the consumer's consStatus and its id; VerificationStatusCallback
     * receives only the dialog and this fragment.
     */
    fun getVerificationStatusDetails() {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        KLog.e("Consumer info", "is $consumerId")
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getVerificationDetails(loginUserId!!, consumer!!.consStatus, consumerId!!)
            .enqueue(VerificationStatusCallback(mDialog, this))
    }

    /**
     * Loads the ledger for the current consumer on behalf of the logged-in user.
     */
    fun getConsumerLedgerDetails() {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getLedgerDetails(loginUserId!!, consumerId!!)
            .enqueue(ConsumerLedgerCallback(mDialog, this))
    }

    /**
     * Loads credit and debit note history with the same two ids as the ledger.
     */
    fun getConsumerCreditDebitHistory() {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getConsumerCreditDebitHistory(loginUserId!!, consumerId!!)
            .enqueue(CreditDebitHistoryCallback(mDialog, this))
    }

    /**
     * Loads the service types offered for the 'Add services' action.
     */
    fun getConsumerServiceTypes() {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getConsumerServiceTypes(loginUserId!!, consumerId!!)
            .enqueue(ConsumerServiceTypesCallback(mDialog, this))
    }

    /**
     * Loads the consumer's service invoice history for the 'View services' action.
     */
    fun getConsumerServiceInvoiceHistory() {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getConsumerServiceHistory(loginUserId!!, consumerId!!)
            .enqueue(ConsumerServiceHistoryCallback(mDialog, this))
    }


    /**
     * Opens HSCActivity without a request code, unlike the 'HSC' action, which uses code 8 so that
     * its result redraws this screen.
     */
    private fun hscdialog() {
        val intent = Intent(mContext, HSCActivity::class.java)
        intent.putExtra("consumer_id", consumerId)
        startActivity(intent)
    }

    /**
     * The consumer id is passed to GeyserLayoutCallback as well as to the request.
     */
    fun geyserlayout(consumerId: String) {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("loading consumer details...")
        mDialog.show()
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.consumer_geyser_connection_ext(loginUserId!!, consumerId)
            .enqueue(GeyserLayoutCallback(mDialog, this, consumerId))
    }


    /**
     * Add-geyser form. The consumer number field shows the id passed in, the name field shows
     * consumerName, and the count shows the existing connections. A null or empty count shows 0,
     * and a positive count also shows the 'already have' message. A non-empty count must parse
     * with toInt.
     */
    private fun addGeyserAlertLayout(consumerId: String, consumerName: String, geysercount: String?
    ) {
        alertBuilder = AlertDialog.Builder(mContext!!)
        val inflater =
            mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout_alertDialog = inflater.inflate(R.layout.add_geyser_layout, null)

        val consumerNumberTv = layout_alertDialog.findViewById<TextView>(R.id.consumer_number)
        val consumerNameTv = layout_alertDialog.findViewById<TextView>(R.id.Consumer_name)
        val Noofgey = layout_alertDialog.findViewById<TextView>(R.id.add_geyser_text)
        val noafgeyse = layout_alertDialog.findViewById<TextView>(R.id.thiscount)
        val noffconnect = layout_alertDialog.findViewById<TextView>(R.id.gey_noofconnectionsTV)
        val addGeyser = layout_alertDialog.findViewById<Button>(R.id.addgeyser_BTN)
        val cancel_geyser = layout_alertDialog.findViewById<Button>(R.id.cancelgeyser_BTN)

        consumerNumberTv.text = consumerId
        consumerNameTv.text = consumerName

        if (geysercount.isNullOrEmpty()) {
            noffconnect.text = "0"
        } else {
            if (geysercount.toInt() > 0) {
                noafgeyse.text = "This consumer already have $geysercount geyser connections."
                noffconnect.text = geysercount
            } else {
                noffconnect.text = "0"
            }
        }
        // The form and its YES/NO confirmation are separate dialogs. addGeyser receives both so
        // that AddGeyserCallback has them. YES then dismisses the confirmation and hides the form.
        addGeyser.setOnClickListener {
            val alert = AlertDialog.Builder(mContext!!).create()
            alert.setTitle("Geyser Connection")
            alert.setMessage("Are you sure want to Add Geyser Connection")
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "YES") { dialog, which ->
                addGeyser(alert, alertDialog!!)
                alert.dismiss()
                // hide keeps the form's dialog object instead of dismissing it; alertDialog is
                // replaced the next time either form is built.
                alertDialog!!.hide()
            }
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, "NO") { dialog, which -> alert.hide() }
            alert.show()
        }
        cancel_geyser.setOnClickListener {
            alertDialog!!.hide()
        }
        alertBuilder!!.setView(layout_alertDialog)
        alertDialog = alertBuilder!!.create()

        alertDialog!!.show()
    }

    /**
     * Loads complaint types for the logged-in user; the consumer number is passed only to
     * ComplaintTypesCallback.
     */
    fun getComplaintTypes(consumerNumber: String) {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getComplaintTypes(loginUserId!!).enqueue(ComplaintTypesCallback(mDialog, this, consumerNumber))
    }

    /**
     * The mode number is passed through unchanged to PaymentTypesCallback. onUserClick uses 2 for
     * 'Pay deposit' and 3 for 'Pay Geyser'.
     */
    fun getPaymentTypesData(i: Int) {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("fetching payment types...")
        mDialog.show()

        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getPaymentsTypes(loginUserId!!).enqueue(PaymentTypesCallback(mDialog, this, i))
    }

    /**
     * Fetches the consumer's latest data; BillDataCallback then opens bill generation or, by meter
     * status, the option dialog. The callback dismisses the progress dialog.
     */
    fun getBillDataFromServer(consumerId: String?, employeeId: String?) {
        val progress = ProgressDialog(mContext)
        progress.isIndeterminate = true
        progress.setMessage("Loading...")
        progress.show()

        val auth = ApiService.create("https://api.example/v3/PNG/",mContext!!)
        // Unlike most requests here, getPreviousBill takes the consumer id before the employee id.
        // Both are non-null-asserted.
        val call = auth.getPreviousBill(consumerId!!, employeeId!!)
        call.enqueue(BillDataCallback(progress, this, consumerId, employeeId))
    }

    /**
     * Two-choice dialog. 'Meter details' cancels it and opens the meter form in mode 2, so the
     * form's Activate calls meterInitializingExt. 'Generate bill' opens
     * GenerateConsumerBillActivity with request code 11, whose result reloads the balances.
     */
    fun showOptGenBillCustDialog(consumerDetails: UpdatedConsumer) {
        val dialog = Dialog(mContext!!)
        dialog.setContentView(R.layout.generate_bill_customdialog)
        val relativeLayout3 = dialog.findViewById<View>(R.id.meterDetailsLayout) as RelativeLayout
        val relativeLayout4 = dialog.findViewById<View>(R.id.generateBillLayout) as RelativeLayout

        relativeLayout3.setOnClickListener {
            dialog.cancel()
            activateAlertLayout(2)
        }
        relativeLayout4.setOnClickListener{
            dialog.cancel()
            val intent = Intent(mContext, GenerateConsumerBillActivity::class.java)
            intent.putExtra("consumer_details", consumerDetails.consumer as Serializable)
            startActivityForResult(intent,11)
        }
        dialog.show()
    }

    /**
     * Meter form used for activation (mode 1, from 'Activate') and for the bill flow's meter
     * details (mode 2); the mode is passed on to meterInitialization. Pressure fields are hidden
     * for Domestic consumers, but their text, normally empty, is still sent. The meter number is
     * pre-filled from consumer.meter_no, with the cursor placed at the end.
     */
    private fun activateAlertLayout(canceledCode : Int){
        alertBuilder = AlertDialog.Builder(this!!.mContext!!)
        val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = inflater.inflate(R.layout.activate_meter_layout, null)
        //init
        val meterNumET = dialogLayout.findViewById<EditText>(R.id.meterNumET)
        val meterInitialReadingET = dialogLayout.findViewById<EditText>(R.id.meterInitialReadingET)
        val tv_pressure = dialogLayout.findViewById<TextView>(R.id.textPressure)
        val pressureET = dialogLayout.findViewById<EditText>(R.id.pressureET)
        val meterInitialReadingNoteET = dialogLayout.findViewById<EditText>(R.id.noteET)
        val imageUpload = dialogLayout.findViewById<RelativeLayout>(R.id.actimeter_imageupload_layout)


        if (consumerType.equals("1")) {
            tv_pressure.visibility = View.GONE
            pressureET.visibility = View.GONE
        } else {
            tv_pressure.visibility = View.VISIBLE
            pressureET.visibility = View.VISIBLE
        }

        // Tapping the image area opens the camera through selectImage.
        imageUpload.setOnClickListener{
            selectImage()
        }

        if (consumer!!.meter_no != null) {
            meterNumET.setText(consumer!!.meter_no)
            meterNumET.setSelection(meterNumET.length())
        }


        alertBuilder!!.setView(dialogLayout)
        alertDialog = alertBuilder!!.create()
        // Meter number and initial reading must be non-empty; pressure and note may be empty.
        // Returning from the lambda only skips the request, and the dialog's buttons close it
        // either way, so after an error toast the form has to be opened again.
        alertDialog!!.setButton(DialogInterface.BUTTON_POSITIVE, "Activate",  { dialog, which ->
            if (meterNumET.text.isNullOrEmpty()) {
                Toasty.error(mContext!!, "Please provide meter number...!", Toast.LENGTH_SHORT).show()
                return@setButton
            }
            if (meterInitialReadingET.text.isNullOrEmpty()) {
                Toasty.error(mContext!!, "Please provide meter reading...!", Toast.LENGTH_SHORT).show()
                return@setButton
            }
            meterInitialization(meterNumET.text.toString(), meterInitialReadingET.text.toString(), pressureET.text.toString(), meterInitialReadingNoteET.text.toString(), canceledCode)
        })
        alertDialog!!.setButton(DialogInterface.BUTTON_NEGATIVE, "Close",
            { dialog, which ->  })
        // Not cancelable, so back or an outside tap does not close the form; only its buttons do.
        alertDialog!!.setCancelable(false)

        alertDialog!!.show()

    }


    private fun selectImage() {


        // Pictures are stored in a FieldImages folder in both the app's external files directory
        // and the root pictures directory. The camera is opened from this fragment, so its result
        // is delivered to this fragment's onActivityResult.
        EasyImage.configuration(mContext)
                .setImagesFolderName("FieldImages")
                .saveInAppExternalFilesDir()
                .saveInRootPicturesDirectory()
        EasyImage.openCamera(this@ConsumerDetails, 1)
    }




    /**
     * Execute-step dialog. ShowCustomDialogCallback receives the dialog and the two holders, and
     * stores the isolation image upload status and layouts there. The click listeners read those
     * holders later. The dialog is not shown in this method; it is handed to the callback.
     */
    fun showCustomDialog() {
        val dialog = Dialog(mContext!!)
        dialog.setContentView(R.layout.custom_dialog)
        val isolationImageUploadStatus = Ref.ObjectRef<String>()
        val isolation_layout = Ref.ObjectRef<RelativeLayout>()
        val uploadimage_layout = Ref.ObjectRef<RelativeLayout>()
        KLog.e("IDS", "loginUserId!! ${loginUserId!!}" + "consumerId!! ${consumerId!!}")
        isolation_layout.element = dialog.findViewById(R.id.isolation_layout)
        uploadimage_layout.element = dialog.findViewById(R.id.uploadimage_layout)
        val progress = ProgressDialog(mContext)
        progress.isIndeterminate = true
        progress.setMessage("loading ...")
        progress.show()

        val auth = ApiService.create("https://api.example/v3/PNG/" ,context!!)
        val call = auth.getConsumerexecution(loginUserId!!, consumerId!!)
        call.enqueue(ShowCustomDialogCallback(progress, isolationImageUploadStatus, isolation_layout, this, uploadimage_layout, dialog))
        // Status "0" closes the dialog and opens ExecuteDetailedActivity. Any other value only
        // shows the toast.
        isolation_layout.element!!.setOnClickListener {
            if(isolationImageUploadStatus.element.equals("0")) {
                dialog.dismiss()
                val intent = Intent(mContext, ExecuteDetailedActivity::class.java)
                intent.putExtra("consumer_id", consumerId)
                startActivity(intent)
            }else{
                Toast.makeText(mContext,"isolation image uploaded",Toast.LENGTH_LONG).show()
            }
        }
        // The second step is blocked while the status is "0". Otherwise it opens
        // Execute_upload_noteActivity with request code 7, whose result replaces the status
        // history and the badge.
        uploadimage_layout.element!!.setOnClickListener {
            if(isolationImageUploadStatus.element == "0") {
                Toast.makeText(mContext,"Complete upload of isometric and product list" ,Toast.LENGTH_LONG).show()
            }
            else {
                dialog.dismiss()
                val intent = Intent(mContext, Execute_upload_noteActivity::class.java)
                intent.putExtra("consumer_id", consumerId)
                startActivityForResult(intent,7)
            }
        }

    }




    /**
     * Confirmation with a note field. The code picks the message text and is passed unchanged to
     * changeStatus as its request type.
     */
    private fun showAlert(i: Int) {
        val dialog = AlertDialog.Builder(mContext!!).create()
        val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = inflater.inflate(R.layout.status_change_alert, null)
        val noteET = dialogLayout.findViewById<EditText>(R.id.noteET)
        val msg_request = when(i){
            0 -> "Permanently disconnect."
            1 -> "Activate."
            2 -> "Register"
            3 -> "Accept."
            4 -> "Execute."
            5 -> "Reject."
            6 -> "Temporarily disconnect."
            7 -> "Geyser Connection."
            else -> null
        }
        dialog.setMessage("Are you sure? Want to $msg_request")
        dialog.setView(dialogLayout)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",{ dialog, which ->
            if (i == 2 || i == 5) {
                if (noteET.text.isNullOrEmpty()) {
                    Toasty.error(mContext!!, "Please provide note...!", Toast.LENGTH_SHORT).show()

                } else {
                    changeStatus(i, noteET.text.toString())
                }

            } else {
                changeStatus(i,  noteET.text.toString())
            }
        })
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No"
        ) { dialog, which ->  }
        dialog.show()
    }

    /**
     * Appends one row per map entry to consumerLayout in map order, each followed by a 1-pixel
     * divider. Label and value have width 0 with weights 0.75 and 1.25, so the label gets 0.75/2.0
     * = 3/8 of the row and the value 5/8. Rows are only appended, so removePreviousViews must
     * clear the layout before a redraw or rows repeat.
     */
    private fun consumerDetails() {
        for ((key, value) in consumerDetailsMap) {
            // Inner Lineatlayout
            val linearLayout = LinearLayout(mContext)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f)
            layoutParams.setMargins(10, 10, 10, 10)
            linearLayout.layoutParams = layoutParams

            // Key
            val tv_key = TextView(mContext)
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.75f)
            layoutParams.setMargins(5, 0, 15, 0)
            tv_key.layoutParams = layoutParams
            tv_key.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))
            tv_key.textSize = 12f
            tv_key.text = key
            tv_key.gravity = Gravity.CENTER_VERTICAL

            // Value
            val tv_value = TextView(mContext)
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.25f)
            layoutParams.setMargins(15, 0, 5, 0)
            tv_value.layoutParams = layoutParams
            tv_value.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
            tv_value.textSize = 14f
            tv_value.text = value
            tv_value.gravity = Gravity.CENTER_VERTICAL
            // Only the consumer type value is drawn bold.
            if (key == "Consumer type") {
                tv_value.typeface = Typeface.DEFAULT_BOLD
            } else {
                tv_value.typeface = Typeface.DEFAULT
            }

            // Line view
            val view = View(mContext)
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
            layoutParams.setMargins(0, 10, 0, 10)
            view.layoutParams = layoutParams
            view.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))


            linearLayout.addView(tv_key)
            linearLayout.addView(tv_value)
            consumerLayout!!.addView(linearLayout)
            consumerLayout!!.addView(view)
        }
    }

    /**
     * Hides the card when no other details were collected. Otherwise it appends rows with the same
     * 3/8 to 5/8 split and dividers as consumerDetails.
     */
    private fun otherDetails() {
        if (otherDetailsMap.isEmpty()) {
            others_details_cardview!!.visibility = View.GONE
        } else {
            for ((key, value) in otherDetailsMap) {

                val layout_table = LinearLayout(mContext)
                layout_table.orientation = LinearLayout.HORIZONTAL
                val layout_params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
                layout_params.setMargins(10, 10, 10, 10)

                layout_table.layoutParams = layout_params

                val otherPaymentTitle = TextView(mContext)
                val layout_params1 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.75f)
                layout_params1.setMargins(5, 0, 15, 0)

                otherPaymentTitle.layoutParams = layout_params1
                otherPaymentTitle.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))
                otherPaymentTitle.textSize = 12f
                otherPaymentTitle.text = key
                otherPaymentTitle.gravity = Gravity.CENTER_VERTICAL

                val otherPaymentText = TextView(mContext!!)
                val layout_params2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.25f)
                layout_params2.setMargins(15, 0, 5, 0)

                otherPaymentText.layoutParams = layout_params2
                otherPaymentText.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
                otherPaymentText.textSize = 14f
                otherPaymentText.text = value
                otherPaymentText.gravity = Gravity.CENTER_VERTICAL

                val view = View(mContext!!)
                val layout_params3 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                layout_params3.setMargins(0, 10, 0, 10)
                view.layoutParams = layout_params3
                view.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))

                layout_table.addView(otherPaymentTitle)
                layout_table.addView(otherPaymentText)

                otherLayout!!.addView(layout_table)
                otherLayout!!.addView(view)
            }

        }
    }

    /**
     * One row per paid deposit: the formatted date, a document icon when document_url is
     * non-empty, then the currency-formatted amount aligned to the end. Without the icon, date and
     * amount split the row equally at weight 1 each; with it, each of the three takes a third.
     * Rows are appended, so a redraw must clear depositLayout first, as request code 4 does.
     */
    fun securityDepositDetails() {
        if (deposit_details.size > 0) {
            for (i in deposit_details) {

                val layout_table = LinearLayout(mContext!!)
                layout_table.orientation = LinearLayout.HORIZONTAL
                val layout_params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
                layout_params.setMargins(10, 10, 10, 10)

                layout_table.layoutParams = layout_params

                val purposeTitle = TextView(mContext!!)

                val layout_params4 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                layout_params4.setMargins(5, 0, 0, 0)
                purposeTitle.layoutParams = layout_params4

                purposeTitle.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))
                purposeTitle.textSize = 12f
                purposeTitle.text = Constants.convertDateFormat(i.updatedDate)

                layout_table.addView(purposeTitle)

                if (!i.document_url.isNullOrEmpty() && i.document_url!!.isNotEmpty()) {
                    val imageview = ImageView(mContext!!)
                    // The icon is 40 pixels high.
                    val layout_params5 = LinearLayout.LayoutParams(0, 40, 1f)
                    layout_params5.setMargins(0, 0, 5, 0)
                    imageview.layoutParams = layout_params5
                    imageview.setImageResource(R.drawable.document)
                    imageview.setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP)
                    imageview.scaleType = ImageView.ScaleType.FIT_START
                    layout_table.addView(imageview)

                    // Opens the document with a viewer picked by its file extension
                    imageview.setOnClickListener {
                        // The extension is the text after the last dot and is compared ignoring
                        // case, so "receipt.PDF" opens as application/pdf. doc and docx files are
                        // opened with the type text/html.
                        val extension = getFileExtension(i.document_url)
                        KLog.e("extension ", "dpath extension is $extension")
                        val url = i.document_url
                        when {
                            extension.equals("jpeg", ignoreCase = true) || extension.equals("png", ignoreCase = true)
                                    || extension.equals("jpg", ignoreCase = true) -> {
                                KLog.e("url ","dpath url is $url")
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setDataAndType(Uri.parse(url), "image/*")
                                startActivity(intent)
                            }
                            extension.equals("pdf", ignoreCase = true) -> {
                                KLog.e("url ","dpath url is $url")
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setDataAndType(Uri.parse(url), "application/pdf")
                                startActivity(intent)
                            }
                            extension.equals("doc", ignoreCase = true) || extension.equals("docx", ignoreCase = true) -> {
                                KLog.e("url ","dpath url is $url")
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setDataAndType(Uri.parse(url), "text/html")
                                startActivity(intent)
                            }
                            else -> {
                                Toasty.error(mContext!!, "There was issue with the file extension...", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }

                val otherPaymentText = TextView(mContext!!)
                val layout_params2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                layout_params2.setMargins(5, 0, 5, 0)

                otherPaymentText.layoutParams = layout_params2
                otherPaymentText.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
                otherPaymentText.textSize = 14f
                val amount = i.amount
                val currencyFormat = Constants.getCurrencyFormat(amount)

                otherPaymentText.gravity = Gravity.END
                otherPaymentText.text = currencyFormat

                layout_table.addView(otherPaymentText)

                val view = View(mContext!!)
                val layout_params3 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                layout_params3.setMargins(0, 10, 0, 10)
                view.layoutParams = layout_params3
                view.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.light_grey))

                depositLayout!!.addView(layout_table)
                depositLayout!!.addView(view)
            }
        }

    }

    /**
     * Same row shape as the deposit rows, without a document icon: date and formatted amount at
     * equal weight, then a divider, all appended to gey_depositLayout.
     */
    fun geyserPaymentDetails() {
        if (geyser_details.size > 0) {
            for (i in geyser_details) {

                val layout_table = LinearLayout(mContext!!)
                layout_table.orientation = LinearLayout.HORIZONTAL
                val layout_params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
                layout_params.setMargins(10, 10, 10, 10)

                layout_table.layoutParams = layout_params

                val purposeTitle = TextView(mContext!!)

                val layout_params4 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                layout_params4.setMargins(5, 0, 5, 0)
                purposeTitle.layoutParams = layout_params4

                purposeTitle.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))
                purposeTitle.textSize = 12f
                purposeTitle.text = Constants.convertDateFormat(i.updated_at)

                val otherPaymentText = TextView(mContext!!)
                val layout_params2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                layout_params2.setMargins(5, 0, 5, 0)

                otherPaymentText.layoutParams = layout_params2
                otherPaymentText.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
                otherPaymentText.textSize = 14f
                val amount = i.amount
                val currencyFormat = Constants.getCurrencyFormat(amount)

                otherPaymentText.gravity = Gravity.END
                otherPaymentText.text = currencyFormat

                val view = View(mContext!!)
                val layout_params3 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                layout_params3.setMargins(0, 10, 0, 10)
                view.layoutParams = layout_params3
                view.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.light_grey))

                layout_table.addView(purposeTitle)
                layout_table.addView(otherPaymentText)

                gey_depositLayout!!.addView(layout_table)
                gey_depositLayout!!.addView(view)

            }
        }
    }

    /**
     * Shows a consumer's status history as rows, one tappable status button per row. Tapping a row
     * loads detail from the API and shows it in a dialog.
     */
    //  Isometric history entry first, then one row per status history entry
    fun statusHistory(){
        // A consumer with isometric history gets an 'Execute step 1' row before the status rows.
        // It is dated from the first isometric entry, shows that entry's id in the right column,
        // and opens the execute history dialog (status "4") when tapped.
        if (!consumer!!.isometric_history.isNullOrEmpty()) {
            val messageLayout = LinearLayout(mContext!!)
            messageLayout.orientation = LinearLayout.HORIZONTAL
            val messageParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f)
            messageParam.setMargins(10, 10, 10, 10)
            messageLayout.layoutParams = messageParam

            var statusMessage = Button(mContext!!, null, android.R.attr.buttonBarButtonStyle)
            // The button is 100 pixels high with weight 1. statusBy has width 0 and weight 0, so
            // it takes no space, and date and id share the rest at 0.5 each. That gives the button
            // 1/2 of the row and the other two 1/4 each.
            var statusParams = LinearLayout.LayoutParams(0, 100, 1.0f)
            statusParams.setMargins(5, 10, 5, 10)
            statusMessage.layoutParams = statusParams
            statusMessage.isAllCaps = false
            statusMessage.gravity = Gravity.CENTER
            statusMessage.setPadding(10, 5, 10, 5)
            statusMessage.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.white))
            statusMessage.setTextSize(14f)
            statusMessage.setGravity(Gravity.CENTER)
            statusMessage.setText("Execute step 1 ")
            statusMessage.background = ContextCompat.getDrawable(context!!, R.drawable.execute_bg)
            // This replaces the white text colour set above with the execute colour.
            statusMessage.setTextColor(fetchColor(R.color.execute))

            val statusBy = TextView(mContext!!)
            statusParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f)
            statusParams.setMargins(5, 0, 5, 0)
            statusBy.layoutParams = statusParams
            statusBy.gravity = Gravity.CENTER
            statusBy.setPadding(10, 10, 10, 10)
            statusBy.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.white))
            statusBy.setTextSize(14f)
            statusBy.text = ""

            val statusDate = TextView(mContext!!)
            val dateParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f)
            dateParams.setMargins(15, 0, 15, 0)
            statusDate.layoutParams = dateParams
            statusDate.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
            statusDate.setTextSize(14f)
            statusDate.text = Constants.convertDateFormat(consumer!!.isometric_history!![0].created_at)

            val updatedBy = TextView(mContext!!)
            val updateParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f)
            updateParams.setMargins(15, 0, 15, 0)
            updatedBy.layoutParams = updateParams
            updatedBy.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
            updatedBy.setTextSize(12f)
            updatedBy.text = consumer!!.isometric_history!![0].id

            val divider = View(mContext!!)
            val dividerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
            dividerParams.setMargins(0, 10, 0, 10)
            divider.layoutParams = dividerParams
            divider.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))

            messageLayout.addView(statusMessage)
            messageLayout.addView(statusBy)
            messageLayout.addView(statusDate)
            messageLayout.addView(updatedBy)

            statusHistoryLayout!!.addView(messageLayout)
            statusHistoryLayout!!.addView(divider)

            messageLayout.setOnClickListener {
                OnstatusClick("4")

            }
            statusMessage.setOnClickListener {
                OnstatusClick("4")

            }
        }

        if (history_details.size > 0) {
            for (item in history_details) {
                // Verification follows the first history entry
                if (history_details[0].verification_status.equals("0")) {
                    // Every pass reads the same first entry, so the result is that of one check:
                    // verification_status "0" gives false and any other value gives true.
                    isVerified = false
                } else {
                    isVerified = true
                }
                val status = item.status
                val messageLayout = LinearLayout(mContext!!)
                messageLayout.orientation = LinearLayout.HORIZONTAL
                val messageParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f)
                messageParam.setMargins(10, 10, 10, 10)
                messageLayout.layoutParams = messageParam

                var statusMessage = Button(mContext!!, null, android.R.attr.buttonBarButtonStyle)
                var statusParams = LinearLayout.LayoutParams(0, 100, 1.0f)
                statusParams.setMargins(5, 10, 5, 10)
                statusMessage.layoutParams = statusParams
                statusMessage.isAllCaps = false
                statusMessage.gravity = Gravity.CENTER
                statusMessage.setPadding(10, 5, 10, 5)
                statusMessage.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.white))
                statusMessage.setTextSize(14f)
                statusMessage.setGravity(Gravity.CENTER)

                // The codes map to the same strings, backgrounds and colours as the header badge
                // in consumerStatus. A code outside these branches leaves the button without text.
                when (status) {
                    "1" -> {
                        statusMessage.text = getString(R.string.active_consumer)
                        statusMessage.background = ContextCompat.getDrawable(context!!, R.drawable.active_bg)
                        statusMessage.setTextColor(fetchColor(R.color.activate))
                    }
                    "0" -> {
                        statusMessage.text =  getString(R.string.perm_dis_cons)
                        statusMessage.background = ContextCompat.getDrawable(context!!, R.drawable.perm_bg)
                        statusMessage.setTextColor(fetchColor(R.color.perm_disc))
                    }
                    "2" -> {
                        statusMessage.text =  getString(R.string.register_cons)
                        statusMessage.background = ContextCompat.getDrawable(context!!, R.drawable.register_bg)
                        statusMessage.setTextColor(fetchColor(R.color.register))
                    }
                    "3" -> {
                        statusMessage.text =  getString(R.string.accept_cons)
                        statusMessage.background = ContextCompat.getDrawable(context!!, R.drawable.accept_bg)
                        statusMessage.setTextColor(fetchColor(R.color.accept))
                    }
                    "4" -> {
                        statusMessage.text =  getString(R.string.execute_cons)
                        statusMessage.background =
                            ContextCompat.getDrawable(context!!, R.drawable.execute_bg)
                        statusMessage.setTextColor(fetchColor(R.color.execute))
                    }
                    "5" -> {
                        statusMessage.text = getString(R.string.reject_consumer)
                        statusMessage.background =
                            ContextCompat.getDrawable(context!!, R.drawable.reject_bg)
                        statusMessage.setTextColor(fetchColor(R.color.reject))
                    }
                    "6" -> {
                        statusMessage.text =  getString(R.string.disconnected_consumer)
                        statusMessage.background =
                            ContextCompat.getDrawable(context!!, R.drawable.temp_bg)
                        statusMessage.setTextColor(fetchColor(R.color.temp_disc))
                    }
                    "8" -> {
                        statusMessage.text =  getString(R.string.hcs)
                        statusMessage.background =
                            ContextCompat.getDrawable(context!!, R.drawable.hcs_bg)
                        statusMessage.setTextColor(fetchColor(R.color.hcs))
                    }
                }


                val statusBy = TextView(mContext!!)
                statusParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f)
                statusParams.setMargins(5, 0, 5, 0)
                statusBy.layoutParams = statusParams
                statusBy.gravity = Gravity.CENTER
                statusBy.setPadding(10, 10, 10, 10)
                statusBy.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.white))
                statusBy.setTextSize(14f)
                statusBy.text = ""

                val statusDate = TextView(mContext!!)
                val dateParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f)
                dateParams.setMargins(15, 0, 15, 0)
                statusDate.layoutParams = dateParams
                statusDate.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
                statusDate.setTextSize(14f)
                statusDate.text = Constants.convertDateFormat(item.status_date)

                val updatedBy = TextView(mContext!!)
                val updateParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f)
                updateParams.setMargins(15, 0, 15, 0)
                updatedBy.layoutParams = updateParams
                updatedBy.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                updatedBy.setTextSize(12f)
                updatedBy.text = item.emp_id

                val divider = View(mContext!!)
                val dividerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                dividerParams.setMargins(0, 10, 0, 10)
                divider.layoutParams = dividerParams
                divider.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))

                messageLayout.addView(statusMessage)
                messageLayout.addView(statusBy)
                messageLayout.addView(statusDate)
                messageLayout.addView(updatedBy)
                // Both the row and its button open the detail for that row's status. Statuses
                // without a detail request fall to the toast in OnstatusClick.
                messageLayout.setOnClickListener { OnstatusClick(status!!) }
                statusMessage.setOnClickListener { OnstatusClick(status!!) }

                statusHistoryLayout!!.addView(messageLayout)
                statusHistoryLayout!!.addView(divider)
            }
        }

    }

    /**
     * Status "4" loads the execute status history and lists each entry as its status with 'date -
     * employee id'. Statuses "1", "2", "3" and "8" load that one status's detail and show a
     * heading, the person, the date and the remarks. Any other status shows a toast. On an
     * unsuccessful answer the message is shown in a toast, and a 401 also offers to log out.
     */
    fun OnstatusClick(status: String) {
        when (status) {
            "4" -> {
                val progressDialog = ProgressDialog(mContext)
                progressDialog.isIndeterminate = true
                progressDialog.setMessage("loading consumer details...")
                progressDialog.show()
                val client = ApiService.create("https://consumer-api.example/v3/PNG/", mContext!!).consumerexecutionstatushistory(consumerId!!, loginUserId!!)
                KLog.e("params ", "params are $consumerId")
                client.enqueue(object : Callback<ConsumerExecuteStatusDetail> {
                    override fun onFailure(call: Call<ConsumerExecuteStatusDetail>, t: Throwable) {
                        progressDialog.dismiss()
                    }
                    override fun onResponse(
                        call: Call<ConsumerExecuteStatusDetail>,
                        response: Response<ConsumerExecuteStatusDetail>
                    ) {
                        progressDialog.dismiss()
                        if (response.isSuccessful) {
                            val dialogBuilder = AlertDialog.Builder(mContext!!)
                            val inflater = this@ConsumerDetails.layoutInflater
                            // The inflated layout is replaced by the built layout in the later
                            // setView call, so only the built rows appear.
                            val dialogView = inflater.inflate(R.layout.status_history_dialog, null)
                            dialogBuilder.setView(dialogView)
                            val typeface = Typeface.create(ResourcesCompat.getFont(context!!, R.font.brandon_grotesque_medium), Typeface.NORMAL)
                            val layout = LinearLayout(mContext)
                            layout.orientation = LinearLayout.VERTICAL
                            KLog.e("status data of all", "" + Gson().toJson(response.body()!!.data!!))
                            // An empty list still shows the dialog, with only its title and the Ok
                            // button.
                            if (response.body()!!.data!!.isNotEmpty())
                                for (message in response.body()!!.data!!) {
                                    val messageLayout = LinearLayout(mContext)
                                    messageLayout.orientation = LinearLayout.HORIZONTAL
                                    val messageParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                    messageParam.setMargins(10, 2, 10, 2)
                                    messageLayout.layoutParams = messageParam
                                    val messageLabel = TextView(mContext)
                                    var labelParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f)
                                    labelParams.setMargins(5, 10, 5, 10)
                                    messageLabel.layoutParams = labelParams
                                    messageLabel.gravity = Gravity.START
                                    messageLabel.setPadding(10, 10, 10, 10)
                                    messageLabel.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                                    messageLabel.setTextSize(18f)
                                    messageLabel.typeface = typeface
                                    messageLabel.text =  message.status
                                    val messageValue = TextView(mContext)
                                    labelParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.2f)
                                    labelParams.setMargins(5, 10, 5, 10)
                                    messageValue.layoutParams = labelParams
                                    messageValue.gravity = Gravity.CENTER
                                    messageValue.setPadding(10, 10, 10, 10)
                                    messageValue.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                                    messageValue.setTextSize(14f)
                                    messageValue.typeface = typeface
                                    messageValue.text = message.status_date + " - " + message.emp_id
                                    KLog.e("ststus detail all", " " + message.status_date + " - " + message.emp_id)
                                    messageLayout.addView(messageLabel)
                                    messageLayout.addView(messageValue)
                                    layout.addView(messageLayout)
                                }
                            dialogBuilder.setPositiveButton("Ok", null)
                            dialogBuilder.setView(layout)
                            dialogBuilder.setTitle("Status History")
                            dialogBuilder.show()
                        } else {
                            val toast = Toast.makeText(mContext, "" + response.message(), Toast.LENGTH_LONG)
                            Constants.setToastMargin(context!!, toast)
                            toast.show()
                            if (response.code() == 401) {
                                logoutAlertDialog()
                            }
                        }
                    }
                })
            }
            "1", "2", "3", "8" -> {
                val progressDialog = ProgressDialog(mContext!!)
                progressDialog.isIndeterminate = true
                progressDialog.setMessage("loading consumer details...")
                progressDialog.show()
                val client = ApiService.create("https://consumer-api.example/v3/PNG/",mContext!!).getconsumerstatusdetails(consumerId!!, status, loginUserId!!)
                KLog.e("params ", "params are $consumerId $status")
                client.enqueue(object : Callback<ConsumerStatusDetailsResponse> {
                    override fun onFailure(call: Call<ConsumerStatusDetailsResponse>, t: Throwable) {
                        progressDialog.dismiss()
                    }
                    override fun onResponse(
                        call: Call<ConsumerStatusDetailsResponse>,
                        response: Response<ConsumerStatusDetailsResponse>
                    ) {
                        progressDialog.dismiss()
                        if (response.isSuccessful) {
                            val dialogBuilder = AlertDialog.Builder(mContext!!)
                            val inflater = this@ConsumerDetails.layoutInflater
                            val dialogView = inflater.inflate(R.layout.status_history_dialog, null)
                            dialogBuilder.setView(dialogView)
                            val typeface = Typeface.create(ResourcesCompat.getFont(context!!, R.font.brandon_grotesque_medium), Typeface.NORMAL)

                            val layout = LinearLayout(mContext)
                            layout.orientation = LinearLayout.VERTICAL
                            // data is a map keyed by status code, and it must contain the
                            // requested code, because the entry is non-null-asserted.
                            KLog.e("status data of $status", "" + Gson().toJson(response.body()!!.data!![status]!!))
                            // A status "4" record whose comments are "CDME" gets the cons_det_mig
                            // string as its heading. Every other record's comments are turned into
                            // the heading by Constants.consumerStatus.
                            val statusStr: String = if (response.body()!!.data!![status]!!.status == "4" && response.body()!!.data!![status]!!.comments.equals("CDME")) {
                                 getString(R.string.cons_det_mig)
                            } else {
                                Constants.consumerStatus(
                                    response.body()!!.data!![status]!!.comments,
                                    context!!
                                )
                            }

                            val messageLayout = LinearLayout(mContext)
                            messageLayout.orientation = LinearLayout.VERTICAL
                            val messageParams =
                                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            messageParams.setMargins(10, 2, 10, 2)
                            messageLayout.layoutParams = messageParams

                            //Application Info
                            val ApplicationInfo = TextView(mContext)
                            var labelParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            labelParams.setMargins(5, 10, 5, 10)
                            ApplicationInfo.layoutParams = labelParams
                            ApplicationInfo.gravity = Gravity.START
                            ApplicationInfo.setPadding(10, 10, 10, 10)
                            ApplicationInfo.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                            ApplicationInfo.setTextSize(18f)
                            ApplicationInfo.typeface = typeface
                            ApplicationInfo.text =  statusStr
                            messageLayout.addView(ApplicationInfo)

                            val messageLabel1 = TextView(mContext)
                            labelParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            labelParams.setMargins(5, 10, 5, 10)
                            messageLabel1.layoutParams = labelParams
                            messageLabel1.gravity = Gravity.START
                            messageLabel1.setPadding(10, 10, 10, 10)
                            messageLabel1.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                            messageLabel1.setTextSize(14f)
                            messageLabel1.typeface = typeface
                            messageLabel1.text =  response.body()!!.data!![status]!!.status_by
                            messageLayout.addView(messageLabel1)

                            val messageValue1 = TextView(mContext)
                            labelParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            labelParams.setMargins(5, 10, 5, 10)
                            messageValue1.layoutParams = labelParams
                            messageValue1.gravity = Gravity.START
                            messageValue1.setPadding(10, 10, 10, 10)
                            messageValue1.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                            messageValue1.setTextSize(14f)
                            messageValue1.typeface = typeface
                            messageValue1.text= response.body()!!.data!![status]!!.status_date
                            messageLayout.addView(messageValue1)

                            layout.addView(messageLayout)

                            //Remarks
                            val remarksLayout = LinearLayout(mContext)
                            remarksLayout.orientation = LinearLayout.VERTICAL
                            remarksLayout.layoutParams = messageParams
                            val remarkTittle = TextView(mContext)
                            labelParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            labelParams.setMargins(5, 10, 5, 10)
                            remarkTittle.layoutParams = labelParams
                            remarkTittle.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
                            remarkTittle.gravity = Gravity.START
                            remarkTittle.setPadding(10, 10, 10, 10)
                            remarkTittle.setTextSize(16f)
                            remarkTittle.typeface = typeface
                            remarkTittle.text = "Remarks"
                            remarksLayout.addView(remarkTittle)

                            val divider = View(mContext)
                            var dividerparams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2)
                            dividerparams.setMargins(10, 2, 10, 0)
                            divider.layoutParams = dividerparams
                            divider.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.black))

                            val remarks = TextView(mContext)
                            labelParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            labelParams.setMargins(5, 10, 5, 10)
                            remarks.layoutParams = labelParams
                            remarks.gravity = Gravity.START
                            remarks.setPadding(10, 10, 10, 10)
                            remarks.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                            remarks.setTextSize(14f)
                            remarks.typeface = typeface
                            remarks.text = response.body()!!.data!![status]!!.remarks
                            remarksLayout.addView(remarks)

                            val divider2 = View(mContext)
                            dividerparams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2)
                            dividerparams.setMargins(10, 2, 10, 0)
                            divider2.layoutParams = dividerparams
                            divider2.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.black))

                            layout.addView(divider)
                            layout.addView(remarksLayout)
                            layout.addView(divider2)

                            dialogBuilder.setPositiveButton("Ok", null)
                            dialogBuilder.setView(layout)
                            // Built with create() instead of show() so the window background can
                            // be replaced with the rounded drawable before the dialog appears.
                            val alertDialog = dialogBuilder.create()
                            val alertWindow = alertDialog.window
                            if (alertWindow != null) {
                                alertDialog.window!!.setBackgroundDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.alert_round_bg))
                            }
                            alertDialog.setTitle("Status Details")

                            alertDialog.show()
                            KLog.e("consumer details", Gson().toJson(response.body()!!))
                        } else {
                            val toast = Toast.makeText(mContext, "" + response.message(), Toast.LENGTH_LONG)
                            Constants.setToastMargin(context!!, toast)
                            toast.show()
                            if (response.code() == 401) {
                                logoutAlertDialog()
                            }
                        }
                    }
                })
            }
            else -> {
                Toast.makeText(mContext!!, "There is No Detail Status History", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Resolves a colour resource against mContext, so it needs mContext to be set.
     */
    fun fetchColor(color: Int): Int {
        return ContextCompat.getColor(mContext!!, color);
    }

    /**
     * After a 401 the session is no longer valid: the same log out prompt as the dashboard's, which
     * clears the session preferences and opens the login screen.
     */
    private fun logoutAlertDialog() {
        val alert = AlertDialog.Builder(mContext!!).create()
        alert.setTitle("Log Out")
        alert.setMessage("Are you sure want to Log Out?")
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "YES") { dialog, which ->
            sharedPreferences!!.edit().clear().apply()
            startActivity(Intent(mContext, LoginActivity::class.java))
        }
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL") { dialog, which -> }
        alert.show()
    }

    // Fills the consumer, tenant and other detail maps from the consumer and sets the
    // deposit, balance and status views.
    fun displayData(consumerDetails: Consumer) {
        // consumerType and consumerId are set first, because consumerStatus and then quickDetails,
        // called below, read consumerType, and the quick actions send consumerId.
        consumerType = consumerDetails.type
        consumerId = consumerDetails.id
        meterNum = consumerDetails.meter_no
        // Built as district, state and pincode; for example, district "A", state "B" and pincode
        // "123" give "A, B - 123".
        val address =
            consumerDetails.district_str + ", " + consumerDetails.state_str + " - " + consumerDetails.pincode
        if (consumerDetails.type.isNotEmpty())
            consumerDetailsMap["Consumer type"] = consumerType(consumerDetails.type)
        if (consumerDetails.consStatus.isNotEmpty()) {
            // The consumer's status is taken only while consumer_status is unset, so a status
            // applied by request code 7, 8 or 9 keeps precedence on later redraws.
            if (consumer_status.isNullOrEmpty()) {
                consumer_status = consumerDetails.consStatus
            }
            KLog.e("before action ","consumer status "+consumer_status)
            // Sets the badge and builds the quick links before the detail rows; it needs the views
            // bound by initialization.
            consumerStatus(consumer_status!!)
        }

        if (consumerDetails.consNum.isNotEmpty())
            consumerDetailsMap["Consumer number"] = consumerDetails.consNum
        if (!consumerDetails.consName.isNullOrEmpty()) {
            // Domestic names get a title prefix from consumerTitle: title "1" gives "Mr. " plus
            // the name, "2" gives "Mrs. ", and any other value gives no prefix.
            if (consumerDetails.type == "1")
                consumerDetailsMap["Consumer name"] =
                    consumerTitle(consumerDetails.title) + consumerDetails.consName
            else
                consumerDetailsMap["Consumer name"] = consumerDetails.consName
        }
        if (consumerDetails.type == "1") {
            if (!consumerDetails.relation.isNullOrEmpty())
                // For Domestic consumers the row label is the relation text from
                // Constants.getRelationType, and the value is the relative's name.
                consumerDetailsMap[Constants.getRelationType(consumerDetails.relation)] =
                    consumerDetails.relative
        }
        if (!consumerDetails.consMobile.isNullOrEmpty())
            consumerDetailsMap["Contact number"] = consumerDetails.consMobile
        if (!consumerDetails.aadhar.isNullOrEmpty())
            consumerDetailsMap["Aadhar number"] = consumerDetails.aadhar
        if (!consumerDetails.security_deposit_emi_status.isNullOrEmpty()) {
            // The EMI row appears only when the status is non-empty and not "0".
            if (consumerDetails.security_deposit_emi_status != "0")
                consumerDetailsMap["Security deposit EMI scheme"] = "Activated"
        }
        if (!consumerDetails.email.isNullOrEmpty())
            consumerDetailsMap["Mail"] = consumerDetails.email
        if (!consumerDetails.location.isNullOrEmpty())
            // The row is added when location is set, but the value shown is location_str.
            consumerDetailsMap["Location"] = consumerDetails.location_str
        if (!consumerDetails.contact_person.isNullOrEmpty())
            consumerDetailsMap["Contact person"] = consumerDetails.contact_person
        if (!consumerDetails.refer_by.isNullOrEmpty()) {
            // A refer_by of "0" adds no row; any other value shows refer_by_str.
            if (consumerDetails.refer_by != "0")
                consumerDetailsMap["Referred by"] = consumerDetails.refer_by_str
        }
        if (!consumerDetails.meter_no.isNullOrEmpty())
            consumerDetailsMap["Meter no"] = consumerDetails.meter_no
        // The address row is added with no check and is the last consumer row.
        consumerDetailsMap["Address"] = address
        consumerDetails()
        // Types "2" and "3" hide the tenant card; its rows are still built below.
        if (consumerType == "2" || consumerType == "3") {
            tenant_Deatilscardview.visibility = View.GONE
        }
        if (!consumerDetails.tenantname.isNullOrEmpty())
            tenantconsumerDetailsMap["Tenant Name"] = consumerDetails.tenantname
        if (!consumerDetails.tenantemail.isNullOrEmpty())
            tenantconsumerDetailsMap["Tenant Mail"] = consumerDetails.tenantemail
        if (!consumerDetails.tenantmobile.isNullOrEmpty())
            tenantconsumerDetailsMap["Tenant Mobile"] = consumerDetails.tenantmobile
        if (!consumerDetails.tenantaltmobile.isNullOrEmpty())
            tenantconsumerDetailsMap["Tenant Alternative Mobile"] =
                consumerDetails.tenantaltmobile
        tenantconsumerDeails()
        if (!consumerDetails.lpg_no.isNullOrEmpty())
            otherDetailsMap["LPG cons no (if any)"] = consumerDetails.lpg_no
        if (!consumerDetails.usage_type.isNullOrEmpty())
            otherDetailsMap["Natural gas required for"] = consumerDetails.usage_type_str
        if (!consumerDetails.house_type.isNullOrEmpty()) {
            // A house_type of "0" adds no row. houseType turns "1" into Own and "2" into Rented,
            // and any other value into an empty string.
            if (consumerDetails.house_type != "0")
                otherDetailsMap["House type"] = houseType(consumerDetails.house_type)
        }
        if (!consumerDetails.business_type.isNullOrEmpty())
            otherDetailsMap["Business type"] = consumerDetails.business_type_str
        if (!consumerDetails.firm_nature.isNullOrEmpty())
            otherDetailsMap["Nature of the Firm/Unit"] = consumerDetails.firm_nature_str
        if (!consumerDetails.property_type.isNullOrEmpty())
            otherDetailsMap["Property type"] = consumerDetails.property_type_str
        if (!consumerDetails.owner_name.isNullOrEmpty())
            otherDetailsMap["Owner name"] = consumerDetails.owner_name
        if (!consumerDetails.owner_phone.isNullOrEmpty())
            otherDetailsMap["Owner phone"] = consumerDetails.owner_phone
        if (!consumerDetails.interest_longterm.isNullOrEmpty())
            otherDetailsMap["Whether interested in long term agreement"] =
                Constants.getInterestedLongTerm(consumerDetails.interest_longterm)
        if (!consumerDetails.nearest_consumer.isNullOrEmpty())
            otherDetailsMap["Nearest consumer"] = consumerDetails.nearest_consumer
        if (!consumerDetails.payment_mode.isNullOrEmpty())
            otherDetailsMap["Payment mode"] = consumerDetails.payment_mode_str
        if (!consumerDetails.authorized_signatory.isNullOrEmpty())
            otherDetailsMap["Authorized signatory"] = consumerDetails.authorized_signatory
        if (!consumerDetails.authorized_signatory_designation.isNullOrEmpty())
            otherDetailsMap["Authorized signatory designation"] =
                consumerDetails.authorized_signatory_designation
        if (!consumerDetails.gst_number.isNullOrEmpty())
            otherDetailsMap["GST number"] = consumerDetails.gst_number!!
        if (!consumerDetails.persons.isNullOrEmpty())
            otherDetailsMap["MD/Chairman/Directors/Partners/Owners etc."] =
                consumerDetails.persons
        if (!consumerDetails.existing_fuel.isNullOrEmpty())
            otherDetailsMap["Existing fuel"] = consumerDetails.existing_fuel_str
        if (!consumerDetails.consumption.isNullOrEmpty())
            otherDetailsMap["Fuel consumption per day"] = consumerDetails.consumption
        if (!consumerDetails.required_png.isNullOrEmpty())
            otherDetailsMap["Expected require PNG per day"] = consumerDetails.required_png
        if (!consumerDetails.max_consumption.isNullOrEmpty())
            otherDetailsMap["Peak hour consumption per hour"] = consumerDetails.max_consumption
        if (!consumerDetails.required_pressure.isNullOrEmpty())
            otherDetailsMap["Required pressure in Kg/Cm2"] = consumerDetails.required_pressure
        if (!consumerDetails.required_flow.isNullOrEmpty())
            otherDetailsMap["Required flow SCM/hr"] = consumerDetails.required_flow
        if (!consumerDetails.note.isNullOrEmpty())
            otherDetailsMap["Note"] = consumerDetails.note
        if (!consumerDetails.distance_from_pipeline.isNullOrEmpty())
            otherDetailsMap["Distance from pipeline"] = consumerDetails.distance_from_pipeline
        if (!consumerDetails.expected_date.isNullOrEmpty())
            otherDetailsMap["Expected date"] =
                Constants.convertTimeLineToDateFormat(consumerDetails.expected_date)
        otherDetails()
        // The refundable text set here is overwritten in both type branches below with the
        // R.string.Rs text followed by the raw amount. Only the non-refundable, total and paid
        // figures keep the getCurrencyFormat output.
        val nrs = Constants.getCurrencyFormat(consumerDetails.security_deposit_nr)
        nonRefSDTV.text = nrs
        val rs = Constants.getCurrencyFormat(consumerDetails.security_deposit_r)
        refSDTV.text = rs
        txtPaymentType.text = response?.consumerSDScheme?.paymentName
        txtScheme.text = response?.consumerSDScheme?.schemeName
        if (consumerDetails.type == "1") {
            KLog.e("consumer.type ","consumer.type is DOmestic "+consumerDetails.type)
            consumption_refLayout!!.visibility = View.GONE
            val rs = getString(R.string.Rs) + consumerDetails.security_deposit_r
            refSDTV.text = rs
        } else {
            consumption_refLayout!!.visibility = View.VISIBLE
            KLog.e("consumer.type ","consumer.type is Commerical "+consumerDetails.type)
            // Non-domestic consumers show the refundable deposit as a security part and a
            // consumption part, each as the Rs string followed by the raw amount.
            val rs = getString(R.string.Rs) + consumerDetails.security_deposit_r_s
            refSDTV.text = rs
            refTV.text = "Refundable(Security)"

            val rs1 = getString(R.string.Rs) + consumerDetails.security_deposit_r_c
            consumption_refSDTV.text = rs1
        }
        val total = Constants.getCurrencyFormat(consumerDetails.security_deposit)
        totalAmountTV.text = total
        val paid = Constants.getCurrencyFormat(consumerDetails.paid_security_deposit)
        paidTV.text = paid
        val balance = balance(
            consumerDetails.security_deposit.toDouble(),
            consumerDetails.paid_security_deposit.toDouble()
        )
        bal = Constants.getCurrencyFormat(balance.toString())
        balanceTV.text = bal
        securityBalanceTV.text = bal

        geyserBalanceTV.text = Constants.getCurrencyFormat(consumerDetails.balance_geyser_deposit)
        customInvoiceBalanceTV.text = Constants.getCurrencyFormat(consumerDetails.custom_invoice_balance)
        billBalanceTV.text = Constants.getCurrencyFormat(consumerDetails.invoice_balance)
        creditDebitBalanceTV.text = Constants.getCurrencyFormat(consumerDetails.credit_debit_note_charge_balance)

        // Set here so the 'Pay deposit' comparison has a formatted zero even when the consumer has
        // no geyser connection.
        baln = Constants.getCurrencyFormat("0.00")

        // Only an exact 0.0 hides the balance row and shows the paid badge; any other result shows
        // not paid with the balance row visible.
        if (java.lang.Double.valueOf(balance).equals(0.0)) {
            balanceLayout.visibility = View.GONE
            depositStatus.background = ContextCompat.getDrawable(mContext!!,R.drawable.paid_button)
            depositStatus.setTextColor(ContextCompat.getColor(mContext!!,R.color.activate))
            depositStatus.text = getString(R.string.paid)
        } else {
            balanceLayout.visibility = View.VISIBLE
            depositStatus.background = ContextCompat.getDrawable(mContext!!,R.drawable.not_paid_bg)
            depositStatus.setTextColor(ContextCompat.getColor(mContext!!,R.color.perm_disc))
            depositStatus.text = getString(R.string.not_paid)
        }
        // The geyser card is filled last, from the same consumer.
        geyserconnection_info(consumerDetails)
    }

    /**
     * Fills the geyser card only when geyser_connection is "1"; otherwise the card is hidden.
     * geyser_total_amount, geyser_connection_paid_amount and geyser_connection_count are
     * non-null-asserted, so a consumer with the flag "1" must carry all three. Request code 10
     * calls this alone to refresh just this card.
     */
    fun geyserconnection_info(consumerDetails: Consumer) {
        KLog.e("Display data ", "is $consumerDetails")
        if (!consumerDetails.geyser_connection.isNullOrEmpty()) {
            if (consumerDetails.geyser_connection == "1") {
                geyser_payment_history.visibility = View.VISIBLE
                val amount = Constants.getCurrencyFormat(consumerDetails.geyser_total_amount!!)
                gey_totalAmountTV.text = amount
                gey_paidAmount =
                    Constants.getCurrencyFormat(consumerDetails.geyser_connection_paid_amount!!)
                gey_paidTV.text = gey_paidAmount
                // The paid/not-paid status follows total minus paid, while the shown balance comes from the server
                val balanceAmount = balance(
                    consumerDetails.geyser_total_amount!!.toDouble(),
                    consumerDetails.geyser_connection_paid_amount!!.toDouble()
                )
                gey_bal =
                    Constants.getCurrencyFormat(consumerDetails.balance_geyser_deposit)
                gey_balanceTV.text = gey_bal
                geyserBalanceTV.text = gey_bal
                val geyser_connection_count = consumerDetails.geyser_connection_count!!
                if (geyser_connection_count.isNotEmpty()) {
                    // For example, a count of "3" gives "Geyser deposit [ 3 Connections ]".
                    noof_geyserconnectionTV.text =
                        "Geyser deposit [ " + geyser_connection_count + " Connections ]"
                } else {
                    noof_geyserconnectionTV.text = "Geyser deposit "
                }

                val baln = "0.00"
                this@ConsumerDetails.baln = Constants.getCurrencyFormat(baln)
                if (balanceAmount.equals(0.0)) {
                    gey_balanceLayout.visibility = View.GONE
                    gey_depositStatus.background =
                        ContextCompat.getDrawable(mContext!!, R.drawable.paid_button)
                    gey_depositStatus.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.activate
                        )
                    )
                    gey_depositStatus.text = getString(R.string.paid)
                } else {
                    gey_balanceLayout.visibility = View.VISIBLE
                    gey_depositStatus.background =
                        ContextCompat.getDrawable(mContext!!, R.drawable.not_paid_bg)
                    gey_depositStatus.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.perm_disc
                        )
                    )
                    gey_depositStatus.text = getString(R.string.not_paid)
                }

            } else {
                geyser_payment_history.visibility = View.GONE
            }


        } else {
            geyser_payment_history.visibility = View.GONE
        }
    }

    /**
     * Appends tenant rows to tenantconsumerLayout with the same 3/8 to 5/8 split and 1-pixel
     * dividers as consumerDetails.
     */
    private fun tenantconsumerDeails() {

        for ((key, value) in tenantconsumerDetailsMap) {
            val tenantLayout = LinearLayout(mContext!!)
            tenantLayout.orientation = LinearLayout.HORIZONTAL
            val tenant_layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 2f
            )
            tenant_layoutParams.setMargins(10, 10, 10, 10)
            tenantLayout.layoutParams = tenant_layoutParams

            val tenantKeyTextView = TextView(mContext!!)
            val keyTenantParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT, 0.75f
            )
            keyTenantParams.setMargins(5, 0, 15, 0)
            tenantKeyTextView.layoutParams = keyTenantParams
            tenantKeyTextView.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))
            tenantKeyTextView.textSize = 12f
            tenantKeyTextView.text = key
            tenantKeyTextView.gravity = Gravity.CENTER_VERTICAL


            val tenantValueTextView = TextView(mContext!!)
            val valueTenantParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.25f
            )
            valueTenantParams.setMargins(15, 0, 5, 0)
            tenantValueTextView.layoutParams = valueTenantParams
            tenantValueTextView.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
            tenantValueTextView.textSize = 14f
            tenantValueTextView.text = value
            tenantValueTextView.gravity = Gravity.CENTER_VERTICAL

            if (key == "Consumer type" || key == "Security deposit EMI scheme") {
                tenantValueTextView.typeface = Typeface.DEFAULT_BOLD
            } else {
                tenantValueTextView.typeface = Typeface.DEFAULT
            }

            val tenantLineSeparator = View(mContext!!)
            val linemaginParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
            )
            linemaginParams.setMargins(0, 10, 0, 10)
            tenantLineSeparator.layoutParams = linemaginParams
            tenantLineSeparator.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))

            tenantLayout.addView(tenantKeyTextView)
            tenantLayout.addView(tenantValueTextView)

            tenantconsumerLayout!!.addView(tenantLayout)
            tenantconsumerLayout!!.addView(tenantLineSeparator)
        }
    }

    /**
     * Sets the header badge's text, background and colour for a status code, and rebuilds the
     * quick links through quickDetails for every handled code except "0". Status "0" hides the
     * quick links and the upload button. Status "5" shows the quick links but hides the upload
     * button. Status "1" shows the directly activated label when the response's consumer has
     * direct_activation_status "1". Unknown codes change nothing.
     */
    internal fun consumerStatus(status: String) {
        when (status) {
            "0" -> {
                consumerStatus.text = getString(R.string.perm_dis_cons)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.perm_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.perm_disc))
                quickLinksView.visibility = View.GONE
                documentUploadBTN.visibility = View.GONE
            }
            "1" -> {
                consumerStatus.text = getString(R.string.active_consumer)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.active_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.activate))
                quickDetails("1")

                if (response!!.consumer.direct_activation_status == "1") {
                    consumerActivatedTV!!.visibility = View.VISIBLE
                } else {
                    consumerActivatedTV!!.visibility = View.GONE
                }
            }
            "2" -> {
                consumerStatus.text = getString(R.string.register_cons)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.register_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.register))
                quickDetails("2")

            }
            "3" -> {
                consumerStatus.text = getString(R.string.accept_cons)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.accept_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.accept))
                quickDetails("3")

            }
            "4" -> {
                consumerStatus.text = getString(R.string.execute_cons)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.execute_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.execute))
                quickDetails("4")
            }
            "5" -> {
                consumerStatus.text = getString(R.string.reject_consumer)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.reject_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.reject))
                quickLinksView.visibility = View.VISIBLE

                quickDetails("5")
                documentUploadBTN.visibility = View.GONE
            }
            "6" -> {
                consumerStatus.text = getString(R.string.disconnected_consumer)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.temp_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.temp_disc))
                quickDetails("6")
            }

            "8" ->{
                consumerStatus.text=getString(R.string.hcs)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.hcs_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.hcs))

                quickDetails("8")
            }
        }
    }

    /**
     * Maps "1", "2" and "3" to Domestic, Commercial and Industrial; any other value gives an empty
     * string, and no type row text.
     */
    internal fun consumerType(accountId: String): String {
        var type = ""
        when (accountId) {
            "1" -> type = "Domestic"
            "2" -> type = "Commercial"
            "3" -> type = "Industrial"
        }
        return type
    }

    /**
     * Null or any value other than "1" or "2" gives an empty string.
     */
    private fun houseType(ownership_type: String?): String {
        if (ownership_type != null) {
            when (ownership_type) {
                "1" -> return "Own"
                "2" -> return "Rented"
            }
        }
        return ""
    }

    /**
     * Title "1" gives "Mr. " and "2" gives "Mrs. ", each with a trailing space so the name can be
     * appended directly.
     */
    private fun consumerTitle(title: String?): String {

        if(title=="1"){
            return "Mr. "
        }else if (title=="2"){
            return "Mrs. "
        }else{
            return ""
        }
    }

    /**
     * for performing all consumer status api(activate,reconnect,accept,execute,reject,disconnect,add geyser,perm_disconnect)
     */
    internal fun changeStatus(type: Int, note: String) {

        // The coordinates are reloaded from preferences on every call. getString returns the ""
        // default for a missing key, which keeps the non-null assertions below from failing on
        // absent keys.
        latitude = sharedPreferences?.getString(getString(R.string.location_latitude),"")
        longitude=sharedPreferences?.getString(getString(R.string.location_longitude),"")

        val progressDialog = ProgressDialog(mContext!!)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("updating status...")
        progressDialog.show()

        val service: ApiService = ApiService.create("https://api.example/v3/PNG/", mContext!!)

        val call: Call<ChangeStatus>

        KLog.e("params ", "params passd is $note${latitude!!}${longitude!!} type $type")

        // The type selects the endpoint. Types 1, 3, 4 and 5 send the coordinates, while 2, 6 and
        // 7 do not. Any other value, including 0 from 'Perm. disconnect', calls
        // consumerPermDisconnect. Every request carries the platform string "android".
        when (type) {
            1 -> call = service.consumerActivate(consumerId!!, loginUserId!!, note, latitude!!,longitude!!,"android")
            2 -> call = service.consumerReconnect(consumerId!!, loginUserId!!, note,"android")
            3 -> call = service.consumerAccept(consumerId!!, loginUserId!!, note, latitude!!,longitude!!,"android")
            4 -> call = service.consumerExecute(consumerId!!, loginUserId!!, note, latitude!!, longitude!!,"android")
            5 -> call = service.consumerReject(consumerId!!, loginUserId!!, note, latitude!!, longitude!!,"android")
            6 -> call = service.consumerDisconnect(consumerId!!, loginUserId!!, note,"android")
            7 -> call =service.consumerAddgeyser(consumerId!!,loginUserId!!,note,"android")
            else -> call = service.consumerPermDisconnect(consumerId!!, loginUserId!!, note,"android")
        }
        KLog.e("consumer status", "at the time on server call is status $consumer_status")

        // ChangeStatusCallback receives the type and the note along with the dialog and this
        // fragment.
        call.enqueue(ChangeStatusCallback(progressDialog, this, type, note))
    }


    /**
     * Posts the add-geyser request for the current consumer. The confirmation and the form dialog
     * are handed to AddGeyserCallback.
     */
    internal fun addGeyser(popup_alert: AlertDialog, layout_alertDialog: AlertDialog) {
        val progressDialog = ProgressDialog(mContext!!)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("adding geyser...")
        progressDialog.show()

        val service = ApiService.create("https://api.example/v3/PNG/", mContext!!)
        val call: Call<GeyserPaymentHistoryResponse> = service.add_consumer_geyser_connection(loginUserId!!,consumerId!!)
        KLog.e("geyser params","param  is ${loginUserId!!} ${consumerId!!}")
        call.enqueue(AddGeyserCallback(progressDialog, this, popup_alert, layout_alertDialog))

    }

    /**
     * Mode 2, from the bill flow's meter details, calls meterInitializingExt; mode 1 and any other
     * value call meterInitializing with the same arguments. The coordinates are the values last
     * loaded by sessionDetails or changeStatus. MeterInitializationCallback receives every input,
     * including the mode.
     */
    internal fun meterInitialization(
        meter_number: String,
        meter_reading: String,
        pressure: String,
        note: String,
        initializationType: Int
    ) {

        val progressDialog = ProgressDialog(mContext!!)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("meter initializing...")
        progressDialog.show()

        val service = ApiService.create("https://api.example/v3/PNG/", mContext!!)
        val call: Call<MeterInitialization>

        if (initializationType == 1) {
            call = service.meterInitializing(
                consumerId!!,
                loginUserId!!,
                meter_number,
                meter_reading,
                pressure,
                note,
                latitude!!,
                longitude!!,
                "android"
            )
        } else if (initializationType==2){
            call = service.meterInitializingExt(
                consumerId!!,
                loginUserId!!,
                meter_number,
                meter_reading,
                pressure,
                note,
                latitude!!,
                longitude!!,
                "android"
            )
        }else {
            call = service.meterInitializing(
                consumerId!!,
                loginUserId!!,
                meter_number,
                meter_reading,
                pressure,
                note,
                latitude!!,
                longitude!!,
                "android"
            )
        }

        call.enqueue(
            MeterInitializationCallback(
                progressDialog,
                this,
                meter_number,
                meter_reading,
                pressure,
                note,
                initializationType
            )
        )
    }

    /**
     * Loads the document types that can be uploaded; the upload button reaches this only for users
     * with the "doup" right.
     */
    private fun getDocumentsListFromServer() {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("fetching documents list...")
        progressDialog.show()
        ApiService.create("https://consumer-api.example/v3/PNG/", mContext!!).getDocumentTypes(loginUserId!!)
                .enqueue(ConsumerDetailsDocumentsListCallback(progressDialog, this))
    }

    /**
     * The tenant edit button passes true, and the edit menu passes false for Domestic consumers.
     * The flag reaches ConsumerDetailsDomesticRegistrationCallback unchanged.
     */
    internal fun getDomesticRegistrationData(edittenant: Boolean) {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()
        ApiService.create("https://consumer-api.example/v3/PNG/", mContext!!).getDomesticRegisterData(loginUserId!!)
                .enqueue(ConsumerDetailsDomesticRegistrationCallback(progressDialog, this, edittenant))
    }

    /**
     * Called from the edit menu for type "2" consumers.
     */
    internal fun getCommercialRegistrationData() {

        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()
        ApiService.create("https://consumer-api.example/v3/PNG/", mContext!!).getCommercialRegisterData(loginUserId!!)
                .enqueue(CommercialRegistrationCallback(progressDialog, this))
    }

    /**
     * Called from the edit menu for type "3" consumers.
     */
    internal fun getIndustrialRegisterData() {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()
        ApiService.create("https://consumer-api.example/v3/PNG/", mContext!!).getIndustrialRegisterData(loginUserId!!)
                .enqueue(ConsumerDetailsIndustrialRegisterCallback(progressDialog, this))
    }

    /**
     * Applies results from the screens this fragment started, by request code. For codes 1, 2, 3,
     * 5, 7 and 8, the detail rows and quickMap are cleared before displayData redraws from the
     * returned consumer, because displayData only appends rows and quickDetails only adds entries.
     * Codes 1, 2, 3, 7, 8 and 9 then rebuild the ConsumerDetails summary and pass it to the host.
     * super is called last for every code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        KLog.e("requestCode ", "requestCode "+requestCode + "resultCode "+ resultCode+ " data"+data)
        if (requestCode == 1) {
            KLog.e("SingleDomesticActivity ", "Activity")
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                quickMap.clear()
                // The "consumer_details" extra must be a Consumer, or the cast fails.
                consumer = data?.extras?.get("consumer_details") as Consumer
                displayData(consumer!!)
                // The assertions on id, name, type, number, mobile, status, created date, district
                // and verification status mean the returned consumer must carry all of them.
                consumerDetails = com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(consumer!!.id!!,consumer!!.consName!!,consumer!!.title,
                    Constants.getConsumerType(consumer!!.type!!),consumer!!.consNum!!,consumer!!.email,
                    consumer!!.consMobile!!,consumer!!.consStatus!!,consumer!!.created_date!!,
                    consumer!!.district_str!!,consumer!!.verificationstatus!!,
                    consumer!!.direct_activation_status)
                if (consumerDetails != null && mCallback != null) {
                    mCallback!!.onConsumerUpdate(consumerDetails!!)
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                quickMap.clear()
                consumer = data?.extras?.get("consumer_details") as Consumer
                displayData(consumer!!)
                consumerDetails = com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(consumer!!.id!!,consumer!!.consName!!,consumer!!.title,
                    Constants.getConsumerType(consumer!!.type!!),consumer!!.consNum!!,consumer!!.email,
                    consumer!!.consMobile!!,consumer!!.consStatus!!,consumer!!.created_date!!,
                    consumer!!.district_str!!,consumer!!.verificationstatus!!,
                    consumer!!.direct_activation_status)
                if (consumerDetails != null && mCallback != null) {
                    mCallback!!.onConsumerUpdate(consumerDetails!!)
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                quickMap.clear()
                consumer = data?.extras?.get("consumer_details") as Consumer
                displayData(consumer!!)
                consumerDetails = com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(consumer!!.id!!,consumer!!.consName!!,consumer!!.title,
                    Constants.getConsumerType(consumer!!.type!!),consumer!!.consNum!!,consumer!!.email,
                    consumer!!.consMobile!!,consumer!!.consStatus!!,consumer!!.created_date!!,
                    consumer!!.district_str!!,consumer!!.verificationstatus!!,
                    consumer!!.direct_activation_status)
                if (consumerDetails != null && mCallback != null) {
                    mCallback!!.onConsumerUpdate(consumerDetails!!)
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                // quickMap is not cleared here. displayData reruns consumerStatus with the kept
                // consumer_status, which puts the same labels again under the same icon keys.
                removePreviousViews()
                val receiveObj=data?.extras?.get("changed_details") as ChangeDepositResponse
                val type=data?.extras?.get("type") as Int
                consumer=receiveObj.consumer
                displayData(consumer!!)
                // Types 1 and 2 refresh the deposit history, all others the geyser payments
                if ((type == 1) || (type == 2)) {
                    val responseArray=receiveObj.paid_history
                    if (!responseArray.isNullOrEmpty()){
                        depositHistory.clear()
                        depositHistory.addAll(responseArray)
                        depositLayout!!.removeAllViews()
                        depositLayout!!.visibility = View.VISIBLE
                        deposit_details.clear()
                        deposit_details.addAll(responseArray)
                        securityDepositDetails()
                    } else {
                        depositLayout!!.visibility = View.GONE
                    }
                } else{
                    geyser_connecion = consumer!!.geyser_connection
                    geyser_count = consumer!!.geyser_connection_count
                    val responseArray=receiveObj.geyserpaymenthistory
                    if (!responseArray.isNullOrEmpty()){
                        geyserHistory.clear()
                        geyserHistory.addAll(responseArray)
                        gey_depositLayout!!.removeAllViews()
                        gey_depositLayout!!.visibility = View.VISIBLE
                        geyser_details.clear()
                        geyser_details.addAll(responseArray)
                        geyserPaymentDetails()
                    }else{
                        gey_depositLayout!!.visibility = View.GONE
                    }
                }

                // Balances are reloaded from the server after the local redraw.
                getBalanceAmountFromServer(consumer!!.id!!)
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                quickMap.clear()
                // The meter change screen returns the updated consumer under "changed_details"; no
                // summary is sent to the host for this code.
                consumer = data?.extras?.get("changed_details") as Consumer
                displayData(consumer!!)
            }
        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                // Uploaded documents are appended, so the existing ones stay in the grid.
                val list_documents = data?.extras?.get("list_documents") as ArrayList<Documents>
                listDoc.addAll(list_documents)
                documentGridAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                quickMap.clear()
                consumer = data?.extras?.get("changed_details") as Consumer
                displayData(consumer!!)
                consumerDetails = com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(consumer!!.id!!,consumer!!.consName!!,consumer!!.title,
                    Constants.getConsumerType(consumer!!.type!!),consumer!!.consNum!!,consumer!!.email,
                    consumer!!.consMobile!!,consumer!!.consStatus!!,consumer!!.created_date!!,
                    consumer!!.district_str!!,consumer!!.verificationstatus!!,
                    consumer!!.direct_activation_status)
                val arrayList=data?.extras?.get("status_history") as List<StatusHistory>
                history_details.clear()
                statusHistoryLayout!!.removeAllViews()
                history_details.addAll(arrayList)
                statusHistory()
                // quickMap is cleared again after statusHistory() so that consumerStatus() rebuilds
                // the badge and the quick links from an empty map.
                quickMap.clear()
                // The new status is the first returned history entry; for example, a first entry
                // with status "4" gives the execute badge and its quick links. The list must not
                // be empty.
                consumer_status=arrayList[0].status
                consumerStatus(consumer_status!!)
                if (consumerDetails != null && mCallback != null) {
                    mCallback!!.onConsumerUpdate(consumerDetails!!)
                }
            }
        } else if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                quickMap.clear()
                consumer = data?.extras?.get("changed_details") as Consumer
                displayData(consumer!!)
                consumerDetails=com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(consumer!!.id!!,consumer!!.consName!!,consumer!!.title,
                    Constants.getConsumerType(consumer!!.type!!),consumer!!.consNum!!,consumer!!.email,
                    consumer!!.consMobile!!,consumer!!.consStatus!!,consumer!!.created_date!!,
                    consumer!!.district_str!!,consumer!!.verificationstatus!!,
                    consumer!!.direct_activation_status)
                // Same refresh as request code 7, for the HSC screen started by the 'HSC' action.
                val arrayList=data?.extras?.get("status_history") as List<StatusHistory>
                history_details.clear()
                statusHistoryLayout!!.removeAllViews()
                history_details.addAll(arrayList)
                statusHistory()
                quickMap.clear()
                consumer_status=arrayList[0].status
                consumerStatus(consumer_status!!)

                if (consumerDetails != null && mCallback != null) {
                    mCallback!!.onConsumerUpdate(consumerDetails!!)
                }
            }
        }else if(requestCode==9){
            if (resultCode == Activity.RESULT_OK) {
                val value=data?.extras?.get("verifistatus") as String
                val status=data?.extras?.get("status") as String
                // A verifistatus of "0" marks the consumer unverified, which brings back the
                // verify actions when quickDetails runs below. Only the quick links are rebuilt;
                // the badge and the detail rows stay as they were.
                isVerified = value != "0"
                quickMap.clear()
                consumer = data?.extras?.get("changed_details") as Consumer
                consumerDetails=com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(consumer!!.id!!,consumer!!.consName!!,consumer!!.title,
                    Constants.getConsumerType(consumer!!.type!!),consumer!!.consNum!!,consumer!!.email,
                    consumer!!.consMobile!!,consumer!!.consStatus!!,consumer!!.created_date!!,
                    consumer!!.district_str!!,consumer!!.verificationstatus!!,
                    consumer!!.direct_activation_status)
                consumer_status=status
                if (consumerDetails != null && mCallback != null) {
                    mCallback!!.onConsumerUpdate(consumerDetails!!)
                }
                quickDetails(consumer_status!!)
            }
        }else if(requestCode==10){
            if(resultCode== Activity.RESULT_OK){
                KLog.e("###### ","%%%%% geyser added redirect function")
                // Refreshes only the geyser card from the returned consumer; the deposit figures
                // and quick links are untouched.
                geyserconnection_info(data?.extras?.get("geyser_update_info") as Consumer)
            }
        }else if(requestCode==11){
            if(resultCode== Activity.RESULT_OK && data!=null){
                KLog.e("******","Activity result redirect from generate bill sceen ")
                val consumer_id=data.extras?.get("consumer_id") as String
                // Returned by GenerateConsumerBillActivity, started with code 11; only the
                // balances are reloaded.
                getBalanceAmountFromServer(consumer_id)
            }
        }else if(requestCode==12){
            if(resultCode== Activity.RESULT_OK){
                KLog.e("******","Activity result redirect from custom invoice history ")
                val consumerAobj = data?.extras?.get("consumer_details") as Consumer
                // The consumer comes back under "consumer_details", and only its id is used, to
                // reload the balances.
                getBalanceAmountFromServer(consumerAobj.id!!)
            }
        }else if(requestCode==GENERATE_CUSTOM_INVOICE_REQUEST){
            if (resultCode == Activity.RESULT_OK) {
                KLog.e("GENERATE CUSTOM INVOICE REQUEST "," is called")
                val consumer = data?.extras?.get("consumer_details") as Consumer
                getBalanceAmountFromServer(consumer.id!!)
            }
        } else if (requestCode == PLACE_PICKER_REQUEST) {

            if (resultCode == Activity.RESULT_OK) {
                val place = PlacePicker.getPlace(data, activity)
                var addressStr = place.name.toString()
                // Names containing a degree sign are raw coordinates, so show the address instead
                if (addressStr.contains("°")) {
                    addressStr = place.address.toString()
                }
                Toast.makeText(context,addressStr,Toast.LENGTH_SHORT).show()
                KLog.e("sharedpreflocation_id"," place_details"+addressStr)
                // The coordinates are only logged; nothing is stored from the picked place.
                val latLng = place.latLng
                KLog.e("lat & lng "," is ${latLng.latitude} lng is${latLng.longitude}")

            }

        }

        else if(requestCode==1003){
            // A cancelled settings prompt shows a toast and checks the settings again, which can
            // bring the prompt back. Otherwise mLocation and mLocationCallback are reset so
            // getlocationdetails builds a fresh callback and request before locationPermission
            // starts updates again.
            KLog.e("******* ","*** not supported")
           if(resultCode== Activity.RESULT_CANCELED){
                   KLog.e("******* ","*** not supported")
                   Toast.makeText(context, "You should Allow the Current location premission Change the Status ", Toast.LENGTH_LONG).show()
                   startLocationUpdates()
                   }
            else {
                   KLog.e("******* ","*** accepted the premission ")
                   this.mLocation = null
                   mLocationCallback = null
                   getlocationdetails()
                   locationPermission()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun documentClicked(documents: Documents) {

        val extension: String?
        extension = getFileExtension(documents.name)

        val url = documents.dpath

        if (extension.equals("jpeg", ignoreCase = true) || extension.equals("png", ignoreCase = true) || extension.equals("jpg", ignoreCase = true)) {
            KLog.e("url ", "dpath url is $url")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "image/*")
            startActivity(intent)
        } else if (extension.equals("pdf", ignoreCase = true)) {
            KLog.e("url ", "dpath url is $url")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "application/pdf")
            startActivity(intent)
        } else if (extension.equals("doc", ignoreCase = true) || extension.equals("docx", ignoreCase = true)) {
            KLog.e("url ", "dpath url is $url")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "text/html")
            startActivity(intent)
        } else {
            Toasty.error(mContext!!, "There was issue with the file extension...", Toasty.LENGTH_LONG).show()
        }
    }

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the index becomes
     * 0 and the whole name comes back; for example, "report" gives "report", which matches no
     * viewer and leads to the error toast.
     */
    private fun getFileExtension(name: String): String {
        val lastIndexOfDot = name.lastIndexOf(".") + 1
        return name.substring(lastIndexOfDot)
    }


    /**
     * Clears only the three detail maps and their layouts. The deposit, geyser and status history
     * layouts are cleared by the branches that redraw them.
     */
    private fun removePreviousViews() {
        consumerDetailsMap.clear()
        tenantconsumerDetailsMap.clear()
        otherDetailsMap.clear()
        consumerLayout!!.removeAllViews()
        tenantconsumerLayout!!.removeAllViews()
        otherLayout!!.removeAllViews()
    }

    /**
     * The edit item needs the "coed" right and a login state and district that are both non-empty
     * and not "0". The add and search items from the shared menu resource are hidden here in every
     * case.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.edit, menu)
        // Inflate the menu; this adds items to the action bar if it is present.
        val menuItem = menu?.findItem(R.id.edit)
        if (listRights.contains("coed") && logInState.isNotEmpty() && logInDistrict.isNotEmpty() && logInState != "0" && logInDistrict != "0") {
            menuItem?.isVisible = true
        } else {
            menuItem?.isVisible = false
        }
        val menuItem5 = menu?.findItem(R.id.add)
        menuItem5?.isVisible = false
        val menuItem3 = menu?.findItem(R.id.action_search)
        menuItem3?.isVisible = false

    }

    /**
     * Edit loads the registration form data matching the type of the consumer from the original
     * response; a type outside "1" to "3" does nothing. Home returns the updated summary with
     * RESULT_OK when onActivityResult built one, and otherwise just finishes. Both handled items
     * return true.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item!!.itemId
        if (id == R.id.edit) {
            when (response!!.consumer.type) {
                "1" -> getDomesticRegistrationData(false)
                "2" -> getCommercialRegistrationData()
                "3" -> getIndustrialRegisterData()
            }

        } else if (id == android.R.id.home) {

            if (consumerDetails != null) {
                val intent = Intent(mContext, AllConsumersActivity::class.java)
                intent.putExtra("consumer", consumerDetails!!)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            } else {
                activity?.finish()
            }
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true

    }

    /**
     * The callback is created only while both mLocation and mLocationCallback are null, so repeat
     * calls keep the existing one. The request and the settings request are rebuilt on every call.
     * High accuracy with a 10000 ms interval and a 2000 ms fastest interval means updates are
     * asked for every 10 s, but accepted as often as every 2 s.
     */
    private fun getlocationdetails() {
        if (mLocation == null && mLocationCallback == null) {
            mLocationCallback = object : LocationCallback() {
                /**
                 * Stores the latest location and counts the received updates.
                 *
                 * @param locationResult Location result containing the device location.
                 */
                override fun onLocationResult(locationResult: LocationResult?) {
                    Log.i("TAG", "ENTERED LocationCallback::onLocationResult")
                    super.onLocationResult(locationResult)
                    // lastLocation is the newest fix in the delivered batch; locationResult is
                    // non-null-asserted.
                    mLocation = locationResult!!.lastLocation

                    KLog.e("location loop is ", "are $mCount deatails $mLocation")
                    mCount += 1
                }

                /**
                 * Logs whether the device location is currently available.
                 *
                 * @param locationAvailability Contains the availability of the location
                 */
                override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                    if (locationAvailability!!.isLocationAvailable) {
                        KLog.e("location is ", "current ${locationAvailability.isLocationAvailable}")
                        mFusedLocationProviderClient
                    } else {

                        KLog.e("location is ", "current ${locationAvailability.isLocationAvailable}")
                    }

                    super.onLocationAvailability(locationAvailability)
                }
            }

        } else {
            KLog.e("location not loop  ", "are $mCount deatails $mLocation")
        }
        mLocationRequest = LocationRequest.create()
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Both intervals are in milliseconds, taken from the declared interval constants.
        mLocationRequest!!.interval = UPDATE_INTERVAL
        mLocationRequest!!.fastestInterval = FASTEST_INTERVAL
        mLocationSettingsRequest = LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest!!).build()

    }


    /**
     * Reloads balances after deposit changes, bills and custom invoices. BalanceAmountCallback
     * receives the consumer id.
     */
    fun getBalanceAmountFromServer(consumerId: String) {
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("loading consumer details...")
        dialog.show()

        ApiService.Factory.create("https://api.example/v3/PNG/", mContext!!).getconsumerBalances(loginUserId!!, consumerId).enqueue(BalanceAmountCallback(dialog, this, consumerId))

    }

    /**
     * Loads the full consumer details for an id. The dialog and the id go to
     * ConsumerDetailsDataFromServerCallback.
     */
    fun getDataFromServer(consumerId: String) {
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("loading consumer details...")
        dialog.show()

        ApiService.Factory.create("https://api.example/v3/PNG/", mContext!!).getConsumerDetails(loginUserId!!, consumerId).enqueue(ConsumerDetailsDataFromServerCallback(dialog, this, consumerId))

    }

    /**
     * Returns the same Nammu callback instance that onCreateView registered.
     */
    fun getPermissionContactsCallback(): PermissionCallback {
        return permissionContactsCallback
    }

    /**
     * Total minus paid. For example, 5000.0 and 1500.0 give 3500.0, and a paid amount above the
     * total gives a negative result.
     */
    private fun balance(total: Double, paid: Double): Double {
        return total - paid
    }

    private fun edittenantdetails() {}

}
