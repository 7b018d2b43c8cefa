/*
 * Shows the details of one consumer passed in through the launching intent, and collects a current
 * meter reading, a billing period and a camera photo of the meter, then uploads them as a
 * multipart request that generates a bill. onCreate loads the session values, then builds the row
 * labels and the row values, then draws them. displayData pairs the two lists by index and creates
 * the reading EditTexts that the click handlers and generateBill read later, so that order must
 * hold. The photo travels from selectImage through onActivityResult and the EasyImage callback
 * into compressImage, which stores it in documentsList for generateBill to send. After a
 * successful generation the bill is shown in BillViewActivity, either directly or after a
 * payment-type fetch. When that screen returns a consumer_id, this activity passes it back to its
 * own caller and closes.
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
import android.text.InputType
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velnobex.meghagas.Fragment.ConsumerDetails
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Bill
import com.velnobex.meghagas.Retrofit.DataClass.BillGeneration
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.DoorLock
import com.velnobex.meghagas.Retrofit.DataClass.PaymentModes
import com.velnobex.meghagas.Retrofit.DataClass.Right
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import id.zelory.compressor.Compressor

import java.io.File
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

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

class GenerateConsumerBillActivity : AppCompatActivity() {

    /**
     * Session values read by sessionDetails from the app's private preferences; each is "" when
     * the key is missing.
     */
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    /**
     * Compared with toBillDate before generating. The from date is truncated to midnight, while a
     * picked to date keeps cal's time of day. So choosing the same day for both gives from not
     * after to, and the check passes.
     */
    private var fromBillDate: java.util.Date? = null
    private var toBillDate: java.util.Date? = null
    /**
     * The activity itself, used wherever a Context is needed, including inside anonymous
     * callbacks.
     */
    val mContext: Context = this
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Raw JSON text of the stored rights; sessionDetails parses it into listRights.
     */
    lateinit var logInRights: String
    /**
     * Shared by generateBill and getPaymentTypesData. The second one replaces it with a new
     * instance, and onOptionsItemSelected dismisses whichever instance is current.
     */
    lateinit var mProgressDialog: ProgressDialog
    /**
     * Created by displayData at row 7, so touching it before displayData runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentReadingET: EditText
    /**
     * Only created when displayData reaches row 10, so every read is guarded by a row count above
     * eight.
     */
    lateinit var meterTwoReadingET: EditText
    lateinit var generateBTN: Button
    lateinit var doorLockBTN: Button
    lateinit var resetBTN: Button
    var consumer: Consumer? = null
    var consumerId: String? = null
    /**
     * Null when the consumer has no previous reading, and in that case the lower-bound check on
     * the current reading is skipped.
     */
    var previousReading: Double? = null
    /**
     * Stays 0.0 unless previous_reading2 is non-empty, so the second meter's row shows "0.0" in
     * that case.
     */
    var meterTwoPreviousReading: Double? = 0.0
    /**
     * Parallel lists: displayData shows listValues[j] beside listDetails[j], so both must have the
     * same length and the same order.
     */
    private val listDetails = ArrayList<String>()
    private val listValues = ArrayList<String?>()
    /**
     * Right codes of the logged-in user; after a bill is generated, the presence of "copt" decides
     * whether payment types are fetched first.
     */
    var listRights: ArrayList<String> = ArrayList()

    private var preview_imageIV: ImageView? = null

    lateinit var generatebill_imageupload_layout: RelativeLayout
    private var meterimage_doc: UploadDocument? = null

    var documentMap: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Becomes empty after the first photo is stored, so any later photo in the same activity
     * instance gets an empty docKey.
     */
    private var documentKey = "meterimage"
    /**
     * Photos ready for upload; generateBill sends the entry at index 0, and the delete and edit
     * buttons remove index 0.
     */
    private val documentsList = ArrayList<UploadDocument>()

    /**
     * Main-thread scope created in onCreate and cancelled in onDestroy, so a compression still
     * running when the activity dies is cancelled.
     */
    private var scope: CoroutineScope? = null

    val TAG = GenerateConsumerBillActivity::class.java.simpleName

    /**
     * Shared by both date pickers: each picker opens at cal's value and writes the chosen date
     * back into it, so picking one date moves the other picker's starting day.
     */
    private val cal = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_consumer_bill)

        mProgressDialog = ProgressDialog(mContext)

        // Created before any image can be picked, because compressImage launches on this scope.
        scope = CoroutineScope(Dispatchers.Main)

        // Must run before the button handlers, which read loginUserId.
        sessionDetails()

        val intent = intent.extras
        // The consumer extra is required: if it is missing, the cast of null to Consumer throws.
        consumer = intent?.get("consumer_details") as Consumer
        consumerId = consumer?.id
        previousReading = consumer?.previous_reading?.toDouble()
        if (!consumer?.previous_reading2.isNullOrEmpty())
            meterTwoPreviousReading = consumer?.previous_reading2?.toDouble()

        generateBTN = findViewById(R.id.generateBTN)
        doorLockBTN = findViewById(R.id.doorLockBTN)
        resetBTN = findViewById(R.id.resetBTN)

        // Consumers whose type is not "1" get no door-lock button; setting weightSum to 2 lets the
        // two remaining buttons fill the row.
        if (consumer!!.type != "1") {
            doorLockBTN.visibility = View.GONE
            (findViewById<View>(R.id.buttonLayout) as LinearLayout).weightSum = 2.0f
        }

        generatebill_imageupload_layout = findViewById(R.id.generatebill_imageupload_layout)
        preview_imageIV = findViewById(R.id.preview_imageIV)

        // billLayout is shown only for type "3" consumers.
        if (consumer?.type == "3") {
            (findViewById<View>(R.id.billLayout) as LinearLayout).visibility = View.VISIBLE
        }

        // Labels first, then values (which can add three more labels), then the rows. The handlers
        // below rely on currentReadingET, which displayData creates.
        consumerDetails()

        consumerValues()

        displayData()

        // Checks run in a fixed order and the first failure shows a toast and stops: reading
        // present, from date, to date, date order, photo present, numeric reading, reading not
        // below previous. Only when all pass does a confirmation dialog appear.
        generateBTN.setOnClickListener {
            if (currentReadingET.text.isNullOrEmpty()) {
                Toasty.error(mContext, "Please provide current reading..!", Toast.LENGTH_SHORT).show()
            } else {
                if (findViewById<EditText>(R.id.billFromDateET).text.isNullOrEmpty()) {
                    Toasty.error(mContext, "Please provide bill from date..!", Toast.LENGTH_SHORT).show()
                } else {
                    if (findViewById<EditText>(R.id.billToDateET).text.isNullOrEmpty()) {
                        Toasty.error(mContext, "Please provide bill to date..!", Toast.LENGTH_SHORT).show()
                    } else {
                        // The date texts are checked first, but the Date fields are what get
                        // compared. Reset clears the texts and leaves these fields holding their
                        // last values.
                        if (fromBillDate!!.after(toBillDate)) {
                            Toasty.error(mContext, "Bill to date must be greater than Bill from date..!", Toast.LENGTH_SHORT).show()
                        } else {
                            if (documentsList.size == 0) {
                                Toasty.error(mContext, "Please upload the meter image..!", Toast.LENGTH_SHORT).show()
                            } else {
                                // The input type limits the field to digits and a decimal
                                // point; anything that is not a plain decimal number gives null.
                                val currentValue = currentReadingET.text.toString().toDoubleOrNull()
                                if (currentValue == null) {
                                    Toasty.error(mContext, "Please provide a valid current reading..!", Toast.LENGTH_SHORT).show()
                                } else {
                                    // An equal reading is accepted: with a previous reading of
                                    // 120.5, 120.5 passes and 118 is rejected.
                                    if (previousReading != null && currentValue < previousReading!!) {
                                        Toasty.error(mContext, "Current reading must be greater than or equal to previous reading.", Toast.LENGTH_SHORT).show()
                                    } else {
                                        val dialog = AlertDialog.Builder(mContext).create()
                                        dialog.setTitle("Generate Bill")
                                        dialog.setMessage("Are you sure want to Generate Bill?")
                                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES") { _, _ ->
                                            generateBill()
                                            dialog.dismiss()
                                        }
                                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL") { _, _ ->
                                            dialog.dismiss()
                                        }
                                        dialog.show()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Clears the reading and both date texts; the photo is removed only after its own
        // confirmation dialog, and only when a photo exists.
        resetBTN.setOnClickListener {
            currentReadingET.setText("")
            findViewById<EditText>(R.id.billFromDateET).setText("")
            findViewById<EditText>(R.id.billToDateET).setText("")
            if (documentsList.size != 0) {
                showDeleteAlert(0)
            }
        }
        doorLockBTN.setOnClickListener {
            // Uses the stored user id as the employee id for the average-reading request.
            getConsumerAvgMtrReading(consumerId!!, loginUserId!!)
        }

        generatebill_imageupload_layout.setOnClickListener {
            selectImage()
        }

        val cross_imageBTN = findViewById<ImageView>(R.id.generatebill_delete_img_BTN)
        // Asks for confirmation before removing the photo.
        cross_imageBTN.setOnClickListener {
            if (documentsList.size != 0) {
                showDeleteAlert(0)
            }
        }
        val image_editBTN = findViewById<ImageView>(R.id.generatebill_update_img_BTN)
        // Replaces the photo without confirmation: editDocTypeAlert removes it and opens the
        // camera again.
        image_editBTN.setOnClickListener {
            editDocTypeAlert(0)
        }

        loadFromDatePicker()
        loadToDatePicker()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Generate Consumer Bill")
    }

    /**
     * Attaches a click handler to the from-date field that opens a picker capped at today. The
     * chosen date goes to updateFromDateInView through the shared cal.
     */
    private fun loadFromDatePicker() {

        findViewById<EditText>(R.id.billFromDateET).setOnClickListener {

            val dateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    cal.set(Calendar.YEAR, year)
                    cal.set(Calendar.MONTH, monthOfYear)
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    updateFromDateInView()
                }
            }
            // The starting date comes from cal, but updateDate below replaces it before the dialog
            // is shown.
            val datePickerDialog = DatePickerDialog(this, dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))

            // Below line is to set and display maximum date that can be selected ie todays date
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()

            // Open the picker on the previous bill date (dd-MM-yyyy)
            val previousBillDate: String = consumer?.previous_bill_date!!
            val previousDateArr = previousBillDate.split("-")
            // Split parts are day, month and year; DatePicker months are zero-based, so month "03"
            // becomes index 2.
            datePickerDialog.updateDate(previousDateArr[2].toInt(), previousDateArr[1].toInt() - 1, previousDateArr[0].toInt())
            datePickerDialog.show()
        }
    }

    /**
     * Prefills the to-date field with today and sets toBillDate, then attaches a picker capped at
     * today that reports through updateToDateInView.
     */
    private fun loadToDatePicker() {

        val DATE_FORMAT = "dd-MM-yyyy"
        val formatter = SimpleDateFormat(DATE_FORMAT, Locale.US)
        val currentDate: String = formatter.format(Date())

        findViewById<EditText>(R.id.billToDateET).setText(currentDate)
        // Parsing the formatted text drops the time of day, so the prefilled toBillDate is today
        // at midnight.
        toBillDate = formatter.parse(currentDate)

        findViewById<EditText>(R.id.billToDateET).setOnClickListener {

            val dateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    cal.set(Calendar.YEAR, year)
                    cal.set(Calendar.MONTH, monthOfYear)
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    updateToDateInView()
                }
            }
            val datePickerDialog = DatePickerDialog(this, dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))

            // Below line is to set and display maximum date that can be selected ie todays date
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()

            datePickerDialog.show()
        }
    }

    /**
     * Formatting and parsing again truncates fromBillDate to midnight of the chosen day; the field
     * shows the same dd-MM-yyyy text.
     */
    private fun updateFromDateInView() {
        val myFormat = "dd-MM-yyyy" // mention the format you need
        val sdf = SimpleDateFormat(myFormat, java.util.Locale.US)
        fromBillDate = sdf.parse(sdf.format(cal.time))
        findViewById<EditText>(R.id.billFromDateET).setText(sdf.format(cal.time))
    }

    private fun updateToDateInView() {
        val myFormat = "dd-MM-yyyy" // mention the format you need
        val sdf = SimpleDateFormat(myFormat, java.util.Locale.US)
        // Keeps cal's full time of day; cal is not truncated, so this time is the hour at which
        // the activity was created.
        toBillDate = cal.time
        findViewById<EditText>(R.id.billToDateET).setText(sdf.format(cal.time))
    }

    /**
     * Configures EasyImage's save folder and locations, then opens the camera. The photo comes
     * back through onActivityResult and handleActivityResult.
     */
    private fun selectImage() {

        EasyImage.configuration(mContext)
            .setImagesFolderName("MeghaGas") // images folder name
            .saveInAppExternalFilesDir() // if you want to use AppExternalFilesDir
            .saveInRootPicturesDirectory()
        EasyImage.openCamera(this, 1)
    }

    /**
     * Compresses the captured photo inside the main scope and stores it as the single upload
     * document. The preview then replaces the upload tile.
     */
    private fun compressImage(imageFile: File) {

        scope?.launch {

            // Compression is awaited inside the coroutine, so the view changes below run after it
            // finishes.
            var file = Compressor.compress(mContext, imageFile)

            val length: Long = file.length()
            // Integer division gives whole KB, then dividing by 1024 gives MB: 5,000,000 bytes is
            // 4882 KB, which is about 4.77 MB and is rejected. Exactly 4096 KB gives 4.0 and
            // passes, because the test is strictly greater than 4.
            val lengthKb = length / 1024
            var size = java.lang.Float.valueOf(java.lang.Long.valueOf(lengthKb).toFloat()) / 1024
            if (size > 4)
                Toasty.error(mContext, "Document size must be less than 4MB..!", Toast.LENGTH_SHORT).show()
            else {

                val document = UploadDocument()
                document.docType = documentMap.get(documentKey)
                document.docKey = documentKey
                // The name comes from the original capture, while document holds the compressed
                // file; generateBill uploads under the compressed file's own name.
                document.fileName = imageFile.name
                document.document = file
                documentsList.add(document)

                meterimage_doc = document

                KLog.e("Meter image", "doc " + meterimage_doc)

                documentKey = ""
                KLog.e("document list ", "document " + document.fileName + " " + document.document + " " + document.docKey)

                // Previews the compressed file. Hiding the upload tile means no further photo can
                // be added until this one is removed.
                Glide.with(applicationContext).load(document.document).into(preview_imageIV!!)

                val imageview_layout = findViewById<RelativeLayout>(R.id.imageview_layout)
                imageview_layout.visibility = View.VISIBLE
                generatebill_imageupload_layout.visibility = View.GONE

            }
        }
    }

    /**
     * Handles two kinds of result. A successful code-1 result carrying extras forwards consumer_id
     * to this activity's caller and finishes; BillViewActivity is started with code 1. Every
     * result is then also handed to EasyImage, which reports picked, failed or cancelled images
     * through the callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                KLog.e("Result code ", "On Activity result" + data)

                if (data != null) {
                    // The Intent only carries consumer_id back as result data.
                    val result = Intent(mContext, ConsumerDetails::class.java)
                    val res = data.extras
                    // The cast throws if the returned extras have no consumer_id.
                    val consumer_id = res?.get("consumer_id") as String

                    result.putExtra("consumer_id", consumer_id)
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }
            }
        }
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            // Any capture error only logs the stack trace and shows a toast; the photo state stays
            // as it was.
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                //Some error handling
                e?.printStackTrace()
                Toasty.error(mContext, "Unable to get image..!", Toast.LENGTH_SHORT).show()
            }

            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                //Handle the image
                compressImage(imageFile)
            }

            // When the camera is cancelled, the file EasyImage had already created for that shot
            // is deleted.
            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                //Cancel handling, you might wanna remove taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                    photoFile?.delete()
                }
            }
        })
    }

    /**
     * Removes the document at position after confirmation; every caller in this class passes 0.
     * Once the list is empty, the preview is swapped back for the upload tile.
     */
    private fun showDeleteAlert(position: Int) {
        val dialog = AlertDialog.Builder(mContext).create()
        dialog.setTitle("Remove Document")
        dialog.setMessage("Are you sure want to remove document?")
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES") { _, _ ->
            if (documentsList.size != 0)
                documentsList.removeAt(position)
            if (documentsList.size == 0) {
                val imageview_layout = findViewById<RelativeLayout>(R.id.imageview_layout)
                imageview_layout.visibility = View.GONE
                generatebill_imageupload_layout.visibility = View.VISIBLE
            }
        }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL") { _, _ ->
        }
        dialog.show()
    }

    /**
     * Removes the document at position without any dialog; if the list is then empty, it restores
     * the upload tile and opens the camera again. It does nothing when the list is already empty.
     */
    private fun editDocTypeAlert(position: Int) {
        if (documentsList.size != 0) {
            documentsList.removeAt(position)
            if (documentsList.size == 0) {
                selectImage()
                val imageview_layout = findViewById<RelativeLayout>(R.id.imageview_layout)
                imageview_layout.visibility = View.GONE
                generatebill_imageupload_layout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads the session values and turns the stored rights JSON into listRights.
     */
    private fun sessionDetails() {
        this.sharedPreferences = mContext.getSharedPreferences(
            getString(R.string.app_info),
            MODE_PRIVATE
        )

        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")

        logInRights = sharedPreferences!!.getString(getString(R.string.rights), "")!!
        val gson = Gson()
        val type = object : TypeToken<ArrayList<Right>>() {}.type
        // Gson returns null for an empty string, which is the default when no rights are stored;
        // the elvis turns that into an empty list.
        val listSelected: ArrayList<Right> = gson.fromJson<ArrayList<Right>>(logInRights, type) ?: ArrayList()

        for (right in listSelected) {
            // A right without a code makes this assertion throw in onCreate.
            listRights.add(right.code!!)
        }
        KLog.e("rights ", "are $listRights")
    }

    /**
     * Base row labels come from a resource array; consumerValues must add values in the same order
     * as these labels.
     */
    private fun consumerDetails() {
        val array = resources.getStringArray(R.array.generate_bill_array)
        listDetails.addAll(array)
    }

    /**
     * Adds the value for each base label in order, and the current-reading row gets the
     * default_scm text, which becomes its hint. For type "3" consumers with a second meter, it
     * appends three more label and value pairs. It also prefills the from date.
     */
    private fun consumerValues() {
        listValues.add(consumer?.consNum)
        listValues.add(consumer?.consName)
        listValues.add(consumer?.consMobile)
        listValues.add(Constants.getConsumerType(consumer?.type))
        listValues.add(consumer?.meter_no)
        listValues.add(consumer?.previous_bill_date)
        listValues.add(consumer?.previous_reading)
        listValues.add(getString(R.string.default_scm))
        // These three extra rows are what push the row count above eight; displayData and
        // generateBill both use that count as the sign that meterTwoReadingET exists.
        if (consumer!!.type == "3") {
            if (!consumer?.meter_no2.isNullOrEmpty()) {
                listDetails.add(getString(R.string.meter_additional))
                listDetails.add(getString(R.string.previous_reading_scm))
                listDetails.add(getString(R.string.current_reading_scm))

                listValues.add(consumer?.meter_no2)
                listValues.add(meterTwoPreviousReading.toString())
                listValues.add(getString(R.string.default_scm))
            }
        }
        // Prefilling both the text and fromBillDate lets a user keep the previous bill date as the
        // start of the period.
        findViewById<EditText>(R.id.billFromDateET).setText(consumer?.previous_bill_date)
        fromBillDate = Constants.convertBillStringDate(consumer?.previous_bill_date)

    }

    /**
     * Adds one horizontal row per label to consumerLayout: the label on the left and, on the
     * right, either a value TextView or a reading EditText, each row followed by a one-pixel
     * divider. The do-while runs only when there is at least one label.
     */
    private fun displayData() {

        val noOfRows = listDetails.size

        if (noOfRows > 0) {
            var j = 0
            do {

                val horizontalLayout = LinearLayout(mContext)
                horizontalLayout.orientation = LinearLayout.HORIZONTAL

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 2f
                )
                params.setMargins(10, 10, 10, 10)

                horizontalLayout.layoutParams = params

                val tv1 = TextView(mContext)
                val param1 = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f
                )
                param1.setMargins(5, 0, 5, 0)
                tv1.layoutParams = param1
                tv1.gravity = Gravity.CENTER_VERTICAL
                tv1.textSize = 12f
                if (listDetails[j] == getString(R.string.c_reading_req_scm))
                    tv1.text = getString(R.string.c_reading_req_scm)
                else
                    tv1.text = listDetails[j]


                val tv2 = TextView(mContext)
                val param2 = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f
                )
                param2.setMargins(5, 0, 5, 0)
                tv2.layoutParams = param2
                tv2.gravity = Gravity.CENTER_VERTICAL
                tv2.setTextColor(fetchColor(android.R.color.black))
                tv2.text = listValues[j]
                // Row 0 holds the consumer number, shown bold and larger than the other values.
                if (j == 0) {
                    tv2.typeface = Typeface.DEFAULT_BOLD
                    tv2.textSize = 16f
                } else {
                    tv2.typeface = Typeface.DEFAULT
                    tv2.textSize = 14f
                }

                val viewLine = View(mContext)
                val params3 = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
                )
                params3.setMargins(0, 10, 0, 10)
                viewLine.layoutParams = params3
                viewLine.setBackgroundColor(fetchColor(R.color.dark_grey))

                horizontalLayout.addView(tv1)
                // Row 7 takes the current reading, row 10 the second meter's reading
                if (j == 7) {

                    currentReadingET = EditText(mContext)
                    val currentET = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    currentET.setMargins(5, 0, 5, 0)
                    // Uses param2, so the field takes the same weighted half-width as a value
                    // TextView would.
                    currentReadingET.layoutParams = param2
                    currentReadingET.setTextColor(fetchColor(android.R.color.black))
                    currentReadingET.textSize = 14f
                    currentReadingET.background = ContextCompat.getDrawable(mContext, R.drawable.edittext_register)
                    currentReadingET.setHintTextColor(fetchColor(android.R.color.darker_gray))
                    // The hint is the default_scm text that consumerValues stored for this row.
                    currentReadingET.hint = listValues[j]

                    // Numeric decimal input keeps the keyboard to digits and a decimal point.
                    currentReadingET.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

                    horizontalLayout.addView(currentReadingET)
                } else if (noOfRows > 8 && j == 10) {

                    meterTwoReadingET = EditText(mContext)
                    val currentET = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    currentET.setMargins(5, 0, 5, 0)
                    meterTwoReadingET.layoutParams = param2
                    meterTwoReadingET.setTextColor(Constants.fetchColor(android.R.color.black, mContext))
                    meterTwoReadingET.textSize = 14f
                    meterTwoReadingET.background = ContextCompat.getDrawable(mContext, R.drawable.edittext_register)
                    meterTwoReadingET.setHintTextColor(Constants.fetchColor(android.R.color.darker_gray, mContext))
                    // Hint is the default_scm text consumerValues stored for the second meter's
                    // current-reading row.
                    meterTwoReadingET.hint = listValues[j]

                    meterTwoReadingET.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

                    horizontalLayout.addView(meterTwoReadingET)
                } else {
                    horizontalLayout.addView(tv2)
                }

                val consumerLayout = findViewById<View>(R.id.consumerLayout) as LinearLayout
                consumerLayout.addView(horizontalLayout)

                (findViewById<View>(R.id.consumerLayout) as LinearLayout).addView(viewLine)

                j++
            } while (j < noOfRows)

        }
    }

    /**
     * Shows the progress dialog and builds the multipart request from the photo at index 0, the
     * ids, the raw reading text and both date texts. It then enqueues the request. On success,
     * rights containing "copt" lead to getPaymentTypesData; otherwise BillViewActivity opens
     * directly. Errors thrown while building the request are caught and logged.
     */
    private fun generateBill() {
        try {

            mProgressDialog.isIndeterminate = true
            mProgressDialog.setMessage("generating consumer bill...")
            mProgressDialog.show()

            // Each request builds its own ApiService with the same base URL and this context.
            val apiService = ApiService.Factory.create("https://billing-api.example/v3/PNG/", mContext)

            val document = documentsList[0]

            val mediaType = MediaType.parse("multipart/form-data")

            // Sends the compressed file; the form field name for the image is "image".
            val reqFile = RequestBody.create(mediaType, document.document!!)

            val body = MultipartBody.Part.createFormData("image", document.document!!.name, reqFile)
            val consumer_id =
                RequestBody.create(MediaType.parse("multipart/form-data"), consumerId!!)
            val user_id =
                RequestBody.create(MediaType.parse("multipart/form-data"), loginUserId!!)
            // The reading is sent as typed, not as the Double parsed during validation.
            val currentReading =
                RequestBody.create(MediaType.parse("multipart/form-data"), currentReadingET.text.toString())
            val deviceType =
                RequestBody.create(MediaType.parse("multipart/form-data"), "android")
            val billFrom =
                RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    findViewById<EditText>(R.id.billFromDateET).text.toString()
                )
            val billTo =
                RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    findViewById<EditText>(R.id.billToDateET).text.toString()
                )
            // Stays null, so no second reading is sent, when the second meter row does not exist
            // or its field is empty.
            var currentReadingTwo: RequestBody? = null
            // Checking the row count first avoids reading meterTwoReadingET when displayData never
            // created it.
            if (listDetails.size > 8) {
                if (!meterTwoReadingET.text.isNullOrEmpty()) {
                    currentReadingTwo =
                        RequestBody.create(MediaType.parse("multipart/form-data"), meterTwoReadingET.text.toString())
                }
            }

            val consumerBill = RequestBody.create(MediaType.parse("multipart/form-data"), "0")

            val call = apiService.generateBill(
                consumer_id,
                user_id,
                currentReading,
                currentReadingTwo,
                body,
                deviceType,
                billFrom,
                billTo,
                consumerBill
            )
            call.enqueue(object : Callback<BillGeneration> {
                override fun onFailure(call: Call<BillGeneration>, t: Throwable) {

                    KLog.e("TAG", "onFailure: $t")

                    if (mProgressDialog.isShowing)
                        mProgressDialog.dismiss()

                    // Only a missing connection offers Retry, and Retry runs the whole generation
                    // again, including a new upload. Other failures are only logged.
                    if (t is NoConnectivityException) {
                        val snackbar = Snackbar.make(
                            findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                            "No internet connection", Snackbar.LENGTH_LONG
                        ).setAction("Retry") {
                            generateBill()
                        }
                        snackbar.show()
                    }
                }

                override fun onResponse(
                    call: Call<BillGeneration>,
                    response: Response<BillGeneration>
                ) {

                    if (mProgressDialog.isShowing)
                        mProgressDialog.dismiss()

                    if (response.isSuccessful) {
                        // status false carries the server's message in error, shown as a long
                        // toast.
                        val consumerBillRes = response.body()!!
                        if (consumerBillRes.status) {
                            if (listRights.contains("copt")) {
                                getPaymentTypesData(consumerBillRes.response?.bill)
                            } else {
                                val billView = Intent(mContext, BillViewActivity::class.java)
                                billView.putExtra("type_data", 1)
                                // type_data 1 and request code 1 match the branch in
                                // getPaymentTypesData, so BillViewActivity's result comes back
                                // through onActivityResult in both paths.
                                billView.putExtra("bill_details", consumerBillRes.response?.bill as Serializable)
                                startActivityForResult(billView, 1)
                            }
                            // The success toast appears in both branches, even while the
                            // payment-type fetch is still running.
                            Toasty.success(mContext, "Bill generated successfully...!", Toast.LENGTH_SHORT).show()
                        } else {
                            val error = consumerBillRes.error
                            Toasty.error(mContext, error!!, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        // Non-2xx responses are turned into a message by Constants.serverErrorMsg
                        // from the HTTP code.
                        Constants.serverErrorMsg(response.code(), mContext)
                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            KLog.e("Exception raised at $TAG", "generateBill function caused due $e")
        }
    }

    /**
     * Fetches the payment modes for the logged-in user and then opens BillViewActivity with the
     * bill and those modes. Retry repeats only this fetch with the same bill, without generating
     * the bill again.
     */
    private fun getPaymentTypesData(billPayments: Bill?) {
        try {

            // Replacing the field lets onOptionsItemSelected dismiss this dialog if the user
            // leaves while the fetch runs.
            mProgressDialog = ProgressDialog(mContext)
            mProgressDialog.isIndeterminate = true
            mProgressDialog.setMessage("fetching payment types...")
            mProgressDialog.show()

            val apiService = ApiService.Factory.create("https://billing-api.example/v3/PNG/", mContext)

            val paymentTypesCall = apiService.getPaymentsTypes(loginUserId!!)

            paymentTypesCall.enqueue(object : Callback<PaymentModes> {
                override fun onResponse(call: Call<PaymentModes>, response: Response<PaymentModes>) {
                    if (mProgressDialog != null && mProgressDialog.isShowing) {
                        mProgressDialog.dismiss()
                    }
                    if (response.isSuccessful) {
                        val paymentRes = response.body()
                        // The non-null assertion throws if a 2xx response has no body.
                        if (paymentRes!!.status) {
                            val billView = Intent(mContext, BillViewActivity::class.java)
                            billView.putExtra("type_data", 1)
                            billView.putExtra("bill_details", billPayments as Serializable)
                            billView.putExtra("payment_types", paymentRes.response)
                            startActivityForResult(billView, 1)
                        } else {
                            val error = paymentRes.error
                            Toasty.error(mContext, error!!, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Constants.serverErrorMsg(response.code(), mContext)
                    }
                }

                override fun onFailure(call: Call<PaymentModes>, t: Throwable) {

                    KLog.e("TAG", "onFailure: $t")

                    if (mProgressDialog.isShowing)
                        mProgressDialog.dismiss()

                    if (t is NoConnectivityException) {
                        val snackbar = Snackbar.make(
                            findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                            "No internet connection", Snackbar.LENGTH_LONG
                        ).setAction("Retry") {
                            getPaymentTypesData(billPayments)
                        }
                        snackbar.show()
                    }
                }
            })


        } catch (e: Exception) {
            e.printStackTrace()
            KLog.e("Exception raised at $TAG", "getPaymentTypesData function caused due $e")
        }
    }

    /**
     * Fetches the consumer's average meter reading and opens DoorLockActivity with the response.
     * The progress dialog here is a local that shadows the field, so the home button's dismiss
     * does not reach it.
     */
    fun getConsumerAvgMtrReading(consumerId: String, employeeId: String) {

        val mProgressDialog = ProgressDialog(mContext)
        mProgressDialog.isIndeterminate = true
        mProgressDialog.setMessage("Loading...")
        mProgressDialog.show()

        val apiService = ApiService.Factory.create("https://billing-api.example/v3/PNG/", mContext)

        // The service takes the employee id first and the consumer id second, the reverse of this
        // method's parameters.
        apiService.getConsumerAvgMtrReading(employeeId, consumerId).enqueue(object : Callback<DoorLock> {
            override fun onFailure(call: Call<DoorLock>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (mProgressDialog.isShowing)
                    mProgressDialog.dismiss()
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(
                        findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                        "No internet connection", Snackbar.LENGTH_LONG
                    ).setAction("Retry") {
                        getConsumerAvgMtrReading(consumerId, employeeId)
                    }
                    snackbar.show()
                }
            }

            override fun onResponse(call: Call<DoorLock>, response: Response<DoorLock>) {

                if (mProgressDialog.isShowing)
                    mProgressDialog.dismiss()

                if (response.isSuccessful) {
                    val doorLockRes = response.body()!!
                    if (doorLockRes.status) {
                        // Started without a request code, so DoorLockActivity's result never
                        // reaches onActivityResult.
                        val doorLock = Intent(mContext, DoorLockActivity::class.java)
                        doorLock.putExtra("DOOR_LOCK_DETAILS", doorLockRes.response)
                        startActivity(doorLock)
                    } else {
                        val error = doorLockRes.error
                        Toasty.error(mContext, error!!, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Same HTTP-code handling as the other two requests.
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }
        })
    }

    /**
     * Resolves a colour resource against this context, which works across API levels.
     */
    private fun fetchColor(color: Int): Int {
        return ContextCompat.getColor(mContext, color)
    }

    /**
     * Reformats a "yyyy-MM-dd hh:mm:ss" string as dd-MM-yyyy and returns "" for null or empty
     * input; text in any other shape makes parse throw ParseException.
     */
    private fun changeDateFormat(stringDate: String?): String {

        val inputFormat: DateFormat =
            SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
        val outputFormat: DateFormat =
            SimpleDateFormat("dd-MM-yyyy")

        if (!stringDate.isNullOrEmpty()) {
            val date: java.util.Date = inputFormat.parse(stringDate)
            return outputFormat.format(date)
        }
        return ""
    }

    /**
     * The up button dismisses the current shared progress dialog before finishing; every other
     * item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            if (mProgressDialog != null && mProgressDialog.isShowing)
                mProgressDialog.dismiss()
            finish()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops a pending compression from updating views of a
        // destroyed activity.
        scope?.cancel()
        super.onDestroy()
    }
}
