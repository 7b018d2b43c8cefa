/*
 * Builds and submits a custom invoice for one consumer, using the invoice and tax type options
 * that arrive in the launching intent. onCreate reads the extras, wires the views, reads the
 * logged-in user id from shared preferences, draws the consumer fields as label and value rows and
 * fills two spinners. Choosing an invoice type asks the server for that type's quantity types and
 * resets the goods rows. Goods rows live twice, as GoodsDetailsData in listgoodsDetailsData for
 * the adapter and as JSON objects in paramsArray for the request, and adds, deletes and edits keep
 * the two aligned by index. Generating validates the form, posts it and returns RESULT_OK with the
 * consumer on success.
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
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.Adapter.GoodsDetailsAdapter
import com.velnobex.meghagas.Fragment.ConsumerDetails
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.CustomInvoiceGenerateResponse
import com.velnobex.meghagas.Retrofit.DataClass.CustomInvoiceTypeResponse
import com.velnobex.meghagas.Retrofit.DataClass.CustomInvoices
import com.velnobex.meghagas.Retrofit.DataClass.GoodsDetailsData
import com.velnobex.meghagas.Retrofit.DataClass.InvoiceTypes
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_generate_custom_invoice.*

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the adapter callbacks so that row edits and deletions made inside the goods list
 * reach paramsArray and listgoodsDetailsData here.
 */
class GenerateCustomInvoiceActivity : AppCompatActivity(), GoodsDetailsAdapter.UserClickCallbacks {

    var addGoodsDetailsButton: Button? = null
    private lateinit var gooddetailsRecyclerView: RecyclerView
    var layoutManager: LinearLayoutManager? = null
    /**
     * The four tax layouts start hidden in intialize, and taxSpinnerSelected leaves at most one of
     * them visible, chosen by the tax type key.
     */
    var GCinvoiceVatLayout: LinearLayout? = null
    var GCinvoiceexciseDuty_VatLayout: LinearLayout? = null
    var GCinvoiceGSTLayout: LinearLayout? = null
    var GCinvoiceCstLayout: LinearLayout? = null
    /**
     * Input fields whose text generateInvoice reads as tax1 to tax3, depending on the chosen tax
     * type.
     */
    var GCinvoiceVatET: EditText? = null
    var GCinvoiceExcisedutyET: EditText? = null
    var GCinvoiceExciseDutyVatET: EditText? = null
    var GCinvoiceSGSTET: EditText? = null
    var GCinvoiceCGSTET: EditText? = null
    var GCinvoiceIGSTET: EditText? = null
    var GCinvoiceCstET: EditText? = null

    /**
     * Refers to this activity and is used for dialogs, toasts, resources and the API factory.
     */
    val mContext: Context = this
    /**
     * Created in onCreate. The network calls show their own local dialogs, so this instance is the
     * one onOptionsItemSelected dismisses.
     */
    lateinit var mProgressDialog: ProgressDialog
    /**
     * The insertion order of this LinkedHashMap decides the order in which displayConsumerDetails
     * draws the rows.
     */
    private var consumerDetails = LinkedHashMap<String, String?>()
    var consumer: Consumer? = null
    /**
     * Maps tax type id to display name. initSpinner puts the empty key with "-- Select --" first,
     * so spinner position 0 means no tax type is chosen.
     */
    var taxTypeMap: LinkedHashMap<String, String> = LinkedHashMap()
    var taxTypeValues: ArrayList<String>? = null
    /**
     * Maps invoice type id to name with no placeholder entry, so the first invoice type from the
     * extras is the default selection.
     */
    var invoiceTypeMap: LinkedHashMap<String, String> = LinkedHashMap()
    var invoiceTypeValues: ArrayList<String>? = null
    var customInvoiceResponse: CustomInvoices? = null
    /**
     * Quantity types handed to the adapter: first the custom_invoice_types list from the extras,
     * then the server's list after each invoice type lookup.
     */
    var quantityTypeResponse: ArrayList<InvoiceTypes>? = null
    /**
     * Holds the last date picked, so the picker reopens on it; it starts at the current time.
     */
    private var cal = Calendar.getInstance()
    /**
     * Set by the spinner listener. taxTypeKey holds "" while the placeholder is chosen, and
     * generateInvoice rejects that.
     */
    var taxTypeKey: String? = null
    var invoiceTypeKey: String? = null
    var consumerId: String? = null
    /**
     * Read from shared preferences with an empty-string default; both API calls dereference it
     * with !!.
     */
    private var loginUserId: String? = null
    /**
     * The rows handed to the goods adapter; changes here followed by notify calls update the
     * screen.
     */
    var listgoodsDetailsData: ArrayList<GoodsDetailsData> = arrayListOf()
    /**
     * Placeholder row with every field empty; the same instance is inserted whenever a row is
     * added.
     */
    var emptydata = GoodsDetailsData("", "","", "", "",)
    private var sharedPreferences: SharedPreferences? = null
    /**
     * One JSON object per goods row, sent as the goods parameter of the generate request. Index i
     * must describe the row at list position i, because onUserClick and deleteGoods address it by
     * position.
     */
    var paramsArray = JSONArray()
    var goodDetailsAdapter: GoodsDetailsAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_custom_invoice)

        mProgressDialog = ProgressDialog(mContext)
        val extras = intent.extras
        // The extras must carry a Consumer under "consumer_details" and a CustomInvoices under
        // "details"; otherwise these casts fail.
        consumer = extras?.get("consumer_details") as Consumer
        consumerId = consumer?.id
        customInvoiceResponse = extras?.get("details") as CustomInvoices
        // Assigned before intialize, because the adapter is built from this list.
        quantityTypeResponse = customInvoiceResponse!!.custom_invoice_types

        // With no input type the soft keyboard is not used for this field, so the date comes only
        // from the picker set up in loadDatePickers.
        invoiceDateET.inputType = InputType.TYPE_NULL

        // Order matters here. Consumer rows must be gathered before displayConsumerDetails draws
        // them. Views and loginUserId must be ready before initSpinner, because a spinner
        // selection toggles the tax layouts and the invoice type selection calls the API with
        // loginUserId!!.
        loadDisplayData(consumer!!)
        intialize()
        sessionDetails()
        displayConsumerDetails()
        initSpinner()
        loadDatePickers()

        //Toolbar Initialization
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Generate Custom Invoice"

        // Adds a blank row at the end of both the displayed list and paramsArray, so the two stay
        // the same length.
        addGoodsDetailsButton!!.setOnClickListener {

            // With two rows lastIndex is 1, so the new row goes to index 2 and the adapter is told
            // that item 2 was inserted. With no rows lastIndex is -1 and the row goes to index 0.
            if (listgoodsDetailsData.lastIndex != -1){
                listgoodsDetailsData.add(listgoodsDetailsData.lastIndex+1,emptydata)
                goodDetailsAdapter?.notifyItemInserted(listgoodsDetailsData.lastIndex)
            }else{
                listgoodsDetailsData.add(0,emptydata)
                goodDetailsAdapter?.notifyItemInserted(0)
            }
            // Rows added here carry an extra empty other_quantitytype key on top of the
            // blankGoodsRow keys.
            paramsArray.put(blankGoodsRow().put("other_quantitytype", ""))
            KLog.e("listgoodsDetailsData ", "is " + listgoodsDetailsData)
        }

        GCinvoiceGenerateBTN.setOnClickListener {
            generateInvoice()
        }
        GCinvoiceresetBTN.setOnClickListener {
            restData()
        }

    }

    /**
     * Checks the required fields in order (invoice date, terms of delivery, tax type) and stops at
     * the first gap with an error toast. Dispatch through and destination are optional.
     */
    private fun generateInvoice() {
        KLog.e(" listgoodsDetailsData ", " is " + listgoodsDetailsData)
        KLog.e("parama ", "is " + paramsArray)

        if (invoiceDateET.text.isEmpty()){
            Toasty.error(mContext,"Please Provide Invoice Date..!",Toast.LENGTH_SHORT).show()

        }else if (termsOfDeliveryET.text.isEmpty()){
            Toasty.error(mContext,"Please Provide Terms of Delivery..!",Toast.LENGTH_SHORT).show()

        }else if (taxTypeKey!!.isEmpty()){
            Toasty.error(mContext,"Please Select Tax Type..!",Toast.LENGTH_SHORT).show()

        }else{

            // Unused slots stay as empty strings, so the request always carries three tax values.
            var tax1 = ""
            var tax2 = ""
            var tax3 = ""

            // Each key needs the fields of the layout that taxSpinnerSelected shows for it. A
            // return here aborts the whole submission, not just the when branch.
            when(taxTypeKey){

                "1"->{
                    if (GCinvoiceVatET!!.text.isEmpty()){
                        Toasty.error(mContext,"Please Provide VAT Tax..!",Toast.LENGTH_SHORT).show()
                        return
                    }else{
                        tax1 = GCinvoiceVatET!!.text.toString()
                    }
                }

                "2"->{
                    // Excise duty is checked before its VAT, and the two go out as tax1 and tax2.
                    if (GCinvoiceExcisedutyET!!.text.isEmpty()){
                        Toasty.error(mContext,"Please Provide Excise Duty Tax..!",Toast.LENGTH_SHORT).show()
                        return
                    }else if (GCinvoiceExciseDutyVatET!!.text.isEmpty()){
                        Toasty.error(mContext,"Please Provide VAT Tax..!",Toast.LENGTH_SHORT).show()
                        return
                    }else{
                        tax1 = GCinvoiceExcisedutyET!!.text.toString()
                        tax2 = GCinvoiceExciseDutyVatET!!.text.toString()
                    }
                }
                "3"->{
                    // The three GST fields are sent as typed with no emptiness check, so any of
                    // them may go out blank.
                    tax1 = GCinvoiceSGSTET!!.text.toString()
                    tax2 = GCinvoiceCGSTET!!.text.toString()
                    tax3 = GCinvoiceIGSTET!!.text.toString()

                }
                "4"->{
                    if (GCinvoiceCstET!!.text.isEmpty()){
                        Toasty.error(mContext,"Please Provide CST Tax..!",Toast.LENGTH_SHORT).show()
                        return
                    }
                    tax1 = GCinvoiceCstET!!.text.toString()

                }
            }
            // Any key other than "1" to "4" reaches here with three empty tax values.
            addCustomInvoice(tax1, tax2, tax3)
        }
    }

    /**
     * Posts the invoice. The arguments follow the API method's order: consumer, user, date,
     * dispatch, destination, terms, tax type, three taxes, invoice type and the goods rows.
     */
    private fun addCustomInvoice(tax1: String, tax2: String, tax3: String) {

        // This dialog is local to the call and shadows the field, so the toolbar's home handler
        // does not dismiss it.
        val mProgressDialog = ProgressDialog(mContext)
        mProgressDialog.isIndeterminate = true
        mProgressDialog.setMessage("Loading...")
        mProgressDialog.show()

        val apiService = ApiService.Factory.create("https://api.example/v3/PNG/", mContext)
        apiService.customInvoiceGeneration(
            consumerId!!,
            loginUserId!!,
            invoiceDateET.text.toString(),
            dispatchThroughET.text.toString(),
            destinationET.text.toString(),
            termsOfDeliveryET.text.toString(),
            taxTypeKey.toString(),
            tax1,
            tax2,
            tax3,
            invoiceTypeKey.toString(),
            paramsArray
        ).enqueue(object : Callback<CustomInvoiceGenerateResponse> {

            // Only a NoConnectivityException produces a message for the user; other failures are
            // just logged after the dialog is dismissed.
            override fun onFailure(call: Call<CustomInvoiceGenerateResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
                if (t is NoConnectivityException) {
                    Snackbar.make(
                            coordinatorLayout, "No internet connection",
                            Snackbar.LENGTH_LONG)
                            .setAction("Retry") {

                            }.show()
                }
            }

            override fun onResponse(call: Call<CustomInvoiceGenerateResponse>, response: Response<CustomInvoiceGenerateResponse>) {
                if (mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
                if (response.isSuccessful) {
                    val userResponse = response.body()
                    // A successful HTTP reply can still carry status false. In that case the
                    // server's error text is shown and the form stays open.
                    if (userResponse!!.status) {
                        Toasty.success(mContext,"Generated Custom Invoice Successfully",Toast.LENGTH_LONG).show()
                        // The intent only carries the consumer back as result data, and calling
                        // setResult before finish makes the caller receive RESULT_OK.
                        val i = Intent(mContext,ConsumerDetails::class.java)
                        i.putExtra("consumer_details",consumer)
                        setResult(Activity.RESULT_OK,i)
                        finish()


                    } else {
                        Toasty.error(mContext,userResponse.error,Toast.LENGTH_LONG).show()

                    }
                } else {
                    // Non-2xx replies are handed to Constants.serverErrorMsg with the HTTP status
                    // code.
                    val errorcode = response.code()
                    Constants.serverErrorMsg(errorcode, mContext)
                }
            }
        })
    }

    /** A goods row with every value empty, as paramsArray holds it until the row is edited. */
    private fun blankGoodsRow() = JSONObject().put("id", "1").put("description", "").put("quantity_type", "")
            .put("quantity", "").put("price_per_unit", "")

    /**
     * Clears every text field and resets both spinners to position 0. For the tax spinner that is
     * the placeholder, and selecting it hides all tax layouts.
     */
    private fun restData() {
        invoiceDateET.setText(null)
        dispatchThroughET.setText(null)
        destinationET.setText(null)
        termsOfDeliveryET.setText(null)
        taxTypeSpinner.setSelection(0)
        invoiceTypeSpinner.setSelection(0)

        GCinvoiceVatET!!.setText(null)
        GCinvoiceExcisedutyET!!.setText(null)
        GCinvoiceExciseDutyVatET!!.setText(null)
        GCinvoiceSGSTET!!.setText(null)
        GCinvoiceCGSTET!!.setText(null)
        GCinvoiceIGSTET!!.setText(null)
        GCinvoiceCstET!!.setText(null)
        goodDetailsAdapter?.resetGoodsData()
        // Rebuilds paramsArray with one blank object per list row, so positions still line up for
        // onUserClick and deleteGoods.
        paramsArray = JSONArray()
        repeat(listgoodsDetailsData.size) { paramsArray.put(blankGoodsRow()) }
        goodDetailsAdapter?.notifyDataSetChanged()

    }

    /**
     * Binds the views, attaches a vertical list with the goods adapter and hides every tax layout
     * until a tax type is chosen.
     */
    private fun intialize() {
        addGoodsDetailsButton = findViewById(R.id.addGoodsDetailsButton)
        GCinvoiceVatLayout = findViewById(R.id.GCinvoiceVatLayout)
        GCinvoiceexciseDuty_VatLayout = findViewById(R.id.GCinvoiceexciseDuty_VatLayout)
        GCinvoiceGSTLayout = findViewById(R.id.GCinvoiceGSTLayout)
        GCinvoiceCstLayout = findViewById(R.id.GCinvoiceCstLayout)
        GCinvoiceVatET = findViewById(R.id.GCinvoiceVatET)
        GCinvoiceExcisedutyET = findViewById(R.id.GCinvoiceExcisedutyET)
        GCinvoiceExciseDutyVatET = findViewById(R.id.GCinvoiceExciseDutyVatET)
        GCinvoiceSGSTET = findViewById(R.id.GCinvoiceSGSTET)
        GCinvoiceCGSTET = findViewById(R.id.GCinvoiceCGSTET)
        GCinvoiceIGSTET = findViewById(R.id.GCinvoiceIGSTET)
        GCinvoiceCstET = findViewById(R.id.GCinvoiceCstET)
        gooddetailsRecyclerView = findViewById(R.id.gooddetailsRecyclerView)


        layoutManager = LinearLayoutManager(mContext, LinearLayout.VERTICAL, false)
        gooddetailsRecyclerView.layoutManager = layoutManager

        // The activity is passed as the context and as the callbacks receiver.
        // quantityTypeResponse must already be set here, or the !! throws.
        goodDetailsAdapter = GoodsDetailsAdapter(mContext,this, listgoodsDetailsData, quantityTypeResponse!!,this)
        gooddetailsRecyclerView.adapter = goodDetailsAdapter
        goodDetailsAdapter!!.notifyDataSetChanged()

        GCinvoiceVatLayout!!.visibility = View.GONE
        GCinvoiceexciseDuty_VatLayout!!.visibility = View.GONE
        GCinvoiceGSTLayout!!.visibility = View.GONE
        GCinvoiceCstLayout!!.visibility = View.GONE
    }

    private fun sessionDetails() {
        // Reads the logged-in user id from the app's private preferences file, named by
        // R.string.app_info.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
    }

    private fun loadDatePickers() {
        // monthOfYear is zero-based like Calendar.MONTH, so the picker's values go into cal
        // unchanged.
        val invoiceDate = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView(1)
        }
        // Invoice date cannot lie in the future
        invoiceDateET.setOnClickListener {
            // The dialog opens on the date held in cal: today at first, or the last date picked.
            val datePickerDialog = DatePickerDialog(this, invoiceDate,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH))
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
            datePickerDialog.show()
        }
    }

    /**
     * Formats cal as day-month-year with two-digit day and month. Only data 1, the invoice date,
     * has a target field; any other value does nothing. Locale.US keeps the digits ASCII whatever
     * the device locale.
     */
    private fun updateDateInView(data: Int) {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        if (data == 1) {
            invoiceDateET.setText(sdf.format(cal.time))
        }
    }

    /**
     * Fills both maps from the extras. LinkedHashMap keeps insertion order, so labels appear in
     * server order after the tax placeholder. A repeated id overwrites the earlier name but keeps
     * that entry's original position.
     */
    private fun initSpinner() {

        taxTypeMap[""] = "-- Select --"
        for (i in 0 until customInvoiceResponse!!.custom_invoice_tax_types.size) {
            val tax_types = customInvoiceResponse!!.custom_invoice_tax_types[i]
            taxTypeMap[tax_types.id] = tax_types.name
        }
        taxTypeValues = ArrayList(taxTypeMap.values)
        loadSpinner(taxTypeSpinner, taxTypeValues!!, taxTypeMap, 1)


        for (i in 0 until customInvoiceResponse!!.custom_invoice_types.size) {
            val invoice_types = customInvoiceResponse!!.custom_invoice_types[i]
            invoiceTypeMap[invoice_types.id] = invoice_types.name
        }
        invoiceTypeValues = ArrayList(invoiceTypeMap.values)
        loadSpinner(invoiceTypeSpinner, invoiceTypeValues!!, invoiceTypeMap, 2)

    }

    /**
     * Shows values in the spinner. On each selection it turns the chosen label back into its key
     * through Constants.getKeyFromValue with the keys map; type 1 routes to the tax handling and
     * type 2 to the invoice handling.
     */
    fun loadSpinner(spinner: Spinner, values: ArrayList<String>, keys: HashMap<String, String>, type: Int) {

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged()

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {


                // The key is found from the label text, not from the position, so labels need to
                // map back to exactly one id.
                val key = Constants.getKeyFromValue(keys, values[position])
                when (type) {
                    1 -> {
                        taxTypeKey = key.toString()

                        taxSpinnerSelected(taxTypeKey!!)

                    }

                    2 -> {
                        invoiceTypeKey = key.toString()
                        KLog.e("invoiceTypeKey ", " key is " + invoiceTypeKey)
                        invoiceSpinnerSelected(invoiceTypeKey!!)

                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Shows the layout whose fields generateInvoice reads for the key: VAT for "1", excise duty
     * with VAT for "2", SGST, CGST and IGST for "3", CST for "4", and none for the placeholder.
     * Any other key leaves visibility unchanged.
     */
    fun taxSpinnerSelected(taxTypeKey: String) {
        KLog.e(" taxTypeKey ", " " + taxTypeKey)
        when (taxTypeKey) {
            "1" -> {
                GCinvoiceVatLayout!!.visibility = View.VISIBLE
                GCinvoiceexciseDuty_VatLayout!!.visibility = View.GONE
                GCinvoiceGSTLayout!!.visibility = View.GONE
                GCinvoiceCstLayout!!.visibility = View.GONE

            }
            "2" -> {
                GCinvoiceVatLayout!!.visibility = View.GONE
                GCinvoiceexciseDuty_VatLayout!!.visibility = View.VISIBLE
                GCinvoiceGSTLayout!!.visibility = View.GONE
                GCinvoiceCstLayout!!.visibility = View.GONE

            }
            "3" -> {
                GCinvoiceVatLayout!!.visibility = View.GONE
                GCinvoiceexciseDuty_VatLayout!!.visibility = View.GONE
                GCinvoiceGSTLayout!!.visibility = View.VISIBLE
                GCinvoiceCstLayout!!.visibility = View.GONE

            }
            "4" -> {
                GCinvoiceVatLayout!!.visibility = View.GONE
                GCinvoiceexciseDuty_VatLayout!!.visibility = View.GONE
                GCinvoiceGSTLayout!!.visibility = View.GONE
                GCinvoiceCstLayout!!.visibility = View.VISIBLE

            }
            "" -> {
                GCinvoiceVatLayout!!.visibility = View.GONE
                GCinvoiceexciseDuty_VatLayout!!.visibility = View.GONE
                GCinvoiceGSTLayout!!.visibility = View.GONE
                GCinvoiceCstLayout!!.visibility = View.GONE

            }
        }
    }

    fun invoiceSpinnerSelected(invoiceTypeKey: String) {

        customInvoiceQuantityTypesAPI(invoiceTypeKey)

        // The size is logged right after the asynchronous call starts, so it shows the row count
        // before the reply resets the rows.
        KLog.e(" listgoodsDetailsData ", " " + listgoodsDetailsData.size)

    }

    /**
     * Fetches the quantity types for the chosen invoice type and resets the goods rows to match.
     * It runs on every invoice spinner selection and shows its own local progress dialog.
     */
    fun customInvoiceQuantityTypesAPI(invoiceTypeKey: String) {
        val mProgressDialog = ProgressDialog(mContext)
        mProgressDialog.isIndeterminate = true
        mProgressDialog.setMessage("Loading...")
        mProgressDialog.show()
        KLog.e("Consumer info", "is " + consumerId)
        val apiService = ApiService.Factory.create("https://api.example/v3/PNG/", mContext)
        // Both ids are dereferenced with !!, so sessionDetails and the extras must have set them
        // before the first invoice type selection.
        apiService.getcustom_invoice_quantity_types(loginUserId!!,consumerId!!, invoiceTypeKey).enqueue(object : Callback<CustomInvoiceTypeResponse> {
            override fun onFailure(call: Call<CustomInvoiceTypeResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
                if (t is NoConnectivityException) {
                    Snackbar.make(
                            coordinatorLayout, "No internet connection",
                            Snackbar.LENGTH_LONG)
                            .setAction("Retry") {
                                // Retry repeats the request with the same invoice type key.
                                customInvoiceQuantityTypesAPI(invoiceTypeKey)
                            }.show()
                }
            }

            override fun onResponse(call: Call<CustomInvoiceTypeResponse>, response: Response<CustomInvoiceTypeResponse>) {
                if (mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
                if (response.isSuccessful) {
                    val customInvoiceQuantityResponse = response.body()!!
                    if (customInvoiceQuantityResponse.status) {

                        // Seeds a single blank JSON row when none exists. A known invoice type
                        // first drops the old rows, since the list below is cut to one row.
                        if (invoiceTypeKey == "1" || invoiceTypeKey == "2" || invoiceTypeKey == "3") paramsArray = JSONArray()
                        if (paramsArray.length() == 0) {
                            paramsArray.put(blankGoodsRow())
                        }
                        // Keys "1" and "2" hide the add button, so the invoice keeps a single row.
                        // Key "3" shows the button so rows can be added. Other keys leave the list
                        // and the button as they were.
                        when (invoiceTypeKey) {
                            "1" -> {
                                addGoodsDetailsButton!!.visibility = View.GONE
                                // Clearing and notifying before the placeholder is added makes the
                                // adapter drop every old row and then show a single blank one.
                                listgoodsDetailsData.clear()
                                goodDetailsAdapter?.notifyDataSetChanged()
                                listgoodsDetailsData.add(emptydata)
                                goodDetailsAdapter?.notifyDataSetChanged()

                            }
                            "2" -> {
                                addGoodsDetailsButton!!.visibility = View.GONE
                                listgoodsDetailsData.clear()
                                goodDetailsAdapter?.notifyDataSetChanged()
                                listgoodsDetailsData.add(emptydata)
                                goodDetailsAdapter?.notifyDataSetChanged()

                            }
                            "3" -> {
                                addGoodsDetailsButton!!.visibility = View.VISIBLE
                                listgoodsDetailsData.clear()
                                goodDetailsAdapter?.notifyDataSetChanged()
                                listgoodsDetailsData.add(emptydata)
                                goodDetailsAdapter?.notifyDataSetChanged()
                            }
                        }

                        // The adapter's quantity options are cleared and refilled from this reply,
                        // so rows offer only the types for the selected invoice type.
                        quantityTypeResponse = customInvoiceQuantityResponse.response.invoice_quantity_types
                        goodDetailsAdapter?.clearQuantity()
                        goodDetailsAdapter?.notifyDataSetChanged()
                        goodDetailsAdapter?.addQuantityType(quantityTypeResponse!!)
                        goodDetailsAdapter?.notifyDataSetChanged()

                        KLog.e(" customInvoiceQuantityResponse ", " is " + customInvoiceQuantityResponse.response.invoice_quantity_types)

                    } else {
                        // A false status leaves the rows and quantity types unchanged.
                        Toasty.error(mContext, "No data available...!", Toast.LENGTH_LONG).show()


                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }
        })
    }

    //Collecting Consumer Details to display in Textview Dynamically
    private fun loadDisplayData(consumer: Consumer) {
        KLog.e("consumer ", "consumer is " + consumer)
        // Rows go in as consumer type, number, name and mobile, which is also the order on screen.
        // The labels come from string resources.
        consumerDetails[getString(R.string.cons_type)] = Constants.getConsumerType(consumer.type)
        consumerDetails[getString(R.string.con_num)] = consumer.consNum
        consumerDetails[getString(R.string.name)] = consumer.consName
        consumerDetails[getString(R.string.cons_mobile)] = consumer.consMobile

    }

    /**
     * Draws one horizontal row per entry, with the label on the left and the value on the right.
     * Both have match-parent width and weight 1, so they split the width evenly. Each row is
     * followed by a 1-pixel grey divider.
     */
    private fun displayConsumerDetails() {
        for ((key, value) in consumerDetails) {

            val linearLayout = LinearLayout(mContext)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            val parms = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2f)
            parms.setMargins(10, 10, 10, 10)
            linearLayout.layoutParams = parms

            val keyTV = TextView(mContext)
            val keyParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            keyParams.setMargins(5, 0, 5, 0)
            keyTV.layoutParams = keyParams
            keyTV.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey))
            keyTV.textSize = 12f
            keyTV.text = key


            val valueTV = TextView(mContext)
            val valueParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            valueParams.setMargins(5, 0, 5, 0)
            valueTV.layoutParams = valueParams
            valueTV.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
            valueTV.textSize = 14f
            valueTV.text = value

            // Only the consumer type value is bold.
            if (key == getString(R.string.cons_type)) {
                valueTV.typeface = Typeface.DEFAULT_BOLD
            } else {
                valueTV.typeface = Typeface.DEFAULT
            }

            val viewLine = View(mContext)
            val viewLineParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
            viewLineParams.setMargins(0, 10, 0, 10)
            viewLine.layoutParams = viewLineParams
            viewLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_grey))

            linearLayout.addView(keyTV)
            linearLayout.addView(valueTV)

            consumerDetailsLayout.addView(linearLayout)
            consumerDetailsLayout.addView(viewLine)
        }
    }

    /**
     * The home arrow dismisses the field dialog if it is showing, then finishes without setting a
     * result, so the caller gets the default RESULT_CANCELED.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            if (mProgressDialog != null && mProgressDialog.isShowing) {
                mProgressDialog.dismiss()
            }
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Removes the row at position from both the list and paramsArray so they stay index-aligned.
     * The full refresh after notifyItemRemoved rebinds every remaining row.
     */
    override fun deleteGoods(position: Int, goodsdata: GoodsDetailsData) {
        KLog.e(" position ", "is " + position)
        if (this.listgoodsDetailsData.size > 0) {
            this.listgoodsDetailsData.removeAt(position)
            goodDetailsAdapter?.notifyItemRemoved(position)
            goodDetailsAdapter?.notifyDataSetChanged()
        }
        KLog.e(" paramsArray ", "is " + paramsArray)
        if (paramsArray.length() > 0) {
            // JSONArray.remove shifts later entries down by one, matching the shift in
            // listgoodsDetailsData.
            paramsArray.remove(position)
        }
        KLog.e(" paramsArray ", "is " + paramsArray)
    }


    /**
     * Called by the adapter when a row's fields change. It overwrites every key of the JSON object
     * at the same position, so the next submission sends that row's latest values. The id is
     * always written as "1".
     */
    override fun onUserClick(position: Int, description: String, quantity: String, quantityType: String, pricePerUnit: String,
                             otherQuantityType:String) {
        KLog.e("Params Array ", "is " + paramsArray + " position " + position)
        var jsonParam: JSONObject? = null
        if (paramsArray.length() > 0) {
            jsonParam = paramsArray.getJSONObject(position)
            jsonParam.put("id","1")
            jsonParam.put("description", description)
            jsonParam.put("quantity_type", quantityType)
            jsonParam.put("quantity", quantity)
            jsonParam.put("price_per_unit", pricePerUnit)
            jsonParam.put("other_quantitytype", otherQuantityType)


            // put with an index replaces the entry at that position rather than appending a new
            // one.
            paramsArray.put(position, jsonParam)
        }

        KLog.e("paramObject is ", "the  " + paramsArray)


    }


}
