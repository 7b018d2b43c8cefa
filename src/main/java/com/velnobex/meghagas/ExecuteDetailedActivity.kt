/*
 * Shows one consumer's materials as an editable list of readings, captures and compresses a single
 * camera photo, and submits the readings, notes, photo and stored location to the server as one
 * multipart request. onCreate reads the user id and location from shared preferences and then
 * calls getConsumerProductList, which seeds defaultselectedproductlist with a zero reading per
 * material and hands that same map to ProductListAdapter. The adapter reports edits back through
 * ProductExecute, which replaces the map reference. Photos flow from EasyImage through
 * onActivityResult into compressImage, which appends to documentsList. The submit handler reads
 * both the map and documentsList and calls upload_server, which only ever uses the element at
 * index 0.
 */
package com.velnobex.meghagas

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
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
import com.google.gson.JsonObject
import com.velnobex.meghagas.Adapter.ProductListAdapter
import com.velnobex.meghagas.Interface.ExecuteMateriaList
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerMaterial
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerMaterialUploadStatus
import com.velnobex.meghagas.Retrofit.DataClass.Documents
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

import org.json.JSONObject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExecuteDetailedActivity : AppCompatActivity(),ExecuteMateriaList{



    /**
     * Material id to reading text. It is seeded with "0.00" or "0" per material, replaced by
     * ProductExecute, emptied through adapter.clear, and serialized to JSON on submit.
     */
    var defaultselectedproductlist=HashMap<String,String>()
    var productlist_jsonobject=JsonObject()
    var adapter:ProductListAdapter? =null
    lateinit var recyclerView: RecyclerView
    var layoutManager: LinearLayoutManager? = null
    /**
     * The activity itself serves as the Context for dialogs, toasts, preferences and the adapter.
     */
    val mContext: Context = this
    private var uploadisoBTN: Button? = null
    private var uploadimageview: ImageView? = null
    private var preview_imageIV: ImageView? = null
    private var imageupload_layout: RelativeLayout? = null
    private var imageview_layout: RelativeLayout? = null
    private var clearimg_BTN: Button? = null
    private var submitBTN: Button? = null
    private var delete_img_BTN: ImageView? = null
    private var update_img_BTN: ImageView? = null
    var noteET_material_execute: EditText?=null
    private var sv_noteET_material_execute: EditText? = null
    private var sr_noteET_material_execute: EditText? = null
    /**
     * Rebuilt on each valid submit. The connectivity retry in upload_server re-reads this field
     * rather than reusing its original argument.
     */
    var productmaterialObject=JSONObject()

    private var consumerId:String?=null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    private var latitude: String?=null
    private var longitude: String?=null
    /**
     * Main-dispatcher scope created in onCreate and cancelled in onDestroy. compressImage launches
     * on it, so code after the suspending compress call resumes on the main thread and can touch
     * views.
     */
    private var scope: CoroutineScope? = null
    /**
     * Key looked up in documentMap and stored on the first accepted image. compressImage resets it
     * after that image, so later images carry a different key.
     */
    private var documentKey: String = "isometric"
    /**
     * Captured photos. The screen handles a single image: submit uploads index 0, and delete and
     * replace both remove index 0.
     */
    private val documentsList = ArrayList<UploadDocument>()
    private val listDoc = ArrayList<Documents>()

    private var sharedPreferences: SharedPreferences? = null
    /**
     * Document key to docType lookup, read when a compressed image is stored.
     */
    var documentMap = LinkedHashMap<String, String>()

    /**
     * Adapter callback. It stores the adapter's map as the reading set that submit will serialize.
     */
    override fun ProductExecute(mSpinnerSelectedItem: HashMap<String, String>) {
        defaultselectedproductlist=mSpinnerSelectedItem
    }


    /**
     * Preferences are read before getConsumerProductList because that call dereferences
     * loginUserId with !!. consumerId comes from the "consumer_id" extra and is dereferenced only
     * on upload.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_execute_detailed)
        scope = CoroutineScope(Dispatchers.Main)

        recyclerView=findViewById(R.id.productlistRecyclerView)


        val bundle = intent.extras
        consumerId = bundle?.getString("consumer_id")


        // Keys missing from preferences give an empty string, not null, so login id, latitude and
        // longitude are empty in that case.
        sharedPreferences = mContext.getSharedPreferences(this.getString(R.string.app_info), MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(this.getString(R.string.login_user_id), "")
        latitude = sharedPreferences?.getString(this.getString(R.string.location_latitude), "")
        longitude = sharedPreferences?.getString(this.getString(R.string.location_longitude), "")

        // The response arrives later through Retrofit's main-thread callback, after onCreate has
        // finished, so recyclerView is already assigned when the adapter is attached.
        getConsumerProductList()

        uploadisoBTN = findViewById(R.id.execute_isolate_upload)
        uploadimageview = findViewById(R.id.uploadimageview)
        preview_imageIV = findViewById(R.id.preview_imageIV)
        imageupload_layout = findViewById(R.id.imageupload_layout)
        imageview_layout = findViewById(R.id.imageview_layout)
        clearimg_BTN = findViewById(R.id.clearimg_BTN)
        submitBTN = findViewById(R.id.submitBTN)
        delete_img_BTN = findViewById(R.id.delete_img_BTN)
        update_img_BTN = findViewById(R.id.update_img_BTN)
        noteET_material_execute = findViewById(R.id.noteET_material_execute)
        sv_noteET_material_execute = findViewById(R.id.sv_noteET_material_execute)
        sr_noteET_material_execute = findViewById(R.id.sr_noteET_material_execute)


        uploadisoBTN!!.setOnClickListener {
            uploading()
        }
        uploadimageview!!.setOnClickListener(View.OnClickListener {
            selectImage()
        })
        imageupload_layout!!.setOnClickListener {
            selectImage()
        }
        // Clear asks to remove the photo only if one exists. The notes are emptied at once,
        // whatever the dialog answer, and the adapter resets the readings map.
        clearimg_BTN!!.setOnClickListener {
            if (documentsList.size != 0) {
                showDeleteAlert(0)
            }
            noteET_material_execute!!.text.clear()
            sr_noteET_material_execute!!.text.clear()
            sv_noteET_material_execute!!.text.clear()

            adapter?.clear(defaultselectedproductlist)
        }

        // Checks run in order: readings present, main note non-empty, photo present. The first
        // failure shows its error and stops, and the sr and sv notes are optional. Since loading
        // seeds every material with a placeholder, the first check fails only if no materials
        // loaded or the map was emptied.
        submitBTN!!.setOnClickListener {
            KLog.e("productlist size ","is "+defaultselectedproductlist.size)

            if (defaultselectedproductlist.size==0){
                Toasty.error(mContext, "Please enter readings...!", Toast.LENGTH_SHORT).show();
            }else{
                if (noteET_material_execute!!.text.length==0){
                    Toasty.error(mContext, "Please provide note..!", Toast.LENGTH_SHORT).show();
                }else{
                    if (documentsList.size==0){
                        Toasty.error(mContext, "Please upload the image..!", Toast.LENGTH_SHORT).show();
                    }else{
                        // A fresh object each time, so keys dropped from the map do not linger.
                        // For example, {"12":"1.50"} serializes as {"12":"1.50"}.
                        productmaterialObject= JSONObject()
                        //set materials values
                        for ((k, v) in defaultselectedproductlist) {
                            productmaterialObject.put(k,v)
                        }
                        KLog.e("defaultselectedproductlist ","is "+defaultselectedproductlist)

                        var product_list= productmaterialObject.toString()
                        upload_server(product_list,this!!.noteET_material_execute!!.text.toString())
                    }
                }
            }
        }

        delete_img_BTN!!.setOnClickListener {
            showDeleteAlert(0)
        }

        update_img_BTN!!.setOnClickListener {
            editDocTypeAlert(0)
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Isometric Material")
    }


    /**
     * Requires a non-empty documentsList, because get(0) throws otherwise. Every text field is
     * wrapped as a multipart body and passed positionally to sendIsometricmaterial in this order:
     * user id, consumer id, status "1", note, sr note, sv note, materials JSON, image, latitude,
     * longitude, "android".
     */
    fun upload_server(productmaterial: String, note: String) {
        val progressDialog  =  ProgressDialog(mContext);
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading ...")
        progressDialog.show()

        KLog.e(" product list ","is "+productmaterial)
        val doc : UploadDocument = documentsList.get(0)
        val docteservice = ApiService.create("https://api.example/v3/PNG/",applicationContext)
        // doc.document is the compressed file, so the part's file name and contents are those of
        // the compressed output, under the form field "image".
        var part: MultipartBody.Part = MultipartBody.Part.createFormData("image",doc.document!!.getName(), RequestBody.create(MediaType.parse("multipart/form-data"),doc.document!!));

        KLog.e("request parms", "params " + loginUserId!! + " " + consumerId!! + " execute_status 1 testing_note productmaterial  " + productmaterial + " " + doc.document!!)

        docteservice.sendIsometricmaterial(RequestBody.create(MediaType.parse("multipart/form-data"), loginUserId!!),
                        RequestBody.create(MediaType.parse("multipart/form-data"), consumerId!!),
                        RequestBody.create(MediaType.parse("multipart/form-data"), "1"),
                        RequestBody.create(MediaType.parse("multipart/form-data"), note),
                        RequestBody.create(MediaType.parse("multipart/form-data"), sr_noteET_material_execute!!.text.toString()),
                        RequestBody.create(MediaType.parse("multipart/form-data"), sv_noteET_material_execute!!.text.toString()),
                        RequestBody.create(MediaType.parse("multipart/form-data"), productmaterial),
                        part,
                        RequestBody.create(MediaType.parse("multipart/form-data"),latitude),
                        RequestBody.create(MediaType.parse("multipart/form-data"),longitude),
                        RequestBody.create(MediaType.parse("multipart/form-data"), "android")
            )
            .enqueue(object : Callback<ConsumerMaterialUploadStatus> {
                // Only NoConnectivityException offers a retry; other failures just close the
                // dialog. Retry rebuilds the whole request from productmaterialObject and the note
                // as it reads now.
                override fun onFailure(call: Call<ConsumerMaterialUploadStatus>, t: Throwable) {
                    KLog.e("TAG", "onFailure: $t")
                    progressDialog.dismiss()
                    if (t is NoConnectivityException) {
                        val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                        snackbar.setAction("Retry") {
                            upload_server(productmaterialObject.toString(), noteET_material_execute!!.text.toString())
                        }.show()
                    }
                }

                // A body status of true finishes the screen. A false status shows the server's
                // error text, and a non-2xx code is passed to Constants.serverErrorMsg.
                override fun onResponse(call: Call<ConsumerMaterialUploadStatus>, response: Response<ConsumerMaterialUploadStatus>) {
                    if (progressDialog.isShowing) progressDialog.dismiss()
                    KLog.e("response ","response is"+response)
                    if (response!!.isSuccessful) {

                        if (response!!.body()!!.status == true) {
                            KLog.e("rmaterial ","consumermaterialresponse "+ response!!.body() +" only response array " )
                            Toasty.normal(applicationContext, "successfully added", Toast.LENGTH_LONG).show()
                            finish()
                        } else {
                            Toasty.error(applicationContext, response!!.body()!!.error!!, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Constants.serverErrorMsg(response!!.code(), applicationContext)
                    }
                }
            })
    }

    /**
     * Cancelling the scope stops any compression still running, so it cannot update this
     * activity's views after destroy.
     */
    override fun onDestroy() {
        scope?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }


    /**
     * Fetches the materials for loginUserId, seeds the readings map and attaches the adapter. The
     * Retry action re-runs this whole method, which opens a new progress dialog.
     */
    fun getConsumerProductList() {
        val progressDialog =  ProgressDialog(mContext);
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading mis reports...")
        progressDialog.show()
        val docteservice = ApiService.create("https://api.example/v3/PNG/",mContext )
        docteservice.getConsumerMaterialData(loginUserId!!).enqueue(object : Callback<ConsumerMaterial> {
            override fun onFailure(call: Call<ConsumerMaterial>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (progressDialog.isShowing) progressDialog.dismiss()
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    snackbar.setAction("Retry") {
                        getConsumerProductList()
                    }.show()
                }
            }

            override fun onResponse(call: Call<ConsumerMaterial>, response: Response<ConsumerMaterial>) {
                if (progressDialog.isShowing) progressDialog.dismiss()

                if (response!!.isSuccessful) {

                    if (response!!.body()!!.status == true) {
                        KLog.e("rmaterial ","consumermaterialresponse ${response!!.body()}" )
                        var consumer_material_array=response!!.body()!!.response.consumer_materials
                        var materialsize=consumer_material_array.size
                        // Units "1" gets a decimal placeholder and any other value an integer one.
                        // For example, ids "7" (units "1") and "9" (units "3") give
                        // {"7":"0.00","9":"0"}. put overwrites, so a repeated id keeps one entry.
                        if (materialsize>0){
                            for (i in 0 until materialsize) {
                                if (consumer_material_array.get(i).units=="1"){
                                    defaultselectedproductlist.put(consumer_material_array.get(i).id,"0.00")
                                }else{
                                    defaultselectedproductlist.put(consumer_material_array.get(i).id,"0")

                                }
                            }
                        }
                        KLog.e("rmaterial ","defaultselectedproductlist  "+defaultselectedproductlist)


                        // The adapter is built after seeding, so it starts from the placeholders.
                        // It receives the same map instance, and the activity is passed both as
                        // Context and as the ExecuteMateriaList listener.
                        adapter = ProductListAdapter(mContext, this@ExecuteDetailedActivity,response!!.body()!!.response.consumer_materials, defaultselectedproductlist,this@ExecuteDetailedActivity)
                        layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
                        recyclerView.setLayoutManager(layoutManager)
                        recyclerView.setItemAnimator(DefaultItemAnimator())
                        recyclerView.setAdapter(adapter)

                    } else {
                        Toasty.error(mContext, response!!.body()!!.error!!, Toast.LENGTH_LONG).show()
                    }
                } else {
                    var code: Int=response!!.code()
                    var context: Context= mContext
                    Constants.serverErrorMsg(code, context)
                }
            }
        })
    }


    /**
     * Does nothing if scope is null. Size is bytes/1024 (integer division) and then /1024 as a
     * float, and anything over 4 is rejected. For example, 5,000,000 bytes gives 4882 and then
     * about 4.77, which is rejected; 4,194,304 bytes gives exactly 4.0, which is accepted.
     */
    private fun compressImage(imageFile: File) {
        if (scope != null) {
            scope!!.launch {

                val compressedImage = Compressor.compress(mContext, imageFile)
                if ((compressedImage.length() / 1024).toFloat() / 1024 > 4) {
                    Toasty.error(mContext, "Document size must be less than 4MB..!", Toast.LENGTH_SHORT).show();
                } else {

                    val model = UploadDocument()
                    model.docType = documentMap.get(documentKey)
                    model.docKey = documentKey
                    model.fileName = imageFile.name
                    model.document = compressedImage
                    // The new model is appended, the preview loads its compressed file, and the
                    // layouts swap so the preview shows in place of the upload prompt.
                    documentsList.add(model)
                    documentKey = ""

                    KLog.e("document list ", "document " + model.fileName + " " + model.document + " " + model.docKey)
                    Glide.with(applicationContext)
                        .load(model.document)
                        .into(preview_imageIV!!)
                    imageview_layout!!.visibility = View.VISIBLE
                    imageupload_layout!!.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Storage settings are applied on every call before the camera opens with type 1. The photo
     * comes back through onActivityResult.
     */
    private fun selectImage() {
        EasyImage.configuration(mContext)
            .setImagesFolderName("AppImages")
            .saveInAppExternalFilesDir()
            .saveInRootPicturesDirectory()
        EasyImage.openCamera(this, 1)
    }

    /**
     * EasyImage interprets the result. A picked file goes to compressImage, an error shows a
     * toast, and a cancelled camera shot has its leftover file deleted.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        KLog.e("execute resultcode ", "code is $requestCode $resultCode $data")
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                e?.printStackTrace()
                Toasty.error(mContext, "Unable to get image..!", Toast.LENGTH_SHORT).show()
            }

            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                compressImage(imageFile)
            }

            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                if (source == EasyImage.ImageSource.CAMERA) {
                    val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                    if (photoFile != null) photoFile.delete()
                }
            }
        })
    }

    private fun uploading() {

        if (documentsList.size > 0) {
            if (documentsList[0] != null) {
                val newDoc = documentsList[0]

            }
        } else {

            Toast.makeText(this,"upload image ",Toast.LENGTH_LONG).show()
        }


    }


    /**
     * The toolbar Up arrow is handled as a Back press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The photo is removed only when YES is chosen. The size guard avoids indexing an empty list,
     * and once the list is empty the upload prompt returns in place of the preview.
     */
    private fun showDeleteAlert(position: Int) {
        val alert = AlertDialog.Builder(mContext).create()
        alert.setTitle("Remove Document")
        alert.setMessage("Are you sure want to remove document?")
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "YES") { dialog, which ->
            if (documentsList.size != 0) {
                documentsList.removeAt(position)
            }
            if (documentsList.size == 0) {
                imageview_layout!!.visibility = View.GONE
                imageupload_layout!!.visibility = View.VISIBLE
            }

        }
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL") { dialog, which -> }
        alert.show()
    }

    /**
     * Removes the photo at once, without confirmation, and reopens the camera only when that
     * leaves the list empty. An empty list leaves everything unchanged.
     */
    private fun editDocTypeAlert(position: Int) {
        if (documentsList.size != 0) {
            documentsList.removeAt(position)
            if (documentsList.size == 0) {
                imageview_layout!!.visibility = View.GONE
                imageupload_layout!!.visibility = View.VISIBLE
                selectImage()
            }
        }
    }

    /**
     * Shows the given text in a dialog whose two buttons only dismiss it.
     */
    private fun showDeleteAlert_response(data: String) {
        val alert = AlertDialog.Builder(mContext).create()
        alert.setTitle("server response")
        alert.setMessage("RESPONSE \n" + data)
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "YES") { dialog, which -> }
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL") { dialog, which -> }
        alert.show()
    }
}
