/*
 * Shows one bill taken from the launching intent, lists its paid payments, and runs the print, PDF
 * download and payment flows. Each flow goes through an asynchronous ApiService call, and a
 * callback class receives this activity, a progress dialog and any ids it needs. Every print goes
 * through showPrinterDialog, which stores the print as a lambda in pendingPrint so the printer
 * pairing result can replay it. printType, set before each print, is what the success report sends
 * and what decides whether closing the printer dialog finishes the screen.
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
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.velnobex.meghagas.Adapter.PaidtranscationAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Bill
import com.velnobex.meghagas.Retrofit.DataClass.PaidInvoiceData
import com.velnobex.meghagas.Retrofit.DataClass.PaymentBillData
import com.velnobex.meghagas.Retrofit.DataClass.Paymenttyperesponse
import com.velnobex.meghagas.Retrofit.DataClass.PriceConsumption
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.Singleton.Constants.Companion.bold_text
import com.velnobex.meghagas.Singleton.Constants.Companion.left_right_aligntext
import com.velnobex.meghagas.Singleton.Constants.Companion.normal_text
import com.velnobex.meghagas.Singleton.Constants.Companion.print_lines
import es.dmoral.toasty.Toasty
import okhttp3.ResponseBody
import java.io.File
import java.io.IOException

/**
 * One bill ("bill_details"): its details, its paid payments ("singleinvoice_paidpayments", each
 * printable as a receipt), printing, PDF download and, when "payment_types" came along, a payment.
 * Every exit returns RESULT_OK with the latest bill ("bill_details") and its "consumer_id".
 */
class BillViewActivity : AppCompatActivity(), PaidtranscationAdapter.UserPaidClickCallback {

    val mContext: Context = this
    var bill: Bill? = null
    var amount: Double = 0.0
    /**
     * Null when the intent carried no payment types; onCreate then hides the whole payment layout.
     */
    var Paymenttype_response: Paymenttyperesponse? = null
    /**
     * Id of the chosen payment type; it starts empty, and validate treats empty as no choice.
     */
    var paymentKey: String = ""
    /**
     * When non-null, request 1004 reprints it as print type 2, and it is passed on to the
     * success-print report.
     */
    var payment_response: Bill? = null
    /**
     * Null on devices without Bluetooth; macAddress then returns null and the API calls send an
     * empty string instead.
     */
    var bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    var filePath: String? = null
    lateinit var viewBTN: View
    /**
     * Read once from shared preferences with an empty default; every API call forces it non-null.
     */
    private var loginUserId: String? = null
    /**
     * 1 prints the generated bill, 2 the bill after payment and 3 the receipt of one paid payment;
     * it is sent to the print APIs and compared with 2 when the printer dialog closes.
     */
    private var printType: Int = 1
    /**
     * Last print action handed to the printer dialog, kept so it can run again after pairing.
     */
    private var pendingPrint: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_view)
        // Initialises the printer library with this context before any print flow can start.
        Printooth.init(mContext)
        loginUserId = getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
                .getString(getString(R.string.login_user_id), "")
        // The cast is to a non-null type, so a missing bill extra throws here; every later bill!!
        // relies on this line.
        bill = intent.getSerializableExtra("bill_details") as Bill
        Paymenttype_response = intent.getSerializableExtra("payment_types") as Paymenttyperesponse?
        setBillResult(bill!!)
        displayBill(bill!!)

        // A null or empty list leaves the RecyclerView without an adapter and layout manager.
        val paidPayments = intent.getSerializableExtra("singleinvoice_paidpayments") as ArrayList<PaidInvoiceData>?
        if (!paidPayments.isNullOrEmpty()) {
            val recyclerView = findViewById<RecyclerView>(R.id.paidRecyclerView)
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            // con_id must be non-null here; this activity is passed as the click callback, whose
            // printBIll and onUserClick are implemented below.
            recyclerView.adapter = PaidtranscationAdapter(mContext, paidPayments, bill!!.con_id!!, this)
        }

        // Payment is offered only with payment types and only for a bill not yet paid.
        if (Paymenttype_response != null && bill!!.payment_status != "1") {
            dataForSpinner()
            // Service charge starts formatted as zero, and the total payable row is hidden.
            findViewById<TextView>(R.id.servicecharges_amount).text = Constants.getCurrencyFormat("0.00")
            findViewById<View>(R.id.totalpayableamountLayout).visibility = View.GONE
            findViewById<Button>(R.id.paymentBTN).setOnClickListener { validate() }
        } else {
            findViewById<View>(R.id.paymentLayout).visibility = View.GONE
        }

        viewBTN = findViewById(R.id.viewBTN)
        // The print button always prints the bill as generated, print type 1.
        findViewById<Button>(R.id.printBTN).setOnClickListener { print_alertdialog(1, bill!!) }
        findViewById<Button>(R.id.downloadBTN).setOnClickListener { downloadFileFromServer() }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Bill View"
    }

    /**
     * Each call replaces the previous result, so the last call before finish decides what the
     * caller receives.
     */
    private fun setBillResult(bill: Bill) {
        val intent = Intent()
        intent.putExtra("bill_details", bill)
        intent.putExtra("consumer_id", bill.con_id)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * One label/value row per bill field, in this order.
     */
    private fun displayBill(bill: Bill) {
        // A LinkedHashMap keeps insertion order; a repeated label would overwrite its value in
        // place rather than add a second row.
        val detailsMap = LinkedHashMap<String, String?>()
        detailsMap["Consumer Number"] = bill.code
        detailsMap["Consumer Name"] = bill.name
        detailsMap["Consumer Type"] = Constants.getConsumerType(bill.con_type)
        detailsMap["Invoice No"] = bill.invoice_no
        detailsMap["Invoice Date"] = bill.created_at
        detailsMap["Due Date"] = bill.due_date
        detailsMap["Previous Reading(SCM)"] = bill.pre_reading
        detailsMap["Current Reading(SCM)"] = bill.current_reading
        detailsMap["Total Consumption(SCM)"] = bill.total_reading
        detailsMap["Net Consumption(SCM)"] = bill.net_scm
        detailsMap["Total"] = Constants.getCurrencyFormat(bill.total)
        // The label carries the VAT rate; for example a vat of "13" gives the label "VAT@13%".
        detailsMap["VAT@" + bill.vat + "%"] = Constants.getCurrencyFormat(bill.vat_total)
        detailsMap["Maintenance Charges"] = Constants.getCurrencyFormat(bill.maintenance_charges)
        detailsMap["Late Payment Charges"] = Constants.getCurrencyFormat(bill.late_fee)
        detailsMap["Balance Payable"] = Constants.getCurrencyFormat(bill.balance_payable)
        detailsMap["Amount Before Due Date"] = Constants.getCurrencyFormat(bill.amount_before_due_date)
        detailsMap["Amount After Due Date"] = Constants.getCurrencyFormat(bill.amount_after_due_date)
        detailsMap["Payment Status"] = if (bill.payment_status == "1") getString(R.string.paid) else getString(R.string.not_paid)
        val billDetailsLayout = findViewById<LinearLayout>(R.id.billDetailsLayout)
        // Clearing first means a second call with a refreshed bill replaces the rows instead of
        // appending to them.
        billDetailsLayout.removeAllViews()
        for ((key, value) in detailsMap) {
            val row = LinearLayout(mContext)
            row.orientation = LinearLayout.HORIZONTAL
            val label = TextView(mContext)
            // Zero width with weight 1 on both views splits each row evenly between label and
            // value.
            label.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            label.text = key
            val valueTV = TextView(mContext)
            valueTV.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            valueTV.text = value
            row.addView(label)
            row.addView(valueTV)
            billDetailsLayout.addView(row)
        }
    }

    private fun dataForSpinner() {
        // Position 0 is the placeholder; its empty key is turned away by validate.
        val keys = LinkedHashMap<String, String>()
        keys[""] = "-- Select --"
        // Keys are payment type ids; a repeated id keeps its first position but takes the last
        // name, so the spinner shows one entry per id.
        for (type in Paymenttype_response!!.payment_types) {
            keys[type.id] = type.name
        }
        // The list follows the map's order, so spinner position i matches the i-th key; both
        // collections go to the listener in that order.
        val values = ArrayList(keys.values)
        val spinner = findViewById<Spinner>(R.id.paymentSpinner)
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = BillSpinnerItemSelectedListener(keys, values, 1, this)
    }

    private fun validate() {
        val amountText = findViewById<EditText>(R.id.amountET).text.toString()
        // Empty or non-numeric text parses to null and counts as 0.0; for example both "abc" and
        // "0" are refused.
        if ((amountText.toDoubleOrNull() ?: 0.0) == 0.0) {
            Toasty.error(mContext, "Please provide amount..!", Toast.LENGTH_SHORT).show()
        } else if (paymentKey.isEmpty()) {
            Toasty.error(mContext, " Please select payment type..!", Toast.LENGTH_SHORT).show()
        } else if (paymentKey == "9" && findViewById<EditText>(R.id.chequeET).text.toString().isEmpty()) {
            Toasty.error(mContext, "Please enter cheque number..!", Toast.LENGTH_SHORT).show()
        } else {
            // The payment starts only after the user confirms; CANCEL does nothing.
            AlertDialog.Builder(mContext)
                    .setMessage("Do you want to pay amount?")
                    .setPositiveButton("PAY") { _, _ -> makeBillPayment() }
                    .setNegativeButton("CANCEL") { _, _ -> }
                    .show()
        }
    }

    /**
     * Shown at once and returned, so the caller can hand it to the request's callback object.
     */
    private fun showProgress(message: String): ProgressDialog {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage(message)
        progressDialog.show()
        return progressDialog
    }

    /**
     * A new ApiService is built for each request from a fixed base URL and this context.
     */
    private fun apiService(): ApiService = ApiService.Factory.create("https://billing-api.example/v3/PNG/", mContext)

    private fun macAddress(): String? = bluetoothAdapter?.address

    /**
     * Sends the typed amount; the door-step charge is shown in the total but not sent.
     */
    fun makeBillPayment() {
        // Every field is read at send time: the amount goes as the raw typed text, and cheque and
        // note go as typed, possibly empty.
        apiService().makePayment(bill!!.con_id!!, loginUserId!!, findViewById<EditText>(R.id.amountET).text.toString(), paymentKey,
                findViewById<EditText>(R.id.chequeET).text.toString(), findViewById<EditText>(R.id.noteET).text.toString())
                .enqueue(MakeBillPaymentCallback(showProgress("payment in process..."), this))
    }

    /**
     * Print type 1 prints the bill as generated, 2 the bill after its payment.
     */
    fun print_alertdialog(printType: Int, bill: Bill) {
        // Stored on the activity because the dialog's close action and the success-print report
        // read it later.
        this.printType = printType
        // A paid bill becomes the result before printing, since closing the dialog for type 2
        // finishes the screen.
        if (printType == 2) setBillResult(bill)
        showPrinterDialog { getgenerated_bill_info(bill) }
    }

    /**
     * Prints the receipt of one paid payment of the list.
     */
    override fun printBIll(payment_id: String, consumerId: String) {
        // Type 3 leaves the screen open after the dialog closes, unlike type 2.
        printType = 3
        showPrinterDialog { getPayment_bill_info(consumerId, payment_id) }
    }

    override fun onUserClick(paidlist: PaidInvoiceData, position: Int) {
    }

    /**
     * After a payment, closing the printer dialog ends the screen.
     */
    private fun showPrinterDialog(print: () -> Unit) {
        // Stored before the dialog is shown, so request 115 can rerun the same print after
        // pairing.
        pendingPrint = print
        Constants.showPrinterDialog(this, print) { if (printType == 2) finish() }
    }

    fun getgenerated_bill_info(bill: Bill) {
        // bill.id and con_id must be non-null; the current printType, 1 or 2, goes with the
        // request, and the bill goes to the callback.
        apiService().consumer_bill_machine_print(loginUserId!!, bill.con_id!!, bill.id!!, macAddress() ?: "", bill.invoice_no, printType)
                .enqueue(GeneratedBillInfoCallback(showProgress("Loading..."), this, bill))
    }

    fun getPayment_bill_info(consumerId: String, paymentId: String) {
        apiService().consumer_bill_payment_machine_print(loginUserId!!, consumerId, paymentId, macAddress() ?: "")
                .enqueue(PaymentBillInfoCallback(showProgress("Loading..."), this, consumerId, paymentId))
    }

    /**
     * Builds the bill ticket section by section; money lines fall back to "0.00" when their field
     * is null.
     */
    fun printooth_print(bill: Bill, priceConsumption: PriceConsumption?) {
        val printables = ArrayList<Printable>()
        printables.add(bold_text("CityFuel", "", true, true))
        printables.add(normal_text("*** Gas Bill ***\n", false))
        printables.add(left_right_aligntext("Invoice No: ", bill.invoice_no, false))
        printables.add(left_right_aligntext("Invoice Date: ", bill.created_at, false))
        printables.add(left_right_aligntext("Due Date: ", bill.due_date, false))
        printables.add(print_lines()!!)
        printables.add(left_right_aligntext("Consumer ID: ", bill.code, false))
        printables.add(left_right_aligntext("Name: ", bill.name, false))
        printables.add(left_right_aligntext("Type: ", Constants.getConsumerType(bill.con_type) ?: "", false))
        printables.add(print_lines()!!)
        printables.add(left_right_aligntext("Previous Reading: ", bill.pre_reading, false))
        printables.add(left_right_aligntext("Current Reading: ", bill.current_reading, false))
        printables.add(left_right_aligntext("Consumption(SCM): ", bill.total_reading, false))
        // Adds one line per consumption slab and adds none when priceConsumption or its list is
        // null.
        priceConsumption?.lstUptoFifty?.forEach {
            printables.add(left_right_aligntext(it.uptoFiftyPeriod ?: "", it.uptoFiftyValue ?: "", false))
        }
        printables.add(print_lines()!!)
        printables.add(left_right_aligntext("Total(Rs.): ", bill.total ?: "0.00", false))
        printables.add(left_right_aligntext("VAT@" + bill.vat + "%(Rs.): ", bill.vat_total ?: "0.00", false))
        printables.add(left_right_aligntext("Late Fee(Rs.): ", bill.late_fee ?: "0.00", false))
        printables.add(left_right_aligntext("Balance(Rs.): ", bill.balance_payable ?: "0.00", false))
        printables.add(left_right_aligntext("Before Due Date(Rs.): ", bill.amount_before_due_date ?: "0.00", false))
        printables.add(left_right_aligntext("After Due Date(Rs.): ", bill.amount_after_due_date ?: "0.00", false))
        printables.add(normal_text(if (bill.payment_status == "1") "PAID\n" else "NOT PAID\n", false))
        printText(printables)
    }

    fun getpayment_billinfo(data: PaymentBillData) {
        val printables = ArrayList<Printable>()
        printables.add(bold_text("CityFuel", "", true, true))
        printables.add(normal_text("*** Payment Receipt ***\n", false))
        printables.add(left_right_aligntext("Payment Date: ", data.payment_date, false))
        printables.add(left_right_aligntext("Invoice No: ", data.invoice_no, false))
        printables.add(left_right_aligntext("Invoice Date: ", data.invoice_date, false))
        printables.add(left_right_aligntext("Meter No: ", data.meter_no, false))
        printables.add(print_lines()!!)
        printables.add(left_right_aligntext("Name: ", data.name, false))
        printables.add(left_right_aligntext("Mobile: ", data.consumer_mobile_no, false))
        printables.add(left_right_aligntext("Address: ", data.address, false))
        printables.add(print_lines()!!)
        printables.add(left_right_aligntext("Invoice Amount(Rs.): ", data.invoice_amount, false))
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
     * A sent print is reported to the server.
     */
    private fun printText(printables: ArrayList<Printable>) {
        // The success lambda reads printType, payment_response and bill when it runs, not when
        // printText is called; the failure lambda does nothing.
        Constants.printText(mContext, printables, { callSuccessPrintAPI(loginUserId, bill!!.con_id!!, printType, macAddress(), payment_response) }, {})
    }

    fun callSuccessPrintAPI(loginUserId: String?, consumerId: String, printType: Int, macAddress: String?, paymentResponse: Bill?) {
        // Sends the literal platform "android"; the callback gets every argument again along with
        // the progress dialog.
        apiService().callSuccessPrintAPI(loginUserId!!, consumerId, printType, macAddress ?: "", "android")
                .enqueue(CallSuccessPrintCallback(showProgress("Loading..."), this, loginUserId, consumerId, printType, macAddress, paymentResponse))
    }

    fun downloadFileFromServer() {
        // The relative path carries the bill id as a query string; for example id 42 gives
        // consumer_bill_pdf?id=42.
        apiService().downloadBillPDF("consumer_bill_pdf?id=" + bill?.id, loginUserId!!, bill?.con_id!!)
                .enqueue(DownloadFileCallback(showProgress("downloading bill..."), this))
    }

    /**
     * Saves the PDF as bill_<id>.pdf in the app's external files folder and keeps its path.
     */
    fun writeResponseBodyToDisk(body: ResponseBody, billId: String): Boolean {
        return try {
            // The folder is app-specific external storage, and an earlier file for the same bill
            // id is overwritten.
            val file = File(getExternalFilesDir(null), "bill_$billId.pdf")
            // use closes both streams even when copying fails; only an IOException is caught,
            // logged and turned into false, which leaves filePath unchanged.
            body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            filePath = file.path
            true
        } catch (e: IOException) {
            KLog.e("writeResponseBodyToDisk", "$e")
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1004: Bluetooth was asked for after a payment; 115: the printer was paired.
        if (requestCode == 1004 && payment_response != null) {
            // Request 1004 is ignored while no payment response exists.
            print_alertdialog(2, payment_response!!)
        } else if (requestCode == 115) {
            // Does nothing if no print was started before pairing.
            pendingPrint?.let { showPrinterDialog(it) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The Up button finishes the screen, returning whatever result was set last.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
