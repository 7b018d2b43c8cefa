package com.velnobex.meghagas.Fragment

import android.content.Context
import android.location.LocationListener
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.Singleton.Constants

class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks,
    DocumentAdapter.DocumentClickCallbacks, LocationListener {

    /**
     * LinkedHashMap keeps insertion order, so rows show in the order the keys are put. Writing a
     * key again replaces its value in place. Entries from an earlier call stay unless the same key
     * is written again.
     */
    private val consumerDetailsMap = LinkedHashMap<String, String>()
    private val tenantconsumerDetailsMap = LinkedHashMap<String, String>()
    private val otherDetailsMap = LinkedHashMap<String, String>()

    var mContext: Context? = null
    private var consumerType: String? = null
    var consumerId: String? = null
    private var meterNum: String? = null
    private var response: SingleResponse? = null
    /**
     * The lateinit views must be initialised before displayData is called. Otherwise the first
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var consumerStatus: Button

    private var bal: String? = null
    private var baln : String? = null

    lateinit var billBalanceTV: TextView
    lateinit var securityBalanceTV: TextView
    lateinit var geyserBalanceTV: TextView
    lateinit var customInvoiceBalanceTV: TextView
    lateinit var creditDebitBalanceTV: TextView

    private lateinit var depositStatus: Button
    private lateinit var balanceLayout: LinearLayout
    private var consumption_refLayout: LinearLayout? = null
    private lateinit var balanceTV: TextView
    private lateinit var totalAmountTV: TextView
    private lateinit var paidTV: TextView
    private lateinit var refSDTV: TextView
    private lateinit var refTV: TextView
    private lateinit var nonRefSDTV: TextView
    private lateinit var consumption_refSDTV: TextView
    private lateinit var txtPaymentType: TextView
    private lateinit var txtScheme: TextView
    private lateinit var tenant_Deatilscardview: CardView

    var consumer_status : String? = null


    // Fills the consumer, tenant and other detail maps from the consumer and sets the
    // deposit, balance and status views.
    fun displayData(consumerDetails: Consumer) {
        consumerType = consumerDetails.type
        consumerId = consumerDetails.id
        meterNum = consumerDetails.meter_no
        val address =
            consumerDetails.district_str + ", " + consumerDetails.state_str + " - " + consumerDetails.pincode
        if (consumerDetails.type.isNotEmpty())
            consumerDetailsMap["Consumer type"] = consumerType(consumerDetails.type)
        if (consumerDetails.consStatus.isNotEmpty()) {
            // A status already held in consumer_status wins over the server value. Only a null or
            // empty field is filled from consStatus.
            if (consumer_status.isNullOrEmpty()) {
                consumer_status = consumerDetails.consStatus
            }
            KLog.e("before action ","consumer status "+consumer_status)
            // Non-null here, because it was either already non-empty or was just set from a
            // non-empty consStatus.
            consumerStatus(consumer_status!!)
        }

        if (consumerDetails.consNum.isNotEmpty())
            consumerDetailsMap["Consumer number"] = consumerDetails.consNum
        if (!consumerDetails.consName.isNullOrEmpty()) {
            // Only type "1" gets the title prefix, and only type "1" gets the relation row below.
            if (consumerDetails.type == "1")
                consumerDetailsMap["Consumer name"] =
                    consumerTitle(consumerDetails.title) + consumerDetails.consName
            else
                consumerDetailsMap["Consumer name"] = consumerDetails.consName
        }
        if (consumerDetails.type == "1") {
            if (!consumerDetails.relation.isNullOrEmpty())
                // The row label comes from the relation code, and the value is the relative's
                // name.
                consumerDetailsMap[Constants.getRelationType(consumerDetails.relation)] =
                    consumerDetails.relative
        }
        if (!consumerDetails.consMobile.isNullOrEmpty())
            consumerDetailsMap["Contact number"] = consumerDetails.consMobile
        if (!consumerDetails.aadhar.isNullOrEmpty())
            consumerDetailsMap["Aadhar number"] = consumerDetails.aadhar
        if (!consumerDetails.security_deposit_emi_status.isNullOrEmpty()) {
            // A status of "0" adds no row, so any other non-empty value reads as "Activated".
            if (consumerDetails.security_deposit_emi_status != "0")
                consumerDetailsMap["Security deposit EMI scheme"] = "Activated"
        }
        if (!consumerDetails.email.isNullOrEmpty())
            consumerDetailsMap["Mail"] = consumerDetails.email
        if (!consumerDetails.location.isNullOrEmpty())
            consumerDetailsMap["Location"] = consumerDetails.location_str
        if (!consumerDetails.contact_person.isNullOrEmpty())
            consumerDetailsMap["Contact person"] = consumerDetails.contact_person
        if (!consumerDetails.refer_by.isNullOrEmpty()) {
            // A referrer of "0" adds no row.
            if (consumerDetails.refer_by != "0")
                consumerDetailsMap["Referred by"] = consumerDetails.refer_by_str
        }
        if (!consumerDetails.meter_no.isNullOrEmpty())
            consumerDetailsMap["Meter no"] = consumerDetails.meter_no
        // Address is always added, even when its parts are empty. For example "D, S - 123456".
        consumerDetailsMap["Address"] = address
        consumerDetails()
        // For types "2" and "3" the tenant card is hidden, but the tenant map is still filled and
        // tenantconsumerDeails still runs.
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
            // A house type of "0" adds no row.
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
        val nrs = Constants.getCurrencyFormat(consumerDetails.security_deposit_nr)
        nonRefSDTV.text = nrs
        val rs = Constants.getCurrencyFormat(consumerDetails.security_deposit_r)
        // For every type this value is overwritten just below with a Rs-prefixed, unformatted
        // string.
        refSDTV.text = rs
        // When response is null both texts are set to null, which leaves the TextViews empty.
        txtPaymentType.text = response?.consumerSDScheme?.paymentName
        txtScheme.text = response?.consumerSDScheme?.schemeName
        // Type "1" shows a single refundable amount. Other types show separate security (r_s) and
        // consumption (r_c) refundable amounts.
        if (consumerDetails.type == "1") {
            KLog.e("consumer.type ","consumer.type is DOmestic "+consumerDetails.type)
            // consumption_refLayout must be assigned before displayData runs, or these !! calls
            // throw.
            consumption_refLayout!!.visibility = View.GONE
            val rs = getString(R.string.Rs) + consumerDetails.security_deposit_r
            refSDTV.text = rs
        } else {
            consumption_refLayout!!.visibility = View.VISIBLE
            KLog.e("consumer.type ","consumer.type is Commerical "+consumerDetails.type)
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
        // The balance goes through toString first, so a balance of 1500.0 reaches
        // getCurrencyFormat as "1500.0".
        bal = Constants.getCurrencyFormat(balance.toString())
        balanceTV.text = bal
        securityBalanceTV.text = bal

        geyserBalanceTV.text = Constants.getCurrencyFormat(consumerDetails.balance_geyser_deposit)
        customInvoiceBalanceTV.text = Constants.getCurrencyFormat(consumerDetails.custom_invoice_balance)
        billBalanceTV.text = Constants.getCurrencyFormat(consumerDetails.invoice_balance)
        creditDebitBalanceTV.text = Constants.getCurrencyFormat(consumerDetails.credit_debit_note_charge_balance)

        // baln holds the formatted zero amount. It does not depend on the consumer.
        baln = Constants.getCurrencyFormat("0.00")

        // Uses boxed Double.equals, which compares bit patterns, so only an exact 0.0 counts as
        // paid. A residue such as 0.0000001 or a negative zero shows "not paid".
        if (java.lang.Double.valueOf(balance).equals(0.0)) {
            balanceLayout.visibility = View.GONE
            // mContext must be non-null here in both branches.
            depositStatus.background = ContextCompat.getDrawable(mContext!!,R.drawable.paid_button)
            depositStatus.setTextColor(ContextCompat.getColor(mContext!!,R.color.activate))
            depositStatus.text = getString(R.string.paid)
        } else {
            balanceLayout.visibility = View.VISIBLE
            depositStatus.background = ContextCompat.getDrawable(mContext!!,R.drawable.not_paid_bg)
            depositStatus.setTextColor(ContextCompat.getColor(mContext!!,R.color.perm_disc))
            depositStatus.text = getString(R.string.not_paid)
        }
        // Runs after all deposit views are set.
        geyserconnection_info(consumerDetails)
    }

}
