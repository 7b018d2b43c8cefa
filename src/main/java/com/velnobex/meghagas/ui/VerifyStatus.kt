/*
 * Lets the user confirm a consumer's verification checklist, attach up to three camera photos, and
 * submit both to the server, sending the outcome back to the calling screen. onCreate seeds three
 * shared lists from the "verification_check" extra: checklist steps (namesList), selected step ids
 * (statusFilter) and documents (listDoc). The two adapters hold these same list instances, so the
 * activity mutates them and then calls notifyDataSetChanged. A photo travels selectImage → camera
 * → onActivityResult → compressImage → listDoc, and the apply button runs uploading →
 * uploadDocument. Documents with a null docFile are server copies and are deleted through the API,
 * while those with a file are local and only removed from the list.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.velnobex.meghagas.Adapter.VerificationDocumentAdapter
import com.velnobex.meghagas.Adapter.VerifyStatusAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails
import com.velnobex.meghagas.Retrofit.DataClass.VerificationDocuments
import com.velnobex.meghagas.Retrofit.DataClass.VerificationSteps
import com.velnobex.meghagas.Retrofit.DataClass.VerifyStatusResponse
import com.velnobex.meghagas.Retrofit.DataClass.VerifyStatusResponseDetails
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import id.zelory.compressor.Compressor

import java.io.File
import java.io.Serializable

import kotlinx.android.synthetic.main.activity_verify_status.*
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
 * Serves as the click listener for both adapters: checklist toggles arrive in onVerifyStatusClick,
 * and document taps arrive in onUserClick and onVerificationDocumentClick.
 */
class VerifyStatus : AppCompatActivity(), VerifyStatusAdapter.VerifyStatusClick, VerificationDocumentAdapter.OnVerificationDocumentClick {
    private var layoutManager: RecyclerView.LayoutManager? = null
    var verifyStatusAdapter: VerifyStatusAdapter? = null
    val mContext: Context = this
    var verifyDetails: VerifyStatusResponseDetails? = null
    var consumerId: String? = null
    var status: String? = null
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    private var scope: CoroutineScope? = null
    lateinit var documentGridAdapter: VerificationDocumentAdapter
    private var documentRecyclerView: RecyclerView? = null
    /**
     * Checklist steps shown by verifyStatusAdapter; onVerifyStatusClick indexes it with the
     * adapter position to find the step id.
     */
    var namesList = ArrayList<VerificationSteps>()
    /**
     * Ids of the currently selected checklist steps, starting from the server's checkList; its
     * toString form is what gets submitted.
     */
    private var statusFilter: ArrayList<String> = ArrayList()
    /**
     * Mixes server documents (docFile null) with freshly captured local photos (docFile set); the
     * upload button is hidden once it reaches three items.
     */
    var listDoc: ArrayList<VerificationDocuments> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_status)
        val intent = intent
        // Main-dispatcher scope for the compression coroutine; onDestroy cancels it so a pending
        // compression does not touch views after the activity is gone.
        scope = CoroutineScope(Dispatchers.Main)
        documentRecyclerView = findViewById<RecyclerView>(R.id.documentRecyclerView)
        // Must run before any network call, because deletedoc and uploadDocument read loginUserId
        // with !!.
        sessionDetails()
        consumerId = intent.extras?.getString("consumer_id")
        status = intent.extras?.getString("status")
        verifyDetails = intent.extras?.getSerializable("verification_check") as VerifyStatusResponseDetails

        if (verifyDetails != null) {
            // Each list is filled only when the matching part of the details is non-null;
            // otherwise it stays empty and the adapters show nothing.
            verifyDetails?.statusList?.let { namesList.addAll(it) }
            verifyDetails?.checkListDetails?.checkList?.let {
                statusFilter.addAll(it)
            }
            verifyDetails?.checkListDetails?.documentsList?.let {
                listDoc.addAll(it)
            }
        }
        // statusFilter is passed as the same instance, so the adapter can mark pre-selected steps
        // and the activity sees every change reported back through onVerifyStatusClick.
        verifyStatusAdapter = VerifyStatusAdapter(mContext, namesList, statusFilter, this)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        verifyRV.layoutManager = layoutManager
        verifyRV.adapter = verifyStatusAdapter
        verifyStatusAdapter?.notifyDataSetChanged()

        documentGridAdapter = VerificationDocumentAdapter(mContext, listDoc, this)
        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        documentRecyclerView?.layoutManager = layoutManager
        documentRecyclerView?.adapter = documentGridAdapter
        documentGridAdapter.notifyDataSetChanged()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Verify Status"
        // When the server already holds three documents, capturing is blocked from the start.
        if (listDoc.isNotEmpty() && listDoc.size >= 3) {
            findViewById<Button>(R.id.documentUploadBTN).visibility = View.GONE
        }
        findViewById<Button>(R.id.documentUploadBTN).setOnClickListener {

            KLog.e("listdoc", "doc ${listDoc.size}")
            // Repeats the three-document cap inside the click handler as well as through button
            // visibility.
            if (listDoc.size < 3) {
                selectImage()
            }
        }
        findViewById<Button>(R.id.applyBTN).setOnClickListener {
            KLog.e("Status 1", statusFilter.toString() + " size is " + statusFilter.size + " null or empty " + statusFilter.isEmpty() + " contains " + statusFilter.contains(""))
            uploading()
        }
        findViewById<Button>(R.id.closeBTN).setOnClickListener {
            finish()
        }
    }

    /**
     * Reads login data from the private app preferences; a missing key yields an empty string
     * rather than null.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(this.getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    private fun selectImage() {
        EasyImage.configuration(mContext)
            .setImagesFolderName("MeghaGas")
            .saveInAppExternalFilesDir()
            .saveInRootPicturesDirectory()

        // Opens the camera only, with no gallery option; the captured photo comes back through
        // onActivityResult, and the 1 returns as the type argument of the callbacks.
        EasyImage.openCamera(this@VerifyStatus, 1)


    }

    /**
     * Compresses on the main scope (Compressor.compress suspends) and appends the result to
     * listDoc only if it fits the 4 MB limit.
     */
    private fun compressImage(imageFile: File) {
        scope?.launch {
            val compressedDoc = Compressor.compress(mContext, imageFile)
            val size = compressedDoc.length() / 1024

            // Whole kilobytes are truncated before dividing, e.g. 5,242,880 bytes → 5120 KB → 5.0
            // MB is rejected, while 4,195,327 bytes → 4096 KB → 4.0 MB passes because the test is
            // strictly greater than 4.
            val sizeInMb = (size.toFloat() / 1024.toFloat())

            if (sizeInMb > 4) {
                Toasty.error(mContext, "Document size must be less than 4MB..!", Toast.LENGTH_SHORT).show()
            } else {
                val name = imageFile.name
                // Keeps the original file name but the compressed file; the non-null docFile marks
                // it as local, which changes how delete, view and upload treat it.
                val listDocItem =
                    VerificationDocuments("1", name, compressedDoc)
                listDoc.add(listDocItem)
                documentGridAdapter.notifyDataSetChanged()

                // Re-checks the cap after every added photo, so the third capture hides the
                // button.
                if (listDoc.size >= 3) {
                    findViewById<Button>(R.id.documentUploadBTN).visibility = View.GONE
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage decodes the camera result and routes it to exactly one of the three callbacks
        // below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this@VerifyStatus, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                e?.printStackTrace()
                Toasty.error(mContext, "Unable to get image..!", Toast.LENGTH_SHORT).show()
            }

            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {


                compressImage(imageFile)

            }

            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                // A cancelled camera capture may still leave an empty photo file behind, so it is
                // deleted; cancelling any other source does nothing.
                if (source === EasyImage.ImageSource.CAMERA) {
                    val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                    photoFile?.delete()
                }
            }
        })
    }


    /**
     * filter 1 deselects the step at position (only if present), and filter 2 selects it; any
     * other value is ignored.
     */
    override fun onVerifyStatusClick(position: Int, filter: Int) {
        when (filter) {
            1 -> if (statusFilter.contains(namesList[position].id)) {
                statusFilter.remove(namesList[position].id)
                KLog.e("onverify status ", statusFilter.toString())

            }
            2 -> {
                statusFilter.add(namesList[position].id)
                KLog.e("onverify status ", statusFilter.toString())

            }
        }
    }

    /**
     * Only type 1 (delete) is handled; other types do nothing.
     */
    override fun onUserClick(type: Int, position: Int, document: VerificationDocuments) {
        if (type == 1) {
            showDeleteAlert(position, document)
        }
    }

    /**
     * Asks for confirmation; on YES, server documents go through deletedoc, while local ones are
     * removed by position at once and the upload button is shown again if fewer than three remain.
     */
    private fun showDeleteAlert(position: Int, document: VerificationDocuments) {
        val alertDialog = AlertDialog.Builder(mContext).create()
        alertDialog.setTitle("Remove Document")
        alertDialog.setMessage("Are you sure want to remove document?")
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", { dialogInterface, i ->

            // Documents without a local file are already on the server
            if (document.docFile == null) {
                KLog.e("testing ", "are ${document.id}")
                deletedoc(document, position)
            } else {
                listDoc.removeAt(position)
                documentGridAdapter.notifyDataSetChanged()
                Toasty.success(mContext, "Successfully delete the document..!", Toast.LENGTH_SHORT).show()
                findViewById<Button>(R.id.documentUploadBTN).visibility = if (listDoc.isNotEmpty() && listDoc.size >= 3) View.GONE else View.VISIBLE
            }
            alertDialog.dismiss()
            listDoc.size
        })
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", { dialogInterface, i ->
        })
        alertDialog.show()
    }


    /**
     * Deletes a server-side document by its id, and only after the server reports success removes
     * the same object from listDoc.
     */
    private fun deletedoc(document: VerificationDocuments, position: Int) {


        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Deleting the document...")
        progressDialog.show()

        val apiService = ApiService.create("https://api.example/v3/PNG/", mContext)
        // consumerId and status come from intent extras and loginUserId from preferences; the !!
        // calls throw if any is null.
        val call = apiService.consumerverificationstatusdelete(loginUserId!!, consumerId!!, status!!, document.id)

        call.enqueue(object : Callback<VerifyStatusResponse> {

            override fun onResponse(call: Call<VerifyStatusResponse>, response: Response<VerifyStatusResponse>) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }

                if (response.isSuccessful) {
                    val responseBody = response.body()
                    // A 2xx reply can still carry status false, in which case the server's error
                    // text is shown and the list is left unchanged.
                    if (responseBody!!.status) {
                        // The document is looked up again, since the list may have changed
                        // between the prompt and the server reply.
                        listDoc.remove(document)
                        documentGridAdapter.notifyDataSetChanged()
                        Toasty.success(mContext, "Successfully delete the document..!", Toast.LENGTH_SHORT).show()
                        findViewById<Button>(R.id.documentUploadBTN).visibility = if (listDoc.isNotEmpty() && listDoc.size >= 3) View.GONE else View.VISIBLE

                    } else {
                        val error = responseBody.error!!
                        Toasty.error(mContext, error, Toast.LENGTH_LONG).show()
                    }
                } else {

                    // Non-2xx HTTP codes are handed to Constants.serverErrorMsg to show a message.
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<VerifyStatusResponse>, t: Throwable) {

                // On a network failure the dialog is closed and listDoc keeps the document.
                KLog.e("TAG", "onFailure: $t")
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                if (t is NoConnectivityException) {
                } else {
                }
            }
        })

    }

    /**
     * Server documents are opened in an external viewer, using the document name as the URI and
     * picking the MIME type from the extension; unmatched extensions do nothing, and local photos
     * only show a toast.
     */
    override fun onVerificationDocumentClick(document: VerificationDocuments) {
        val ext = Constants.getFileExtension(document.name)
        if (document.docFile == null){
            val dpath = document.name
            when {
                ext.equals("jpeg", ignoreCase = true) || ext.equals("png", ignoreCase = true) || ext.equals("jpg", ignoreCase = true) -> {
                    KLog.e("url ", "dpath url is $dpath")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(dpath), "image/*")
                    startActivity(intent)
                }
                ext.equals("pdf", ignoreCase = true) -> {
                    KLog.e("url ", "dpath url is $dpath")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(dpath), "application/pdf")
                    startActivity(intent)
                }
                ext.equals("doc", ignoreCase = true) || ext.equals("docx", ignoreCase = true) -> {
                    KLog.e("url ", "dpath url is $dpath")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(dpath), "text/html")
                    startActivity(intent)
                }
            }
        }else{
            Toasty.error(mContext,
                "You can view the documents after submiting",
                Toast.LENGTH_LONG).show()
        }



    }

    /**
     * Every part uses the same field name "documents[]", so several photos reach the server as one
     * array field.
     */
    private fun prepareMultiPartBody(imageFile: File): MultipartBody.Part {
        val requestImageFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)
        return MultipartBody.Part.createFormData("documents[]", imageFile.name, requestImageFile)
    }

    /**
     * Sends the selected checklist plus the collected local photos as one multipart request and,
     * on success, returns the updated consumer to the caller.
     */
    private fun uploadDocument(listDoc: ArrayList<VerificationDocuments>) {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Please wait. Uploading documents...")
        progressDialog.show()
        val apiService = ApiService.create("https://api.example/v3/PNG/", mContext)
        val listFiles = ArrayList<MultipartBody.Part>()
        for (itemDoc in listDoc) {
            // A document without a local file resets the collected parts
            itemDoc.docFile?.let { prepareMultiPartBody(it) }?.let { listFiles.add(it) } ?: listFiles.clear()
        }
        // Plain fields are sent as multipart text parts; the !! calls require these values to be
        // set.
        val consumerIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), consumerId!!)
        val userIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), loginUserId!!)
        val statusBody = RequestBody.create(MediaType.parse("multipart/form-data"), status!!)
        // The checklist is sent in list toString form, e.g. ids "3" and "7" give "[3, 7]".
        val check = RequestBody.create(MediaType.parse("multipart/form-data"), statusFilter.toString())

        // Strips the brackets and spaces for logging, so "[3, 7]" becomes "3,7"; this value is not
        // sent.
        val csv = statusFilter.toString().substring(1, statusFilter.toString().length - 1).replace(", ", ",")


        KLog.e("Status", "params $statusFilter $consumerId status $status csv $csv listFiles $listFiles")


        // When no parts were collected, files becomes null and the request carries only the text
        // fields, e.g. a list holding only server documents clears listFiles on every item.
        var files = if (listDoc.isNotEmpty())
            listFiles
        else null

        if (listFiles.isEmpty())
            files = null


        val call = apiService.uploadStatusVerifyDocument(userIdBody, consumerIdBody, statusBody, check, files)
        call.enqueue(object : Callback<VerifyStatusResponse> {

            override fun onResponse(call: Call<VerifyStatusResponse>?, response: Response<VerifyStatusResponse>?) {
                if (response!!.isSuccessful) {
                    val simpleResponse = response.body()
                    KLog.e("response is ", "is $simpleResponse")


                    // Only a status-true body is treated as success; the progress dialog is closed
                    // on every branch below.
                    if (simpleResponse!!.status) {
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                        // The result intent carries the new status, verification status and
                        // consumer; setResult must precede finish so the caller receives RESULT_OK
                        // with this data.
                        val intent = Intent(mContext, ConsumerDetails::class.java)
                        val checkListDetails = simpleResponse.response!!.checkListDetails!!
                        intent.putExtra("status", checkListDetails.status)
                        intent.putExtra("verifistatus", checkListDetails.verification_status)
                        intent.putExtra("changed_details", simpleResponse.response!!.consumer!! as Serializable)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                        Toasty.success(mContext, "Successfully Verifyed..!", Toast.LENGTH_SHORT).show()

                    } else {
                        KLog.e("Response error", simpleResponse.error.toString())
                        val error = simpleResponse.error!!
                        Toasty.error(mContext, error, Toast.LENGTH_SHORT).show()
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                    }
                } else {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    // Non-2xx replies show the HTTP-code message and keep the activity open for a
                    // retry.
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            // Any transport failure shows a retry toast and leaves the selections and documents
            // untouched.
            override fun onFailure(call: Call<VerifyStatusResponse>?, t: Throwable?) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                KLog.e("TAG", "onFailure: $t")
                Toasty.error(mContext, "Submission failed. Please try again..!", Toast.LENGTH_SHORT).show()
                if (t is NoConnectivityException) {
                } else {
                }
            }
        })
    }

    /**
     * At least one checklist step must be selected before submitting; documents are optional.
     */
    private fun uploading() {
        if (statusFilter.isEmpty()) {
            Toasty.error(mContext, "Please Select the Checklist ..!", Toast.LENGTH_SHORT).show()
        } else {
            KLog.e("listDoc ", "listDoc ${listDoc.size}")
            uploadDocument(listDoc)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow closes the screen without setting a result.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // Cancels the compression scope before the activity is torn down.
        scope?.cancel()
        super.onDestroy()
    }
}
