/*
 * Shows one gas bill for payment and sends the payment to the server. The bill comes from the
 * "bill_details" extra and is turned into ordered label/value maps, which displayData draws as
 * rows. The user picks a payment type from a spinner and enters an amount, cheque number, note and
 * date. The pay button checks these, asks for confirmation and calls makeBillPayment, which
 * returns the updated bill to the caller. The spinner listener, the amount watcher and the buttons
 * all read and write the shared fields amount, paymentKey and bill. Views must be bound before
 * consumerDetails runs, because it writes into amountET.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Bill
import com.velnobex.meghagas.Retrofit.DataClass.SinglePayment
import com.velnobex.meghagas.Retrofit.DataClass.SinglePaymentDetails
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Expects a SinglePaymentDetails under "bill_details" in its start intent. On a successful payment
 * it finishes with RESULT_OK and puts the server's returned bill in the result intent under the
 * same key.
 */
class BillPaymentActivity : AppCompatActivity() {


    /**
     * Running payable total. consumerDetails sets it from bill.amount. It becomes entered amount
     * plus service charge while payment type "14" is selected, and 0.0 when the amount field is
     * cleared.
     */
    var amount: Float? = null
    /**
     * Id of the chosen payment type, found by looking up the spinner's label in paymentMap. The
     * pay button rejects null or empty, and "9" also needs a cheque number.
     */
    var paymentKey: String? = null
    var bill: Bill? = null
    lateinit var amountET: EditText

    private lateinit var payment_dateET: TextView
    private lateinit var paymentSpinner: Spinner
    /**
     * Insertion-ordered, so rows appear on screen in the order consumerDetails adds them. Values
     * may be null because the bill's fields are nullable.
     */
    private val detailsMap = LinkedHashMap<String, String?>()
    /**
     * Filled only in the slab-pricing case of consumerDetails. Otherwise it stays empty and its
     * section is hidden.
     */
    private val chargesUptoMap = LinkedHashMap<String, String?>()
    private val chargesAfterMap = LinkedHashMap<String, String?>()
    /**
     * Payment type id to display name, with the "" key holding the "-- Select --" placeholder
     * first so it sits at spinner position 0.
     */
    private val paymentMap = LinkedHashMap<String, String?>()
    /**
     * Spinner labels in paymentMap order, so a spinner position indexes the matching label here.
     */
    private var paymentValues: ArrayList<String?>? = null

    private var billId: String? = null
    private var consumerId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Read by sessionDetails with "" as the default. makePayment receives it as the user id.
     */
    private var loginUserId: String? = null
    /**
     * Parsed intent extra. It supplies both the bill and the list of payment types.
     */
    var response: SinglePaymentDetails? = null
    /**
     * The activity itself, used for toasts, dialogs, colours and building row views.
     */
    val mContext: Context = this
    lateinit var servicecharges_amount: TextView
    lateinit var totalpayable_amount: TextView
    lateinit var totalpayableamountLayout: LinearLayout
    /**
     * Order matters here: views are bound, then session data is read, then the bill is parsed,
     * shown and its amount filled, and only after that are listeners attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_payment)

        amountET = findViewById(R.id.amountET)
        payment_dateET = findViewById(R.id.payment_dateET)
        servicecharges_amount = findViewById(R.id.servicecharges_amount)
        totalpayable_amount = findViewById(R.id.totalpayable_amount)
        totalpayableamountLayout = findViewById(R.id.totalpayableamountLayout)
        paymentSpinner = findViewById(R.id.paymentSpinner)

        sessionDetails()


        // Casting to a non-null type throws if the extra is missing or has another type. A bill
        // screen without its data cannot open.
        response = intent.extras?.get("bill_details") as SinglePaymentDetails
        bill = response!!.bill
        billId = bill?.id
        consumerId = bill?.con_id

        // consumerDetails fills the maps that displayData then draws. The amount it writes into
        // amountET does not reach the watcher, because that watcher is attached later in onCreate.
        bill?.let {
            consumerDetails(it)
            displayData()
        }

        // spinner options

        dataForSpinner()

        //payment
        findViewById<Button>(R.id.paymentBTN).setOnClickListener {
            KLog.e("amount is", "is $amount")
            // The button is disabled during validation and re-enabled on every path before
            // returning, so it is usable again while the confirm dialog is open.
            findViewById<Button>(R.id.paymentBTN).isEnabled = false
            // The amount must be non-empty and non-zero. "0.00" is rejected as text, and a value
            // such as "0" is rejected because it parses to 0.0. A value such as "150" passes.
            if (amountET!!.text.toString().isNotEmpty() && amountET!!.text.toString() != "0.00" && amountET!!.text.toString().toDouble() != 0.0) {

                if (paymentKey.isNullOrEmpty()) {
                    Toasty.error(mContext, " Please select payment type..!", Toast.LENGTH_SHORT).show()
                    findViewById<Button>(R.id.paymentBTN).isEnabled = true
                    return@setOnClickListener
                }
                // Payment type "9" is only confirmed once a cheque number has been typed. Every
                // other type goes straight to confirmation below.
                if (!paymentKey.isNullOrEmpty() && paymentKey == "9") {

                    if (findViewById<EditText>(R.id.chequeET).text.toString().isEmpty()) {
                        Toasty.error(mContext, "Please enter cheque number..!", Toast.LENGTH_SHORT).show()
                        findViewById<Button>(R.id.paymentBTN).isEnabled = true
                        return@setOnClickListener
                    } else {
                        showAlert()
                        findViewById<Button>(R.id.paymentBTN).isEnabled = true
                        return@setOnClickListener
                    }
                }
                showAlert()
                findViewById<Button>(R.id.paymentBTN).isEnabled = true

            } else {
                Toasty.error(mContext, "Please provide amount..!", Toast.LENGTH_SHORT).show()
                findViewById<Button>(R.id.paymentBTN).isEnabled = true
            }
        }

        // reset
        findViewById<Button>(R.id.resetBTN).setOnClickListener {
            // Returns the spinner to the placeholder. If the position changes, the listener hides
            // the service charge section. Clearing the amount makes the watcher reset the total to
            // 0.
            paymentSpinner.setSelection(0)
            findViewById<EditText>(R.id.chequeET).setText("")
            amountET!!.setText("")
        }

        // Starting state: no service charge and no total row, until type "14" is chosen in the
        // spinner.
        servicecharges_amount.text = Constants.getCurrencyFormat("0.00")
        totalpayableamountLayout.visibility = View.GONE
        // toolbar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Bill payment"

        val date = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }
        }

        // Today's date seeds the picker. The pick callback overwrites these values, so the picker
        // reopens on the last chosen date.
        val m = Calendar.getInstance()
        var mYear = m.get(Calendar.YEAR)
        var mMonth = m.get(Calendar.MONTH)
        var mDay = m.get(Calendar.DAY_OF_MONTH)
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)

        // earliest selectable payment date is seven days back
        cal.add(Calendar.DAY_OF_MONTH, -7)
        payment_dateET.setOnClickListener {

            // Shows the date as day/month/year. Calendar months start at zero, so monthOfYear 2 is
            // displayed as 3.
            val datePicker = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                mMonth = monthOfYear
                mDay = dayOfMonth
                mYear = year
                payment_dateET.setText("$dayOfMonth/${mMonth + 1}/$year")

                val calendar = Calendar.getInstance()
                calendar.set(year, monthOfYear, dayOfMonth)


            }, mYear, mMonth, mDay)

            // The lower bound is cal, moved seven days back in onCreate, and the upper bound is
            // now. Only the past week up to today can be selected.
            datePicker.datePicker.minDate = cal.timeInMillis
            datePicker.datePicker.maxDate = System.currentTimeMillis()
            datePicker.show()
        }


        // Recomputes the payable total on every edit of the amount field.
        amountET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(et: Editable?) {
                KLog.e("afterTextChanged et", "afterTextChanged et $et spinner ${paymentSpinner.selectedItemId}")
                // An empty field falls through to the else branch, which sets amount to 0 and
                // shows it formatted.
                if (et.toString() != "") {
                    try {
                        // Payment type key "14" carries the bill's service charge.
                        if (paymentKey == "14") {

                            // Example: entered "100" with a service_charge of "20" gives amount
                            // 120.0, which is shown through getCurrencyFormat.
                            amount = amountET!!.text.toString().toFloat() + bill!!.service_charge!!.toFloat()


                            KLog.e("### ##", " spinner ${paymentSpinner.selectedItemId} amount $amount")

                            totalpayable_amount.text = Constants.getCurrencyFormat(amount.toString())
                        } else {
                            // Other types show the raw entered text, unformatted.
                            totalpayable_amount.text = et.toString()
                        }
                    } catch (e: NumberFormatException) {
                        // Text that fails to parse, such as "1.2.", shows a toast and clears the
                        // field. Clearing runs this watcher again with empty text, so amount
                        // resets to 0.
                        e.printStackTrace()
                        Toasty.error(mContext, "Enter the Correct format amount", Toast.LENGTH_LONG).show()
                        amountET!!.setText("")
                    }
                } else {
                    amount = 0.0f
                    totalpayable_amount.text = Constants.getCurrencyFormat(amount.toString())
                }
            }

            override fun beforeTextChanged(et: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(et: CharSequence?, p1: Int, p2: Int, p3: Int) {
                KLog.e("onTextChanged et", "onTextChanged et $et")
            }

        })
    }

    /**
     * Shared calendar. Its value, moved back seven days in onCreate, is the earliest date the
     * payment picker accepts.
     */
    var cal: Calendar = Calendar.getInstance()

    private fun updateDateInView() {
        val myFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        cal.add(Calendar.DAY_OF_MONTH, -7)
    }

    /**
     * Loads the logged-in user's values from the private prefs file named by R.string.app_info.
     * Any missing key reads as "".
     */
    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")

    }

    /**
     * Builds the spinner from the placeholder plus the server's payment types, in server order. If
     * payment_types is empty, no adapter is set. Tag 7 tells loadSpinner's listener to update
     * paymentKey.
     */
    private fun dataForSpinner() {
        paymentMap[""] = "-- Select --"
        if (response!!.payment_types.isNotEmpty()) {
            for (i in 0 until response!!.payment_types.size) {
                val option = response!!.payment_types[i]
                // A repeated id overwrites the earlier name but keeps its first position, because
                // LinkedHashMap keeps insertion order on re-put.
                paymentMap[option.id] = option.name
            }

            paymentValues = ArrayList(paymentMap.values)
            loadSpinner(paymentSpinner, paymentValues!!, paymentMap, 7)
        }
    }

    /**
     * Fills detailsMap with consumer and reading rows, then picks slab pricing or flat pricing. It
     * also seeds amount and amountET from the bill total.
     */
    private fun consumerDetails(bill: Bill?) {

        detailsMap["Consumer Number"] = bill?.code
        detailsMap["Consumer Type"] = consumerType(bill?.con_type)
        detailsMap["Consumer Name"] = bill?.name
        detailsMap["Invoice No"] = bill?.invoice_no
        detailsMap["Invoice Date"] = bill?.created_at

        detailsMap["Previous Reading(SCM)"] = bill?.pre_reading
        detailsMap["Current Reading(SCM)"] = bill?.current_reading
        detailsMap["Total Consumption(SCM)"] = bill?.total_reading
        // Correction factor is shown only for consumer types "2" and "3".
        if (bill?.con_type == "2" || bill?.con_type == "3") {
            detailsMap["Correction Factor"] = bill.correction_factor
        }
        detailsMap["Net Consumption(SCM)"] = bill?.net_scm
        detailsMap["Maintenance Charges"] = Constants.getCurrencyFormat(bill?.maintenance_charges)


        val conSlab = bill?.consumption_slab
        // Slab pricing applies only to type "1" when net consumption exceeds the slab. Example:
        // slab "50" and net_scm "80" takes this branch, while net_scm "40" takes the flat branch.
        if (!conSlab.isNullOrEmpty() && bill?.con_type == "1" && bill.net_scm!!.toDouble() > bill.consumption_slab!!.toDouble()) {
            val upToTitle = "Price (Rs./SCM)\nup to $conSlab SCM"
            val afterTitle = "Price (Rs./SCM)\nafter $conSlab SCM"
            detailsMap[upToTitle] = Constants.getCurrencyFormat(bill.ppu_upto_cs)
            detailsMap[afterTitle] = Constants.getCurrencyFormat(bill.ppu_after_cs)

            // The section titles are set here, and each section's rows go into its own map. The
            // up-to section gets the total and VAT at 5%.
            val upToCharges = "Charges up to $conSlab SCM"
            findViewById<TextView>(R.id.upToTitle).text = upToCharges
            chargesUptoMap["Total"] = Constants.getCurrencyFormat(bill.total_upto_cs)
            chargesUptoMap["VAT@5.00%"] = Constants.getCurrencyFormat(bill.vat_upto_cs)


            val afterCharges = "Charges after $conSlab SCM"
            findViewById<TextView>(R.id.afterTitle).text = afterCharges
            chargesAfterMap["Total"] = Constants.getCurrencyFormat(bill.total_after_cs)
            chargesAfterMap["VAT@14.50%"] = Constants.getCurrencyFormat(bill.vat_after_cs)

            // In slab billing, late fee, balance, due-date amounts and due date follow the
            // after-slab charges. In flat billing, prepareBillDetails puts them in detailsMap
            // instead.
            chargesAfterMap["Late Payment Charges"] = Constants.getCurrencyFormat(bill.late_fee)
            chargesAfterMap["Balance Payable"] = Constants.getCurrencyFormat(bill.balance_payable)
            chargesAfterMap["Amount Before Due Date"] = Constants.getCurrencyFormat(bill.amount_before_due_date)
            chargesAfterMap["Amount After Due Date"] = Constants.getCurrencyFormat(bill.amount_after_due_date)
            chargesAfterMap["Due Date"] = bill.due_date

        } else {
            prepareBillDetails(bill)
        }

        // Strips thousands separators before parsing. Example: "1,234.50" becomes 1234.5, which
        // then prefills the amount field.
        amount = bill?.amount?.replace(",", "")?.toFloat()

        amountET.setText("$amount")
        // The initial total is the bill amount alone, with separators removed, before any service
        // charge is added.
        totalpayable_amount.text = Constants.getCurrencyFormat(bill?.amount?.replace(",", ""))

    }

    /**
     * Flat-price layout: price, optional discounted price, charges, VAT and due amounts all go in
     * detailsMap, and both slab sections are hidden.
     */
    private fun prepareBillDetails(bill: Bill?) {
        detailsMap["Price (Rs/SCM)"] = Constants.getCurrencyFormat(bill?.price_per_unit)
        // The discounted price row is added only when discount is present and not zero. A discount
        // of "0" skips it.
        if (!bill?.discount.isNullOrEmpty() && bill?.discount!!.toDouble() != 0.0) {
            detailsMap["Price After Discount (Rs/SCM)"] = Constants.getCurrencyFormat(bill?.discount_price_per_unit)
        }
        detailsMap["Maintenance Charges"] = Constants.getCurrencyFormat(bill?.maintenance_charges)
        detailsMap["Total"] = Constants.getCurrencyFormat(bill?.total)
        // The VAT label is built from bill.vat. Example: vat "5" gives the label "VAT@5%".
        detailsMap["VAT@"+bill?.vat+"%"] = Constants.getCurrencyFormat(bill?.vat_total)

        detailsMap["Late Payment Charges"] = Constants.getCurrencyFormat(bill?.late_fee)
        detailsMap["Balance Payable"] = Constants.getCurrencyFormat(bill?.balance_payable)
        detailsMap["Amount Before Due Date"] = Constants.getCurrencyFormat(bill?.amount_before_due_date)
        detailsMap["Amount After Due Date"] = Constants.getCurrencyFormat(bill?.amount_after_due_date)
        detailsMap["Due Date"] = bill?.due_date

        findViewById<TextView>(R.id.upToTitle).visibility = View.GONE
        findViewById<TextView>(R.id.afterTitle).visibility = View.GONE
        findViewById<LinearLayout>(R.id.chargeUpToLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.chargeAfterLayout).visibility = View.GONE
    }

    /**
     * Maps consumer type codes "1", "2" and "3" to their string resources. Null or any other code
     * gives "".
     */
    private fun consumerType(type: String?): String {
        when (type) {
            "1" -> return this.getString(R.string.domestic)
            "2" -> return this.getString(R.string.commercial)
            "3" -> return this.getString(R.string.industrial)
        }
        return ""
    }

    /**
     * Turns each map entry into a horizontal row with a grey label and a black value, followed by
     * a 1-pixel divider. detailsMap goes to consumerLayout, chargesUptoMap to chargeUpToLayout and
     * chargesAfterMap to chargeAfterLayout. Rows are appended, so a second call would repeat them.
     */
    private fun displayData() {
        for ((key, value) in detailsMap) {
            val linearLayout = LinearLayout(mContext)
            linearLayout.orientation = (LinearLayout.HORIZONTAL)
            val linearParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
            linearParams.setMargins(10, 10, 10, 10)
            linearLayout.layoutParams = linearParams

            val textView1 = TextView(mContext)
            // Zero width with weight 1 on both text views splits each row evenly between label and
            // value.
            val tv1Params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            tv1Params.setMargins(5, 0, 5, 0)
            textView1.layoutParams = tv1Params
            textView1.gravity = Gravity.CENTER_VERTICAL
            textView1.setTextColor(fetchColor(R.color.dark_grey))
            textView1.textSize = 12f
            textView1.text = key

            val textView2 = TextView(mContext)
            val tv2Params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            tv2Params.setMargins(5, 0, 5, 0)
            textView2.layoutParams = tv2Params
            textView2.gravity = Gravity.CENTER_VERTICAL
            textView2.setTextColor(fetchColor(android.R.color.black))
            textView2.text = value
            // The consumer number is shown bold and larger than the other values.
            if (key == "Consumer Number") {
                textView2.typeface = Typeface.DEFAULT_BOLD
                textView2.textSize = 16f
            } else {
                textView2.typeface = Typeface.DEFAULT
                textView2.textSize = 14f
            }

            //line
            val viewLine = View(mContext)
            // A full-width line one pixel high separates consecutive rows.
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1
            )
            layoutParams.setMargins(0, 10, 0, 10)
            viewLine.layoutParams = layoutParams
            viewLine.setBackgroundColor(fetchColor(R.color.dark_grey))

            linearLayout.addView(textView1)
            linearLayout.addView(textView2)
            findViewById<LinearLayout>(R.id.consumerLayout).addView(linearLayout)
            findViewById<LinearLayout>(R.id.consumerLayout).addView(viewLine)
        }
        // chargesUpTo
        for ((key, value) in chargesUptoMap) {
            // Same row layout as the details section, but without the bold consumer-number case.
            val linearLayout = LinearLayout(mContext)
            linearLayout.orientation = (LinearLayout.HORIZONTAL)
            val linearParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
            linearParams.setMargins(10, 10, 10, 10)
            linearLayout.layoutParams = linearParams

            val textView1 = TextView(mContext)
            val tv1Params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            tv1Params.setMargins(5, 0, 5, 0)
            textView1.layoutParams = tv1Params
            textView1.gravity = Gravity.CENTER_VERTICAL
            textView1.setTextColor(fetchColor(R.color.dark_grey))
            textView1.textSize = 12f
            textView1.text = key

            val textView2 = TextView(mContext)
            val tv2Params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            tv2Params.setMargins(5, 0, 5, 0)
            textView2.layoutParams = tv2Params
            textView2.gravity = Gravity.CENTER_VERTICAL
            textView2.setTextColor(fetchColor(android.R.color.black))
            textView2.text = value


            //line
            val viewLine = View(mContext)
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1
            )
            layoutParams.setMargins(0, 10, 0, 10)
            viewLine.layoutParams = layoutParams
            viewLine.setBackgroundColor(fetchColor(R.color.dark_grey))

            linearLayout.addView(textView1)
            linearLayout.addView(textView2)
            findViewById<LinearLayout>(R.id.chargeUpToLayout).addView(linearLayout)
            findViewById<LinearLayout>(R.id.chargeUpToLayout).addView(viewLine)
        }

        // chargesAfter
        for ((key, value) in chargesAfterMap) {
            // Same row layout again, appended to the after-slab charges container.
            val linearLayout = LinearLayout(mContext)
            linearLayout.orientation = (LinearLayout.HORIZONTAL)
            val linearParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
            linearParams.setMargins(10, 10, 10, 10)
            linearLayout.layoutParams = linearParams

            val textView1 = TextView(mContext)
            val tv1Params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            tv1Params.setMargins(5, 0, 5, 0)
            textView1.layoutParams = tv1Params
            textView1.gravity = Gravity.CENTER_VERTICAL
            textView1.setTextColor(fetchColor(R.color.dark_grey))
            textView1.textSize = 12f
            textView1.text = key

            val textView2 = TextView(mContext)
            val tv2Params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            tv2Params.setMargins(5, 0, 5, 0)
            textView2.layoutParams = tv2Params
            textView2.gravity = Gravity.CENTER_VERTICAL
            textView2.setTextColor(fetchColor(android.R.color.black))
            textView2.text = value


            //line
            val viewLine = View(mContext)
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1
            )
            layoutParams.setMargins(0, 10, 0, 10)
            viewLine.layoutParams = layoutParams
            viewLine.setBackgroundColor(fetchColor(R.color.dark_grey))

            linearLayout.addView(textView1)
            linearLayout.addView(textView2)
            findViewById<LinearLayout>(R.id.chargeAfterLayout).addView(linearLayout)
            findViewById<LinearLayout>(R.id.chargeAfterLayout).addView(viewLine)
        }

    }

    /**
     * Binds the labels to the spinner. On selection, the chosen label is mapped back to its key
     * with Constants.getKeyFromValue. Only type 7 changes payment state.
     */
    fun loadSpinner(spinner: Spinner, data: ArrayList<String?>, dataMap: HashMap<String, String?>, type: Int) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, data)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged()
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedOptionKey = Constants.getKeyFromValue(dataMap, data[position]).toString()
                if (type == 7) {
                    paymentKey = selectedOptionKey

                    // Type "14" shows the bill's service charge and the total row. Example: with
                    // an empty amount field and a charge of "20", amount is 20.0. With "100"
                    // entered, it is 120.0.
                    if (paymentKey == "14") {
                        KLog.e("** selected option is ", "is $paymentKey ** position " + data[position])
                        servicecharges_amount.text = Constants.getCurrencyFormat(bill!!.service_charge)
                        totalpayableamountLayout.visibility = View.VISIBLE


                        if (!(amountET!!.text.isNullOrEmpty())) {
                            amount = amountET!!.text.toString().toFloat() + bill!!.service_charge!!.toFloat()
                        } else {
                            amount = bill!!.service_charge!!.toFloat()
                        }

                        totalpayable_amount.text = Constants.getCurrencyFormat(amount.toString())

                    } else {
                        KLog.e("selected option is ", "is $paymentKey position " + data[position])
                        // Any other type, including the placeholder, shows a zero service charge
                        // and hides the total row.
                        servicecharges_amount.text = Constants.getCurrencyFormat("0.00")
                        totalpayableamountLayout.visibility = View.GONE

                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }
    }

    private fun fetchColor(color: Int): Int {
        return ContextCompat.getColor(mContext, color)
    }

    /**
     * Shows a progress dialog and posts the payment. The request carries the consumer, the user,
     * the raw amount text, the payment key, the cheque number and the note. The dialog is
     * dismissed on every response or failure.
     */
    fun makeBillPayment() {

        val dialog = ProgressDialog(mContext)
        dialog.apply {
            isIndeterminate = true
            setMessage("Loading...")
            show()

        }
        ApiService.Factory.create("https://api.example/v3/PNG/", mContext).makePayment(
                consumerId!!,
                loginUserId!!, amountET!!.text.toString(), paymentKey!!, findViewById<EditText>(R.id.chequeET).text.toString(), findViewById<EditText>(R.id.noteET).text.toString()).enqueue(object : Callback<SinglePayment> {
            override fun onResponse(call: Call<SinglePayment>, response: Response<SinglePayment>) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                // An HTTP success still needs status true. A false status shows the server's error
                // text, and a non-2xx code goes to Constants.serverErrorMsg.
                if (response.isSuccessful()) {
                    val responseBody = response.body()!!
                    val status = responseBody.status
                    if (status) {

                        Toasty.success(mContext, "Payment made successfully..!", Toast.LENGTH_SHORT).show()
                        val intent = Intent(mContext, AllPaymentsActivity::class.java)
                        // Returns the bill from the payment response, not the one this screen
                        // opened with, so the caller receives the post-payment state.
                        intent.putExtra("bill_details", responseBody.response.bill as Serializable)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        Toasty.error(mContext, responseBody.error!!, Toast.LENGTH_LONG).show()

                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<SinglePayment>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                // Only the no-connectivity failure gets a message. Its Retry action reruns the
                // whole request with the current field values, while other failures are only
                // logged.
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    snackbar.setAction("Retry") { makeBillPayment() }.show()
                }
            }
        })
    }

    /**
     * Confirmation step between validation and the network call. Only PAY starts makeBillPayment,
     * and CANCEL just closes the dialog.
     */
    private fun showAlert() {

        KLog.e("${'$'}$ amount is", "is BillPaymentActivity $amount")
        val dialog = AlertDialog.Builder(mContext).create()
        dialog.setMessage("Do you want to pay amount?")
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "PAY") { dialog, which ->
            makeBillPayment()
        }

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL") { dialog, which -> }
        dialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow finishes without setting a result.
        return if (item?.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Returns the bill this screen was opened with as an OK result under "bill_details", then
     * closes.
     */
    private fun navigating() {
        val intent = Intent(mContext, AllPaymentsActivity::class.java)
        intent.putExtra("bill_details", bill as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
