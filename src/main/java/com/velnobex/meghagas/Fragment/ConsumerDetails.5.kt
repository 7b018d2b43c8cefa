package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.location.LocationListener
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.PaidHistory
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.ChangeDepositAmountActivity
import com.velnobex.meghagas.ui.ConsumerMeterChangeActivity
import com.velnobex.meghagas.ui.HSCActivity
import com.velnobex.meghagas.ui.QRCodeGenerationActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable
import java.util.ArrayList

class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks, DocumentAdapter.DocumentClickCallbacks,
    LocationListener {
    var mContext: Context? = null
    var loginUserId: String? = null
    var consumerId: String? = null

    var consumer: Consumer? = null

    var geyser_count: String? = null
    private var response: SingleResponse? = null
    var depositHistory: ArrayList<PaidHistory> = ArrayList()
    private var alertBuilder: AlertDialog.Builder? = null
    private var alertDialog: AlertDialog? = null
    var geyser_connecion: String? = null
    private var meterReading: String? = null
    private var meterNum: String? = null

    private var baln: String? = null
    private var gey_bal: String? = null
    private var bal: String? = null

    /**
     * Each label must match the adapter's text exactly; an unmatched value does nothing. Most
     * branches use loginUserId, consumerId or consumer with !!, so these must be set before any
     * click or it throws NullPointerException.
     */
    override fun onUserClick(value: String) {
        when (value) {
            "Meter change" -> {
                val intent = Intent(mContext, ConsumerMeterChangeActivity::class.java)
                intent.putExtra("consumer_id", consumer?.id)
                intent.putExtra("meter_number", meterNum)
                intent.putExtra("meter_reading", meterReading)
                // Request code 5 tells this result apart from HSC (8) and "Change deposit" (4)
                // when the activity returns.
                startActivityForResult(intent, 5)
            }
            "Pay Geyser" -> {
                // The match is on strings, so gey_bal must use the same
                // Constants.getCurrencyFormat output for the zero check to hit. A null gey_bal
                // never equals baln and goes on to payment.
                baln = Constants.getCurrencyFormat("0.00")
                if (gey_bal.equals(baln)) {
                    Toasty.error(
                        mContext!!,
                        "You have already paid geyser deposit amount...!",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // The Int passed here is handed to PaymentTypesCallback: 3 for the geyser
                    // payment, 2 for the deposit payment.
                    getPaymentTypesData(3)
                }
            }
            "Register" -> {
                // showAlert codes used here: 0 perm. disconnect, 1 re-connect, 2 register, 3
                // accept, 5 reject, 6 temp. disconnect.
                showAlert(2)
            }
            "Activate" -> {
                activateAlertLayout(1)
            }
            "Generate Custom Invoice" -> {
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
                getBillDataFromServer(consumerId!!, loginUserId!!)
            }
            "Re-connect" -> {
                showAlert(1)
            }
            "Geyser Connection" -> {
                if (geyser_connecion != null && geyser_connecion!!.isNotEmpty()) {
                    KLog.e("response", "is $geyser_connecion $geyser_count")
                    if (geyser_connecion == "1") {
                        // Every path calls geyserlayout with the id from the loaded response, not
                        // the consumerId field. The response must already be loaded or !! throws.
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
                // String equality, as in "Pay Geyser": bal must be formatted the same way as baln
                // to be treated as nothing to pay.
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
                val intent = Intent(mContext, ChangeDepositAmountActivity::class.java)
                intent.putExtra("type", 1)
                // consumer must be non-null here. Casting null to the non-null Serializable type
                // throws instead of passing an empty extra.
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

    fun getIndustrialDailyMeterReading(loginUserId: String, consumerId: String) {
        // Every request below follows one pattern. It shows an indeterminate ProgressDialog, then
        // hands it to the callback, since nothing in this method dismisses it. Each call also
        // builds a new service for the same base URL.
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
            .getIndustrialDailyReadingAdd(loginUserId, consumerId)
            .enqueue(IndustrialDailyMeterReadingCallback(mDialog, this, loginUserId, consumerId))
    }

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

    fun getVerificationStatusDetails() {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        KLog.e("Consumer info", "is $consumerId")
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        // Sends the consumer's current consStatus, so consumer must be loaded. All four "verify"
        // labels lead here.
        service.getVerificationDetails(loginUserId!!, consumer!!.consStatus, consumerId!!)
            .enqueue(VerificationStatusCallback(mDialog, this))
    }

    fun getConsumerLedgerDetails() {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getLedgerDetails(loginUserId!!, consumerId!!)
            .enqueue(LedgerDetailsCallback(mDialog, this))
    }

    fun getConsumerCreditDebitHistory() {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getConsumerCreditDebitHistory(loginUserId!!, consumerId!!)
            .enqueue(CreditDebitHistoryCallback(mDialog, this))
    }

    fun getConsumerServiceTypes() {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getConsumerServiceTypes(loginUserId!!, consumerId!!)
            .enqueue(ServiceTypesCallback(mDialog, this))
    }

    fun getConsumerServiceInvoiceHistory() {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getConsumerServiceHistory(loginUserId!!, consumerId!!)
            .enqueue(ServiceInvoiceHistoryCallback(mDialog, this))
    }


    /**
     * Opens HSC with startActivity, so no result comes back. The "HSC" click uses request code 8
     * instead.
     */
    private fun hscdialog() {
        val intent = Intent(mContext, HSCActivity::class.java)
        intent.putExtra("consumer_id", consumerId)
        startActivity(intent)
    }

    /**
     * The consumerId parameter shadows the field of the same name. Only the passed value goes into
     * the request.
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

        // A null or empty count shows "0". Otherwise the count must parse as an Int, or toInt
        // throws NumberFormatException.
        if (geysercount.isNullOrEmpty()) {
            noffconnect.text = "0"
        } else {
            // The "already have" note is set only for a positive count. For zero it keeps the
            // layout's own text.
            if (geysercount.toInt() > 0) {
                noafgeyse.text = "This consumer already have $geysercount geyser connections."
                noffconnect.text = geysercount
            } else {
                noffconnect.text = "0"
            }
        }
        addGeyser.setOnClickListener {
            val alert = AlertDialog.Builder(mContext!!).create()
            alert.setTitle("Geyser Connection")
            alert.setMessage("Are you sure want to Add Geyser Connection")
            // Both dialogs go to addGeyser. The confirmation is then dismissed, and the outer
            // dialog is hidden instead of dismissed.
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "YES") { dialog, which ->
                addGeyser(alert, alertDialog!!)
                alert.dismiss()
                alertDialog!!.hide()
            }
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, "NO") { dialog, which -> alert.hide() }
            alert.show()
        }
        cancel_geyser.setOnClickListener {
            // alertDialog is read when the button is clicked, not when the listener is set. By
            // then the assignment below has already run.
            alertDialog!!.hide()
        }
        alertBuilder!!.setView(layout_alertDialog)
        // alertDialog must be assigned before show(). The button listeners above depend on it
        // through !!.
        alertDialog = alertBuilder!!.create()

        alertDialog!!.show()
    }

    fun getComplaintTypes(consumerNumber: String) {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("Loading...")
        mDialog.show()
        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        // consumerNumber is not sent with the request. It is only passed through to
        // ComplaintTypesCallback.
        service.getComplaintTypes(loginUserId!!).enqueue(ComplaintTypesCallback(mDialog, this, consumerNumber))
    }

    fun getPaymentTypesData(i: Int) {
        val mDialog = ProgressDialog(mContext)
        mDialog.isIndeterminate = true
        mDialog.setMessage("fetching payment types...")
        mDialog.show()

        val service = ApiService.create("https://utilityapi.example/v3/PNG/", mContext!!)
        service.getPaymentsTypes(loginUserId!!).enqueue(PaymentTypesCallback(mDialog, this, i))
    }
}
