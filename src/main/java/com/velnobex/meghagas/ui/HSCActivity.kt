/*
 * Lets a user take one camera photo, compress it, preview it and upload it together with a note,
 * the consumer id, the logged-in user id and the stored latitude and longitude as a multipart
 * request. onCreate reads the consumer id from the launching intent and the user and location
 * values from shared preferences. The photo then goes from onActivityResult to compressImage,
 * which adds it to documentsList and swaps the upload layout for the preview layout. Submit checks
 * the note and the list before upload_data sends only the first list entry. On success, the
 * updated consumer and status history go back to the caller as the activity result.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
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
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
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

class HSCActivity : AppCompatActivity() {

    private lateinit var hsc_uploadLayout: RelativeLayout
    private lateinit var noteET_hsc: EditText
    private lateinit var submitBTN_hsc: Button
    private lateinit var clearimg_BTN: Button
    private lateinit var imageupload_layout: RelativeLayout
    private lateinit var imageview_layout: RelativeLayout
    private lateinit var preview_imageIV: ImageView
    private lateinit var uploadimageview: ImageView
    private lateinit var uploadisoBTN: Button
    private lateinit var delete_img_BTN: ImageView
    private lateinit var hsc_image_layout: RelativeLayout
    /**
     * Holds the compressed photos waiting to be sent. compressImage appends to it; the delete and
     * clear actions remove index 0, and upload_data reads only index 0. The list normally holds at
     * most one entry, because selectImage is only reached through imageupload_layout, which is
     * hidden once an entry is added.
     */
    private var documentsList = ArrayList<UploadDocument>()

    val mContext: Context = this
    /**
     * Created on the main dispatcher in onCreate and cancelled in onDestroy, so a compression
     * still running when the screen is destroyed is cancelled with it.
     */
    private var scope: CoroutineScope? = null
    private var consumerId: String? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * These three start as empty strings and are overwritten from shared preferences in onCreate;
     * a missing key also yields an empty string.
     */
    private var loginUserId: String? = ""
    private var latitude: String? = ""
    private var longitude: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hsc)
        // The scope must exist before any photo arrives, because compressImage uses scope?.launch,
        // which does nothing while scope is null.
        scope = CoroutineScope(Dispatchers.Main)


        imageupload_layout = findViewById(R.id.imageupload_layout)
        imageview_layout = findViewById(R.id.imageview_layout)
        preview_imageIV = findViewById(R.id.preview_imageIV)
        hsc_uploadLayout = findViewById(R.id.hsc_uploadLayout)
        clearimg_BTN = findViewById(R.id.clearimg_BTN)
        submitBTN_hsc = findViewById(R.id.submitBTN_hsc)
        noteET_hsc = findViewById(R.id.noteET_hsc)
        delete_img_BTN = findViewById(R.id.delete_img_BTN)


        //onclick


        imageupload_layout.setOnClickListener {

            selectImage()
        }


        submitBTN_hsc.setOnClickListener {

            // The checks run in this order, so with a note typed but no photo the user sees only
            // the image error, and an empty note is reported even when a photo is present.
            if (noteET_hsc.text.isEmpty()) {
                Toasty.error(mContext, "Please enter note..!", Toast.LENGTH_SHORT).show()
            } else if (documentsList.size == 0) {
                Toasty.error(mContext, "Please upload the image..!", Toast.LENGTH_SHORT).show()
            } else {
                upload_data()
            }

        }



        // Unlike the delete icon, this clears the note and drops the first photo without asking.
        // The layouts swap back only when the list becomes empty.
        clearimg_BTN.setOnClickListener {
            noteET_hsc.text.clear()
            if (documentsList.size != 0) {
                documentsList.removeAt(0)
                if (documentsList.size == 0) {
                    imageview_layout.visibility = View.GONE
                    imageupload_layout.visibility = View.VISIBLE

                }
            }
        }

        delete_img_BTN.setOnClickListener {

            // Always passes 0, matching the single preview the screen shows.
            showDeleteAlert(0)

        }


        //actionbar
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setTitle("HSC ")
        }


        //get consumer details
        val extras = intent.extras
        // Stays null when the intent has no "consumer_id" extra; upload_data dereferences it with
        // !!.
        consumerId = extras?.getString("consumer_id")

        //getting user details from shared pref
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        latitude = sharedPreferences?.getString(getString(R.string.location_latitude), "")
        longitude = sharedPreferences?.getString(getString(R.string.location_longitude), "")


    }

    /**
     * Shows an indeterminate progress dialog, builds one file part and six text parts, then
     * enqueues the request asynchronously. Both callbacks dismiss the dialog before handling the
     * outcome, so it never outlives the request.
     */
    internal fun upload_data() {


        //show progress dialog
        val progress = ProgressDialog(mContext)
        progress.isIndeterminate = true
        progress.setMessage("loading ...")
        progress.show()

        // create upload service client
        val service = ApiService.Factory.create("https://uploads.example/v3/PNG/", applicationContext)



        //get doc path
        val DocPath = documentsList[0]
        // Sends the first document's file contents under the form field "hsc_image", using the
        // File's own name as the upload filename.
        val filePart = MultipartBody.Part.createFormData(
            "hsc_image",
            DocPath.document?.name,

            MediaType.parse("multipart/form-data").let { it1 ->
                RequestBody.create(
                    it1,
                    DocPath.document!!
                )


            }


        )



        // Each text value is wrapped as a RequestBody with the same media type. The ?.let gives
        // null only if MediaType.parse returns null, and the !! at the call would then throw.
        val consumerId1 = MediaType.parse("multipart/form-data")?.let {

            RequestBody.create(
                it, consumerId!!
            )
        }
        val loginUserId1 = MediaType.parse("multipart/form-data")?.let {

            RequestBody.create(
                it, loginUserId!!
            )
        }
        val remark = MediaType.parse("multipart/form-data")?.let {

            RequestBody.create(
                it, noteET_hsc.text.toString()
            )
        }
        // Latitude and longitude go out exactly as stored, so they are empty strings when
        // preferences never held a location.
        val longitude1 = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            longitude
        )
        val latitude1 = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            latitude
        )


        val device_info = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            "android"
        )
        // Arguments go in the order user id, consumer id, remark, file, latitude, longitude,
        // device info. Every text part has the same type, so the compiler cannot catch two swapped
        // parts.
        service.sendconsumer_hsc(loginUserId1!!, consumerId1!!, remark!!, filePart, latitude1, longitude1, device_info).enqueue(object : Callback<ConsumerMaterialUploadStatus> {


            override fun onResponse(
                call: Call<ConsumerMaterialUploadStatus>,
                response: Response<ConsumerMaterialUploadStatus>
            ) {

                //stop progress dialog
                if (progress.isShowing)
                    progress.dismiss()

                KLog.e("response ", "response is$response")

                // There are three outcomes: HTTP success with status true returns a result; status
                // false shows the server's error text; any non-2xx code goes to
                // Constants.serverErrorMsg.
                if (response.isSuccessful) {

                    val meterialupdate = response.body()!!
                    if (meterialupdate.status) {

                        KLog.e("material ", "hsc $meterialupdate")
                        KLog.e("response is ", "response " + meterialupdate.response.status_history)
                        KLog.e("first response is ", "response " + meterialupdate.response.status_history[0])
                        val intent = Intent(this@HSCActivity, ConsumerDetails::class.java)

                        // Both values are cast to Serializable to travel as intent extras. The
                        // caller receives them with RESULT_OK once finish() closes this screen.
                        // The toast below still shows because it uses the application context.
                        intent.putExtra("changed_details", meterialupdate.response.consumer as Serializable)
                        intent.putExtra("status_history", meterialupdate.response.status_history as Serializable)
                        setResult(Activity.RESULT_OK, intent)
                        finish()


                        Toasty.normal(applicationContext, "successfully added", Toast.LENGTH_LONG).show()

                    } else {
                        Toasty.error(applicationContext, meterialupdate.error!!, Toast.LENGTH_LONG).show()
                        KLog.e(" response  ", " response data is " + meterialupdate.error!!)
                    }

                } else {
                    val statusCode = response.code()
                    Constants.serverErrorMsg(statusCode, applicationContext)
                }


            }

            // A connectivity failure offers a retry on a snackbar; any other failure only shows a
            // generic toast.
            override fun onFailure(call: Call<ConsumerMaterialUploadStatus>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")

                //stop progress dialog
                if (progress.isShowing)
                    progress.dismiss()



                // Retry goes through the submit checks and then upload_data, rebuilding every part
                // from the current fields and the first list entry.
                if (t is NoConnectivityException) {
                    Snackbar.make(hsc_uploadLayout, "No internet connection", Snackbar.LENGTH_LONG)
                        .setAction("Retry") {
                            submitBTN_hsc.performClick()

                        }
                        .show()
                } else {
                    Toasty.error(applicationContext, "Upload failed..!", Toast.LENGTH_LONG).show()
                }

            }
        })
    }


    /**
     * Cancels any pending compression coroutine before the activity is torn down.
     */
    override fun onDestroy() {
        scope?.cancel()
        super.onDestroy()
    }

    //action bar home button finish
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The home arrow enabled in onCreate behaves like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {

            super.onOptionsItemSelected(item)
        }

    }


    private fun selectImage() {


        // Configures where the library stores the captured photos; this must run before openCamera
        // so the camera output uses these settings.
        EasyImage.configuration(mContext)
            .setImagesFolderName("FieldPhotos")
            .saveInAppExternalFilesDir()
            .saveInRootPicturesDirectory()

        // The 1 is the type value the library hands back to the callbacks in onActivityResult.
        EasyImage.openCamera(this, 1)
    }


    /**
     * Compresses the picked photo in a coroutine on the main-thread scope, then rejects results
     * over 4 MB. The size divides the byte count by 1024 as a Long before the float division. For
     * example, 5,000,000 bytes gives 4882 and then about 4.77, which is rejected. Exactly
     * 4,194,304 bytes gives 4096 and then 4.0, which is accepted because the test is strictly
     * greater.
     */
    private fun compressImage(imageFile: File) {
        scope?.launch {
            // running a coroutine
            val compressedImage = Compressor.compress(mContext, imageFile)


            val actualImage = compressedImage

            // Size of the actual image in bytes
            val actualImageLength = actualImage.length()

            // Converting bytes to MB
            val actualSize = (actualImageLength / 1024).toFloat() / 1024

            //checking if its more then 4MB

            if (actualSize > 4) {
                Toasty.error(mContext, "Document size must be less than 4MB..!", Toast.LENGTH_SHORT).show()

            } else {
                // The stored fileName comes from the original capture, while document points to
                // the compressed file that is actually uploaded.
                val document = UploadDocument()
                document.fileName = imageFile.name
                document.document = compressedImage
                documentsList.add(document)

                KLog.e(
                    "document list ",
                    "document ${document.fileName} ${document.document} ${document.docKey}"
                )


                //display in imageview

                Glide.with(applicationContext)
                    .load(document.document!!)
                    .into(preview_imageIV)

                //show the preview layout, hide the upload layout
                imageview_layout.visibility = View.VISIBLE
                // Hiding the upload layout also removes the only way to open the camera again
                // until the photo is deleted.
                imageupload_layout.visibility = View.GONE

            }

        }
    }


    /**
     * Hands every activity result to EasyImage, which decides whether it belongs to the camera
     * request and calls back into the matching method below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            this,
            object : DefaultCallback() {
                override fun onImagePickerError(

                    e: Exception,
                    source: EasyImage.ImageSource,
                    type: Int
                ) {
                    //Some error handling

                    e.printStackTrace()
                }

                override fun onImagePicked(
                    imageFile: File,
                                                        source: EasyImage.ImageSource,
                    type: Int
                ) {
                    // A successful capture goes straight to compression; nothing is added to the
                    // list until that finishes and passes the size check.
                    compressImage(imageFile)
                }

                override fun onCanceled(source: EasyImage.ImageSource, type: Int) {
                    // When the camera is cancelled, the library may already have created an empty
                    // output file; it is fetched and deleted here.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        val photoFile =
                            EasyImage.lastlyTakenButCanceledPhoto(mContext)
                        photoFile?.delete()
                    }
                }
            })
    }


    /**
     * Builds a confirm dialog. YES removes the entry at the given index and restores the upload
     * layout once the list is empty; CANCEL has an empty handler, so the dialog just closes.
     */
    private fun showDeleteAlert(position: Int) {

        //creating a alertdialog
        val builder = AlertDialog.Builder(mContext).create()
        builder.setTitle("Remove Document")
        builder.setMessage("Are you sure want to remove document?")


        builder.setButton(
            AlertDialog.BUTTON_POSITIVE,
            "YES"
        ) { dialog, which ->
            documentsList.removeAt(position)

            if (documentsList.size == 0) {
                imageview_layout.visibility = View.GONE
                imageupload_layout.visibility = View.VISIBLE

            }

        }

        builder.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            "CANCEL"
        ) { dialog, which -> }

        builder.show()
    }


}
