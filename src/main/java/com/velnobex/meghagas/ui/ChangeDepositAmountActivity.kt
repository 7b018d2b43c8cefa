/*
 * Runs one deposit screen chosen by the intent's type. Type 1 sends three edited deposit amounts.
 * Every other type validates a payment form and posts it through one of four ApiService calls,
 * each with a progress dialog handed to a callback class that receives this activity. Printing
 * runs through print_alertdialog, getSD_Payment_bill_info, print_bill and printText. printType and
 * paymentResponse stay on the activity so the printer dialog's close action, the success report
 * and redirect_allpayment all read the same values. A main-dispatcher coroutine scope compresses
 * the camera picture used as payment document and is cancelled in onDestroy.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.mazenrashed.printooth.Printooth
import com.mazenrashed.printooth.data.printable.Printable
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ChangeDepositResponse
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.CustomInvoiceData
import com.velnobex.meghagas.Retrofit.DataClass.PaymentModes
import com.velnobex.meghagas.Retrofit.DataClass.SDGDPaymentBillData
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.Singleton.Constants.Companion.bold_text
import com.velnobex.meghagas.Singleton.Constants.Companion.left_right_aligntext
import com.velnobex.meghagas.Singleton.Constants.Companion.normal_text
import com.velnobex.meghagas.Singleton.Constants.Companion.print_lines
import es.dmoral.toasty.Toasty
import id.zelory.compressor.Compressor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import java.io.File

/**
 * Deposit screen. "type" 1 changes the security deposit amounts; 2 pays the security deposit (with
 * or without a payment document), 3 the geyser deposit and 4 a custom invoice
 * ("custom_invoice_data"). A deposit or geyser payment prints its receipt and returns
 * "changed_details" and the print type as "type"; a custom invoice payment returns the refreshed
 * invoice history.
 */
class ChangeDepositAmountActivity : AppCompatActivity() {

    val mContext: Context = this
    var consumer: Consumer? = null
    var consumerId: String? = null
    var loginUserId: String? = null
    var amount: Double = 0.0
    var paymentModes: PaymentModes? = null
    /**
     * Assigned in onCreate before any click listener can fire.
     */
    lateinit var pay_servicecharges_amount: TextView
    lateinit var pay_totalpayable_amount: TextView
    lateinit var pay_totalpayableamountLayout: LinearLayout
    private lateinit var amountET: EditText
    private lateinit var transactionET: EditText
    private lateinit var noteET: EditText
    /**
     * Read from the intent, 0 when absent; it selects both the visible layout and which payment
     * call validate makes.
     */
    private var type: Int = 0
    /**
     * Null until setPaymenttKey stores a choice; validate refuses null and empty.
     */
    private var paymentKey: String? = null
    private var customInvoiceData: CustomInvoiceData? = null
    /**
     * Compressed camera image; whether it is set decides if a type 2 payment is sent as multipart.
     */
    private var paymentDocument: File? = null
    /**
     * Set by print_alertdialog and handed back to the caller by redirect_allpayment.
     */
    private var paymentResponse: ChangeDepositResponse? = null
    /**
     * 1 is the first deposit receipt, 2 its copy, 3 the geyser receipt; it is read by the dialog
     * close action and the success report.
     */
    private var printType: Int = 1
    private var pendingPrint: (() -> Unit)? = null
    /**
     * Created in onCreate and cancelled in onDestroy, so a compression still pending no longer
     * updates the views.
     */
    private var scope: CoroutineScope? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_deposit_amount)
        // Dispatchers.Main lets the launched block write to views directly.
        scope = CoroutineScope(Dispatchers.Main)
        Printooth.init(mContext)
        loginUserId = getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
                .getString(getString(R.string.login_user_id), "")
        type = intent.getIntExtra("type", 0)
        // A missing consumer extra throws here, and consumerId is copied once from it.
        consumer = intent.getSerializableExtra("consumer_details") as Consumer
        consumerId = consumer?.id
        // Both extras may be null, but dataForSpinner forces paymentModes non-null and the type 4
        // payment forces customInvoiceData non-null.
        paymentModes = intent.getSerializableExtra("payment_modes") as PaymentModes?
        customInvoiceData = intent.getSerializableExtra("custom_invoice_data") as CustomInvoiceData?

        amountET = findViewById(R.id.amountET)
        transactionET = findViewById(R.id.transactionET)
        noteET = findViewById(R.id.noteET)
        pay_servicecharges_amount = findViewById(R.id.pay_servicecharges_amount)
        pay_totalpayable_amount = findViewById(R.id.pay_totalpayable_amount)
        pay_totalpayableamountLayout = findViewById(R.id.pay_totalpayableamountLayout)
        findViewById<TextView>(R.id.consumerNameTV).text = consumer?.consName
        findViewById<TextView>(R.id.consumerNumberTV).text = consumer?.consNum

        if (type == 1) {
            findViewById<View>(R.id.paymentLayout).visibility = View.GONE
            // Pre-fills the three deposit fields with the consumer's current values.
            findViewById<EditText>(R.id.consumerRefundableET).setText(consumer?.security_deposit_r_c)
            findViewById<EditText>(R.id.securityRefundableET).setText(consumer?.security_deposit_r_s)
            findViewById<EditText>(R.id.nonRefundableET).setText(consumer?.security_deposit_nr)
            findViewById<Button>(R.id.changeBTN).setOnClickListener { changeDepositAmount() }
        } else {
            findViewById<View>(R.id.changeDepositLayout).visibility = View.GONE
            // Only the security deposit takes a payment document.
            if (type != 2) findViewById<View>(R.id.documentLayout).visibility = View.GONE
            // A geyser payment starts from the outstanding geyser balance but stays editable.
            if (type == 3) amountET.setText(consumer?.balance_geyser_deposit)
            if (type == 4) {
                // A custom invoice is paid for exactly its balance, so the field is locked.
                amountET.setText(customInvoiceData?.balance)
                amountET.isEnabled = false
            }
            dataForSpinner()
            pay_servicecharges_amount.text = Constants.getCurrencyFormat("0.00")
            pay_totalpayableamountLayout.visibility = View.GONE
            // The picture comes back through onActivityResult, which hands it to EasyImage.
            findViewById<Button>(R.id.uploadDocBTN).setOnClickListener { EasyImage.openCamera(this, 1) }
            findViewById<Button>(R.id.payBTN).setOnClickListener { validate() }
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = when (type) {
            1 -> "Change Deposit"
            3 -> "Geyser Payment"
            4 -> "Custom Invoice Payment"
            else -> "Deposit Payment"
        }
    }

    private fun dataForSpinner() {
        // Position 0 is the placeholder; its empty key is turned away by validate.
        val keys = LinkedHashMap<String, String>()
        keys[""] = "-- Select --"
        // Keys are the mode ids; a repeated id keeps its first position and takes the last name.
        for (mode in paymentModes!!.response.payment_types) {
            keys[mode.id] = mode.name
        }
        val values = ArrayList(keys.values)
        val spinner = findViewById<Spinner>(R.id.paymentSpinner)
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = LoadSpinnerItemSelectedListener(keys, values, 1, this)
    }

    /**
     * Stores the chosen payment type id that validate and every payment call read.
     */
    fun setPaymenttKey(key: String) {
        paymentKey = key
    }

    private fun validate() {
        // Empty or non-numeric text counts as zero and is refused; for example "0" and "" both
        // stop here.
        if ((amountET.text.toString().toDoubleOrNull() ?: 0.0) == 0.0) {
            Toasty.error(mContext, "Please provide amount..!", Toast.LENGTH_SHORT).show()
        } else if (paymentKey.isNullOrEmpty()) {
            Toasty.error(mContext, "Please select payment type..!", Toast.LENGTH_SHORT).show()
        } else if (paymentKey == "9" && transactionET.text.toString().isEmpty()) {
            Toasty.error(mContext, "Please enter transaction number..!", Toast.LENGTH_SHORT).show()
        } else {
            // There is no confirmation dialog, so the call goes out at once; type 2 uses the
            // multipart upload only when a document was picked.
            when (type) {
                2 -> if (paymentDocument != null) payAmount() else payAmountNOdocumentUpload()
                3 -> payGeyserAmount()
                4 -> payCustomInvoiceBill()
            }
        }
    }

    private fun showProgress(message: String): ProgressDialog {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage(message)
        progressDialog.show()
        return progressDialog
    }

    /**
     * Builds a new client for each request from a fixed base URL and this context.
     */
    private fun apiService(): ApiService = ApiService.Factory.create("https://utilityapi.example/v3/PNG/", mContext)

    fun changeDepositAmount() {
        // The three deposit fields are sent exactly as typed.
        apiService().securityDepositChange(consumerId!!, loginUserId!!,
                findViewById<EditText>(R.id.consumerRefundableET).text.toString(),
                findViewById<EditText>(R.id.securityRefundableET).text.toString(),
                findViewById<EditText>(R.id.nonRefundableET).text.toString())
                .enqueue(ChangeDepositCallback(showProgress("changing deposit..."), this))
    }

    fun payAmount() {
        val formData = MediaType.parse("multipart/form-data")
        // The picture is sent as the "document" part under its file name, and each text field is
        // wrapped as its own multipart/form-data body.
        val document = MultipartBody.Part.createFormData("document", paymentDocument!!.name, RequestBody.create(formData, paymentDocument!!))
        apiService().securityDepositPay(RequestBody.create(formData, consumerId!!), RequestBody.create(formData, loginUserId!!),
                RequestBody.create(formData, amountET.text.toString()), RequestBody.create(formData, paymentKey!!),
                RequestBody.create(formData, noteET.text.toString()), RequestBody.create(formData, transactionET.text.toString()), document)
                .enqueue(PayAmountCallback(showProgress("payment in process..."), this))
    }

    fun payAmountNOdocumentUpload() {
        // Same fields as the multipart call but without a document.
        apiService().securityDepositPayNODocument(consumerId!!, loginUserId!!, amountET.text.toString(), paymentKey!!,
                noteET.text.toString(), transactionET.text.toString())
                .enqueue(PayAmountNoDocumentUploadCallback(showProgress("payment in process..."), this))
    }

    fun payGeyserAmount() {
        apiService().geyserpaymentadd(consumerId!!, loginUserId!!, amountET.text.toString(), paymentKey!!,
                noteET.text.toString(), transactionET.text.toString())
                .enqueue(PayGeyserAmountCallback(showProgress("payment in process..."), this))
    }

    fun payCustomInvoiceBill() {
        // customInvoiceData must be non-null, and it is set only from the intent.
        apiService().custom_invoice_payment_submit(consumerId!!, loginUserId!!, amountET.text.toString(), customInvoiceData!!.id,
                paymentKey!!, noteET.text.toString(), transactionET.text.toString())
                .enqueue(PayCustomInvoiceBillCallback(showProgress("payment in process..."), this))
    }

    fun getCustomInvoiceHistory(loginUserId: String, consumerId: String) {
        // Both ids are also handed to the callback together with the progress dialog.
        apiService().getCustomInvoicesHistory(loginUserId, consumerId)
                .enqueue(CustomInvoiceHistoryCallback(showProgress("Loading..."), this, loginUserId, consumerId))
    }

    /**
     * Print type 1 is the first deposit receipt (a second copy, type 2, is offered after it) and 3 the
     * geyser receipt.
     */
    fun print_alertdialog(consumerId: String?, paymentId: Int, printType: Int, response: ChangeDepositResponse) {
        // Stored first, so the dialog's close action and the print report carry this response.
        paymentResponse = response
        this.printType = printType
        showPrinterDialog { getSD_Payment_bill_info(consumerId!!, paymentId, printType) }
    }

    /**
     * Closing the printer dialog returns to the consumer.
     */
    private fun showPrinterDialog(print: () -> Unit) {
        // Kept so request 115 can repeat the same print after the printer is paired.
        pendingPrint = print
        Constants.showPrinterDialog(this, print) { redirect_allpayment(paymentResponse, printType) }
    }

    fun getSD_Payment_bill_info(consumerId: String, paymentId: Int, type: Int) {
        // With no Bluetooth adapter an empty MAC string is sent.
        val macAddress = BluetoothAdapter.getDefaultAdapter()?.address ?: ""
        // Type 3 selects the geyser print endpoint; every other type uses the security deposit
        // one.
        val call = if (type == 3) apiService().consumer_geyser_payment_machine_print(loginUserId!!, consumerId, paymentId, macAddress)
        else apiService().consumer_sd_payment_machine_print(loginUserId!!, consumerId, paymentId, macAddress)
        call.enqueue(SdPaymentBillInfoCallback(showProgress("Loading..."), this, type, consumerId, paymentId))
    }

    fun print_bill(data: SDGDPaymentBillData, type: Int) {
        // Overwrites printType, so a second copy is reported and returned with type 2.
        printType = type
        val printables = ArrayList<Printable>()
        printables.add(bold_text("CityFuel", "", true, true))
        printables.add(normal_text(if (type == 3) "*** Geyser Deposit Receipt ***\n" else "*** Security Deposit Receipt ***\n", false))
        printables.add(left_right_aligntext("Payment Date: ", data.payment_date, false))
        printables.add(left_right_aligntext("Consumer ID: ", data.consumer_id, false))
        printables.add(left_right_aligntext("Name: ", data.name, false))
        printables.add(left_right_aligntext("Mobile: ", data.mobile, false))
        printables.add(left_right_aligntext("Address: ", data.address, false))
        printables.add(left_right_aligntext("Type: ", data.consumer_type, false))
        printables.add(left_right_aligntext("Meter No: ", data.meter_no, false))
        printables.add(print_lines()!!)
        printables.add(left_right_aligntext("Total Deposit(Rs.): ", data.total_deposit, false))
        printables.add(left_right_aligntext("Paid Amount(Rs.): ", data.paid_amount, false))
        printables.add(left_right_aligntext("Service Charge(Rs.): ", data.service_charge, false))
        printables.add(left_right_aligntext("Total Paid(Rs.): ", data.total_paid_amount, false))
        printables.add(left_right_aligntext("Due Amount(Rs.): ", data.due_amount, false))
        printables.add(print_lines()!!)
        printables.add(left_right_aligntext("Payment type: ", data.payment_type, false))
        // The reference line is printed only when a number exists; payment type "9" labels it as a
        // cheque.
        if (data.transaction_no.isNotEmpty()) {
            printables.add(left_right_aligntext(if (data.payment_type_id == "9") "Cheque No: " else "Transaction no: ", data.transaction_no, false))
        }
        printables.add(left_right_aligntext("Received By: ", data.bill_by, false))
        printables.add(left_right_aligntext("Contact Number: ", data.contact_no, false))
        printText(printables)
    }

    /**
     * A sent print is reported to the server; a failed one returns to the consumer.
     */
    private fun printText(printables: ArrayList<Printable>) {
        Constants.printText(mContext, printables,
                { callSuccessPrintAPI(loginUserId, consumerId!!, printType, BluetoothAdapter.getDefaultAdapter()?.address, paymentResponse) },
                { redirect_allpayment(paymentResponse, printType) })
    }

    fun callSuccessPrintAPI(loginUserId: String?, consumerId: String, printType: Int, macAddress: String?, response: ChangeDepositResponse?) {
        // Sends the literal platform "android"; the callback receives the print type, response and
        // ids again.
        apiService().callSuccessPrintAPI(loginUserId!!, consumerId, printType, macAddress ?: "", "android")
                .enqueue(CallSuccessPrintApiCallback(showProgress("Loading..."), printType, this, consumerId, response, loginUserId, macAddress))
    }

    fun showPrintAlertForNextPrint(consumerId: String, paymentId: Int?) {
        // Not cancelable, so the user must choose: PRINT fetches the receipt again as type 2, and
        // CLOSE returns with type 2.
        AlertDialog.Builder(mContext)
                .setMessage("Do you want to print another copy?")
                .setCancelable(false)
                .setPositiveButton("PRINT") { _, _ -> getSD_Payment_bill_info(consumerId, paymentId!!, 2) }
                .setNegativeButton("CLOSE") { _, _ -> redirect_allpayment(paymentResponse, 2) }
                .show()
    }

    /**
     * Returns the changed consumer and its payment history to the consumer screen.
     */
    fun redirect_allpayment(response: ChangeDepositResponse?, type: Int) {
        val intent = Intent()
        // A null response is put as a null extra.
        intent.putExtra("changed_details", response)
        intent.putExtra("type", type)
        setResult(Activity.RESULT_OK, intent)
        // Finishing right after setResult delivers this result to the caller.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A pairing result replays the pending print and never reaches EasyImage.
        if (requestCode == 115) {
            pendingPrint?.let { showPrinterDialog(it) }
            return
        }
        // Every other result is handed to EasyImage.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                // The compressed copy is kept for upload, while the label shows the original file
                // name.
                scope?.launch {
                    paymentDocument = Compressor.compress(mContext, imageFile)
                    findViewById<TextView>(R.id.documentTV).text = imageFile.name
                }
            }
        })
    }

    override fun onDestroy() {
        // Cancels any compression still running before the views go away.
        scope?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The Up button leaves without setting a result here.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
