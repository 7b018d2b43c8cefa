package com.velnobex.meghagas.Fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationListener
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.location.places.ui.PlacePicker
import com.velnobex.meghagas.Adapter.ConsumerServiceHistoryAdapter
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.Documents
import com.velnobex.meghagas.Retrofit.DataClass.GeyserPaymentHistory
import com.velnobex.meghagas.Retrofit.DataClass.PaidHistory
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.Retrofit.DataClass.StatusHistory
import pl.tajchert.nammu.PermissionCallback
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks, DocumentAdapter.DocumentClickCallbacks, LocationListener {

    interface OnConsumerUpdate {
        fun onConsumerUpdate(consumerDetails: com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails?)
    }

    var mCallback: OnConsumerUpdate? = null
    var mContext: Context? = null
    var consumer_status: String? = null

    /**
     * The data class's simpleName is also "ConsumerDetails", so log tags match this fragment's
     * name.
     */
    val TAG = com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails::class.java.simpleName
    var documentRecyclerView: RecyclerView? = null
    private var nonRefSDTV: TextView? = null
    private var refSDTV: TextView? = null
    private var nestscroll_consumerdetails: NestedScrollView? = null
    private var sharedPreferences: SharedPreferences? = null
    var loginUserId: String? = null
    private var statushistory: StatusHistory? = null
    private var fab_map: View? = null
    var depositLayout: LinearLayout? = null
    var statusHistoryLayout: LinearLayout? = null
    private var paymentLayout: RelativeLayout? = null
    private var otherLayout: LinearLayout? = null
    private var consumerLayout: LinearLayout? = null
    private var tenantconsumerLayout: LinearLayout? = null
    private var consumerView: View? = null
    private var refTV: TextView? = null
    private var depositStatus: Button? = null
    private var consumerStatus: Button? = null
    /**
     * LinkedHashMap keeps insertion order, so entries are iterated in the order they were put.
     */
    private var consumerDetailsMap: LinkedHashMap<String, String> = LinkedHashMap()
    private var tenantconsumerDetailsMap: LinkedHashMap<String, String> = LinkedHashMap()
    private var otherDetailsMap: LinkedHashMap<String, String> = LinkedHashMap()
    private var consumerType: String? = null
    var consumerId: String? = null
    private var balanceTV: TextView? = null
    private var consumerActivatedTV: TextView? = null
    private var bal: String ?= null
    var creditDebitBalanceTV : TextView? = null
    var securityBalanceTV: TextView? = null
    var depositHistory: ArrayList<PaidHistory> = ArrayList()
    private var paidTV: TextView? = null
    var deposit_details: ArrayList<PaidHistory> = ArrayList()

    var history_details: ArrayList<StatusHistory> = ArrayList()
    private var consumerServiceRV: RecyclerView? = null
    private var consumerServiceHistoryAdapter: ConsumerServiceHistoryAdapter? = null

    /**
     * Starts true, so the screen counts as verified until something sets it false.
     */
    private var isVerified: Boolean = true

    private var meterNum: String? = null
    private var meterReading: String? = null
    private var totalAmountTV: TextView? = null
    private var baln : String ? = null

    var consumer: Consumer? = null
    var consumerDetails: com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails? = null

    var gey_depositLayout: LinearLayout? = null
    private var gey_depositStatus: Button? = null
    private var gey_bal: String ?= null
    private var gey_balanceTV: TextView? = null
    private var gey_balanceLayout: LinearLayout? = null
    private var gey_totalAmountTV: TextView? = null
    private var gey_paidTV: TextView? = null
    private var gey_paidAmount: String? = null
    var geyserBalanceTV: TextView? = null
    var geyser_count: String? = null
    var geyser_connecion: String? = null
    private var noof_geyserconnectionTV: TextView? = null
    var geyserHistory: ArrayList<GeyserPaymentHistory> = ArrayList()
    var geyser_details: ArrayList<GeyserPaymentHistory> = ArrayList()
    private var geyser_payment_history: CardView? = null
    var billBalanceTV: TextView? = null
    var customInvoiceBalanceTV: TextView? = null
    private var balanceLayout: LinearLayout? = null
    private var quickActionRecyclerView: RecyclerView? = null
    private var quickLinksView: CardView? = null
    private var quickLinkAdapter: QuickLinkAdapter? = null
    /**
     * Keyed by Int; iteration follows insertion order.
     */
    var quickMap: LinkedHashMap<Int, String> = LinkedHashMap()

    var listDoc: ArrayList<Documents> = ArrayList()
    var documentGridAdapter: DocumentAdapter? = null
    private var documentUploadBTN: Button? = null
    private var layoutManager: GridLayoutManager? = null
    private var response: SingleResponse? = null

    var listRights: ArrayList<String> = ArrayList()
    var logInRights: String? = null
    /**
     * Empty strings rather than null, so comparisons on these need no null checks.
     */
    var logInState: String = ""
    var logInDistrict: String = ""
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    var logInEmpType: String = ""
    private var txtScheme: TextView? = null
    private var txtPaymentType: TextView? = null

    private var alertBuilder: AlertDialog.Builder? = null
    private var alertDialog: AlertDialog? = null

    private var consumerServiceCV : CardView? = null
    private var tenanteditButton: Button? = null
    private var others_details_cardview : CardView? = null
    private var tenant_Deatilscardview : CardView? = null

    private var latitude: String? = null
    private var longitude: String? = null
    private var consumption_refSDTV: TextView? = null
    private var consumption_refLayout: LinearLayout? = null
    private var mTextView: TextView? = null

    var documentMap: LinkedHashMap<String, String> = LinkedHashMap()

    /**
     * Default document key; documentMap entries are looked up by strings like this one.
     */
    var documentKey = "meteractivationimage"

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
     * Counter starting at 1, not 0.
     */
    private var mCount = 1


    private var documentsList: ArrayList<UploadDocument> = ArrayList()


    /**
     * Request codes for results coming back to this fragment. Keep them distinct from each other
     * and from GENERATE_CUSTOM_INVOICE_REQUEST.
     */
    private val LOCATION_PERMISSION = 100
    private val PLACE_PICKER_REQUEST = 1223

    private var placePicker_builder: PlacePicker.IntentBuilder? = null

    /**
     * Public so other classes can start the custom invoice screen with the same code that is
     * checked on return.
     */
    val GENERATE_CUSTOM_INVOICE_REQUEST = 123

    private var statushistory_map: ImageButton? = null

    private var permissions: Array<String> = arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Outcome of the runtime permission request for the array above. Location updates start only
     * once it is granted.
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

            // This runs for each permission in the array, which currently holds only
            // ACCESS_FINE_LOCATION.
            for (i in permissions) {
                // Runtime permissions and their rationale checks exist only from Marshmallow;
                // below that this branch only logs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // After a refusal, a false result means the system will not show the prompt
                    // again. The only remaining path is the app's settings screen.
                    if (shouldShowRequestPermissionRationale(i)) {
                        KLog.e("Show permission", " explanation dialog ")
                    } else {
                        // Open the app settings so the user can grant the permission there
                        KLog.e("User selected ", "never ask  permission for")
                        val context: Context? = mContext
                        // The settings screen is opened for this app's own package so the user
                        // lands directly on its permission entries.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context?.getPackageName()))
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        // NEW_TASK lets the settings screen start as its own task, separate from
                        // this fragment's back stack.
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
     * The LocationListener callbacks only log. Positions used by this screen come from the fused
     * provider fields below.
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
     * The support Fragment's onAttach(Context) calls this overload when a host activity is
     * present, so the cast below runs through super.onAttach(context).
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        try {
            // The host activity must implement OnConsumerUpdate. Any other host fails at attach
            // time with a ClassCastException rather than failing later when mCallback is used.
            mCallback = activity as OnConsumerUpdate
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement onSomeEventListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs after onAttach, so activity is normally set here. The !! throws if the
        // fragment is created without a host.
        mContext = activity!!

        placePicker_builder = PlacePicker.IntentBuilder()

        // Lets this fragment add items to the host's options menu.
        setHasOptionsMenu(true)
    }

    /**
     * This overload only logs. The callback cast happens in onAttach(Activity), which
     * super.onAttach(context) reaches.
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
         * Build the fragment only through this method so the page number and response always reach
         * arguments.
         */
        fun newInstance(page: Int, response: SingleResponse): ConsumerDetails {
            val consumerDetails = ConsumerDetails()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            // The response is stored under "consumer". The cast throws ClassCastException if the
            // SingleResponse instance is not Serializable.
            args.putSerializable("consumer", response as Serializable)
            consumerDetails.arguments = args
            return consumerDetails
        }
    }

}
