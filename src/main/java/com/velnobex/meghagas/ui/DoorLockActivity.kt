/*
 * Shows one consumer's door-lock details from the launching intent, lets the user take a single
 * meter photo with the camera, and sends it with the readings in a multipart bill-generation
 * request. The photo goes from selectImage to the camera and comes back through onActivityResult
 * into compressImage. compressImage adds the compressed file to documentsList and replaces the
 * upload tile with a preview. The generate button needs that list to be non-empty before
 * generateBill sends its first entry. On success the user goes to BillViewActivity, either
 * directly or, when the stored rights include "copt", after getPaymentTypesData fetches payment
 * modes first.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Bill
import com.velnobex.meghagas.Retrofit.DataClass.BillGeneration
import com.velnobex.meghagas.Retrofit.DataClass.DoorLocKResponse
import com.velnobex.meghagas.Retrofit.DataClass.PaymentModes
import com.velnobex.meghagas.Retrofit.DataClass.Right
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import id.zelory.compressor.Compressor

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_door_lock.*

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

class DoorLockActivity : AppCompatActivity() {
    val TAG = DoorLockActivity::class.java.simpleName
    val mContext: Context = this
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserDistrict: String? = null
    /**
     * Raw JSON of the user's rights. It is lateinit because sessionDetails, which onCreate calls
     * first, is the only place that assigns it.
     */
    private lateinit var logInRights: String
    private var loginUserState: String? = null
    private var loginUserLocation: String? = null
    /**
     * Created on the main dispatcher in onCreate and cancelled in onDestroy, so a compression
     * still running is dropped along with the activity.
     */
    private var scope: CoroutineScope? = null
    /**
     * Holds the code of every Right parsed in sessionDetails; generateBill checks it for "copt" to
     * choose the next screen.
     */
    var listRights: ArrayList<String> = ArrayList()

    /**
     * Stays null unless the intent carries DOOR_LOCK_DETAILS. generateBill forces consumer_id,
     * current_reading and previous_bill_date with !!, so a missing extra ends in its catch block
     * and the error toast.
     */
    var doorLockResponse: DoorLocKResponse? = null
    var documentMap: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Starts as "meterimage" and is set to "" after the first accepted photo, so any later photo
     * gets an empty docKey.
     */
    private var documentKey: String = "meterimage"
    /**
     * Keeps the most recently accepted document; in this class it is only logged.
     */
    private var meterimage_doc: UploadDocument? = null

    /**
     * Photos waiting to upload. Every remove action and generateBill work on index 0 only.
     */
    private var documentsList = arrayListOf<UploadDocument>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_door_lock)
        scope = CoroutineScope(Dispatchers.Main)
        // Session values are loaded before any listener is attached, so loginUserId and listRights
        // are ready by the time a request can start.
        sessionDetails()
        if (intent.hasExtra("DOOR_LOCK_DETAILS")) {
            doorLockResponse = intent.getParcelableExtra("DOOR_LOCK_DETAILS")

            init()
        }

        doorLockImgUploadRL.setOnClickListener { selectImage() }

        generateBTN.setOnClickListener {
            // Stops generateBill from reaching documentsList[0] when no photo has been taken.
            if (documentsList.size == 0) {
                Toasty.error(mContext, "Please upload image..!", Toast.LENGTH_SHORT).show()
            }else{
            val dialog: AlertDialog = AlertDialog.Builder(mContext).create()
            dialog.setTitle("Generate Door Lock Bill")
            dialog.setMessage("Are you sure want to Generate Door Lock Bill?")
            // generateBill only queues the network call, so the dialog closes at once; results
            // arrive later in the Retrofit callbacks.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES") { _, _ ->
                generateBill()
                dialog.dismiss()

            }
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL") { _, _ ->
                dialog.dismiss()
            }

            dialog.show()
        }}

        // Delete and reset behave the same: each asks before removing entry 0, and only when the
        // list is not empty, so removeAt never runs on an empty list.
        generatebill_delete_img_BTN.setOnClickListener {
            if (documentsList.size != 0) {
                showDeleteAlert(0)
            }
        }

        // Removes the current photo with no confirmation, and reopens the camera when that leaves
        // the list empty.
        generatebill_update_img_BTN.setOnClickListener {
            editDocTypeAlert(0)
        }

        resetBTN.setOnClickListener {
            if (documentsList.size != 0) {
                showDeleteAlert(0)
            }
        }
        backBTN.setOnClickListener { finish() }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.title = "Door Lock"
    }

    private fun sessionDetails() {

        // Every value below defaults to "" when it was never stored.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), MODE_PRIVATE)

        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
        logInRights = sharedPreferences!!.getString(getString(R.string.rights), "")!!

        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Right> at runtime, so
        // Gson builds Right objects instead of generic maps.
        val type = object : TypeToken<ArrayList<Right>>() {
        }.type

        // Gson returns null for empty input such as the "" default, so the elvis operator turns
        // "no stored rights" into an empty list.
        val result: ArrayList<Right> = gson.fromJson<ArrayList<Right>>(logInRights, type) ?: ArrayList()
        result.forEach() {
            listRights.add(it.code)
        }

    }

    /**
     * Copies the intent's consumer fields into the text views; onCreate calls it only when the
     * extra is present.
     */
    private fun init(){
        if (doorLockResponse != null){
            consumerNameTV.text = doorLockResponse?.consumer_name

            consumerNumTV.text = doorLockResponse?.consumer_code

            consumerMobileTV.text = doorLockResponse?.consumer_mobile

            consumerTypeTV.text = doorLockResponse?.consumer_type

            consumerMtrNumTV.text = doorLockResponse?.consumer_meter_no

            prvBillDtTV.text = doorLockResponse?.previous_bill_date

            prvBillReadingTV.text = doorLockResponse?.previous_reading

            currentReadingTV.text = doorLockResponse?.current_reading

            avgConsumptionTV.text = doorLockResponse?.averageConsumption
        }
    }

    private fun selectImage() {

        // Configuration is applied on every call. The captured file is saved under the
        // "GasBilling" folder name.
        EasyImage.configuration(mContext)
            .setImagesFolderName("GasBilling")
            .saveInAppExternalFilesDir()
            .saveInRootPicturesDirectory()

        // The result comes back asynchronously through onActivityResult, not as a return value.
        EasyImage.openCamera(this, 1)
    }

    private fun compressImage(imageFile: File) {

        // Runs on the main dispatcher, so the toast, the Glide load and the visibility changes
        // below touch views on the UI thread.
        scope?.launch {

            var doc = Compressor.compress(mContext, imageFile)

            // Size in MB
            val imgSize = (doc.length() / 1024).toFloat()/1024

            // The check is strictly greater than, so a file of exactly 4.0 MB passes.
            if (imgSize > 4.0) {
                Toasty.error(mContext, "Document size must be less than 4MB..!", Toast.LENGTH_SHORT).show()
            } else {

                val document = UploadDocument()
                // docType is looked up in documentMap by the current key and is null when the map
                // has no entry for it.
                document.docType = documentMap[documentKey]
                document.docKey = documentKey
                // fileName keeps the original capture's name, while document holds the compressed
                // file; generateBill sends the compressed file's own name.
                document.fileName = imageFile.name
                document.document = doc
                documentsList.add(document)

                // Only the document accepted last is kept here; each new photo overwrites the
                // earlier value.
                meterimage_doc = document
                KLog.e("Meter image","doc "+meterimage_doc)

                documentKey = ""

                KLog.e("document list ", "document "+document.fileName+" "+document.document+" "+document.docKey)

                Glide.with(applicationContext).load(document.document)
                    .into(generatebill_preview_imageIV)

                // Hiding the upload tile prevents a second capture until a remove action restores
                // it.
                imageview_layout!!.visibility = View.VISIBLE

                doorLockImgUploadRL.visibility = View.GONE

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every activity result is handed to EasyImage, which calls exactly one of the callback
        // methods below for its own requests.
        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            this,
            object : DefaultCallback() {
                override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                    e?.printStackTrace()
                    // The error is printed and a toast is shown; nothing is added to
                    // documentsList.
                    Toasty.error(mContext, "Unable to get image..!", Toast.LENGTH_SHORT).show()
                }

                override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                    compressImage(imageFile)
                }

                override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                    //Cancel handling, you might wanna remove taken photo if it was canceled
                    if (source == EasyImage.ImageSource.CAMERA) {
                        // A cancelled camera capture can still leave a file behind; it is deleted
                        // so no orphaned image stays on disk.
                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                        photoFile?.delete()
                    }
                }
            }
        )
    }

    /**
     * The list changes only when YES is pressed. The upload tile comes back only once the list is
     * empty again.
     */
    private fun showDeleteAlert(position: Int) {
        val dialog: AlertDialog = AlertDialog.Builder(mContext).create()
        dialog.setTitle("Remove Document")
        dialog.setMessage("Are you sure want to remove document?")
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES") { _, _ ->

            if (documentsList.size != 0) {
                // The list is checked again inside the handler because the button check ran before
                // the dialog was shown.
                documentsList.removeAt(position)
            }


            if (documentsList.size == 0){
                imageview_layout!!.visibility = View.GONE
                doorLockImgUploadRL.visibility = View.VISIBLE
            }

        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL") { _, _ ->
        }

        dialog.show()
    }

    /**
     * Unlike showDeleteAlert, this removes the photo immediately. The camera is launched before
     * the views switch back, so the upload tile is already visible if the user cancels.
     */
    private fun editDocTypeAlert(position: Int) {
        if (documentsList.size != 0) {

            documentsList.removeAt(position)


            if (documentsList.size == 0){
                selectImage()
                imageview_layout!!.visibility = View.GONE
                doorLockImgUploadRL.visibility = View.VISIBLE
            }
        }
    }

    internal fun generateBill() {

        // The dialog is created outside the try block so the catch block can still dismiss it when
        // an error is thrown after show().
        val progressDialog = ProgressDialog(mContext)
        try {
            // Formats today's date as two-digit day, two-digit month and four-digit year, with US
            // locale digits. It is sent as billToDate, while the previous bill date is sent as
            // billFromDate.
            val currentDate = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Date())

            progressDialog.isIndeterminate = true
            progressDialog.setMessage("generating consumer bill...")
            progressDialog.show()

            val apiService =
                ApiService.create("https://billing-api.example/v3/PNG/",mContext)

            // Only the first captured photo is uploaded, in the "image" form part.
            val photoFile = documentsList[0]

            // Every value below, the file included, is sent as its own RequestBody with the
            // multipart/form-data media type.
            val fileName = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile.document!!)
            val multipartBody = MultipartBody.Part.createFormData("image", photoFile.document!!.name, fileName)

            val consumerIdis = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                doorLockResponse?.consumer_id!!
            )

            val userId = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                loginUserId!!
            )

            val meterReading = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                doorLockResponse?.current_reading!!
            )

            val appType = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                "android"
            )

            val prevBillDt = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                doorLockResponse?.previous_bill_date!!
            )

            val slctdbillDate = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                currentDate
            )

            // An empty notes body is sent in the current_reading2 field.
            val notes = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                ""
            )

            // invoiceType is always "1" from this screen.
            val generate = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                "1"
            )

            apiService.generateBill(
                id = consumerIdis,
                employee = userId,
                current_reading = meterReading,
                current_reading2 = notes,
                file = multipartBody,
                device_type = appType,
                billFromDate = prevBillDt,
                billToDate = slctdbillDate,
                invoiceType = generate
            )
                .enqueue(object : Callback<BillGeneration> {
                    // Only NoConnectivityException offers a Retry action, and Retry reruns the
                    // whole generateBill with a new dialog. Other failures are only logged after
                    // the dialog is dismissed.
                    override fun onFailure(call: Call<BillGeneration>, t: Throwable) {
                        KLog.e("TAG", "onFailure: $t")
                        if (progressDialog.isShowing)
                            progressDialog.dismiss()

                        if (t is NoConnectivityException) {
                            Snackbar.make(
                                coordinatorLayout,
                                "No internet connection",
                                Snackbar.LENGTH_LONG
                            )
                                .setAction("Retry") { generateBill() }
                                .show()
                        }
                    }

                    override fun onResponse(call: Call<BillGeneration>, response: Response<BillGeneration>) {
                        if (progressDialog.isShowing)
                            progressDialog.dismiss()

                        if (response.isSuccessful) {

                            val successResponse = response.body()!!

                            // A 2xx reply can still report failure through status, in which case
                            // the body's error text is shown.
                            if (successResponse.status) {

                                // Users holding the "copt" right get payment modes fetched before
                                // the bill screen opens; everyone else goes there directly.
                                if (listRights.contains("copt")){

                                    getPaymentTypesData(successResponse.response?.bill)

                                }else {

                                    val i = Intent(mContext, BillViewActivity::class.java)
                                    i.putExtra("type_data", 1)
                                    i.putExtra("bill_details", successResponse.response?.bill as Serializable)
                                    startActivity(i)
                                    // Finishing removes this screen, so Back from the bill screen
                                    // does not return to a bill that was already generated.
                                    finish()
                                }
                                // The success toast appears in both branches, so for "copt" users
                                // it shows before the payment types have arrived.
                                Toasty.success(mContext, "Bill generated successfully...!", Toast.LENGTH_SHORT).show()


                            } else {
                                val errorMsg = successResponse.error!!
                                Toasty.error(mContext, errorMsg, Toast.LENGTH_LONG).show()
                            }
                        } else {
                            // For non-2xx replies, only the HTTP status code is passed to the
                            // shared error handler.
                            Constants.serverErrorMsg(response.code(), mContext)
                        }

                    }

                })

        }catch (e: Exception)
        {
            e.printStackTrace()

            KLog.e("Exception raised at $TAG", "generateBill function caused due $e")

            if (progressDialog.isShowing)
                progressDialog.dismiss()

            Toasty.error(mContext, "Unable to generate bill..!", Toast.LENGTH_LONG).show()
        }

    }


    /**
     * Receives the bill just generated and passes it on unchanged. Unlike generateBill, its catch
     * block only logs and shows nothing to the user.
     */
    internal fun getPaymentTypesData(bill_payments: Bill?) {

        try {

            val progressDialog = ProgressDialog(mContext)
            progressDialog.isIndeterminate = true
            progressDialog.setMessage("fetching payment types...")
            progressDialog.show()


            val apiService =
                ApiService.create("https://billing-api.example/v3/PNG/",mContext)

            apiService.getPaymentsTypes(loginUserId!!)
                .enqueue(object : Callback<PaymentModes> {
                    override fun onFailure(call: Call<PaymentModes>, t: Throwable) {
                        KLog.e("TAG", "onFailure: $t")
                        if (progressDialog.isShowing)
                            progressDialog.dismiss()

                        if (t is NoConnectivityException) {
                            Snackbar.make(
                                coordinatorLayout,
                                "No internet connection",
                                Snackbar.LENGTH_LONG
                            )
                                .setAction("Retry") { getPaymentTypesData(bill_payments) }
                                .show()
                        }
                    }

                    override fun onResponse(
                        call: Call<PaymentModes>,
                        response: Response<PaymentModes>
                    ) {
                        if (progressDialog.isShowing)
                            progressDialog.dismiss()

                        if (response.isSuccessful) {
                            val paymentsTypes = response.body()!!

                            if (paymentsTypes.status) {

                                val i = Intent(mContext, BillViewActivity::class.java)
                                i.putExtra("type_data", 1)
                                i.putExtra("bill_details", bill_payments as Serializable)
                                // Payment modes travel with the bill so that BillViewActivity
                                // receives both in one intent.
                                i.putExtra("payment_types", paymentsTypes.response)
                                startActivity(i)
                                finish()

                            } else {
                                val errorMsg = paymentsTypes.error!!
                                Toasty.error(mContext, errorMsg, Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Constants.serverErrorMsg(response.code(), mContext)
                        }
                    }

                })

        }catch (e: Exception)
        {
            e.printStackTrace()

            KLog.e("Exception raised at $TAG", "getPaymentTypesData function caused due $e")
        }
    }

    override fun onDestroy() {
        // Cancelling the scope stops any pending compression from updating views after the
        // activity has gone.
        scope?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            // The action-bar up arrow, enabled in onCreate, closes the screen just like backBTN.
            android.R.id.home ->{
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

}
