/*
 * Implements a screen where the user takes one camera photo, has it compressed and previewed,
 * types a note and a meter number, and submits everything as one multipart request. The camera is
 * opened through EasyImage, and onActivityResult hands the captured file to compressImage. That
 * method size-checks the file, appends it to documentsList and swaps the two layouts. The submit
 * handler validates the inputs and calls upload_data, which sends the first list entry together
 * with the user id, consumer id and coordinates read in onCreate. On success the activity returns
 * the updated consumer data to its caller and finishes. documentsList is the shared state, and
 * which layout is visible tracks whether that list is empty.
 */
package com.velnobex.meghagas

import android.app.Activity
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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerMaterialUploadStatus
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import id.zelory.compressor.Compressor

import java.io.File
import java.io.Serializable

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

class Execute_upload_noteActivity : AppCompatActivity() {


    private var uploadimageview: ImageView? = null
    private var delete_img_BTN: ImageView? = null
    private var update_img_BTN: ImageView? = null
    private var consumerId: String? = null
    private var loginUserId:String?=null
    private var latitude:String?=null
    private var longitude:String?=null
    private var sharedPreferences: SharedPreferences? = null
    private var meter_numberET: EditText? = null
    private var uploadisoBTN: Button? = null
    private var clearimg_BTN: Button? = null
    private var submitBTN_execute: Button? = null
    private var imageupload_layout: RelativeLayout? = null
    private var imageview_layout: RelativeLayout? = null
    private var preview_imageIV: ImageView? = null
    var execute_uploadLayout: RelativeLayout? = null
    private var scope: CoroutineScope? = null
    private var noteET_execute: EditText? = null
    private var isometric_image_layout: RelativeLayout? = null

    /**
     * Holds the activity itself. Dialogs such as ProgressDialog and AlertDialog need an activity
     * context rather than the application context.
     */
    private val mContext: Context = this
    /**
     * Compressed photos waiting to be sent; upload_data sends only index 0, and the clear, replace
     * and delete handlers remove only index 0.
     */
    private val documentsList = ArrayList<UploadDocument>()


    fun getMContext(): Context = mContext


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_execute_upload_note)
        // Runs on the main dispatcher so the view updates after compression happen on the UI
        // thread; onDestroy cancels it so pending work stops with the activity.
        scope = CoroutineScope(Dispatchers.Main)


        imageupload_layout = findViewById(R.id.imageupload_layout)
        imageview_layout = findViewById(R.id.imageview_layout)
        preview_imageIV = findViewById(R.id.preview_imageIV)
        execute_uploadLayout = findViewById(R.id.execute_uploadLayout)
        clearimg_BTN = findViewById(R.id.clearimg_BTN)
        submitBTN_execute = findViewById(R.id.submitBTN_execute)
        noteET_execute = findViewById(R.id.noteET_execute)
        meter_numberET = findViewById(R.id.meter_numberET)
        delete_img_BTN = findViewById(R.id.delete_img_BTN)
        update_img_BTN = findViewById(R.id.update_img_BTN)

        // Tapping the empty upload area goes straight to the camera; there is no gallery option.
        imageupload_layout!!.setOnClickListener { selectImage() }
        submitBTN_execute!!.setOnClickListener {

            KLog.e("documentsList ","documentsList "+documentsList.size+" noteET_execute "+noteET_execute!!.text.length)

            // Checks run in order (note, then meter number, then image), and only the first
            // failing check shows its error. Only length is tested, so text made of spaces passes.
            if (noteET_execute!!.text.length != 0) {
                if (meter_numberET!!.text.length != 0) {
                    if (documentsList.size != 0) {
                        upload_data()
                    } else {
                        Toasty.error(getMContext(), "Please upload setup meter image..!", Toast.LENGTH_SHORT).show()
                    }
                }else {
                    Toasty.error(getMContext(), "Please Enter the Meter number..!", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toasty.error(getMContext(), "Please provide note..!", Toast.LENGTH_SHORT).show()
            }
        }


        // Clears the note and drops the photo, but leaves the meter number as typed. The layouts
        // switch back only once the list is empty.
        clearimg_BTN!!.setOnClickListener { it ->
            noteET_execute!!.text.clear()
            if (documentsList.size != 0) {
                documentsList.removeAt(0)
                if (documentsList.size == 0) {
                    imageview_layout!!.visibility = View.GONE
                    imageupload_layout!!.visibility = View.VISIBLE
                }

            }
        }

        // Always targets index 0 and asks for confirmation before removing anything.
        delete_img_BTN!!.setOnClickListener { view ->
            showDeleteAlert(0)
        }

        // Replaces the photo: the camera reopens only when removing the first entry leaves the
        // list empty; an already empty list does nothing.
        update_img_BTN!!.setOnClickListener { view ->
            if (documentsList.size != 0) {
                documentsList.removeAt(0)
                if (documentsList.size == 0) {
                    imageview_layout!!.visibility = View.GONE
                    imageupload_layout!!.visibility = View.VISIBLE
                    selectImage()
                }
            }
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Execute Installation"
        val bundle = intent.extras

        // The value is null when the caller passes no "consumer_id" extra; upload_data unwraps it
        // with !!, so it must be present by then.
        consumerId = bundle?.getString("consumer_id")
        sharedPreferences = mContext.getSharedPreferences(
            getString(R.string.app_info),
            0
        )
        // Missing keys fall back to empty strings, and upload_data sends those values unchanged.
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        latitude = sharedPreferences?.getString(getString(R.string.location_latitude), "")
        longitude = sharedPreferences?.getString(getString(R.string.location_longitude), "")

    }

    internal fun upload_data() {
        // The indeterminate dialog stays up until the response or failure callback dismisses it.
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading ...")
        progressDialog.show()

        // The submit handler has already checked that the list is not empty before calling this.
        val item = documentsList.get(0) //getting first item

        val app_service = ApiService.create("https://api.example/v3/PNG/", this.applicationContext)


        // Form fields are passed in the service method's parameter order: user id, consumer id,
        // the literal "2", note, meter number, the image part named "image" with the compressed
        // file's name, latitude, longitude and "android". Each text value is wrapped as a
        // multipart/form-data RequestBody.
        val mFile = app_service.sendconsumerexecute_installationimg(
            RequestBody.create(MediaType.parse("multipart/form-data"), loginUserId!!),
            RequestBody.create(MediaType.parse("multipart/form-data"), consumerId!!),
            RequestBody.create(MediaType.parse("multipart/form-data"), "2"),
            RequestBody.create(MediaType.parse("multipart/form-data"), noteET_execute!!.text.toString()),
            RequestBody.create(MediaType.parse("multipart/form-data"), meter_numberET!!.text.toString()),
            MultipartBody.Part.createFormData(
                "image",
                item.document!!.name,
                RequestBody.create(MediaType.parse("multipart/form-data"), item.document!!)
            ),
            RequestBody.create(MediaType.parse("multipart/form-data"), latitude),
            RequestBody.create(MediaType.parse("multipart/form-data"), longitude),
            RequestBody.create(MediaType.parse("multipart/form-data"), "android")
        )

        // The request runs asynchronously; on Android, Retrofit delivers these callbacks on the
        // main thread, so toasts, dialog dismissal and finish() run directly.
        mFile.enqueue(object : Callback<ConsumerMaterialUploadStatus> {
            override fun onResponse(
                call: Call<ConsumerMaterialUploadStatus>,
                response: Response<ConsumerMaterialUploadStatus>
            ) {

                progressDialog.dismiss()

                KLog.e("response ", "response is" + response)
                // There are three outcomes. An HTTP success with status true returns data and
                // finishes; status false shows the server's error text; a non-2xx code goes to
                // Constants.serverErrorMsg.
                if (response.isSuccessful) {
                    val ignoreDataResponse = response.body()
                    if (ignoreDataResponse!!.status) {
                        KLog.e("material ", "consumermaterialresponse " + ignoreDataResponse)
                        Toasty.normal(
                            applicationContext,
                            "successfully added",
                            Toast.LENGTH_LONG
                        ).show()
                        // The updated consumer and status history travel back as Serializable
                        // extras through setResult, so the launching screen can refresh without
                        // refetching.
                        val intent = Intent(getMContext(), ConsumerDetails::class.java)
                        intent.putExtra(
                            "changed_details" as String,
                            ignoreDataResponse.response.consumer as Serializable
                        )
                        intent.putExtra(
                            "status_history",
                            ignoreDataResponse.response.status_history as Serializable
                        )
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        Toasty.error(applicationContext, ignoreDataResponse.error!!, Toast.LENGTH_LONG).show()
                        KLog.e(" response  ", " response data is " + ignoreDataResponse.error!!)
                    }
                } else {
                    Constants.serverErrorMsg(response.code(),applicationContext)

                }
            }

            // Every failure dismisses the dialog and is logged. Only NoConnectivityException also
            // shows a snackbar, whose Retry re-runs upload_data with the current field values and
            // photo.
            override fun onFailure(call: Call<ConsumerMaterialUploadStatus>, t: Throwable) {
                KLog.e("TAG", "onFailure: " + t)
                progressDialog.dismiss()
                if (t is NoConnectivityException) {
                    Snackbar.make(execute_uploadLayout!! as View, "No internet connection", Snackbar.LENGTH_LONG).setAction(
                        "Retry"
                    ) { upload_data() }.show()
                }
            }
        })

    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops any running compression from updating views of
        // the destroyed activity.
        scope?.cancel()
        super.onDestroy()
    }

    /**
     * Makes the toolbar up arrow behave exactly like the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Called from the EasyImage pick callback. It launches on the main scope and either rejects
     * the file with a toast or stores it and shows the preview.
     */
    private fun compressImage(imageFile: File) {
        scope?.launch {
            // The size check divides bytes by 1024 with Long division before converting. For
            // example, 2,621,440 bytes gives 2560 KB, which is 2.5 MB and is rejected. A file of
            // 2,098,175 bytes gives 2048 KB, exactly 2.0, which is not above 2.0 and is accepted.
            val compressImage =
                Compressor.compress(getMContext(), imageFile)
            // reject images above 2 MB after compression
            if ((compressImage.length() / 1024).toFloat() / 1024 > 2.0) {
                Toasty.error(
                    getMContext(),
                    "Document size must be less than 2MB..!",
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            }
            // The record keeps the camera file's name but points at the compressed file, which is
            // the one upload_data sends.
            val document = UploadDocument()
            document.fileName = imageFile.name
            document.document = compressImage
            documentsList.add(document)
            KLog.e(
                "document list ",
                "document " + document.fileName + " " + document.document + " " + document.docKey
            )
            // Glide loads the compressed file into the preview. Showing the image layout hides the
            // upload area, so further taps cannot add another photo until it is removed.
            Glide.with(applicationContext).load(document.document).into(preview_imageIV!!)
            imageview_layout!!.visibility = View.VISIBLE
            imageupload_layout!!.visibility = View.GONE
        }
    }

    /**
     * Sets EasyImage's folder name and storage locations on every call, then opens the camera with
     * type 1. EasyImage passes that type back to the callbacks below, which ignore it.
     */
    private fun selectImage() {
        EasyImage.configuration(mContext)
            .setImagesFolderName("MeghaGas")
            .saveInAppExternalFilesDir()
            .saveInRootPicturesDirectory()
        EasyImage.openCamera(this as Activity, 1)
    }


    /**
     * EasyImage resolves the camera result itself and reports through this callback. Only a
     * successfully picked file continues, to compressImage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            this as Activity,
            object : DefaultCallback() {
                override fun onImagePickerError(
                    e: Exception?,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    // Pick errors print a stack trace and show a toast; documentsList and the
                    // layouts stay unchanged.
                    e?.printStackTrace()
                    Toasty.error(getMContext(), "Unable to get image..!", Toast.LENGTH_SHORT).show()
                }

                override fun onImagePicked(
                    imageFile: File,
                    source: EasyImage.ImageSource,
                    type: Int
                ) {
                    compressImage(imageFile)
                }

                override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                    // remove the photo taken by the camera when picking was canceled
                    if (source == EasyImage.ImageSource.CAMERA) {
                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(getMContext())
                        photoFile?.delete()
                    }
                }
            })
    }

    /**
     * Removes the entry at position only after YES is pressed, and only if the list is not empty.
     * The layouts are restored once the list is empty; CANCEL just closes the dialog.
     */
    private fun showDeleteAlert(position: Int) {

        val dialog = AlertDialog.Builder(mContext).create()
        dialog.setTitle("Remove Document")
        dialog.setMessage("Are you sure want to remove document?")
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE, "YES"
        ) { _, _ ->
            if (documentsList.size != 0) {
                documentsList.removeAt(position)
            }
            if (documentsList.size == 0) {
                imageview_layout!!.visibility = View.GONE
                imageupload_layout!!.visibility = View.VISIBLE
            }
        }

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL") { _, _ ->

        }
        dialog.show()
    }
}
