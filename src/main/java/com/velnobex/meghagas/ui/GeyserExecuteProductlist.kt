/*
 * Runs the screen for executing a geyser job, where a field user enters quantities for a list of
 * materials, writes a note, takes one photo and submits them together. On start it reads the
 * consumer and geyser ids from the intent, reads user and location values from shared preferences,
 * then loads the material list. The adapter reports entered quantities back through
 * ProductExecute. The camera result goes through EasyImage and then compression, and is kept in
 * documentsList. Submit checks the quantities, the note and the photo, posts them as one multipart
 * request, then loads the consumer's geyser data and hands over to AddGeyserActivity.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.velnobex.meghagas.Adapter.ProductListAdapter
import com.velnobex.meghagas.Interface.ExecuteMateriaList
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerMaterial
import com.velnobex.meghagas.Retrofit.DataClass.DeviceSaveinfoResponse
import com.velnobex.meghagas.Retrofit.DataClass.SingleConsumerResponse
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

import org.json.JSONObject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ExecuteMateriaList so that ProductListAdapter can push the edited quantity map back
 * through ProductExecute.
 */
class GeyserExecuteProductlist : AppCompatActivity(), ExecuteMateriaList {

    /**
     * The activity itself serves as the Context for dialogs, toasts, preferences and the API
     * factory.
     */
    val mContext: Context = this@GeyserExecuteProductlist
    val TAG: Class<GeyserExecuteProductlist> = GeyserExecuteProductlist::class.java
    private var consumerId: String?=null
    private var geyser_id: String?=null
    lateinit var recyclerView: RecyclerView
    var adapter: ProductListAdapter? = null
    private var sharedPreferences: SharedPreferences? = null
    var layoutManager: LinearLayoutManager? = null
    private var loginUserId: String? = null
    /**
     * Maps material id to a quantity string. It is seeded by getConsumerProductList, can be
     * replaced by ProductExecute or reset through the adapter's clear, and is turned into JSON
     * when the form is submitted.
     */
    var defaultselectedproductlist:HashMap<String,String> = HashMap()
    private var geyserexec_img_Relayout: RelativeLayout? = null

    /**
     * Replaces the map reference rather than merging into it, so submit sends whatever map the
     * adapter passed in last.
     */
    override fun ProductExecute(mSpinnerSelectedItem: HashMap<String, String>) {

        defaultselectedproductlist=mSpinnerSelectedItem

        KLog.e("Test",defaultselectedproductlist.toString())

    }


    private var latitude : String? = null
    private var longitude : String? = null
    private var scope: CoroutineScope? = null

    /**
     * Becomes docKey on the first photo that is accepted, and is then set to empty. Any later
     * photo gets an empty key.
     */
    private var documentKey = "geyserexecute"

    /**
     * Read only in compressImage, where documentMap[documentKey] supplies docType and gives null
     * for a missing key.
     */
    var documentMap: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Only index 0 is ever uploaded, previewed, deleted or replaced. Whether the list is empty
     * decides which of the picker layout and the preview layout is visible.
     */
    private val documentsList = arrayListOf<UploadDocument>()

    /**
     * Rebuilt on each submit. The no-connection Retry in upload_server serialises this field again
     * instead of reusing the string from the first attempt.
     */
    var productmaterialObject = JSONObject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geyser_execute_productlist)

        // Image compression runs in this main-dispatcher scope. Cancelling it in onDestroy stops
        // pending compression when the activity goes away.
        scope = CoroutineScope(Dispatchers.Main)
        val intent = intent
        val bundle = intent.extras
        // With no extras, bundle is null and both ids stay null.
        consumerId= bundle?.getString("consumer_id")
         geyser_id= bundle?.getString("geyser_id")

        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        // Each preference falls back to an empty string when the key was never saved.
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        latitude = sharedPreferences?.getString(getString(R.string.location_latitude), "")
        longitude = sharedPreferences?.getString(getString(R.string.location_longitude), "")

        recyclerView = findViewById(R.id.geyserexec_productlistRecyclerView)
        geyserexec_img_Relayout = findViewById(R.id.geyserexec_imageupload_layout)

        // The material list is requested right away, so the map is seeded before the user can
        // submit.
        getConsumerProductList()


        geyserexec_img_Relayout!!.setOnClickListener({ selectImage() })

        val deleteDocIV = findViewById<ImageView>(R.id.geyserexec_delete_img_BTN)
        // Deletion always targets the single held photo at index 0 and asks for confirmation
        // first.
        deleteDocIV.setOnClickListener({ showDeleteAlert(0) })

        val updatDocDoc = findViewById<ImageView>(R.id.geyserexec_update_img_BTN)
        // Unlike delete, this removes the photo at once with no dialog and reopens the camera.
        updatDocDoc.setOnClickListener({ editDocTypeAlert(0) })
        val clearBTN=findViewById<Button>(R.id.geyserexec_clearimg_BTN)

        // Clearing empties the note and asks the adapter to reset the quantities. The photo is
        // removed only after the user confirms the delete dialog.
        clearBTN.setOnClickListener({
            var noteET:EditText=findViewById(R.id.geyserexec_noteET)

            noteET.text.clear()
            adapter?.clear(defaultselectedproductlist)

            if(documentsList.size !=0){

                showDeleteAlert(0)
            }
        })



        val submitBTN=findViewById<Button>(R.id.geyserexec_submitBTN)

        submitBTN.setOnClickListener({



                // Checks run in order: quantities, then note, then photo, and only the first
                // failure is shown. getConsumerProductList puts one entry per loaded material, so
                // this passes whenever at least one material loaded, even if every value is still
                // the default.
                if(defaultselectedproductlist.size>0){

                    var noteET:EditText=findViewById(R.id.geyserexec_noteET)

                    if(noteET.text.length==0){
                        Toasty.error(mContext,"Please provide note..!",Toasty.LENGTH_SHORT).show()
                    }
                    else if(documentsList.size==0){

                        Toasty.error(mContext,"Please upload the image..!",Toasty.LENGTH_SHORT).show()

                    }else{
                        // Each map entry becomes a JSON string property. For example, {12=0.00,
                        // 15=3} is sent as {"12":"0.00","15":"3"}.
                        productmaterialObject = JSONObject()

                        for ((key, value) in defaultselectedproductlist) {
                            productmaterialObject.put(key, value)
                        }
                        var productmaterialobejct=productmaterialObject.toString()
                        var noteET:EditText=findViewById(R.id.geyserexec_noteET)


                        upload_server(productmaterialobejct, noteET.text.toString())

                    }



                }else{

                    Toasty.error(mContext,"Please enter readings...!",Toasty.LENGTH_SHORT).show()
                }



        })



        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Geyser Execute"

    }

    /**
     * Sends the quantity JSON, the note, the ids, the location and the first photo in a single
     * multipart call. On success it shows the server message and calls geyserlayout, which closes
     * this screen.
     */
    fun upload_server(productmaterial:String,note: String) {
        // The indeterminate dialog is dismissed in both onResponse and onFailure, so it never
        // outlives the request.
        val pd = ProgressDialog(mContext)
        pd.isIndeterminate = true
        pd.setMessage("Uploading material data ...")
        pd.show()

        // Callers reach this only after submit has checked that documentsList is not empty.
        val document = documentsList[0]

        val mApiService = ApiService.Factory.create("https://api.service-portal.example/v3/PNG/", applicationContext)

        // The compressed file is sent as the part named "image" and keeps its own file name.
        var requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), document.document!!)
        val body = MultipartBody.Part.createFormData("image",document.document!!.name, requestFile)

        // Each text field is wrapped as its own RequestBody so it can go out as a separate
        // multipart part.
        var consumer_id = RequestBody.create(MediaType.parse("multipart/form-data"), consumerId)
        var loginemployeeID = RequestBody.create(MediaType.parse("multipart/form-data"), loginUserId!!)
        var oldgeyserID = RequestBody.create(MediaType.parse("multipart/form-data"), geyser_id)
        var testingnote_result = RequestBody.create(MediaType.parse("multipart/form-data"), note)
        var longit = RequestBody.create(MediaType.parse("multipart/form-data"), longitude)
        var latit = RequestBody.create(MediaType.parse("multipart/form-data"), latitude)
        var productmaterialProRes = RequestBody.create(MediaType.parse("multipart/form-data"), productmaterial)
        var platform = RequestBody.create(MediaType.parse("multipart/form-data"), "android")


            KLog.e("request parms","params ${loginUserId!!} ${consumerId!!} execute_status 1 testing_note productmaterial  $productmaterial ${document.document!!}")



        // The arguments are positional and must match the order of the geyserExecute declaration
        // in ApiService.
        mApiService.geyserExecute(loginemployeeID,consumer_id,oldgeyserID,testingnote_result,productmaterialProRes,body,latit,longit,platform)
                .enqueue(object : Callback<DeviceSaveinfoResponse> {
                    override fun onResponse(call: Call<DeviceSaveinfoResponse>, response: Response<DeviceSaveinfoResponse>) {
                        if (pd != null && pd.isShowing) {
                            pd.dismiss()
                        }
                        KLog.e("response ", "response is$response")
                        if (response.isSuccessful) {

                            val resp = response.body()
                            // An HTTP success can still carry status false. In that case the
                            // server's error text is shown and the screen stays open.
                            if (resp!!.status) {

                                KLog.e("rmaterial ", "consumermaterialresponse $resp only response array ")


                                Toasty.normal(applicationContext, resp.response, Toast.LENGTH_LONG).show()

                                geyserlayout(consumerId!!)

                            } else {

                                    Toasty.error(applicationContext, resp.error, Toast.LENGTH_LONG).show()


                            }
                        } else {
                            // Non-2xx responses are turned into a message by
                            // Constants.serverErrorMsg based on the status code.
                            Constants.serverErrorMsg(response.code(), applicationContext)

                        }
                    }


                    override fun onFailure(call: Call<DeviceSaveinfoResponse>, t: Throwable) {
                        KLog.e("TAG", "onFailure: $t")
                        if (pd != null && pd.isShowing) {
                            pd.dismiss()
                        }

                        // Only NoConnectivityException offers a Retry. Any other failure is logged
                        // and the dialog is closed with no message to the user.
                        if (t is NoConnectivityException) {
                            Snackbar.make(findViewById<NestedScrollView>(R.id.geyexec_coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                                    .setAction("Retry") { upload_server(productmaterialObject.toString(),findViewById<EditText>(R.id.geyserexec_noteET).text.toString() ) }

                                    .show()
                        }
                    }
                })

    }

    /**
     * Fetches the consumer's geyser connection data after a successful execute. With status true
     * it finishes this activity and opens AddGeyserActivity, passing the history and the consumer
     * details as Serializable extras. With status false it still finishes and shows the error as
     * an info toast.
     */
    fun  geyserlayout(consumerId:String){
        val pd = ProgressDialog(mContext)
        pd.isIndeterminate = true
        pd.setMessage("loading ...")
        pd.show()

        val mApiService = ApiService.Factory.create("https://api.service-portal.example/v3/PNG/",mContext)

        mApiService.consumer_geyser_connection_ext(loginUserId!!, consumerId).enqueue(object : Callback<SingleConsumerResponse> {

            override fun onResponse(call: Call<SingleConsumerResponse>, response: Response<SingleConsumerResponse>) {
                if (pd != null && pd.isShowing) {
                    pd.dismiss()
                }

                if(response.isSuccessful){
                    val resp = response.body()
                    if (resp!!.status) {
                        // finish() only marks this activity to close once the callback returns, so
                        // the startActivity call below still runs.
                        finish()
                    val i = Intent(this@GeyserExecuteProductlist.mContext, AddGeyserActivity::class.java)
                    i.putExtra("consumer_id", consumerId)
                    i.putExtra("geyser_info",resp.response.geyser_connection_history  as Serializable)
                    i.putExtra("consumer_details",resp.response.consumer  as Serializable)
                    startActivity(i)
                    }else{

                    finish()

                    Toasty.info(mContext,resp.error!!, Toast.LENGTH_SHORT).show()
                }
                }else{

                    Constants.serverErrorMsg(response.code(),mContext)

                }

            }

            override fun onFailure(call: Call<SingleConsumerResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (pd != null && pd.isShowing) {
                    pd.dismiss()
                }

                if (t is NoConnectivityException) {
                    Snackbar.make(findViewById<NestedScrollView>(R.id.geyexec_coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                            .setAction("Retry") { geyserlayout(consumerId) }
                            .show()
                }

            }
        })


    }



    /**
     * Loads the materials for the logged-in user and seeds defaultselectedproductlist with one
     * entry per material. A unit value of "1" gets "0.00" and any other value gets "0". For
     * example, materials A(units "1") and B(units "2") give {A=0.00, B=0}. It then attaches the
     * adapter to the RecyclerView.
     */
    fun getConsumerProductList() {
        val pd = ProgressDialog(mContext)
        pd.isIndeterminate = true
        pd.setMessage("loading Geyser Material...")
        pd.show()

        val mApiService = ApiService.Factory.create("https://api.service-portal.example/v3/PNG/",mContext)

        mApiService.getConsumerMaterialData(loginUserId!!).enqueue(object : Callback<ConsumerMaterial> {

            override fun onResponse(call: Call<ConsumerMaterial>, response: Response<ConsumerMaterial>) {
                if (pd != null && pd.isShowing) {
                    pd.dismiss()
                }
                if(response.isSuccessful){

                    val resp = response.body()
                    if (resp!!.status) {

                        KLog.e("rmaterial ", "consumermaterialresponse $resp")


                        val productSize = resp.response.consumer_materials.size
                        if (productSize > 0) {
                            // put overwrites by id, so a Retry that reloads the list resets
                            // existing entries to their defaults instead of duplicating them.
                            for (j in 0 until productSize) {

                                var productid=resp.response.consumer_materials[j].id

                                if(resp.response.consumer_materials[j].units=="1"){

                                    defaultselectedproductlist!!.put(productid,"0.00")

                                }else{

                                    defaultselectedproductlist!!.put(productid,"0")
                                }



                            }
                        }

KLog.e("rmaterial ", "defaultselectedproductlist  $defaultselectedproductlist")




                        // The adapter gets the same map instance, and this activity as the
                        // ExecuteMateriaList listener for ProductExecute callbacks.
                        adapter = ProductListAdapter(this@GeyserExecuteProductlist.mContext, this@GeyserExecuteProductlist,resp.response.consumer_materials,defaultselectedproductlist,this@GeyserExecuteProductlist)

                        // The list is vertical and not reversed.
                        layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
                        recyclerView.layoutManager = layoutManager
                        recyclerView.itemAnimator = DefaultItemAnimator()
                        recyclerView.adapter = adapter



                    } else {
                        // A response with status false shows the server error and leaves the
                        // RecyclerView without an adapter.
                        Toasty.error(this@GeyserExecuteProductlist.mContext, resp.error!!, Toast.LENGTH_LONG)
                                .show()
                    }
                }else {
                    Constants.serverErrorMsg(response.code(), this@GeyserExecuteProductlist.mContext)
                }


            }

            override fun onFailure(call: Call<ConsumerMaterial>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (pd != null && pd.isShowing) {
                    pd.dismiss()
                }

                if (t is NoConnectivityException) {
                    Snackbar.make(findViewById<NestedScrollView>(R.id.geyexec_coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                            .setAction("Retry") { getConsumerProductList() }
                            .show()
                }

            }
        })
    }

    /**
     * Removes the document at position only when YES is pressed. Once the list is empty, the
     * preview is hidden and the upload layout is shown again so a new photo can be taken.
     */
    private fun showDeleteAlert(position: Int) {

        val alert = AlertDialog.Builder(mContext).create()
        alert.setTitle("Remove Document")
        alert.setMessage("Are you sure want to remove document?")
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "YES") { dialog, which ->
            documentsList.removeAt(position)
            if (documentsList.size == 0) {
                val imageView = findViewById<RelativeLayout>(R.id.geyserexec_imageview_layout)
                imageView.visibility = View.GONE

                geyserexec_img_Relayout!!.visibility = View.VISIBLE
            }
        }
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL") { dialog, which -> }
        alert.show()
    }

    /**
     * Replaces the photo. If the list is already empty it does nothing. Otherwise it removes the
     * entry, and once none are left it restores the upload layout and opens the camera straight
     * away.
     */
    private fun editDocTypeAlert(position: Int) {

        if (documentsList.size != 0) {

            documentsList.removeAt(position)
            if (documentsList.size == 0) {

                val imageView = findViewById<RelativeLayout>(R.id.geyserexec_imageview_layout)
                imageView.visibility = View.GONE

                geyserexec_img_Relayout!!.visibility = View.VISIBLE

                selectImage()
            }
        }
    }

    /**
     * Sets the EasyImage storage folder and options, then opens the camera. The picked image comes
     * back through onActivityResult.
     */
    private fun selectImage() {
        EasyImage.configuration(mContext)
                .setImagesFolderName("FieldImages")
                .saveInAppExternalFilesDir()
                .saveInRootPicturesDirectory()
        EasyImage.openCamera(this, 1
        )
    }

    /**
     * Compresses the photo, rejects it if it is over 4 MB, and otherwise stores it as an
     * UploadDocument and shows its preview.
     */
    private fun compressImage(imageFile: File) {
        //coroutines
        scope?.launch {
            val compressedImageFile = Compressor.compress(mContext, imageFile)

            val file: File = compressedImageFile// Get length of file in bytes
            val fileSizeInBytes = file.length()
            // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
            val fileSizeInKB = fileSizeInBytes / 1024
            val sizeInMB = fileSizeInKB / 1024.0f

            // A rejected image is not added, so the upload layout stays visible and the user can
            // try again.
            if (sizeInMB > 4) {
                Toasty.error(mContext, "Document size must be less than 4MB..!", Toasty.LENGTH_SHORT).show()
            } else {

                val document = UploadDocument()
                document.docType = documentMap[documentKey]
                document.docKey = documentKey
                document.fileName = imageFile.name
                // The compressed file, not the original, is what gets uploaded. fileName still
                // holds the original name.
                document.document = compressedImageFile
                documentsList.add(document)
                documentKey = ""
                documentKey=""

                KLog.e("document list ", "document ${document.fileName} ${document.document} ${document.docKey}")

                // The preview is loaded from the compressed file, so it shows exactly what will be
                // sent.
                Glide.with(applicationContext).load(document.document).into(findViewById<ImageView>(R.id.geyserexec_preview_imageIV))

                // Shows the preview with its delete and replace buttons, and hides the tap-to-add
                // layout. showDeleteAlert and editDocTypeAlert reverse this.
                val imageView = findViewById<RelativeLayout>(R.id.geyserexec_imageview_layout)
                imageView.visibility = View.VISIBLE

                geyserexec_img_Relayout!!.visibility = View.GONE

            }

        }
    }
    /**
     * Passes every activity result to EasyImage. A picked image goes on to compressImage. A
     * cancelled camera capture deletes the empty photo file that EasyImage had created for it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        KLog.e("execute resultcode ", "code is $requestCode $resultCode $data")
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                //Some error handling
                e?.printStackTrace()
                Toasty.error(mContext, "Unable to get image..!", Toasty.LENGTH_SHORT).show()
            }
            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {

                compressImage(imageFile)
            }
            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                // Only camera cancels leave a file behind, so only that source needs cleanup.
                if (source == EasyImage.ImageSource.CAMERA) {
                    val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                    photoFile?.delete()
                }
            }
        })
    }

    /**
     * Shows a toast when no photo is held. When a photo exists, it only reads the first entry.
     */
    private fun uploading(){


        if (documentsList.size > 0) {
            if(documentsList[0] != null ){

                val document = documentsList[0]


            }
        }else{

            Toast.makeText(this, "upload image ", Toast.LENGTH_LONG).show()
        }
    }




    override fun onDestroy() {
        // Cancels the coroutine scope before the activity is destroyed, so a compression still
        // running cannot touch views afterwards.
        scope?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves the same as the system back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
