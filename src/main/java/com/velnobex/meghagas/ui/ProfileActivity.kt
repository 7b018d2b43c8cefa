/*
 * Shows the employee profile that arrives in the "profile_details" intent extra and lets the user
 * upload a profile picture or documents, open consumer lists from dashboard tiles, and log out.
 * onCreate does the setup in one pass: it builds the dashboard grid, loads the picture or turns on
 * the upload taps, builds the document grid and spinner, and renders the detail rows. Both upload
 * paths open the same EasyImage chooser, so the documentuploading flag must be set before the
 * chooser opens. onActivityResult reads that flag to choose between uploadDocument and the
 * profile-picture request. Dashboard taps go through connectToServer to getConsumerData, which
 * starts AllConsumersActivity when the server reports success.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velnobex.meghagas.Adapter.DashboardAdapter
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.UploadDocAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerResponse
import com.velnobex.meghagas.Retrofit.DataClass.Documents
import com.velnobex.meghagas.Retrofit.DataClass.Employee
import com.velnobex.meghagas.Retrofit.DataClass.ProfilePicUpload
import com.velnobex.meghagas.Retrofit.DataClass.UploadDoc
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.Singleton.ImageCompression

import es.dmoral.toasty.Toasty

import java.io.File
import java.io.Serializable

import kotlinx.android.synthetic.main.activity_profile.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both onUserClick overloads land here: the one-argument form indexes the dashboard menu lists,
 * and the two-argument form indexes documentsList for delete or edit.
 */
class ProfileActivity : AppCompatActivity(), UploadDocAdapter.UserClickCallbacks , DocumentAdapter.DocumentClickCallbacks, DashboardAdapter.UserClickCallbacks {
    /**
     * Opened in onCreate from the app_info preferences file, and cleared entirely on logout.
     */
    var sharedPreferences: SharedPreferences? = null
    /**
     * Set only from the intent extra; most methods dereference it with !!, so the activity needs
     * that extra to work.
     */
    var employeeDetails: Employee? = null

    /**
     * The activity itself, used wherever a Context is needed; dialogs built with it attach to this
     * activity's window.
     */
    val mContext = this
    /**
     * Address pieces are appended by detailsMapValues; because this is a field, each call to that
     * method adds to the same text.
     */
    var address = StringBuilder()
    /**
     * The insertion order of this map sets the top-to-bottom order of the rows that displayDetails
     * draws.
     */
    var detailsMap = LinkedHashMap<String, String?>()
    /**
     * Maps document type id to display name; uploads look names up by id, and the spinner looks
     * ids up by name.
     */
    var documentMap = LinkedHashMap<String, String>()

    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * Read when the image chooser returns: true sends the picked file to uploadDocument, false to
     * the profile-picture upload.
     */
    private var documentuploading: Boolean = false
    lateinit var choosefile: Button
    /**
     * Backing list for the document grid, seeded from the employee's documents and appended to
     * after each successful upload.
     */
    private var listDoc = ArrayList<Documents>()
    /**
     * Count of uploaded documents; at 2 or more the document-type spinner and its prompt are
     * hidden.
     */
    private var no_of_document: Int = 0
    var uploadAdapter: UploadDocAdapter? = null
    /**
     * Assigned in onCreate only when the employee already has documents, and again after each
     * successful upload.
     */
    private lateinit var documentGridAdapter: DocumentAdapter
    lateinit var navIntent: Intent
    /**
     * Display names in documentMap order; a spinner position indexes this list.
     */
    var documentValues: ArrayList<String>? = null
    /**
     * Type id chosen in the main document spinner; the upload button needs it to be non-empty.
     */
    var documentKey: String? = null
    /**
     * Type id chosen in the spinner inside the edit-type dialog, read when that dialog's Yes is
     * tapped.
     */
    var docAlertKey: String? = null
    private val menuNames = ArrayList<String>()
    private val menuIcons = ArrayList<Int>()
    /**
     * Documents picked for upload; the delete and edit dialogs index into this list by adapter
     * position.
     */
    private var documentsList = ArrayList<UploadDocument>()
    var dashboardAdapter: DashboardAdapter? = null
    private var itemType = 100
    var documentSpinner: Spinner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)

        // Fills the parallel name and icon lists before the adapter is created with them.
        menuDetails()
        dashboardAdapter = DashboardAdapter(mContext, menuIcons, menuNames, this,3)
        layoutManager = GridLayoutManager(this, 2)
        dashboardrecyclerView.setLayoutManager(layoutManager)
        dashboardrecyclerView.setAdapter(dashboardAdapter)
        dashboardAdapter!!.notifyDataSetChanged()

        val extras = intent.extras
        if (extras != null) {
            // The extra must hold an Employee; the cast throws if it is missing or of another
            // type.
            val dto = extras.get("profile_details")
            this.employeeDetails = dto as Employee
            KLog.e("employee details ", "Details are"+employeeDetails)
            val profileImage = employeeDetails!!.profile_image
            // An existing picture is loaded with the man drawable as placeholder and error image,
            // and both upload targets are hidden and made unclickable.
            if (!profileImage.isNullOrEmpty()){
                KLog.e("profile image","is not null")
                val options = RequestOptions()
                options.placeholder(R.drawable.man)
                options.error(R.drawable.man)
                Glide.with(this.applicationContext)
                    .setDefaultRequestOptions(options)
                    .load(employeeDetails!!.profile_image)
                    .into(profile_logo)
                upload_TV.visibility = View.GONE
                upload_profilepic.setClickable(false)
                profile_upload.setClickable(false)
                profile_logo.visibility = View.VISIBLE
                profile_upload.visibility = View.GONE

            }
            else{
                KLog.e("profile image","is null ***")
                profile_logo.visibility= View.GONE
                profile_upload.visibility = View.VISIBLE
                upload_TV.visibility = View.VISIBLE
                upload_profilepic.setClickable(true)
                profile_upload.setClickable(true)
                // Both targets clear documentuploading so the chooser result is treated as a
                // profile picture. The flag is read only when the result comes back, so clearing
                // it after opening the chooser still takes effect.
                upload_profilepic.setOnClickListener {
                    UploadProfilePic()
                    documentuploading = false
                }
                profile_upload.setOnClickListener {
                    KLog.e("profile upload", "clicked")
                    UploadProfilePic()
                    documentuploading = false
                }

            }
            // The layout follows the document count. With 2 or more, the grid is shown and the
            // spinner and prompt are hidden, so no further type can be picked. With exactly 1, the
            // grid is shown and the spinner stays.
            if (!employeeDetails!!.employee_documents.isNullOrEmpty()) {
                this.no_of_document = employeeDetails!!.employee_documents!!.size
                if (employeeDetails!!.employee_documents!!.size >= 2) {
                    upload_documents_layout.visibility = View.VISIBLE
                    spinnerLayout.visibility = View.GONE
                    textDoc.visibility = View.GONE
                    // The list is seeded only while empty, so the server's documents enter the
                    // grid once.
                    if (listDoc.size == 0) {
                        listDoc.addAll(employeeDetails!!.employee_documents!!)

                    }
                    val layoutManager = GridLayoutManager(mContext, 2)
                    profile_documentRecyclerView.setLayoutManager(layoutManager)
                    this.documentGridAdapter = DocumentAdapter(mContext, listDoc, this)
                    profile_documentRecyclerView.setAdapter(documentGridAdapter)
                    documentGridAdapter.notifyDataSetChanged()

                }
                else if (employeeDetails!!.employee_documents!!.size == 1) {
                    textDoc.visibility = View.GONE
                    if (listDoc.size == 0) {
                        listDoc.addAll(employeeDetails!!.employee_documents!!)

                    }
                    val layoutManager = GridLayoutManager(mContext, 2)
                    profile_documentRecyclerView.setLayoutManager(layoutManager)
                    this.documentGridAdapter = DocumentAdapter(mContext, listDoc, this)
                    profile_documentRecyclerView.setAdapter(documentGridAdapter)
                    documentGridAdapter.notifyDataSetChanged()
                }
                else {
                    upload_documents_layout.visibility = View.VISIBLE

                }

            }
            else {
                this.no_of_document = 0
                upload_documents_layout.visibility = View.VISIBLE

            }

            // Fills detailsMap before displayDetails reads it; the order matters because
            // displayDetails draws rows only from the map.
            if (employeeDetails != null)
            {
                detailsMapValues(employeeDetails!!)
                displayDetails()
            }
        }
        logOutCardView.setOnClickListener {
            showLogOutAlert()
        }
        val supportActionBar = supportActionBar
        supportActionBar?.setTitle("User Profile")

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // document_types must be non-null. A repeated id keeps its first position in the map, but
        // the later name replaces the earlier one.
        if (!employeeDetails!!.document_types!!.isEmpty()) {
            for (docTypePojo in employeeDetails!!.document_types!!) {
                documentMap.put(docTypePojo.id, docTypePojo.name)
            }
        }
        // A snapshot of the names, so types added to documentMap later would not show in the
        // spinner.
        documentValues = ArrayList(documentMap.values)

        documentSpinner = findViewById<View>(R.id.documentSpinner) as Spinner
        loadSpinner(documentSpinner!!,documentValues!!,documentMap)


        choosefile = findViewById(R.id.uploadBTN)
        choosefile.setOnClickListener {


            // The flag is set only when a type is chosen, so onActivityResult can read documentKey
            // with !! in the document branch.
            if (!documentKey.isNullOrEmpty()) {
                documentuploading = true
                DocumentUpload()

            }
            else{
                Toasty.error(mContext, "Please select document type...!", Toast.LENGTH_SHORT).show()
                documentuploading = false
            }
        }
    }

    /**
     * Names and icons are parallel lists, and index i of each describes tile i. connectToServer
     * reads both at the same position, so entries must be added in matching order.
     */
    private fun menuDetails() {
        menuNames.add("My Registered")
        menuNames.add("My Accepted")
        menuNames.add("My Activated")
        menuNames.add("My Executed")


        menuIcons.add(R.drawable.register)
        menuIcons.add(R.drawable.accept)
        menuIcons.add(R.drawable.activate)
        menuIcons.add(R.drawable.execute)
    }

    /**
     * Uses the same chooser request type, 1, as the profile-picture path, so the returned type
     * cannot tell the two apart; documentuploading does that instead.
     */
    private fun DocumentUpload() {

        EasyImage.configuration(this)
            .setImagesFolderName("FieldApp")
            .saveInAppExternalFilesDir()
            .saveInRootPicturesDirectory()
        EasyImage.openChooserWithGallery(this, "Upload Documents", 1)
    }

    /**
     * Picks a MIME type from the file extension, ignoring case, and hands the dpath URL to any app
     * that can view it. For example, "Scan.PDF" gives "PDF", which matches pdf and opens as
     * application/pdf. Word files are sent as text/html, and other extensions do nothing.
     */
    override fun documentClicked(documents: Documents) {
        val extension = getFileExtension(documents.name)
        val dpath = documents.dpath
        if (extension.equals("jpeg", true) || extension.equals("png", true) || extension.equals("jpg", true)) {
            KLog.e("url ", "dpath url is $dpath")
            val photoPreviewIntent = Intent(Intent.ACTION_VIEW)
            photoPreviewIntent.setDataAndType(Uri.parse(dpath), "image/*")
            startActivity(photoPreviewIntent)


        }
        else if (extension.equals("pdf", true)) {

            KLog.e("url ", "dpath url is $dpath")
            val pdfIntent = Intent(Intent.ACTION_VIEW)
            pdfIntent.setDataAndType(Uri.parse(dpath), "application/pdf")
            startActivity(pdfIntent)


        } else if (extension.equals("doc", true) || extension.equals("docx", true)) {

            KLog.e("url ", "dpath url is $dpath")
            val pdfIntent = Intent(Intent.ACTION_VIEW)
            pdfIntent.setDataAndType(Uri.parse(dpath), "text/html")
            startActivity(pdfIntent)
        }

    }

    /**
     * Returns the text after the last dot: "id.card.jpeg" gives "jpeg". With no dot, lastIndexOf
     * returns -1, x becomes 0 and the whole name comes back. A null name throws at the !!.
     */
    private fun getFileExtension(name: String?): String? {
        val x = name!!.lastIndexOf(".") + 1
        val ext = name.substring(x)
        return ext
    }

    override fun onUserClick(position: Int) {
        connectToServer(position)
    }

    /**
     * A request is sent only when both the icon and the name at the position match the same entry.
     * For position 2, the activate icon with "My Activated" sets itemType to 1 and calls
     * getConsumerData(13).
     */
    private fun connectToServer(position: Int) {

        val account = menuIcons[position]
        val accountName = menuNames[position]
        when (account) {
            R.drawable.register -> if (accountName == "My Registered") {
                this.itemType = 2
                getConsumerData(14)
            }
            R.drawable.accept -> if (accountName == "My Accepted") {
                this.itemType = 3
                getConsumerData(11)
            }
            R.drawable.execute -> if (accountName == "My Executed") {
                this.itemType = 4
                getConsumerData(12)
            }
            R.drawable.activate -> if (accountName == "My Activated") {
                this.itemType = 1
                getConsumerData(13)
            }
        }
    }

    /**
     * Shows a progress dialog and picks the API call by code: 14 registered, 11 accepted, 12
     * executed, 13 activated. All four calls pass the same fixed numbers, five empty strings and
     * the employee id. The callback closes the dialog and then navigates, alerts, or reports the
     * HTTP error.
     */
    private fun getConsumerData(value: Int) {

        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading consumers...")
        progressDialog.show()

        // The consumer calls use a different base path from the two upload calls in this class.
        val apiService = ApiService.Factory.create("https://api.service.example/v3/PNG/", mContext)
        val callObject: Call<ConsumerResponse>
        when (value) {
            14 -> {
                KLog.e("user id",employeeDetails!!.id)
                callObject = apiService.getMyRegisteredConsumers(
                    100,
                    1,
                    "",
                    "",
                    "",
                    "",
                    "",
                    employeeDetails!!.id
                )
            }
            11 -> callObject =
                apiService.getMyAcceptedConsumers(100, 1, "", "", "", "", "", employeeDetails!!.id)
            12 -> callObject =
                apiService.getMyExecutedConsumers(100, 1, "", "", "", "", "", employeeDetails!!.id)
            13 -> callObject =
                apiService.getMyActivatedConsumers(100, 1, "", "", "", "", "", employeeDetails!!.id)
            else -> callObject = apiService.getAllPaginationConsumers(employeeDetails!!.id, 1, 100)
        }

        callObject.enqueue(object : Callback<ConsumerResponse> {
            override fun onResponse(call: Call<ConsumerResponse>, response: Response<ConsumerResponse>) {

                // The dialog is closed first so it goes away on every response branch.
                progressDialog.dismiss()
                if (response.isSuccessful) {
                    val consumer = response.body()
                    // A successful response must carry a body; the !! throws otherwise.
                    if (consumer!!.status) {
                        navIntent = Intent(mContext, AllConsumersActivity::class.java)
                        // The code passed in becomes the "type" extra for AllConsumersActivity, so
                        // 11 from the Accepted tile reaches it as 11.
                        when (value) {
                            14 -> navIntent.putExtra("type", 14)
                            11 -> navIntent.putExtra("type", 11)
                            12 -> navIntent.putExtra("type", 12)
                            13 -> navIntent.putExtra("type", 13)
                        }
                        // The response list travels inside the Intent, so it must be Serializable
                        // at runtime or the cast fails.
                        navIntent.putExtra("all_consumers", consumer.response as Serializable)
                        startActivity(navIntent)
                    } else {
                        showAlert("No Records Found...!")
                    }
                }
                else {
                    Constants.serverErrorMsg(response.code(),mContext)
                }


            }

            // A failure logs, closes the progress dialog and shows an error message.
            override fun onFailure(call: Call<ConsumerResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                progressDialog.dismiss()
                Toasty.error(mContext, "Unable to load consumers...!", Toast.LENGTH_SHORT).show()
                if (t is NoConnectivityException) {

                }
            }
        })

    }

    /**
     * A plain message box whose single OK button only closes it.
     */
    fun showAlert(message: String){
        val dialog = AlertDialog.Builder(this).create()
        dialog.setMessage(message)
        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE, "OK",
            DialogInterface.OnClickListener { _, _ ->
            })
        dialog.show()
    }
    /**
     * Sends a three-part multipart request: the employee id, the document type key, and the file
     * under the part name "document_list". On success it builds a Documents entry from the
     * response, appends it to the grid and re-applies the count rule from onCreate.
     */
    private fun uploadDocument(imageFile: File, key: String, empid: String?) {
        val progressDialog = ProgressDialog(this)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Please wait. Uploading documents...")
        progressDialog.show()
        val apiService = ApiService.Factory.create("https://api.service.example/v3/authentication/", this)
        val reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)
        val body = MultipartBody.Part.createFormData("document_list", imageFile.name, reqFile)
        // A null employee id throws here, before any request is sent.
        val my_id = RequestBody.create(MediaType.parse("multipart/form-data"), empid!!)
        val dockey = RequestBody.create(MediaType.parse("multipart/form-data"), key)
        KLog.e("params ", "is $imageFile imageFile.name ${imageFile.name} $empid"+"dockey  "+key)
        val callObject = apiService.profiledocumentsUpload(my_id, dockey, body)
        callObject.enqueue(object : Callback<UploadDoc?> {
            override fun onResponse(call: Call<UploadDoc?>?, response: Response<UploadDoc?>?) {
                if(response!!.isSuccessful){
                    val res = response.body()!!
                    if (res.status)
                    {
                        // The response must include doc_data with a file name, a document type
                        // known to documentMap, and a dpath; if any is missing, the !! throws.
                        val docDetails = res.response?.doc_data
                        val filename = docDetails!!.file_name!!
                        val doctypename = documentMap[res.response?.doc_data!!.document_type]!!
                        val dpath = res.response!!.dpath!!
                        val document = Documents("", filename, doctypename, dpath)
                        listDoc.add(document)
                        // Example: with 1 document before, the count becomes 2, and the branch
                        // below hides the spinner and prompt.
                        no_of_document += 1

                        val layoutManager = GridLayoutManager(mContext, 2)
                        profile_documentRecyclerView.setLayoutManager(layoutManager)
                        // A new adapter is built on every upload. This also covers the case where
                        // onCreate never initialised documentGridAdapter because the employee had
                        // no documents.
                        documentGridAdapter = DocumentAdapter(mContext,listDoc,this@ProfileActivity)
                        profile_documentRecyclerView.setAdapter(documentGridAdapter)
                        documentGridAdapter.notifyDataSetChanged()

                        if (no_of_document >= 2) {
                            upload_documents_layout.visibility = View.VISIBLE
                            spinnerLayout.visibility = View.GONE
                            textDoc.visibility = View.GONE
                        }
                        else {
                            upload_documents_layout.visibility = View.VISIBLE
                            spinnerLayout.visibility = View.VISIBLE
                            textDoc.visibility = View.VISIBLE
                        }
                        KLog.e("Response",res.response.toString()+ " listDoc "+listDoc.toString())
                    }
                    else{
                        KLog.e("Response error",res.error.toString())
                        Toasty.error(mContext, "Document upload failed...!", Toast.LENGTH_SHORT).show()
                    }
                }
                else {
                    Constants.serverErrorMsg(response.code(),mContext)
                }
                // Runs after both response branches, so the dialog closes whether or not the
                // server reported success.
                progressDialog.dismiss()
            }

            override fun onFailure(call: Call<UploadDoc?>?, t: Throwable?) {
                KLog.e("TAG", "onFailure: $t")
                progressDialog.dismiss()
                Toasty.error(mContext, "Document upload failed...!", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Binds the names to the spinner and turns each selection back into a type id by reverse
     * lookup in keysValues. The same method serves the main spinner and the one in the edit
     * dialog.
     */
    fun loadSpinner(spinnerView: Spinner, values: ArrayList<String>, keysValues: HashMap<String, String>) {
        // crate a new ArrayAdapter to populate the spinner
        val arrayAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, values)

        // the drop down vieww
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // set the ArrayAdapter to the spinner
        spinnerView.adapter = arrayAdapter

        // notify the adapter that the data has been changed
        arrayAdapter.notifyDataSetChanged()

        // The main spinner writes its selection into documentKey, any other into docAlertKey. A
        // Spinner normally reports its initial selection too, so documentKey usually holds the
        // first type before the user taps anything.
        spinnerView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                val key = Constants.getKeyFromValue(keysValues, values[position]).toString()
                // An identity check, not equality, tells the activity's own spinner apart from the
                // dialog's spinner, which shares this listener code.
                if (spinnerView === documentSpinner) documentKey = key else docAlertKey = key


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    /**
     * Same chooser setup as DocumentUpload; the callers clear documentuploading around this call.
     */
    fun UploadProfilePic() {

        EasyImage.configuration(mContext)
            .setImagesFolderName("FieldApp")
            .saveInAppExternalFilesDir()
            .saveInRootPicturesDirectory()
        EasyImage.openChooserWithGallery(this, "Select Profile Pic", 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        KLog.e(
            "requestCode ",
            "requestCode $requestCode resultCode $resultCode documentKey $documentKey"
        )
        // EasyImage turns the activity result into one of three callbacks: error, picked or
        // canceled.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                e?.printStackTrace()
                Toasty.error(mContext, "Unable to get image..!", Toast.LENGTH_SHORT).show()

            }

            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                val imageCompression = ImageCompression(mContext)
                // The compression result is awaited with get() and used as the path of the file
                // that is size-checked and uploaded.
                val filesize = imageCompression.execute(imageFile.path).get()
                val file = File(filesize!!)
                // Integer division drops partial kilobytes before the MB conversion. 2,097,152
                // bytes gives 2048 KB, which is exactly 2.0 MB and is accepted. 2,200,000 bytes
                // gives 2148 KB, which is about 2.1 MB and is rejected.
                val fileSizeInKB = file.length() / 1024
                val fileSizeInMB = fileSizeInKB.toFloat() / 1024
                if (fileSizeInMB > 2f) {
                    Toasty.error(mContext, "Document size must be less than 2MB..!", Toast.LENGTH_SHORT).show()
                } else {
                    // The document branch records the pick with its chosen type and uploads the
                    // compressed file. documentKey must be set, which the upload button ensures
                    // before opening the chooser.
                    if (documentuploading) {

                        val document = UploadDocument()
                        document.docType = documentMap[documentKey!!]
                        document.docKey = documentKey
                        document.fileName = imageFile.name
                        document.document = file
                        documentsList.add(document)

                        KLog.e(
                            "document list ",
                            "document " + document.fileName + " " + document.document + " " + document.docKey
                        )
                        KLog.e("document list ", "cont " + documentsList.size)

                        textUpload.visibility = View.GONE
                        // employeeDetails!!.id is passed on, and uploadDocument throws if it is
                        // null.
                        uploadDocument(document.document!!, document.docKey!!, employeeDetails!!.id)

                    }
                    else {
                        // The profile branch uploads the compressed file as the "image" part,
                        // together with the employee id.
                        val document = UploadDocument()
                        document.fileName = imageFile.name
                        document.document = file
                        KLog.e(
                            "document list ",
                            "document " + document.fileName + " " + document.document + " " + document.docKey
                        )
                        val progreesDialog = ProgressDialog(mContext)
                        progreesDialog.isIndeterminate = true
                        progreesDialog.setMessage("loading ...")
                        progreesDialog.show()
                        val documentO = document
                        val apiService = ApiService.Factory.create(
                            "https://api.service.example/v3/authentication/",
                            applicationContext
                        )
                        val fileToUpload = RequestBody.create(
                            MediaType.parse("multipart/form-data"), documentO.document!!
                        )
                        val filename = MultipartBody.Part.createFormData(
                            "image", documentO.document!!.name, fileToUpload
                        )


                        val idUpload = RequestBody.create(MediaType.parse("multipart/form-data"), employeeDetails!!.id)
                        KLog.e("profile pic", "params " + employeeDetails!!.id + " " + documentO.document!!.name)
                        val call = apiService.profilepicupload(idUpload, filename)

                        call.enqueue(object : Callback<ProfilePicUpload?> {
                            override fun onResponse(call: Call<ProfilePicUpload?>, response: Response<ProfilePicUpload?>) {
                                progreesDialog.dismiss()
                                KLog.e("response ", "response is$response")
                                if(response.isSuccessful){
                                    val resObj = response.body()
                                    // On success, both image views are loaded from the local
                                    // compressed file, not a server URL. The upload controls are
                                    // then hidden and disabled, which is the same state onCreate
                                    // sets when a picture already exists.
                                    if (resObj!!.status) {
                                        KLog.e("material ", "hsc $resObj")
                                        Toasty.normal(applicationContext, "successfully added", Toast.LENGTH_LONG).show()
                                        Glide.with(this@ProfileActivity.applicationContext)
                                            .load(document.document)
                                            .into(preview_imageIV)
                                        val options = RequestOptions()
                                        options.placeholder(R.drawable.man)
                                        options.error(R.drawable.man)
                                        Glide.with(this@ProfileActivity.applicationContext)
                                            .setDefaultRequestOptions(options)
                                            .load(document.document)
                                            .into(profile_logo)
                                        imageview_layout.visibility = View.GONE
                                        upload_profilepic.visibility = View.GONE
                                        profile_upload.visibility = View.GONE
                                        upload_TV.visibility = View.GONE
                                        upload_profilepic.setClickable(false)
                                        profile_upload.setClickable(false)

                                    } else {
                                        // A failed status must include an error message; the !!
                                        // throws otherwise.
                                        val msg = resObj.error
                                        Toasty.error(applicationContext, msg!!, Toast.LENGTH_LONG).show()
                                        KLog.e(" response  ", " response data is $msg")
                                    }
                                }
                                else
                                {
                                    Constants.serverErrorMsg(response.code(),applicationContext)
                                }
                            }

                            override fun onFailure(call: Call<ProfilePicUpload?>, t: Throwable) {
                                KLog.e("TAG", "onFailure: $t")
                                progreesDialog.dismiss()
                                Toasty.error(applicationContext, "Profile picture upload failed...!", Toast.LENGTH_LONG).show()
                                // Only a missing connection offers Retry, which reopens the
                                // chooser directly and leaves documentuploading as it is.
                                if (t is NoConnectivityException) {

                                    val snackbar = Snackbar.make(findViewById(R.id.profile_layout), "No internet connection", Snackbar.LENGTH_LONG)
                                    snackbar.setAction("Retry") { UploadProfilePic() }.show()

                                }
                            }
                        })
                    }
                }
            }

            // A camera shot that was canceled is deleted so it does not stay in the image folder.
            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                if (source == EasyImage.ImageSource.CAMERA) {
                    val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                    photoFile?.delete()
                }
            }
        })

    }

    /**
     * Type 1 asks to delete the document at the position; any other type opens the edit-type
     * dialog.
     */
    override fun onUserClick(type: Int, position: Int) {
        if(type == 1)
        {
            showDeleteAlert(position)
        }
        else {
            editDocTypeAlert(position)
        }
    }

    /**
     * The dialog has its own spinner, which writes docAlertKey. It preselects the document's
     * current type by finding its name in documentMap's values. Yes copies the chosen name and key
     * back into documentsList and refreshes uploadAdapter, which must be set by then.
     */
    private fun editDocTypeAlert(postitn: Int) {
        val dialog = AlertDialog.Builder(mContext).create()
        val layoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = layoutInflater.inflate(R.layout.document_type_alert, null)
        val document = documentsList[postitn]
        val spinner = dialogView.findViewById<View>(R.id.docTypeSpinner) as Spinner
        loadSpinner(spinner,documentValues!!,documentMap)
        val no = dialogView.findViewById<TextView>(R.id.noTV)
        val yes = dialogView.findViewById<TextView>(R.id.yesTV)
        no.setOnClickListener {
            dialog.dismiss()
        }
        yes.setOnClickListener {
            document.docType = documentMap[docAlertKey]
            document.docKey = docAlertKey
            documentsList[postitn] = document
            uploadAdapter!!.notifyDataSetChanged()
            dialog.dismiss()
        }
        // The selection is set after loadSpinner has attached the listener, so the listener fires
        // and docAlertKey holds the current type even if the user changes nothing.
        spinner.setSelection(documentMap.values.toList().indexOf(document.docType))
        dialog.setView(dialogView)
        dialog.show()
    }

    /**
     * YES removes the entry at the position and refreshes uploadAdapter; CANCEL only closes the
     * dialog.
     */
    private fun showDeleteAlert(position: Int) {
        val dialog = AlertDialog.Builder(mContext).create()
        dialog.setTitle("Remove Document")
        dialog.setMessage("Are you sure want to remove document?")
        dialog.setButton(
            AlertDialog.BUTTON_POSITIVE, "YES",
            DialogInterface.OnClickListener { dialog, which ->
                documentsList.removeAt(position)
                uploadAdapter!!.notifyDataSetChanged()
            })

        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE, "CANCEL",
            DialogInterface.OnClickListener { _, _ ->
            })
        dialog.show()
    }

    /**
     * Fills the header text views, then adds labelled entries to detailsMap in display order.
     * Optional fields are added only when non-empty.
     */
    private fun detailsMapValues(employee: Employee) {

        tvName.text =  Constants.getEmployeeTitle(employee.title) +employee.firstname+" "+employee.lastname
        tvState.text =  employee.state_name
        tvDistrict.text =  employee.district_name
        tvLocation.text =  employee.location_str

        detailsMap.put("Employee Id", employee.emp_id)

        detailsMap.put("Employee Type", Constants.getEmployeeType(employee.employee_type) +" employee")

        detailsMap.put("Username", employee.user_name)
        detailsMap.put("Name", Constants.getEmployeeTitle(employee.title) +employee.firstname+" "+employee.lastname)
        detailsMap.put("Mail", employee.email)
        detailsMap.put("Mobile", employee.mobile)

        if (!employee.alt_mobile.isNullOrEmpty()) {
            detailsMap.put("Alternate Mobile", employee.alt_mobile)
        }
        if (!employee.role.isNullOrEmpty()) {
            detailsMap.put("Role", employee.role)
        }

        // The address is joined from whichever parts are present. Example: address1 "A", city "B",
        // pincode "9" gives "A, B- 9". If address1 is empty but address2 is set, the text starts
        // with a space.
        if (!employee.address1.isNullOrEmpty()) {
            address.append(employee.address1)
        }
        if (!employee.address2.isNullOrEmpty()) {
            address.append(" ")
            address.append(employee.address2)
        }
        if (!employee.city.isNullOrEmpty()) {
            address.append(", ")
            address.append(employee.city)
        }
        if (!employee.location_str.isNullOrEmpty()) {
            address.append(", ")
            address.append(employee.location_str)
        }
        if (!employee.district_name.isNullOrEmpty()) {
            address.append(", ")
            address.append(employee.district_name)
        }
        if (!employee.state_name.isNullOrEmpty()) {
            address.append(", ")
            address.append(employee.state_name)
        }
        if (!employee.pincode.isNullOrEmpty()) {
            address.append("- ")
            address.append(employee.pincode)
        }
        // The Address row appears only when at least one part was present.
        if (address.isNotEmpty()) {
            detailsMap.put("Address", address.toString())
        }
    }
    /**
     * Each map entry becomes a horizontal row with two TextViews of equal weight (label, then
     * value), followed by a 1-pixel grey divider. Rows and dividers are appended to detailsLayout
     * in map order. Margins are given in raw pixels.
     */
    private fun displayDetails() {

        for ((key, value) in detailsMap)
        {

            val linearLayout = LinearLayout(mContext)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            var llParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f)
            llParam.setMargins(10, 10, 10, 10)
            linearLayout.layoutParams = llParam
            val tvTitle = TextView(mContext)
            llParam = LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            llParam.setMargins(5, 0, 15, 0)
            tvTitle.layoutParams = llParam
            tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey))
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            tvTitle.text = key
            tvTitle.gravity = Gravity.CENTER_VERTICAL
            val tvContent = TextView(mContext)
            llParam = LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            llParam.setMargins(15, 0, 5, 0)
            tvContent.layoutParams = llParam
            tvContent.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tvContent.text = value
            tvContent.gravity = Gravity.CENTER_VERTICAL
            when {
                // Only the employee type value is drawn in bold.
                key == "Employee Type" -> tvContent.typeface = Typeface.DEFAULT_BOLD
                else -> tvContent.typeface = Typeface.DEFAULT
            }
            val viewLine = View(mContext)
            llParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1)
            llParam.setMargins(10, 10, 10, 10)
            viewLine.layoutParams = llParam
            viewLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_grey))
            linearLayout.addView(tvTitle)
            linearLayout.addView(tvContent)
            detailsLayout.addView(linearLayout)
            detailsLayout.addView(viewLine)
        }
    }

    /**
     * YES clears every stored preference, opens LoginActivity and finishes this activity so Back
     * does not return here.
     */
    private fun showLogOutAlert() {
        val dialog = AlertDialog.Builder(mContext).create()
        dialog.setTitle("Log Out")
        dialog.setMessage("Are you sure want to Log Out?")
        dialog.setButton(
            AlertDialog.BUTTON_POSITIVE, "YES",
            DialogInterface.OnClickListener { dialog, which ->
                val prefEditor = sharedPreferences!!.edit()
                prefEditor.clear()
                prefEditor.apply()
                val intent = Intent(mContext, LoginActivity::class.java)
                startActivity(intent)
                finish()
            })

        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE, "CANCEL",
            DialogInterface.OnClickListener { _, _ ->
            })
        dialog.show()
    }

    /**
     * The action bar's up arrow closes this screen; other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


}
