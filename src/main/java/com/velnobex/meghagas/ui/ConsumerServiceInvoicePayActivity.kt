/*
 * Takes payment for one consumer service invoice passed in by the calling screen, optionally with
 * a camera photo of a payment document, and then offers to print a receipt on a paired Bluetooth
 * printer before handing the refreshed invoice back. Control runs from onCreate, which fills the
 * labels and the payment-type spinner, to the spinner listener, which sets paymentKey and amount.
 * From there it goes pay button, validate, makePayment and, on success, printAlertDialog. The
 * print button fetches receipt data and builds it into printables. Closing the dialog or any print
 * outcome calls getConsumerServiceInvoiceDetails, which sets the result and finishes. State shared
 * across these steps is amount, paymentKey, documentsList and one inflated alertView that every
 * print dialog reuses.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceInvoiceDetails
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceInvoicePrint
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceInvoiceResponse
import com.velnobex.meghagas.Retrofit.DataClass.Paymenttyperesponse
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.Singleton.Constants.Companion.bold_text
import com.velnobex.meghagas.Singleton.Constants.Companion.left_right_aligntext
import com.velnobex.meghagas.Singleton.Constants.Companion.normal_text
import com.velnobex.meghagas.Singleton.Constants.Companion.print_lines
import com.velnobex.meghagas.Singleton.Constants.Companion.rightalign_text
import com.mazenrashed.printooth.Printooth
import com.mazenrashed.printooth.data.printable.Printable
import com.mazenrashed.printooth.ui.ScanningActivity
import com.mazenrashed.printooth.utilities.Printing
import com.mazenrashed.printooth.utilities.PrintingCallback

import es.dmoral.toasty.Toasty

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.android.synthetic.main.activity_consumer_service_invoice_pay.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerServiceInvoicePayActivity : AppCompatActivity() {

    private lateinit var paymentSpinner: Spinner
    /**
     * Id of the chosen payment type, written only by the spinner listener; validate treats null or
     * empty as no selection, and makePayment sends it as the payment_type part.
     */
    private var paymentKey: String? = null
    private var paymentTypeResponse: Paymenttyperesponse? = null
    /**
     * Maps payment type id to display name in insertion order, so spinner positions line up with
     * entries; the first entry is the placeholder with an empty key.
     */
    private val paymentTypeMap = LinkedHashMap<String, String>()
    private val mContext: Context = this
    private var scope: CoroutineScope? = null
    /**
     * compressImage reads a document's docType from this map under the current documentKey.
     */
    var documentMap: LinkedHashMap<String, String> = LinkedHashMap()
    private var paymentDoc: UploadDocument? = null
    /**
     * Captured payment documents; preview, update, delete and upload all act on index 0 only.
     */
    private var documentsList: ArrayList<UploadDocument> = ArrayList()
    /**
     * Key stamped on the next captured document; compressImage clears it to "" after the first
     * capture, so later documents get an empty docKey.
     */
    private var documentKey: String = "PaymentDocument"
    private var paymentValues: ArrayList<String>? = null
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    private var consumerServiceResponse: ConsumerServiceInvoiceResponse? = null
    /**
     * Starts as the invoice bill amount and is recomputed on every spinner selection; makePayment
     * sends whatever value it holds at that moment.
     */
    private var amount: Double = 0.0 // payable total amount
    /**
     * Built lazily in printAlertDialog around alertView and then reused, so every print dialog is
     * the same dialog instance.
     */
    var alertDialog: AlertDialog? = null
    var alertView: View? = null
    private var alertBuilder: AlertDialog.Builder? = null
    /**
     * Set only while a printer is paired; printText falls back to a fresh Printooth.printer() when
     * this is null.
     */
    private var printing: Printing? = null
    var successMsgTv: TextView? = null
    var pairDeviceBTN: Button? = null
    var billPrintBTN: Button? = null
    var close_BTN: Button? = null
    /**
     * Default Bluetooth adapter, checked after a successful payment to decide whether to ask the
     * user to turn Bluetooth on.
     */
    var bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    /**
     * Printooth.init runs before hasPairedPrinter and before initViews, since both query the
     * paired printer; the intent must be read after initViews so the dialog views exist before any
     * payment can succeed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consumer_service_invoice_pay)
        scope = CoroutineScope(Dispatchers.Main)
        Printooth.init(mContext)
        if (Printooth.hasPairedPrinter()) {
            printing = Printooth.printer()
        }
        initViews()
        sessionDetails()
        // Despite its name this holds the intent's extras Bundle, which is null when the screen is
        // started without extras.
        val intent = intent.extras
        if (intent != null && intent.get("payment_types") != null) {
            // The cast throws if the extra is not a Paymenttyperesponse; the spinner is only
            // populated when this extra is present.
            paymentTypeResponse = intent.get("payment_types") as Paymenttyperesponse
            dataForSpinner() // loads the payment types in spinner
        }
        if (intent?.get("consumer_services") != null) {
            consumerServiceResponse = getIntent().getParcelableExtra("consumer_services")
            consumerTypeTV.text = Constants.getConsumerType(consumerServiceResponse?.con_type)
            consumerNameTV.text = consumerServiceResponse?.consumer_name
            consumerNumberTV.text = consumerServiceResponse?.consumer_number
            consumerMobileTV.text = consumerServiceResponse?.consumer_mobile
            invoiceDateTV.text = Constants.convertTimeLineToDateFormat(consumerServiceResponse?.created_at)
            invoiceNumberTV.text = consumerServiceResponse?.invoice_no
            // Seeds amount with the plain bill, e.g. bill_amount "250.50" gives 250.5; a missing
            // bill leaves 0.0.
            amount = consumerServiceResponse?.bill_amount?.toDouble() ?: 0.0
            amountTV.text = Constants.getCurrencyFormat(consumerServiceResponse?.bill_amount)
        }
        imageUploadLayout.setOnClickListener {
            selectImage()
        }
        // Drops the current document and, once the list is empty, reopens the camera for a
        // replacement.
        updateImgBTN.setOnClickListener {
            editDocTypeAlert(0)
        }
        deleteImgBTN.setOnClickListener {
            showDeleteAlert(0)
        }
        payBTN.setOnClickListener {
            validate()
        }
        // Selecting position 0 chooses the placeholder, whose listener path resets amount to the
        // bill alone; the delete prompt only appears when a document exists.
        resetBTN.setOnClickListener {
            paymentSpinner.setSelection(0)
            transactionET.setText("")
            noteET.setText("")
            if (documentsList.size != 0) {
                showDeleteAlert(0)
            }
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Service Pay"

    }

    /**
     * Label for the pair button: "Un-pair" followed by the paired printer's name, or "Pair with
     * printer" when none is paired.
     */
    private fun pairedPrinterText() = if (Printooth.hasPairedPrinter()) "Un-pair " + Printooth.getPairedPrinter()
            ?.getName() else "Pair with printer"

    /**
     * Inflates printer_layout once with no parent so that printAlertDialog can later place it
     * inside a dialog. The print button and success text are shown only when a printer is already
     * paired.
     */
    private fun initViews() {
        val layoutInflaterAndroid = LayoutInflater.from(mContext)
        alertView = layoutInflaterAndroid.inflate(R.layout.printer_layout, null)
        alertBuilder = AlertDialog.Builder(mContext)
        successMsgTv = alertView!!.findViewById(R.id.success_tv)
        pairDeviceBTN = alertView!!.findViewById(R.id.pair_device)
        billPrintBTN = alertView!!.findViewById(R.id.bill_print)
        close_BTN = alertView!!.findViewById(R.id.close_BTN)
        pairDeviceBTN!!.text = pairedPrinterText()
        if (Printooth.hasPairedPrinter()) {
            successMsgTv!!.visibility = View.VISIBLE
            billPrintBTN!!.visibility = View.VISIBLE
            pairDeviceBTN!!.visibility = View.VISIBLE
        } else {
            successMsgTv!!.visibility = View.GONE
            billPrintBTN!!.visibility = View.GONE
            pairDeviceBTN!!.visibility = View.VISIBLE
        }
    }

    // get user session details
    private fun sessionDetails() {
        // Missing keys read as "" rather than null, so the login user id sent to the server is at
        // worst an empty string.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    // adding data into spinner dynamically
    private fun dataForSpinner() {
        // Every payment type from the response is added after the placeholder; e.g. types with ids
        // 9 and 14 give values ["-- Select --", name9, name14], and position 2 resolves to key
        // "14".
        paymentSpinner = findViewById(R.id.paymentSpinner) as Spinner
        paymentTypeMap.put("", "-- Select --")
        paymentTypeResponse!!.let {
            if (it.payment_types.isNotEmpty()) {
                for (item in 0 until it.payment_types.size) {
                    val data = it.payment_types[item]
                    paymentTypeMap.put(data.id, data.name)
                }
                paymentValues = ArrayList(paymentTypeMap.values)
                loadSpinner(paymentSpinner, paymentValues!!, paymentTypeMap, 1)
            }
        }
    }

    // loading data in spinner
    fun loadSpinner(spinner: Spinner, values: ArrayList<String>, keys: HashMap<String, String>, type: Int) {
        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, values)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = dataAdapter
        dataAdapter.notifyDataSetChanged()
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                val selectKey = Constants.getKeyFromValue(keys, values[pos]).toString()
                when (type) {
                    1 -> {
                        paymentKey = selectKey
                        // Key "14" is the doorstep delivery mode, which shows the service charge
                        // and total rows and adds the charge to the payable amount.
                        if (selectKey == "14") {// for doorstep delivery according to payment mode
                            KLog.e("** selected option is ", "is $selectKey ** position ${values[pos]}")
                            serviceChargesLayout.visibility = View.VISIBLE
                            serviceChargesAmount.text = Constants.getCurrencyFormat(paymentTypeResponse?.door_step_charge)
                            totalPayableAmountLayout.visibility = View.VISIBLE
                            // payable amount is the bill amount plus the door step charge
                            amount = (consumerServiceResponse?.bill_amount?.toDouble() ?: 0.0) +
                                    paymentTypeResponse?.door_step_charge?.toDouble()!!
                            // Worked example: bill_amount "500" and door_step_charge "50" give
                            // amount 550.0, formatted from the string "550.0".
                            totalPayableAmount.text = Constants.getCurrencyFormat(amount.toString())
                        } else {
                            KLog.e("selected option is ", "is $selectKey position ${values[pos]}")
                            // Any other type drops the door step charge again, so switching from
                            // 14 to another mode restores the bill-only amount.
                            amount = consumerServiceResponse?.bill_amount?.toDouble() ?: 0.0
                            serviceChargesAmount.text = Constants.getCurrencyFormat("0.00")
                            serviceChargesLayout.visibility = View.GONE
                            totalPayableAmountLayout.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
    }

    // open the camera to capture the payment document
    private fun selectImage() {
        // Photos are kept in a named folder under both the app's external files directory and the
        // root pictures directory; the camera result arrives in onActivityResult.
        EasyImage.configuration(mContext)
                .setImagesFolderName("CityFuel")
                .saveInAppExternalFilesDir()
                .saveInRootPicturesDirectory()
        EasyImage.openCamera(this, 1)
    }

    /**
     * One handler serves two flows: printer pairing returns with request code 115, and every
     * result is also handed to EasyImage for the camera capture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a successful pairing the printer reference and button text are refreshed, and the
        // print dialog is reopened so the print button becomes visible.
        if (requestCode == 115 && resultCode == Activity.RESULT_OK && Printooth.hasPairedPrinter()) {
            printing = Printooth.printer()
            pairDeviceBTN!!.text = pairedPrinterText()
            printAlertDialog()
        }
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                e?.printStackTrace()
                Toasty.error(mContext, "Unable to get image..!", Toast.LENGTH_SHORT).show()
            }

            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                compressImage(imageFile)
            }

            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                // A cancelled camera capture can still leave a photo file behind, so it is deleted
                // here.
                if (source == EasyImage.ImageSource.CAMERA) {
                    val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                    photoFile?.delete()
                }
            }
        })
    }

    // compress the image size
    private fun compressImage(imageFile: File) {
        // Runs on the main-thread scope, which onDestroy cancels. Compressor.compress is a suspend
        // call, so the views below are only updated once compression finishes.
        scope?.launch {
            val compressedImageFile = Compressor.compress(mContext, imageFile)
            val file_size = compressedImageFile.length() / 1024
            // Size is truncated to whole KB and then divided into MB, e.g. 5,000,000 bytes gives
            // 4882 KB and 4.77 MB, which is rejected; the image is not stored in that case.
            val file_size_mb: Float = file_size.toFloat() / 1024
            if (file_size_mb > 4.0) {
                Toasty.error(mContext, "Document size must be less than 4MB..!", Toast.LENGTH_SHORT).show()
            } else {
                val document = UploadDocument()
                document.docType = documentMap.get(documentKey)
                document.docKey = documentKey
                document.fileName = imageFile.name
                document.document = compressedImageFile
                documentsList.add(document)
                // The new document becomes both the first list entry and paymentDoc, and clearing
                // documentKey means only the first capture carries the payment key.
                paymentDoc = document
                documentKey = ""
                KLog.e("document list ", "document ${document.fileName} ${document.document} ${document.docKey}")

                Glide.with(applicationContext)
                        .load(document.document)
                        .into(previewImageIV)
                // Swaps the upload placeholder for the preview, so only one document can be
                // captured until it is removed.
                imageviewLayout.visibility = View.VISIBLE
                imageUploadLayout.visibility = View.GONE
            }
        }
    }

    // show delete confirmation alert dialog
    private fun showDeleteAlert(position: Int) {
        // The document at the given position is removed only on YES; once the list is empty the
        // upload placeholder replaces the preview.
        val alertDialog = AlertDialog.Builder(mContext).create()
        alertDialog.setTitle("Remove Document")
        alertDialog.setMessage("Are you sure want to remove document?")
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES") { _, _ ->
            if (documentsList.size != 0) {
                documentsList.removeAt(position)
            }
            if (documentsList.size == 0) {
                imageviewLayout.visibility = View.GONE
                imageUploadLayout.visibility = View.VISIBLE
            }
        }
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL") { _, _ ->
        }
        alertDialog.show()
    }

    // remove the selected document and capture a new one
    private fun editDocTypeAlert(position: Int) {
        // Removes without confirmation. The camera reopens only when the removal empties the list,
        // and nothing happens when the list is already empty.
        if (documentsList.size != 0) {
            documentsList.removeAt(position)
            if (documentsList.size == 0) {
                selectImage()
                imageviewLayout.visibility = View.GONE
                imageUploadLayout.visibility = View.VISIBLE
            }
        }
    }

    // validate
    private fun validate() {
        if (paymentKey.isNullOrEmpty()) {
            Toasty.error(mContext, "Please select payment type..!").show()
        } else if (paymentKey == "9") {
            if (transactionET.text.toString().isEmpty()) {
                Toasty.error(mContext, "Please enter transaction number..!").show()
            } else {
                makePayment()
            }
        } else {
            makePayment()
        }
    }

    // make the request to update uploaded document and payment details
    private fun makePayment() {
        // Builds every field as a multipart text part. The document part, named "document", is
        // added only when a capture exists, and only the first one is sent.
        try {
            val progressDialog = ProgressDialog(mContext)
            progressDialog.isIndeterminate = true
            progressDialog.setMessage("payment in process...")
            progressDialog.show()
            val apiInterface = ApiService.create("https://payments.example/v3/PNG/", mContext)
            var partDocument: MultipartBody.Part? = null
            if (documentsList.size > 0) {
                val document = documentsList.get(0)
                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), document.document!!)
                partDocument = MultipartBody.Part.createFormData("document", document.document!!.name, requestFile)
            }
            val conId = RequestBody.create(
                    MediaType.parse("multipart/form-data"), consumerServiceResponse?.con_id ?: ""
            )
            val userId = RequestBody.create(MediaType.parse("multipart/form-data"), loginUserId!!)
            val invoiceId = RequestBody.create(MediaType.parse("multipart/form-data"), consumerServiceResponse?.id ?: "")
            // The local amount does not exist until this line completes, so "$amount" is the
            // field's value, e.g. 550.0 is sent as "550.0".
            val amount = RequestBody.create(MediaType.parse("multipart/form-data"), "$amount")
            val transNo = RequestBody.create(MediaType.parse( "multipart/form-data"), transactionET.text.toString())
            val paymentType = RequestBody.create(MediaType.parse("multipart/form-data"), paymentKey)
            val noteId = RequestBody.create(MediaType.parse("multipart/form-data"), noteET.text.toString())
            // Retrofit delivers these callbacks on the main thread, which lets them dismiss the
            // progress dialog and show toasts directly.
            apiInterface.payConsumerService(userId, conId, invoiceId, amount, transNo, paymentType, noteId, partDocument)
                    .enqueue(object : Callback<JsonObject> {

                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                            KLog.e("TAG", "onFailure: $t")
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            // Only connectivity failures get a snackbar; Retry rebuilds the whole
                            // request from the form's current contents.
                            if (t is NoConnectivityException) {
                                val snackbar: Snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                                        .setAction("Retry") { makePayment() }
                                snackbar.show()
                            }

                        }

                        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            if (response.isSuccessful) {
                                val jsonObject = response.body()!!
                                // A 2xx body carries a boolean status; when it is false the user
                                // sees the body's error string instead.
                                val status = jsonObject.get("status").asBoolean
                                if (status) {
                                    Toasty.success(mContext, "Consumer service payment is successful...!", Toast.LENGTH_SHORT).show()
                                    // With Bluetooth off, the user is asked to enable it under
                                    // request code 1004, and the print dialog is opened only on
                                    // the path where Bluetooth is already on.
                                    if (!bluetoothAdapter!!.isEnabled) {
                                        Toast.makeText(mContext, "bluetooth is off", Toast.LENGTH_LONG).show()
                                        val intentBluetooth = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                        startActivityForResult(intentBluetooth, 1004)
                                    } else {
                                        printAlertDialog()
                                    }
                                } else {
                                    val error = jsonObject.get("error").asString
                                    Toasty.error(mContext, error, Toast.LENGTH_LONG).show()
                                }
                            } else {
                                // Non-2xx responses are passed to Constants.serverErrorMsg with
                                // the HTTP code.
                                Constants.serverErrorMsg(response.code(), mContext)
                            }
                        }
                    })
        } catch (ex: Exception) {
            // Exceptions thrown while building the request are only logged.
            ex.printStackTrace()
        }
    }

    /**
     * Rebuilt on each call. Visibilities are reset and the click listeners replaced, so repeated
     * calls leave one set of handlers, and the final visibility depends on whether a printer is
     * paired now.
     */
    private fun printAlertDialog() {
        successMsgTv!!.visibility = View.GONE
        billPrintBTN!!.visibility = View.GONE
        pairDeviceBTN!!.visibility = View.VISIBLE
        // Toggles pairing. Un-pairing takes effect at once, while pairing opens ScanningActivity
        // with request code 115, and onActivityResult reopens this dialog after a successful scan.
        pairDeviceBTN!!.setOnClickListener {
            if (Printooth.hasPairedPrinter()) {
                Printooth.removeCurrentPrinter()
            } else {
                startActivityForResult(Intent(this, ScanningActivity::class.java), 115)
            }
            // Updates the pair button text and the dialog's views to match the new pairing
            // state.
            pairDeviceBTN!!.text = pairedPrinterText()
            printAlertDialog()
        }
        close_BTN!!.setOnClickListener {
            // Closing the dialog refreshes the invoice, and on success that refresh returns it to
            // the caller and ends this screen.
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
                consumerServiceResponse?.let { it1 -> getConsumerServiceInvoiceDetails(it1) }
            }
        }
        billPrintBTN!!.setOnClickListener {
            // Missing ids are sent as empty strings; the server's print data, not local state,
            // drives the receipt.
            val consumerId = consumerServiceResponse?.con_id ?: ""
            val invoiceId = consumerServiceResponse?.id ?: ""
            getConsumerServicePaymentInfo(consumerId,invoiceId)
        }
        if (Printooth.hasPairedPrinter()) {
            successMsgTv!!.visibility = View.VISIBLE
            billPrintBTN!!.visibility = View.VISIBLE
            pairDeviceBTN!!.visibility = View.VISIBLE
        } else {
            successMsgTv!!.visibility = View.GONE
            billPrintBTN!!.visibility = View.GONE
            pairDeviceBTN!!.visibility = View.VISIBLE
        }
        // A view can have only one parent. Once alertView is inside a dialog, that dialog is shown
        // again instead of calling setView a second time. The outside-touch and print-callback
        // setup below runs each time, so the callback follows the current printer.
        if (alertView!!.parent != null) {
            alertDialog!!.show()
        } else {
            alertBuilder!!.setView(alertView)
            alertDialog = alertBuilder!!.create()
            alertDialog!!.show()
        }
        alertDialog!!.window?.setDimAmount(8f)
        // Touching outside does not dismiss the dialog, so the user must press close or finish
        // printing to leave it.
        alertDialog!!.setCanceledOnTouchOutside(false)
        // No callback is registered when printing is null, so a printer obtained later in
        // printText reports nothing back here.
        printing?.setPrintingCallback(object : PrintingCallback {
            override fun connectingWithPrinter() {
                KLog.e("\$\$\$", "connectingWithPrinter ")
                Toast.makeText(mContext, "connectingWithPrinter...", Toast.LENGTH_SHORT).show()
            }

            // Success, connection failure and error all dismiss the dialog and refresh the
            // invoice, so any of them ends the screen once the refresh succeeds.
            override fun printingOrderSentSuccessfully() {
                KLog.e("\$\$\$", "printingOrderSentSuccessfully ")
                Toasty.success(mContext, "Printed the Bill Successfully", Toast.LENGTH_SHORT).show()
                if (alertDialog!!.isShowing) {
                    alertDialog!!.dismiss()
                }
                consumerServiceResponse?.let { it1 -> getConsumerServiceInvoiceDetails(it1) }
            }

            override fun connectionFailed(error: String) {
                KLog.e("\$\$\$", "connectionFailed $error")
                Toasty.error(mContext, "Connection Failed" + error, Toast.LENGTH_SHORT).show()
                if (alertDialog!!.isShowing) {
                    alertDialog!!.dismiss()
                }
                consumerServiceResponse?.let { it1 -> getConsumerServiceInvoiceDetails(it1) }
            }

            override fun onError(error: String) {
                KLog.e("\$\$\$", "OnError $error")
                Toasty.error(mContext, "Printer Failed on error" + error, Toast.LENGTH_SHORT).show()
                if (alertDialog!!.isShowing) {
                    alertDialog!!.dismiss()
                }
                consumerServiceResponse?.let { it1 -> getConsumerServiceInvoiceDetails(it1) }
            }

            // Informational messages from the printer are only logged and toasted, and the dialog
            // stays open.
            override fun onMessage(message: String) {
                KLog.e("\$\$\$", "onMessage $message")
                Toast.makeText(mContext, "Printer Messaged" + message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    // get the consumer service payment invoice info and prepare for printing
    private fun getConsumerServicePaymentInfo(consumerId : String,invoiceId : String) {
        // Fetches receipt data for the user, consumer and invoice, and prints it only when the
        // response status is true.
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()
        val apiInterface = ApiService.create("https://payments.example/v3/PNG/",mContext)
        apiInterface.consumerServiceInvoicePrint(loginUserId!!,consumerId, invoiceId)
            .enqueue(object : Callback<ConsumerServiceInvoicePrint> {

                override fun onFailure(call: Call<ConsumerServiceInvoicePrint>, t: Throwable) {
                    KLog.e("TAG", "onFailure: $t")
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    if (t is NoConnectivityException) {
                        val snackbar: Snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                            .setAction("Retry") { }
                        snackbar.show()
                    }

                }

                override fun onResponse(call: Call<ConsumerServiceInvoicePrint>, response: Response<ConsumerServiceInvoicePrint>) {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    // A true status sends the nested invoice response to the printer; a false
                    // status shows the server's error string.
                    if (response.isSuccessful) {
                        val consumerServiceInvoicePrint = response.body()!!
                        if (consumerServiceInvoicePrint.status) {
                            printPaymentReceipt(consumerServiceInvoicePrint.response)
                        } else {
                            Toasty.error(mContext, consumerServiceInvoicePrint.error!!, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Constants.serverErrorMsg(response.code(), mContext)
                    }
                }
            })
    }


    /**
     * Appends 17 labels whose positions printPaymentReceipt reads by index: 0 header, 1 to 3
     * invoice, 4 to 7 consumer, 8 to 11 totals, 12 and 13 contact, 14 GST number, 15 and 16
     * payment. Each call appends again, e.g. a second print leaves 34 entries, but indices 0 to 16
     * still read the first set.
     */
    private fun preparePrintTitles() {
        title_text_print.add("CityFuel")
        title_text_print.add("Invoice Date: ")
        title_text_print.add("Invoice No: ")
        title_text_print.add("Meter No: ")

        title_text_print.add("Consumer ID: ")
        title_text_print.add("Name: ")
        title_text_print.add("Address: ")
        title_text_print.add("Type: ")

        title_text_print.add("Total(Rs.): ")
        title_text_print.add("GST(Rs.): ")
        title_text_print.add("GST Percentage(Rs.): ")
        title_text_print.add("Grand Total(Rs.): ")
        title_text_print.add("Contact Mail: ")
        title_text_print.add("Contact Number: ")
        title_text_print.add("GST Number: ")
        title_text_print.add("Transaction no: ")
        title_text_print.add("Payment type: ")
    }

    /**
     * Filled by preparePrintTitles just before each receipt is built.
     */
    val title_text_print = ArrayList<String>()

    // prepare to print consumer payment details like invoice number, consumer details, date
    private fun printPaymentReceipt(response: ConsumerServiceInvoiceResponse) {
        // Printables print in the order they are added: header, invoice block, consumer block,
        // service lines, totals, an optional payment block, and contacts.
        preparePrintTitles()
        val printables: ArrayList<Printable> = ArrayList()
        printables.add(bold_text(title_text_print.get(0), "", true, true))
        printables.add(normal_text("*** Service Invoice Receipt ***\n", false))
        printables.add(left_right_aligntext(title_text_print.get(1), Constants.convertTimeLineToDateFormat(response.created_at), false))
        printables.add(left_right_aligntext(title_text_print.get(2), response.invoice_no ?: "", false))
        printables.add(left_right_aligntext(title_text_print.get(3), response.meter_no ?: "", false))
        printables.add(print_lines())
        printables.add(left_right_aligntext(title_text_print.get(4), response.consumer_number ?: "", false))
        printables.add(left_right_aligntext(title_text_print.get(5), response.consumer_name ?: "", false))
        // The GST number line is printed only when the consumer has one, and it sits between name
        // and address.
        if (response.consumer_gst_number != null) {
            printables.add(left_right_aligntext(title_text_print.get(14), response.consumer_gst_number ?: "", false))
        }
        printables.add(left_right_aligntext(title_text_print.get(6), response.consumer_address ?: "", false))
        printables.add(left_right_aligntext(title_text_print.get(7), Constants.getConsumerType(response.con_type), false))
        printables.add(print_lines())
        response.services?.let {
            for ((index, data) in it.withIndex()) {
                // Services are numbered from 1, each name line followed by a right-aligned price,
                // e.g. "1." plus the service name and then "Rs. 300".
                printables.add(normal_text("${index + 1}." + "${data.service_name}", false))
                printables.add(rightalign_text("Rs. ${data.price}", false))
            }
        }
        printables.add(print_lines())
        printables.add(left_right_aligntext("${title_text_print.get(8)}", response.total_amount
                ?: "0.00", false))
        // The GST label embeds the percentage, e.g. gst_percentage 18 prints "GST(18% Rs.)".
        printables.add(left_right_aligntext("GST(${response.gst_percentage}% Rs.)", response.gst
                ?: "0.00", false))
        printables.add(left_right_aligntext("${title_text_print.get(11)}", response.bill_amount
                ?: "0.00", false))
        printables.add(print_lines())
        // The payment block appears only for payment_status "1". Type 9 labels its transaction
        // number "Cheque No:", other types use "Transaction no: ", and the payment note is printed
        // for types 14 and 9.
        if (response.payment_status == "1") {
            if (!response.transaction_no.isNullOrEmpty()) {
                if (response.payment_type == "9") {
                    printables.add(left_right_aligntext("Cheque No:", response.transaction_no, false))
                } else {
                    printables.add(left_right_aligntext("${title_text_print.get(15)}", response.transaction_no, false))
                }
            }
            printables.add(left_right_aligntext("${title_text_print.get(16)}", response.payment_type_name
                    ?: "", false))
            if (response.payment_type == "14" || response.payment_type == "9") {
                printables.add(normal_text(response.payment_note ?: "", false))
            }
            printables.add(print_lines())
        }
        printables.add(left_right_aligntext("${title_text_print.get(12)}", response.contact_mail ?: "", false))
        printables.add(left_right_aligntext("${title_text_print.get(13)}", response.contact_no ?: "", false))
        printText(printables)
    }

    private fun printText(printableSub: ArrayList<Printable>) {
        // Prefers the printer set while paired; otherwise asks Printooth for the current printer.
        val printing = this.printing ?: Printooth.printer()
        printing.print(printableSub)
    }

    // loads the consumer service details
    private fun getConsumerServiceInvoiceDetails(consumerServiceInvoiceResponse: ConsumerServiceInvoiceResponse) {
        // Refreshes the invoice after payment or printing. On a true status it returns the details
        // under "consumer_services" with RESULT_OK and finishes, and a false status shows the
        // server's error.
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()
        val apiInterface = ApiService.create("https://payments.example/v3/PNG/", mContext)
        // con_id and id are force-unwrapped here, so both must be present on the invoice passed
        // in.
        apiInterface.getConsumerServiceInvoiceDetails(loginUserId!!, consumerServiceInvoiceResponse.con_id!!, consumerServiceInvoiceResponse.id!!)
                .enqueue(object : Callback<ConsumerServiceInvoiceDetails> {

                    override fun onFailure(call: Call<ConsumerServiceInvoiceDetails>, t: Throwable) {
                        KLog.e("TAG", "onFailure: $t")
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                        if (t is NoConnectivityException) {
                            val snackbar: Snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                                    .setAction("Retry") { getConsumerServiceInvoiceDetails(consumerServiceInvoiceResponse) }
                            snackbar.show()
                        }
                    }

                    override fun onResponse(call: Call<ConsumerServiceInvoiceDetails>, response: Response<ConsumerServiceInvoiceDetails>) {
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                        if (response.isSuccessful) {
                            val invoiceDetails = response.body()!!
                            if (invoiceDetails.status) {
                               val intent = Intent(mContext, ConsumerServiceDetailsActivity::class.java)
                                intent.putExtra("consumer_services", invoiceDetails.response)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                Toasty.error(mContext, invoiceDetails.error!!, Toast.LENGTH_LONG).show()

                            }
                        }
                    }
                })
    }

    override fun onDestroy() {
        // Cancelling the scope stops a pending compression before it can touch this activity's
        // views after destruction.
        scope?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow behaves like back, which finishes without calling setResult,
        // unlike the refresh path.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
