/*
 * Collects a daily meter reading for one industrial consumer and posts it, with a camera photo of
 * the meter, as a multipart request. The reading record arrives as an intent extra. Its consumer
 * and meter fields are laid out as label/value rows built in code, where the current-reading rows
 * become number inputs and a second meter adds three more rows. A photo taken through EasyImage is
 * compressed in a main-thread coroutine and kept in documentsList, which must be non-empty before
 * submitting. Submitting runs validate, then a confirmation dialog, then the Retrofit upload, and
 * a success status from the server closes the screen.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.IndustrialDailyReadingInsert
import com.velnobex.meghagas.Retrofit.DataClass.IndustrialDailyReadingResponse
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.android.synthetic.main.activity_industrial_daily_reading_add.*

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

/**
 * Whether an additional meter exists is tracked only by listDetails growing past seven entries.
 * Every use of meterTwoReadingET is guarded by that test because the field is assigned only when
 * row 9 is built, and reading it earlier throws.
 */
class IndustrialDailyReadingAddActivity : AppCompatActivity() {

    val TAG = IndustrialDailyReadingAddActivity::class.java.simpleName

    val mContext : Context = this
    var sharedPreferences : SharedPreferences? = null
    /**
     * Filled by sessionDetails from preferences and sent as the added-by part of the upload.
     */
    var logInUserId : String? = null

    var dailyReading : IndustrialDailyReadingResponse? = null
    var consumer : Consumer? = null

    /**
     * Row labels and row values are parallel lists read by the same index in displayData, so they
     * must stay the same length or indexing listValues fails.
     */
    private val listDetails = ArrayList<String>()
    private val listValues = ArrayList<String?>()
    var documentMap = LinkedHashMap<String, String>()

    lateinit var meterOneReadingET : EditText
    lateinit var meterTwoReadingET : EditText
    /**
     * Holds the most recently accepted photo, while the upload itself reads documentsList.
     */
    private var meterImageDoc: UploadDocument? = null
    private var documentKey = "meterimage"
    /**
     * Photos ready for upload. The preview panel shows while it is non-empty, and
     * updateDailyMeterReading sends only element 0.
     */
    private val documentsList = ArrayList<UploadDocument>()

    /**
     * Created in onCreate on the main dispatcher and cancelled in onDestroy, so compression
     * resumes on the main thread and never outlives the activity.
     */
    private var scope: CoroutineScope? = null

    var consumerId : String? = null
    var meterOnePreviousReading : Double? = null
    /**
     * Stays 0.0 when the record has no second previous reading.
     */
    var meterTwoPreviousReading : Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_industrial_daily_reading_add)

        // Runs first so logInUserId is set before any upload can start.
        sessionDetails()
        scope = CoroutineScope(Dispatchers.Main)
        // The extra must be present and of this type, otherwise the !! or the cast throws and the
        // activity fails to start.
        dailyReading = intent.extras!!["industrial_reading_add"] as IndustrialDailyReadingResponse
        consumer = dailyReading?.consumer
        consumerId = consumer?.id
        meterOnePreviousReading = dailyReading?.pre_reading?.toDouble()
        val preReading2 = dailyReading?.pre_reading2
        // Example: pre_reading2 "125.5" gives 125.5, while null or empty keeps 0.0, which the rows
        // later show as "0.0".
        if(!preReading2.isNullOrEmpty()){
            meterTwoPreviousReading = preReading2.toDouble()
        }

        // Building the rows also creates the reading inputs, so this must run before the buttons
        // below can use them.
        consumerDetails()

        // Only the upload panel opens the camera. The update and delete buttons act on the first
        // stored photo.
        image_upload_layout.setOnClickListener { selectImage() }
        update_img_BTN.setOnClickListener { editDocTypeAlert(0) }
        delete_img_BTN.setOnClickListener { showDeleteAlert(0) }
        resetBTN.setOnClickListener { reset() }
        dailyMeterReadingBTN.setOnClickListener { validate() }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Daily Meter Reading"
    }


    private fun sessionDetails() {
        // Reads the logged-in user id from private app preferences. A missing key yields an empty
        // string, not null.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        logInUserId = sharedPreferences!!.getString(getString(R.string.login_user_id), "")
    }

    private fun consumerDetails() {

        // The label array is paired index by index with the seven values added below. The last of
        // these is the default reading hint, so index 6 becomes the main-meter input row.
        listDetails.addAll(resources.getStringArray(R.array.industrial_daily_reading_array))

        listValues.add(consumer?.consNum)
        listValues.add(consumer?.consName)
        listValues.add(consumer?.consMobile)
        listValues.add(Constants.getConsumerType(consumer?.type))
        listValues.add(dailyReading?.meter_no)
        listValues.add(dailyReading?.pre_reading)
        listValues.add(getString(R.string.default_scm))

        // A non-empty second meter number appends a label/value triple as rows 7 to 9: meter
        // number, previous reading and current reading. This is what pushes listDetails past seven
        // entries.
        if(dailyReading?.meter_no2.isNullOrEmpty().not()){
            listDetails.add(getString(R.string.meter_additional))
            listDetails.add(getString(R.string.previous_reading_scm))
            listDetails.add(getString(R.string.current_reading_scm))

            listValues.add(dailyReading?.meter_no2)
            listValues.add(meterTwoPreviousReading.toString())
            listValues.add(getString(R.string.default_scm))
        }

        displayData()
    }

    private fun displayData() {

        // Each index produces one horizontal row of two equal-weight cells, followed by a 1px dark
        // grey divider.
        val count = listDetails.size

        if(count > 0){

            for (i in 0 until count){

                val ll = LinearLayout(mContext)
                ll.orientation = LinearLayout.HORIZONTAL
                ll.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f)
                (ll.layoutParams as LinearLayout.LayoutParams).setMargins(10,10,10,10)

                val tv1 = TextView(mContext)
                tv1.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                (tv1.layoutParams as LinearLayout.LayoutParams).setMargins(5,0,5,0)
                tv1.gravity = Gravity.CENTER_VERTICAL
                tv1.textSize = 12f

                if(listDetails[i] == getString(R.string.c_reading_req_scm)){
                    tv1.text = getString(R.string.c_reading_req_scm)
                }else{
                    tv1.text = listDetails[i]
                }

                val tv2 = TextView(mContext)
                tv2.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                (tv2.layoutParams as LinearLayout.LayoutParams).setMargins(5,0,5,0)
                tv2.gravity = Gravity.CENTER_VERTICAL
                tv2.setTextColor(Constants.fetchColor(android.R.color.black, mContext))
                tv2.text = listValues[i]
                // Row 0, the consumer number, is emphasised in bold at a larger size.
                if(i == 0){
                    tv2.typeface = Typeface.DEFAULT_BOLD
                    tv2.textSize = 16f
                }else{
                    tv2.typeface = Typeface.DEFAULT
                    tv2.textSize = 14f
                }

                val view = View(mContext)
                view.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,1)
                (view.layoutParams as LinearLayout.LayoutParams).setMargins(0,10,0,10)
                view.setBackgroundColor(Constants.fetchColor(R.color.dark_grey, mContext))

                ll.addView(tv1)

                // rows 6 and 9 take the current readings of the main and the additional meter
                if(i == 6){
                    meterOneReadingET = EditText(mContext)
                    val editTextParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                    editTextParams.setMargins(5, 0, 5, 0)
                    // The input takes tv2's zero-width, weight-1 params, so it fills the value
                    // cell in place of tv2. Its hint is the default reading text from listValues.
                    meterOneReadingET.layoutParams = tv2.layoutParams
                    meterOneReadingET.setTextColor(Constants.fetchColor(android.R.color.black, mContext))
                    meterOneReadingET.textSize = 14f
                    meterOneReadingET.background = ContextCompat.getDrawable(mContext, R.drawable.edittext_register)
                    meterOneReadingET.setHintTextColor(Constants.fetchColor(android.R.color.darker_gray, mContext))
                    meterOneReadingET.hint = listValues[i]
                    // Allows digits and a decimal point only, with no sign flag, so negative
                    // readings cannot be typed.
                    meterOneReadingET.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    ll.addView(meterOneReadingET)
                }else if(count > 7 && i == 9){
                    meterTwoReadingET = EditText(mContext)
                    val editTextParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                    editTextParams.setMargins(5, 0, 5, 0)
                    meterTwoReadingET.layoutParams = tv2.layoutParams
                    meterTwoReadingET.setTextColor(Constants.fetchColor(android.R.color.black, mContext))
                    meterTwoReadingET.textSize = 14f
                    meterTwoReadingET.background = ContextCompat.getDrawable(mContext, R.drawable.edittext_register)
                    meterTwoReadingET.setHintTextColor(Constants.fetchColor(android.R.color.darker_gray, mContext))
                    meterTwoReadingET.hint = listValues[i]
                    meterTwoReadingET.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    ll.addView(meterTwoReadingET)
                }else{
                    ll.addView(tv2)
                }

                consumerLayout.addView(ll)
                consumerLayout.addView(view)
            }
        }
    }

    private fun selectImage() {

        // Photos are saved under a MeghaGas folder, and the camera result comes back through
        // onActivityResult.
        EasyImage.configuration(mContext)
            .setImagesFolderName("MeghaGas")
            .saveInAppExternalFilesDir()
            .saveInRootPicturesDirectory()

        EasyImage.openCamera(this@IndustrialDailyReadingAddActivity, 1)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // EasyImage decodes the camera result. A picked file goes to compression, an error only
        // shows a toast, and a cancelled camera shot has its leftover file deleted.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {

            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                e?.printStackTrace()
                Toasty.error(mContext, "Unable to get the image, please try again..!", Toast.LENGTH_SHORT).show()
            }

            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                compressImage(imageFile)
            }

            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {

                if (source == EasyImage.ImageSource.CAMERA) {
                    val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                    photoFile?.delete()
                }
            }
        })
    }

    private fun compressImage(imageFile: File) {
        // Runs on the main-dispatcher scope, so the view changes after compression happen on the
        // UI thread. If the activity is destroyed first, onDestroy cancels the job.
        scope?.launch {

            /*-- compress the picked image --*/
            val compressedImageFile = Compressor.compress(mContext, imageFile)
            // Integer division gives kilobytes, then float division gives megabytes. For example,
            // 5,000,000 bytes gives 4882 KB, about 4.77 MB, which exceeds 4.0, so the photo is
            // rejected and nothing is stored.
            val fileInMb = (compressedImageFile.length() / 1024).toFloat() / 1024

            if (fileInMb > 4.0) {
                Toasty.error(mContext, "Document size must be less than 4MB..!", Toast.LENGTH_SHORT).show()
            } else {
                val file = UploadDocument()
                file.docType = documentMap[documentKey]
                file.docKey = documentKey
                file.fileName = imageFile.name
                // The original file name is kept in the record, but the upload uses the compressed
                // file and its own name.
                file.document = compressedImageFile

                documentsList.add(file)

                meterImageDoc = file
                documentKey = ""

                Glide.with(applicationContext)
                    .load(file.document)
                    .into(preview_imageIV)

                // Swapping panels hides the upload trigger, so normally only one photo can be
                // added until it is removed.
                image_view_layout.visibility = View.VISIBLE
                image_upload_layout.visibility = View.GONE
            }
        }
    }

    private fun showDeleteAlert(position: Int){
        val dialog = AlertDialog.Builder(mContext).create()
        dialog.setTitle("Remove Document")
        dialog.setMessage("Are you sure want to remove document?")
        dialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            "YES"
        ){ _, _ ->
            if (documentsList.size != 0){
                documentsList.removeAt(position)
            }
            if(documentsList.size == 0){
                image_view_layout.visibility = View.GONE
                image_upload_layout.visibility = View.VISIBLE
            }
        }
        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            "CANCEL"
        ){ _, _ ->

        }
        dialog.show()
    }

    private fun editDocTypeAlert(position: Int){

        // Replacing a photo discards it first and, once none remain, reopens the camera and
        // restores the upload panel. With an empty list nothing happens.
        if (documentsList.size != 0){
            documentsList.removeAt(position)
            if(documentsList.size == 0){
                selectImage()
                image_view_layout.visibility = View.GONE
                image_upload_layout.visibility = View.VISIBLE
            }
        }
    }

    private fun reset(){
        // The second field exists only when the additional meter rows were built, hence the size
        // test before clearing it.
        meterOneReadingET.setText("")
        if(listDetails.size > 7){
            meterTwoReadingET.setText("")
        }
        if (documentsList.size != 0){
            // The photo is removed only after the user confirms the same dialog the delete button
            // uses.
            showDeleteAlert(0)
        }
    }

    private fun validate(){
        // Checks run in order: main reading, then additional reading, then photo. The first
        // failure shows a toast and stops, and only a full pass reaches the confirmation dialog.
        // Fields are checked for emptiness only, not compared with previous readings.
        if (meterOneReadingET.text.isNullOrEmpty()){
            Toasty.error(mContext, "Please provide main meter current reading..!", Toast.LENGTH_SHORT).show()
        }else {

            if (listDetails.size > 7){
                if (meterTwoReadingET.text.isNullOrEmpty()){
                    Toasty.error(mContext, "Please provide additional meter current reading..!", Toast.LENGTH_SHORT).show()
                }else{
                    if(documentsList.size == 0){
                        Toasty.error(mContext, "Please upload the meter image..!", Toast.LENGTH_SHORT).show()
                    }else{
                        confirmAlert()
                    }
                }
            }else{
                if(documentsList.size == 0){
                    Toasty.error(mContext, "Please upload the meter image..!", Toast.LENGTH_SHORT).show()
                }else{
                    confirmAlert()
                }
            }
        }
    }

    private fun confirmAlert(){
        val dialog = AlertDialog.Builder(mContext).create()
        dialog.setTitle("Update Meter Reading")
        dialog.setMessage("Are you sure want to Update Meter Reading?")
        dialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            "YES"
        ){ _, _ ->
            updateDailyMeterReading()
            dialog.dismiss()
        }
        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            "CANCEL"
        ){ _, _ ->
            dialog.dismiss()
        }
        dialog.show()
    }

    fun updateDailyMeterReading() {
        // The indeterminate dialog stays up until one of the two callbacks dismisses it.
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("updating daily meter reading...")
        progressDialog.show()

        // Validation ensured at least one photo exists, so index 0 is present. Only that photo is
        // sent, as the meter_image part.
        val document = documentsList[0]
        val apiService = ApiService.Factory.create("https://api.example/v3/PNG/", mContext)

        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), document.document!!)
        val multipartTypedOutput = MultipartBody.Part.createFormData("meter_image", document.document!!.name, requestFile)
        // Each text field is sent as its own multipart body. The previous reading is sent as the
        // Double's string form, for example 125.5 as "125.5".
        val consumerIdRB = RequestBody.create(MediaType.parse("multipart/form-data"), consumerId!!)
        val addedByRB = RequestBody.create(MediaType.parse("multipart/form-data"), logInUserId!!)
        val meterCurrentRB = RequestBody.create(MediaType.parse("multipart/form-data"), meterOneReadingET.text.toString())
        val meterPreviousRB = RequestBody.create(MediaType.parse("multipart/form-data"), meterOnePreviousReading.toString())

        var meterCurrentRB2 : RequestBody? = null
        var meterPreviousRB2 : RequestBody? = null
        // Without an additional meter, or with its field empty, both second-meter bodies stay null
        // and are passed as null to insertDailyReading.
        if (listDetails.size > 7){
            if (meterTwoReadingET.text.isNullOrEmpty().not()){
                meterCurrentRB2 = RequestBody.create(MediaType.parse("multipart/form-data"), meterTwoReadingET.text.toString())
                meterPreviousRB2 = RequestBody.create(MediaType.parse("multipart/form-data"), meterTwoPreviousReading.toString())
            }
        }

        // Retrofit delivers these callbacks on Android's main thread, so they update dialogs and
        // views directly.
        apiService.insertDailyReading(consumerIdRB, addedByRB, meterCurrentRB, meterCurrentRB2, meterPreviousRB, meterPreviousRB2, multipartTypedOutput).enqueue(object : Callback<IndustrialDailyReadingInsert> {
            override fun onFailure(call: Call<IndustrialDailyReadingInsert>, t: Throwable) {
                if(progressDialog.isShowing){
                    progressDialog.dismiss()
                }
                // Connectivity failures offer a retry; other failures show an error message. Retry
                // rebuilds the whole request from the current field values and image.
                if(t is NoConnectivityException){
                    Snackbar.make(coordinatorLayout, getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.retry)){
                            updateDailyMeterReading()
                        }
                        .show()
                }else{
                    Toasty.error(mContext, "Unable to update meter reading, please try again..!", Toast.LENGTH_LONG).show()
                }
            }

            override fun onResponse(call: Call<IndustrialDailyReadingInsert>, response: Response<IndustrialDailyReadingInsert>) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                // A 2xx reply with status true shows the server's message and closes the screen.
                // Status false shows the server's error text and leaves the form open, and a null
                // body does nothing further. Non-2xx codes are passed with the context to
                // Constants.serverErrorMsg.
                if(response.isSuccessful){
                    val insertResponse = response.body()
                    insertResponse?.let {
                        Log.e(TAG, it.status.toString())
                        if (it.status){
                            val msg = insertResponse.response!!
                            Toasty.success(mContext, msg, Toast.LENGTH_SHORT).show()
                            finish()
                        }else{
                            val msg = it.error!!
                            Toasty.error(mContext, msg, Toast.LENGTH_LONG).show()
                        }

                    }
                }else{
                    val errorCode = response.code()
                    Constants.serverErrorMsg(errorCode, mContext)
                }
            }
        })
    }

    override fun onDestroy() {
        // Cancels any compression still running so it cannot touch views after the activity is
        // destroyed.
        scope?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The action-bar up arrow enabled in onCreate just closes this screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
