/*
 * Lets a user photograph documents for one consumer, tag each with a document type and upload
 * them, then hands the uploaded records back to the caller. onCreate reads the consumer id and the
 * allowed document types from the intent and fills the type spinner. The upload button opens the
 * camera through EasyImage only once a type is chosen, and onActivityResult passes each photo to
 * compressImage, which adds it to documentsList and shows it in the list. Adapter callbacks delete
 * or retype entries, and upload-to-server sends one request per entry, finishing with RESULT_OK
 * once every entry has a successful response. documentMap (type id to display name) is shared by
 * both spinners, the list entries and the response handling.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.Adapter.UploadDocAdapter
import com.velnobex.meghagas.Fragment.ConsumerDetails
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.DocumentType
import com.velnobex.meghagas.Retrofit.DataClass.Documents
import com.velnobex.meghagas.Retrofit.DataClass.ListDocuments
import com.velnobex.meghagas.Retrofit.DataClass.UploadDoc
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import id.zelory.compressor.Compressor

import java.io.File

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
 * Receives row clicks from UploadDocAdapter through onUserClick, which chooses between removing an
 * entry and retyping it.
 */
class UploadDocumentActivity : AppCompatActivity(), UploadDocAdapter.UserClickCallbacks {

    val mContext: Context = this
    private var consumerId: String? = null
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    private var uploadBTN: Button? = null
    private var uploadToServerBTN: Button? = null
    private var uploadAdapter: UploadDocAdapter? = null

    /**
     * Captured, compressed photos waiting to be sent, in capture order; the adapter shows this
     * same list.
     */
    internal var documentsList = ArrayList<UploadDocument>()
    /**
     * Records built from successful upload responses, appended in the order responses arrive
     * rather than the order of documentsList.
     */
    internal var listDoc = ArrayList<Documents>()
    /**
     * Type id picked in the main spinner; it is cleared after each accepted capture, so every
     * photo needs a type chosen again.
     */
    internal var documentKey: String? = null
    /**
     * Type id picked in the retype dialog's spinner.
     */
    var docAlertKey: String? = null
    private var documentValues: ArrayList<String>? = ArrayList()

    private var listDocuments = ArrayList<DocumentType>()
    /**
     * Keeps insertion order so that its values list lines up with spinner positions; a repeated id
     * keeps its first position but takes the later name.
     */
    internal var documentMap = LinkedHashMap<String, String>()
    private var documentSpinner: Spinner? = null

    private var lastPosition: Int = 0
    private var response: ListDocuments? = null
    private var scope: CoroutineScope? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_document)

        //coroutine scope
        scope = CoroutineScope(Dispatchers.Main)

        // Requires the intent to carry a ListDocuments extra under "list_documents"; its document
        // types feed the spinner.
        consumerId = intent.extras?.getString("consumer_id")
        response= intent.extras?.get("list_documents") as ListDocuments
        listDocuments.addAll(response!!.documentTypes)
        // Must run before any upload, because loginUserId is sent as the uploader.
        sessionDetails()

        uploadBTN = findViewById(R.id.uploadBTN)
        uploadToServerBTN = findViewById(R.id.uploadToServerBTN)
        uploadToServerBTN!!.setOnClickListener{
            // Pressing upload with nothing captured only shows an error.
            if (!documentsList.isNullOrEmpty()){
                uploading()
            }else{
                Toasty.error(mContext,"Please upload file...!",Toast.LENGTH_SHORT).show()
            }
        }
        //documentSpinner
        documentSpinner = findViewById(R.id.documentSpinner)
        if (!listDocuments.isNullOrEmpty()) {
            for (i in 0..listDocuments.size - 1) {
                documentMap[listDocuments[i].id] = listDocuments[i].name
            }
            // Spinner labels are the map's values in insertion order, so position i shows the name
            // of the i-th distinct id.
            documentValues = ArrayList(documentMap.values)
        }
        // Mode 1 makes selections in this spinner write documentKey.
        loadSpinner(documentSpinner!!, documentValues!!, documentMap, 1)
        //upload button click
        uploadBTN!!.setOnClickListener{
            if (!documentKey.isNullOrEmpty()) {
                selectImage()
            }else{
                Toasty.error(mContext,"Please select document type..!",Toast.LENGTH_SHORT).show()
            }
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Upload documents"

    }

    /**
     * Binds values to the spinner and, on each selection, looks the chosen label up in keys with
     * Constants.getKeyFromValue, storing the result in documentKey (position 1) or docAlertKey
     * (position 2); any other position stores nothing.
     */
    private fun loadSpinner(spinner: Spinner, values: ArrayList<String>, keys: HashMap<String, String>, position: Int) {

        val newAdapter = ArrayAdapter<String>(this@UploadDocumentActivity, android.R.layout.simple_spinner_item, values)
        newAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = newAdapter
        newAdapter.notifyDataSetChanged()

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                val value = values[pos]
                val keyId = Constants.getKeyFromValue(keys, value).toString()
                when (position) {
                    1 -> documentKey = keyId
                    2 -> docAlertKey = keyId
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }
    private fun sessionDetails() {
        // Each value falls back to an empty string when it is not stored in the private app_info
        // preferences.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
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
        // The result comes back through onActivityResult, where EasyImage.handleActivityResult
        // dispatches it.
        EasyImage.openCamera(this, 1)
    }

    private fun compressImage(imageFile: File) {
        // Runs on the main dispatcher, so the view updates after compress happen on the UI thread;
        // onDestroy cancels this scope.
        scope?.launch {
            val compressedImageFile = Compressor.compress(
                mContext, imageFile)

            // Integer division truncates to whole KB before the MB conversion: 5,000,000 bytes
            // gives 4882 KB, which is about 4.77 MB and is rejected, while 4,194,304 bytes gives
            // exactly 4.0 MB and is accepted because the test is strictly greater than 4.
            val length = compressedImageFile.length() / 1024 // Size in KB
            val sizeInMb = length.toFloat() / 1024

            if (sizeInMb > 4) {
                Toasty.error(mContext,"Document size must be less than 4MB..!",Toast.LENGTH_SHORT).show()
            } else {
                val obj = UploadDocument()
                // The entry stores both the type id and its display name, both taken from the type
                // selected when the photo was captured.
                obj.docType = documentMap[documentKey]
                obj.docKey = documentKey
                obj.fileName = imageFile.name
                obj.document = compressedImageFile
                documentsList.add(obj)
                // Clearing the key makes the upload button refuse another capture until a type is
                // selected again.
                documentKey = ""
                //recyclerview
                val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                findViewById<RecyclerView>(R.id.documentRecyclerView).layoutManager = layoutManager
                // A new adapter is built on every accepted capture, and uploadAdapter is replaced
                // each time; the delete and retype handlers rely on it having been set here.
                uploadAdapter = UploadDocAdapter(mContext, documentsList, this@UploadDocumentActivity)
                findViewById<RecyclerView>(R.id.documentRecyclerView).adapter = uploadAdapter
                uploadAdapter!!.notifyDataSetChanged()
                documentSpinner!!.setSelection(0)

                // Shows the label above the list; showDeleteAlert hides it again when the list
                // becomes empty.
                findViewById<TextView>(R.id.textUpload).visibility = View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                //Some error handling
                e?.printStackTrace()
                Toasty.error(mContext, "Unable to get image..!", Toast.LENGTH_SHORT).show()
            }

            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                //Handle the image
                compressImage(imageFile)
            }

            // Only camera captures leave a file behind on cancel, so only that case deletes
            // EasyImage's last photo.
            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                //Cancel handling, remove the taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {

                    val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                    photoFile?.delete()
                }
            }
        })
    }

    /**
     * Type 1 asks to remove the row at position; every other type opens the retype dialog for it.
     */
    override fun onUserClick(type: Int, position: Int) {
        when (type) {
            1 -> {
                showDeleteAlert(position)
            }
            else -> {
                editDocTypeAlert(position)
            }
        }
    }

    private fun showDeleteAlert(position: Int) {
        val alertDialog = AlertDialog.Builder(mContext).create()
        alertDialog.setTitle("Remove Document")
        alertDialog.setMessage("Are you sure want to remove document?")
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES") { _, _ ->
            documentsList.removeAt(position)
            uploadAdapter!!.notifyDataSetChanged()
            if (documentsList.size == 0) {
                findViewById<TextView>(R.id.textUpload).visibility = View.GONE
            }
        }

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL") { _, _ -> }
        alertDialog.show()
    }

    /**
     * Shows a dialog with its own type spinner in mode 2, so picks go to docAlertKey; confirming
     * copies that id and its name onto the entry at position.
     */
    private fun editDocTypeAlert(position: Int) {
        val alertDialog = AlertDialog.Builder(mContext).create()
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.document_type_alert, null)
        val customerDocument = documentsList[position]
        val yesBTN: TextView
        val noBTN: TextView
        val docTypeSpinner: Spinner
        docTypeSpinner = dialogView.findViewById(R.id.docTypeSpinner)
        loadSpinner(docTypeSpinner, documentValues!!, documentMap, 2)
        noBTN = dialogView.findViewById(R.id.noTV)
        yesBTN = dialogView.findViewById(R.id.yesTV)
        noBTN.setOnClickListener {
            alertDialog.dismiss()
        }
        yesBTN.setOnClickListener {
            customerDocument.docType = documentMap[docAlertKey]
            customerDocument.docKey = docAlertKey
            documentsList[position] = customerDocument
            uploadAdapter!!.notifyDataSetChanged()
            alertDialog.dismiss()
        }
        // Preselects the entry's current type: index lookup works because the spinner was filled
        // from documentValues, which follows documentMap's value order.
        val keyPos = documentMap.values.toList().indexOf(customerDocument.docType)
        docTypeSpinner.setSelection(keyPos)
        alertDialog.setView(dialogView)
        alertDialog.show()
    }

    private fun uploading() {
        if (!documentsList.isNullOrEmpty()) {
            // Clears earlier results so the completion count in uploadDocument starts again from
            // zero; every entry is sent again on each press.
            listDoc.clear()
            for (i in 0..documentsList.size - 1) {
                // Each entry gets its own request and progress dialog; the requests run
                // concurrently and finish in any order.
                val imageFile = documentsList[i].document!!
                val docKey = documentsList[i].docKey!!
                uploadDocument(imageFile, docKey, i)
            }
        }
    }

    /**
     * Sends one photo as a multipart request with consumer id, uploader id, type id and an "image"
     * file part. Each success appends to listDoc, and the activity finishes once listDoc holds as
     * many records as documentsList: with three entries where one fails, it stays open at two
     * until a Retry of the failed one brings the count to three.
     */
    internal fun uploadDocument(imageFile: File, docType: String, position: Int) {
        val progressDialog: ProgressDialog? = ProgressDialog(mContext)
        progressDialog!!.isIndeterminate = true
        progressDialog!!.setMessage("Please wait. Uploading documents...")
        progressDialog!!.show()

        val apiService = ApiService.create("http://api.example/v3/PNG/",mContext)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)
        val body = MultipartBody.Part.createFormData("image", imageFile.name, requestFile)
        val consumerid = RequestBody.create(MediaType.parse("multipart/form-data"), consumerId!!)
        val uploadedby = RequestBody.create(MediaType.parse("multipart/form-data"), loginUserId!!)
        val document_type = RequestBody.create(MediaType.parse("multipart/form-data"), docType)

        val call = apiService.uploadDocument(consumerid, uploadedby, document_type, body)
        call.enqueue(object : Callback<UploadDoc> {
            override fun onResponse(call: Call<UploadDoc>?, response: Response<UploadDoc>?) {
                // The dialog is dismissed before the response is inspected, whatever the outcome.
                if (progressDialog != null && progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                if (response!!.isSuccessful) {
                    val uploadResponse = response.body()
                    if (uploadResponse!!.status) {
                        KLog.e("response is ", "response is " + uploadResponse!!.response)
                        val docData = uploadResponse.response?.doc_data!!
                        val fileName = docData.file_name!!
                        // Maps the type id echoed by the server back to its display name through
                        // documentMap.
                        val docType = documentMap[docData.document_type]!!
                        val path = uploadResponse.response!!.dpath!!
                        // The first field is left empty; the record carries file name, type name
                        // and server path.
                        val listSingleDoc = Documents("", fileName, docType, path)
                        listDoc.add(listSingleDoc)
                        if (listDoc.size == documentsList.size) {
                            val intent = Intent(mContext, ConsumerDetails::class.java)
                            // The caller reads the uploaded records from the result under
                            // "list_documents", the same key used for the types passed in.
                            intent.putExtra("list_documents", listDoc)
                            setResult(RESULT_OK, intent)
                            finish()
                        }

                    } else {
                        // A response with status false is logged and reported, and adds nothing to
                        // listDoc, so the completion count is not reached.
                        KLog.e("Response error", uploadResponse!!.error.toString())
                        Toasty.error(mContext,"Document upload failed..!",Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toasty.error(mContext,"Document upload failed..!",Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<UploadDoc>?, t: Throwable?) {
                if (progressDialog != null && progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                KLog.e("TAG", "onFailure: " + t)
                // Connectivity failures and other failures differ only in their message; both
                // offer a Retry that re-sends this single document.
                if (t is NoConnectivityException) {
                    Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                        .setAction("Retry",object:View.OnClickListener{
                            override fun onClick(v: View?) {
                                uploadDocument(imageFile,docType,position)
                            }
                        })
                        .show()
                } else {
                    Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "Document upload failed", Snackbar.LENGTH_LONG)
                        .setAction("Retry") { uploadDocument(imageFile,docType,position) }
                        .show()
                }
            }
        })
    }

    override fun onDestroy() {
        // Cancelling stops any compression coroutine still running, so it cannot add entries or
        // touch views after the activity is gone.
        scope?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The action bar's up arrow closes the screen without setting a result.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
