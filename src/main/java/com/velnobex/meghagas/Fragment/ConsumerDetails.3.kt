package com.velnobex.meghagas.Fragment

import android.content.Context
import android.content.SharedPreferences
import android.location.LocationListener
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Right

@Suppress("DEPRECATION")
class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks, DocumentAdapter.DocumentClickCallbacks, LocationListener  {

    private lateinit var balanceLayout: LinearLayout
    private lateinit var balanceTV: TextView
    lateinit var billBalanceTV: TextView
    private var consumerActivatedTV: TextView? = null
    private var consumerLayout: LinearLayout? = null
    private lateinit var consumerServiceCV: CardView
    private lateinit var consumerServiceRV: RecyclerView
    private lateinit var consumerStatus: Button
    private var consumerView: View? = null
    private var consumption_refLayout: LinearLayout? = null
    private lateinit var consumption_refSDTV: TextView
    lateinit var creditDebitBalanceTV: TextView
    lateinit var customInvoiceBalanceTV: TextView
    var depositLayout: LinearLayout? = null
    private lateinit var depositStatus: Button
    var documentRecyclerView: RecyclerView? = null
    private lateinit var documentUploadBTN: Button
    private var fab_map: View? = null
    private lateinit var gey_balanceLayout: LinearLayout
    private lateinit var gey_balanceTV: TextView
    var gey_depositLayout: LinearLayout? = null
    private lateinit var gey_depositStatus: Button
    private lateinit var gey_paidTV: TextView
    private lateinit var gey_totalAmountTV: TextView
    lateinit var geyserBalanceTV: TextView
    private lateinit var geyser_payment_history: CardView
    private var latitude: String? = null
    private var logInRights: String? = null
    private var loginUserDistrict: String? = null
    var loginUserId: String? = null
    private var loginUserLocation: String? = null
    private var loginUserState: String? = null
    private var longitude: String? = null
    var mContext: Context? = null
    private var nestscroll_consumerdetails: NestedScrollView? = null
    private lateinit var nonRefSDTV: TextView
    private lateinit var noof_geyserconnectionTV: TextView
    private var otherLayout: LinearLayout? = null
    private var others_details_cardview: CardView? = null
    private lateinit var paidTV: TextView
    private lateinit var paymentLayout: RelativeLayout
    private lateinit var quickActionRecyclerView: RecyclerView
    private lateinit var quickLinksView: CardView
    private lateinit var refSDTV: TextView
    private lateinit var refTV: TextView
    lateinit var securityBalanceTV: TextView
    private var sharedPreferences: SharedPreferences? = null
    var statusHistoryLayout: LinearLayout? = null
    private lateinit var statushistory_map: ImageButton
    private lateinit var tenant_Deatilscardview: CardView
    private var tenantconsumerLayout: LinearLayout? = null
    private lateinit var tenanteditButton: Button
    private lateinit var totalAmountTV: TextView
    private lateinit var txtPaymentType: TextView
    private lateinit var txtScheme: TextView
    /**
     * Filled only by sessionDetails() and read as a set of right codes, for example "doup".
     */
    private val listRights = ArrayList<String>()
    /**
     * These stay empty until sessionDetails() runs. Until then, any check against them fails, for
     * example logInEmpType == "4".
     */
    private var logInState = ""
    private var logInDistrict = ""
    private var logInEmpType = ""

    /**
     * Loads session values from the app's private preferences. It needs mContext to be set first,
     * because the !! throws otherwise. It must run before initialization(), which reads listRights
     * and logInEmpType to decide whether the upload button shows.
     */
    private fun sessionDetails() {

        sharedPreferences = mContext!!.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
        logInRights = sharedPreferences!!.getString(getString(R.string.rights),"")
        val gson = Gson()
        // TypeToken keeps the ArrayList<Right> element type at runtime. Without it, Gson could not
        // tell which class to build for each element.
        val type1 = object : TypeToken<ArrayList<Right>>() {}.type
        val  activeRights: ArrayList<Right> = gson.fromJson<Any>(logInRights, type1) as ArrayList<Right>
        // Only the right codes are kept. Each call appends, so repeated calls leave duplicate
        // codes, which does not change the contains() checks.
        for (right in activeRights){
            listRights.add(right.code)
        }

        // A missing key gives the "" default, so these fields hold a non-null String once the call
        // returns.
        logInState = sharedPreferences!!.getString(getString(R.string.user_state), "")!!
        logInDistrict = sharedPreferences!!.getString(getString(R.string.user_district), "")!!
        logInEmpType = sharedPreferences!!.getString(getString(R.string.emp_type), "")!!
        latitude = sharedPreferences?.getString(getString(R.string.location_latitude), "")
        longitude = sharedPreferences?.getString(getString(R.string.location_longitude), "")
    }


    /**
     * Binds the views from the inflated consumerView. It must run after consumerView is assigned,
     * because the !! throws otherwise. The lateinit fields set here throw if they are read before
     * this call.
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
        // The visibility below depends on listRights and logInEmpType, so sessionDetails() must
        // already have run. If it has not, listRights is empty and the button stays hidden.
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

        // A tap fetches the document list from the server each time. No list is cached here.
        documentUploadBTN.setOnClickListener{
            getDocumentsListFromServer()
        }

        // Passes true to getDomesticRegistrationData so the tenant edit action uses that mode.
        tenanteditButton.setOnClickListener {
            getDomesticRegistrationData(true)
        }

        // boes is passed as a Serializable under the key "boesDetails". The receiver must read it
        // with that same key.
        statushistory_map.setOnClickListener { view ->
            val bundle = Bundle()
            bundle.putSerializable("boesDetails",boes)
            // The version code from the view's context is converted to Int before it is passed on
            // with the action id and appPermission.
            checkUseridFile(view,ConstantsActionID.statushistoryallForConsumerDetails, GetVersionCode.get(consumerView!!.context).toInt(),bundle,appPermission)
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


        // fab_map is kept as a plain View, so only View members are available on it here.
        fab_map = consumerView!!.findViewById(R.id.fab_map)
        nestscroll_consumerdetails= consumerView!!.findViewById(R.id.nestscroll_consumerdetails)
    }

}
