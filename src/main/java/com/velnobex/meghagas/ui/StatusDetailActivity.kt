/*
 * Shows the details of one consumer status, chosen by the "status" string extra and filled from a
 * "response" object passed in the same extras. onCreate runs two when blocks: the first casts the
 * response to the type that status uses, and the second fills the matching card, sets the toolbar
 * title and hides the other cards. Statuses "2" and "8" can add a verification card built by
 * verified_steps and a document grid whose taps come back to documentClicked. Status "4" draws a
 * material table with IsometricMaterialList. Click handlers open images and files in other apps
 * through ACTION_VIEW intents.
 */
package com.velnobex.meghagas.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.VerificationDocumentAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerExecuteStatusDetailResponse
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerStatusDetailResponse
import com.velnobex.meghagas.Retrofit.DataClass.Documents
import com.velnobex.meghagas.Retrofit.DataClass.Materialdata
import com.velnobex.meghagas.Retrofit.DataClass.VerificationDocuments
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

/**
 * Implements both adapter callback interfaces; the grid built in onCreate uses DocumentAdapter,
 * whose taps arrive in documentClicked, while taps from VerificationDocumentAdapter arrive in
 * onVerificationDocumentClick.
 */
class StatusDetailActivity:AppCompatActivity(),VerificationDocumentAdapter.OnVerificationDocumentClick, DocumentAdapter.DocumentClickCallbacks {

     /**
      * Holds the activity itself, set at construction, and is used wherever a Context is needed
      * for views, colors, adapters and toasts.
      */
     val mContext: Context = this
    /**
     * Nullable view references looked up in onCreate after setContentView; each status branch
     * toggles their visibility so that only its own section shows.
     */
    private var activated_status:CardView?=null
    private var accepted_status:CardView?=null
    private var hsc_status:CardView?=null
    private var execute_status:LinearLayout?=null
    private var nodata_layout:LinearLayout?=null
    private var verification_CardView:CardView?=null
    /**
     * Assigned in onCreate; reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view_verify_doc:RecyclerView
    private lateinit var verifydoc_text:TextView
    /**
     * Copied from the "consumer_id" and "employee_id" extras, and null when an extra is absent.
     */
    private var consumerId:String?=null
    private var employeeId:String?=null
    private var detailstatus_response: ConsumerStatusDetailResponse? = null
    /**
     * Backing list for the verification document grid. The "2" and "8" branches both append to it,
     * but only one branch runs per onCreate, so it is filled once.
     */
    private val listDoc = ArrayList<Documents>()
    /**
     * Initialized only when a verification card is built; under any other status it stays
     * unassigned.
     */
    private lateinit var documentGridAdapter: DocumentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the findViewById calls below, which return null until a layout is set.
        setContentView(R.layout.activity_status_detail)

        activated_status=findViewById(R.id.activated_status)
        accepted_status=findViewById(R.id.accepted_status)
        hsc_status=findViewById(R.id.hsc_status)
        execute_status=findViewById(R.id.execute_status)
        nodata_layout=findViewById(R.id.nodata_layout)
        verification_CardView=findViewById(R.id.verification_CardView)
        view_verify_doc=findViewById(R.id.view_verify_doc)
        verifydoc_text=findViewById(R.id.verifydoc_text)
        // Shows the up arrow; its taps reach onOptionsItemSelected as android.R.id.home.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // All input comes from the launching Intent: "status" picks the branch and "response"
        // carries the server object for it.
        val bundle=this.intent.extras
        val status:String ?= bundle?.getString("status")
        consumerId=bundle?.getString("consumer_id")
        employeeId=bundle?.getString("employee_id")

        KLog.e("status ","details activity $status")
        // Exactly one of these is set by the first when below, depending on the status; the other
        // stays null.
        var responseData: ConsumerStatusDetailResponse? = null
        var executeResponseData: ConsumerExecuteStatusDetailResponse? = null
        // Only casts the "response" extra to the type the status needs: "1", "2", "3" and "8"
        // share ConsumerStatusDetailResponse and "4" uses the execute variant. The cast throws if
        // the extra is missing or of another type, so callers must pair each status with the
        // matching object. Any other status leaves both variables null.
        when(status)
        {
            "1","2","3","8"->{
                 responseData = bundle!!.get("response") as ConsumerStatusDetailResponse

            }
            "4"->{
                 executeResponseData = bundle!!.get("response") as ConsumerExecuteStatusDetailResponse
            }
        }
        // Hidden up front so the "2" and "8" branches only have to show it when the consumer's
        // verify flag is "1". With a status matched by no branch the card stays hidden and the
        // title is left unchanged.
        verification_CardView!!.visibility=View.GONE
        KLog.e("response ","details activity $responseData")
        // Second pass, same status keys: fills the views for that status and sets the visibility
        // of every card.
        when(status){
            "1"->{
                supportActionBar?.title="Activated Status Details"
                // Activated status reads its meter fields from meter_history; a null meter_history
                // throws at the !! here.
                findViewById<TextView>(R.id.meter_number).text=responseData!!.meter_history!!.new_meter_no
                findViewById<TextView>(R.id.meter_reading).text=responseData.meter_history!!.new_meter_reading
                findViewById<TextView>(R.id.activate_note).text=responseData.meter_history!!.note
                findViewById<TextView>(R.id.activate_updatedby).text=responseData.meter_history!!.created_by
                // Dates are passed through Constants.convertDateFormat before display.
                findViewById<TextView>(R.id.activate_updatedate).text= Constants.convertDateFormat(responseData.meter_history!!.created_at)

                // isNullOrBlank treats an empty or whitespace-only document as missing and hides
                // the image row instead of loading it.
                if(!responseData.consumerstatusdetails!!.document.isNullOrBlank()){

                    // Glide is bound to the application context, so the load is not tied to this
                    // activity's lifecycle.
                    Glide.with(applicationContext).load(responseData.consumerstatusdetails!!.document).into(findViewById(R.id.activate_documentimage))
                }
                else{

                    findViewById<LinearLayout>(R.id.activateimage_layout).visibility=View.GONE
                }

                findViewById<ImageView>(R.id.activate_documentimage).setOnClickListener {
                    val viewIntent =
                        Intent("android.intent.action.VIEW")
                    viewIntent.setDataAndType(Uri.parse(responseData!!.consumerstatusdetails!!.document), "image/*")
                    startActivity(viewIntent)
                }
                findViewById<TextView>(R.id.activate_view_image).setOnClickListener {
                    val viewIntent =
                        Intent("android.intent.action.VIEW")
                    viewIntent.setDataAndType(Uri.parse(responseData!!.consumerstatusdetails!!.document), "image/*")
                    startActivity(viewIntent)
                }

                // Only the activated card stays visible; the other sections and the verification
                // card are hidden.
                activated_status!!.visibility=View.VISIBLE
                accepted_status!!.visibility=View.GONE
                hsc_status!!.visibility=View.GONE
                execute_status!!.visibility=View.GONE
                nodata_layout!!.visibility=View.GONE
                verification_CardView!!.visibility=View.GONE
            }
            "2"->{

                supportActionBar?.title="Register Status Details"
                // For register status the verification card appears only when registerverfiystatus
                // is exactly the string "1"; otherwise it keeps the GONE set before the when.
                if(responseData!!.consumer!!.registerverfiystatus=="1"){
                    verification_CardView!!.visibility=View.VISIBLE
                    findViewById<TextView>(R.id.verfiy_updatedate).text= Constants.convertDateFormat(responseData.verification_status_details!!.updated_at)
                    findViewById<TextView>(R.id.verify_updateby).text= responseData.verification_status_details!!.updated_by
                    findViewById<TextView>(R.id.verify_title).text="Registered Verification status details"
                    // Adds one row per checklist entry to verified_steps_layout; the checklist
                    // must be non-null or verified_steps throws.
                    verified_steps(responseData.verification_status_details!!.checklist)
                    // A null documentsList hides the documents heading, but an empty grid is still
                    // attached below.
                    if (responseData.verification_status_details!!.documentsList != null) {
                        val sizeDoc: Int = responseData.verification_status_details!!.documentsList!!.size

                        if (sizeDoc > 0) {
                            // A do-while runs its body before testing, so the sizeDoc > 0 guard is
                            // what stops an empty list from being indexed at 0.
                            var i = 0
                            do {
                                val encodedName: String = responseData.verification_status_details!!.documentsList!![i].name
                                val path = responseData.verification_status_details!!.path!!
                                // Removes every occurrence of the folder path from the stored name
                                // to get a display name, e.g. name "files/v/a.pdf" with path
                                // "files/v/" gives "a.pdf". The full name goes in as the last
                                // constructor argument, and a null path throws at the !! above.
                                val formattedName: String = encodedName.replace(path, "")
                                listDoc.add(
                                    Documents(
                                        responseData.verification_status_details!!.documentsList!![i].id,
                                        formattedName,
                                        "",
                                        responseData.verification_status_details!!.documentsList!![i].name
                                    )
                                )
                            } while (++i < sizeDoc)
                        }
                    }
                    else{
                        verifydoc_text.visibility=View.GONE
                    }
                    // Two-column grid; passing this activity as the callback routes taps to
                    // documentClicked.
                    documentGridAdapter = DocumentAdapter(mContext, listDoc, this)
                    val gridLayoutManager = GridLayoutManager(mContext, 2)
                    view_verify_doc.layoutManager = gridLayoutManager
                    view_verify_doc.adapter = documentGridAdapter
                    // Runs after the list is already filled and the adapter freshly attached.
                    documentGridAdapter.notifyDataSetChanged()

                }
                // Every other card is hidden; the verification card was handled just above.
                activated_status!!.visibility=View.GONE
                accepted_status!!.visibility=View.GONE
                hsc_status!!.visibility=View.GONE
                execute_status!!.visibility=View.GONE
                nodata_layout!!.visibility=View.GONE
            }
            "3"->{
                supportActionBar?.title="Accepted Status Details"
                // Accepted status shows only the note, updater and date from
                // consumerstatusdetails, with no image.
                findViewById<TextView>(R.id.accept_note).text=responseData!!.consumerstatusdetails!!.note
                findViewById<TextView>(R.id.accept_updateby).text= responseData.consumerstatusdetails!!.updated_by
                findViewById<TextView>(R.id.accept_updateat).text= Constants.convertDateFormat(responseData.consumerstatusdetails!!.status_date)

                activated_status!!.visibility=View.GONE
                hsc_status!!.visibility=View.GONE
                execute_status!!.visibility=View.GONE
                accepted_status!!.visibility=View.VISIBLE
                nodata_layout!!.visibility=View.GONE
                verification_CardView!!.visibility=View.GONE
            }
            "4"->{
                supportActionBar?.title="Execute Status Details"
                // A null or empty material list hides both the table and its heading instead of
                // drawing a header-only table.
                if (!executeResponseData!!.materials_data.isNullOrEmpty()) {
                    IsometricMaterialList(executeResponseData.materials_data)
                }
                else{
                    findViewById<LinearLayout>(R.id.isometric_materiallist).visibility=View.GONE
                    findViewById<TextView>(R.id.listofmaterial_TV).visibility=View.GONE
                }
                // The execution history is read by position: element 0 fills the isometric section
                // and element 1 the installation section. An empty list hides
                // materialstatus_details, a list of one entry hides installation_details, and a
                // null list throws at the !!.
                if(executeResponseData.consumerexecutionstatushistory!!.size>0){
                    val dataObj= executeResponseData.consumerexecutionstatushistory!![0]

                    // A null entry at this position hides the section just as a short list does.
                    if(dataObj!=null){
                        findViewById<TextView>(R.id.execute_iso_note).text=dataObj.note
                        findViewById<TextView>(R.id.execute_iso_updateby).text=dataObj.created_by
                        findViewById<TextView>(R.id.execute_iso_updatedate).text= Constants.convertDateFormat(dataObj.created_at)

                        // Each optional note row is hidden when its text is null or empty rather
                        // than showing a blank value.
                        if(!dataObj.sv_note.isNullOrEmpty()){
                            findViewById<TextView>(R.id.execute_iso_svnote).text=dataObj.sv_note
                        }
                        else{
                            findViewById<LinearLayout>(R.id.execute_iso_svnote_Llayout).visibility=View.GONE
                        }
                        if(!dataObj.sr_note.isNullOrEmpty()){
                            findViewById<TextView>(R.id.execute_iso_srnote).text=dataObj.sr_note
                        }
                        else {
                            findViewById<LinearLayout>(R.id.execute_iso_srnote_Llayout).visibility=View.GONE
                        }


                        // The check here is isNullOrEmpty, so a whitespace-only image string still
                        // goes to Glide, while the installation block below uses isNullOrBlank.
                        if(!dataObj.image.isNullOrEmpty()){
                            Glide.with(applicationContext).load(dataObj.image).into(findViewById(R.id.execute_iso_documentimage))
                        }
                        else{
                            findViewById<LinearLayout>(R.id.isometric_image_layout).visibility=View.GONE
                        }


                        // dataObj is a local val, so each listener keeps the entry of its own
                        // section even though the next block declares another dataObj.
                        findViewById<ImageView>(R.id.execute_iso_documentimage).setOnClickListener {
                            val viewIntent =
                                Intent("android.intent.action.VIEW")
                            viewIntent.setDataAndType(Uri.parse(dataObj.image), "image/*")
                            startActivity(viewIntent)
                        }
                        findViewById<TextView>(R.id.execute_iso_view_image).setOnClickListener {
                            val viewIntent =
                                Intent("android.intent.action.VIEW")
                            viewIntent.setDataAndType(Uri.parse(dataObj.image), "image/*")
                            startActivity(viewIntent)
                        }
                    }
                    else
                        findViewById<LinearLayout>(R.id.materialstatus_details).visibility=View.GONE
                }
                else
                    findViewById<LinearLayout>(R.id.materialstatus_details).visibility=View.GONE

                // size > 1 guarantees that index 1 exists before it is read.
                if(executeResponseData.consumerexecutionstatushistory!!.size>1){

                    val dataObj= executeResponseData.consumerexecutionstatushistory!![1]

                    if(dataObj!=null){
                        findViewById<TextView>(R.id.execute_inst_note).text=dataObj.note
                        findViewById<TextView>(R.id.execute_inst_updateby).text=dataObj.created_by
                        findViewById<TextView>(R.id.execute_inst_updatedate).text= Constants.convertDateFormat(dataObj.created_at)


                        if(!dataObj.image.isNullOrBlank()){

                            Glide.with(applicationContext).load(dataObj.image).into(findViewById(R.id.execute_inst_documentimage))

                        }
                        else{
                            findViewById<LinearLayout>(R.id.execute_inst_image_Layout).visibility=View.GONE
                        }


                        findViewById<ImageView>(R.id.execute_inst_documentimage).setOnClickListener {
                            val viewIntent =
                                Intent("android.intent.action.VIEW")
                            viewIntent.setDataAndType(Uri.parse(dataObj.image), "image/*")
                            startActivity(viewIntent)
                        }
                        findViewById<TextView>(R.id.execute_inst_view_image).setOnClickListener {
                            val viewIntent =
                                Intent("android.intent.action.VIEW")
                            viewIntent.setDataAndType(Uri.parse(dataObj.image), "image/*")
                            startActivity(viewIntent)
                        }
                    }
                    else
                        findViewById<LinearLayout>(R.id.installation_details).visibility=View.GONE
                }
                else
                    findViewById<LinearLayout>(R.id.installation_details).visibility=View.GONE
                // Only the execute card stays visible.
                activated_status!!.visibility=View.GONE
                accepted_status!!.visibility=View.GONE
                hsc_status!!.visibility=View.GONE
                execute_status!!.visibility=View.VISIBLE
                nodata_layout!!.visibility=View.GONE
                verification_CardView!!.visibility=View.GONE

            }
            "8"->{
                // HSC status shows consumerstatusdetails the way accepted status does, plus an
                // optional document image.
                supportActionBar?.title="HSC Status Details"
                findViewById<TextView>(R.id.hsc_note).text=responseData!!.consumerstatusdetails!!.note
                findViewById<TextView>(R.id.hsc_updateby).text= responseData.consumerstatusdetails!!.updated_by
                findViewById<TextView>(R.id.hsc_updatedate).text= Constants.convertDateFormat(responseData.consumerstatusdetails!!.status_date)

                // The check here is isNullOrEmpty, unlike the blank check used for status "1".
                if(!responseData.consumerstatusdetails!!.document.isNullOrEmpty()){
                    Glide.with(applicationContext).load(responseData.consumerstatusdetails!!.document).into(findViewById(R.id.hsc_documentimage))
                }
                else{
                    findViewById<LinearLayout>(R.id.hsc_image_layout).visibility=View.GONE
                }

                findViewById<ImageView>(R.id.hsc_documentimage).setOnClickListener {
                    val viewIntent =
                        Intent("android.intent.action.VIEW")
                    viewIntent.setDataAndType(Uri.parse(responseData!!.consumerstatusdetails!!.document), "image/*")
                    startActivity(viewIntent)
                }
                findViewById<TextView>(R.id.hsc_view_image).setOnClickListener {
                    val viewIntent =
                        Intent("android.intent.action.VIEW")
                    viewIntent.setDataAndType(Uri.parse(responseData!!.consumerstatusdetails!!.document), "image/*")
                    startActivity(viewIntent)
                }



                // The verification card is not set in this group; the hscverifystatus check just
                // below decides it.
                activated_status!!.visibility=View.GONE
                accepted_status!!.visibility=View.GONE
                execute_status!!.visibility=View.GONE
                hsc_status!!.visibility=View.VISIBLE
                nodata_layout!!.visibility=View.GONE

                // Builds the same verification card as status "2", but keyed on hscverifystatus
                // and titled for HSC; the else repeats the GONE set before the when.
                if(responseData.consumer!!.hscverifystatus=="1"){
                    verification_CardView!!.visibility=View.VISIBLE
                    findViewById<TextView>(R.id.verfiy_updatedate).text= Constants.convertDateFormat(responseData.verification_status_details!!.updated_at)
                    findViewById<TextView>(R.id.verify_updateby).text= responseData.verification_status_details!!.updated_by
                    findViewById<TextView>(R.id.verify_title).text="HSC Verification status details"
                    verified_steps(responseData.verification_status_details!!.checklist)
                    if (responseData.verification_status_details!!.documentsList != null) {
                        val sizeDoc: Int = responseData.verification_status_details!!.documentsList!!.size

                        if (sizeDoc > 0) {
                            var i = 0
                            do {
                                val encodedName: String = responseData.verification_status_details!!.documentsList!![i].name
                                val path = responseData.verification_status_details!!.path!!
                                val formattedName: String = encodedName.replace(path, "")
                                listDoc.add(
                                    Documents(
                                        responseData.verification_status_details!!.documentsList!![i].id,
                                        formattedName,
                                        "",
                                        responseData.verification_status_details!!.documentsList!![i].name
                                    )
                                )
                            } while (++i < sizeDoc)
                        }
                    }
                    else{
                        verifydoc_text.visibility=View.GONE
                    }
                    documentGridAdapter = DocumentAdapter(mContext, listDoc, this)
                    val gridLayoutManager = GridLayoutManager(mContext, 2)
                    view_verify_doc.layoutManager = gridLayoutManager
                    view_verify_doc.adapter = documentGridAdapter
                    documentGridAdapter.notifyDataSetChanged()

                }else{
                    verification_CardView!!.visibility=View.GONE
                }

            }


        }

    }

    override fun documentClicked(documents: Documents) {

        val extension: String? = getFileExtension(documents.name)
        val url: String? = documents.dpath
        if (extension.equals("jpeg", ignoreCase = true) || extension.equals(
                "png",
                ignoreCase = true
            ) || extension.equals("jpg", ignoreCase = true)
        ) {
            KLog.e("url ", "dpath url is $url")
            val viewIntent =
                Intent("android.intent.action.VIEW")
            viewIntent.setDataAndType(Uri.parse(url), "image/*")
            startActivity(viewIntent)
        } else if (extension.equals("pdf", ignoreCase = true)) {
            KLog.e("url ", "dpath url is $url")
            val viewIntent =
                Intent("android.intent.action.VIEW")
            viewIntent.setDataAndType(Uri.parse(url), "application/pdf")
            startActivity(viewIntent)
        } else if (extension.equals("doc", ignoreCase = true) || extension.equals(
                "docx",
                ignoreCase = true
            )
        ) {
            KLog.e("url ", "dpath url is $url")
            val viewIntent = Intent("android.intent.action.VIEW")
            viewIntent.setDataAndType(Uri.parse(url), "text/html")
            startActivity(viewIntent)
        } else {
            Toasty.error(mContext, "There was issue with the file extension...", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Returns the text after the last dot, so "scan.v2.PDF" gives "PDF". With no dot, lastIndexOf
     * gives -1 and substring(0) returns the whole name, which matches a known extension only if
     * the name itself is, for example, "pdf".
     */
    private fun getFileExtension(name: String): String {
        return name.substring(name.lastIndexOf(".") + 1)
    }

    override fun onUserClick(type: Int, adapterPosition: Int,  document: VerificationDocuments ) {
        TODO("not implemented")
    }

    /**
     * Opens only documents without a docFile. For those the name itself is used as the URL, with
     * the same extension-to-MIME mapping as documentClicked, but an unknown extension does nothing
     * and shows no toast. When docFile is set, a toast asks the user to submit first.
     */
    override fun onVerificationDocumentClick( document:VerificationDocuments) {
        // Uses Constants.getFileExtension, not the private helper above.
        val extension: String? =Constants.getFileExtension(document.name)

        if (document.docFile == null) {

            val url: String? = document.name
            if (extension.equals("jpeg", ignoreCase = true) || extension.equals(
                    "png",
                    ignoreCase = true
                ) || extension.equals("jpg", ignoreCase = true)
            ) {
                KLog.e("url ", "dpath url is $url")
                val viewIntent =
                    Intent("android.intent.action.VIEW")
                viewIntent.setDataAndType(Uri.parse(url), "image/*")
                startActivity(viewIntent)
            } else if (extension.equals("pdf", ignoreCase = true)) {
                KLog.e("url ", "dpath url is $url")
                val viewIntent =
                    Intent("android.intent.action.VIEW")
                viewIntent.setDataAndType(Uri.parse(url), "application/pdf")
                startActivity(viewIntent)
            } else if (extension.equals("doc", ignoreCase = true) || extension.equals(
                    "docx",
                    ignoreCase = true
                )
            ) {
                KLog.e("url ", "dpath url is $url")
                val viewIntent = Intent("android.intent.action.VIEW")
                viewIntent.setDataAndType(Uri.parse(url), "text/html")
                startActivity(viewIntent)
            }
        } else {
            Toasty.error(mContext, "You can view the documents after submiting",Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Appends one horizontal row per checklist string to verified_steps_layout, each holding a
     * single flat button labelled with the step. Rows are only added, never cleared, so a second
     * call would list every step twice. The checklist must be non-null; an empty one adds nothing.
     */
    private fun verified_steps(checklist: List<String>?) {
        val sizeSteps = checklist!!.size
        // Guards the do-while so that an empty checklist never reads index 0.
        if (sizeSteps > 0) {
            var i = 0
            do {
                val stepsName = checklist[i]
                val linearLayout = LinearLayout(mContext)
                linearLayout.orientation = LinearLayout.HORIZONTAL
                // The weight 2f places the row within its parent. The button inside gets width 0
                // and weight 1, so as the only child it spans the whole row.
                val linearLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 2f
                )
                linearLayoutParams.setMargins(10, 10, 10, 10)
                linearLayout.layoutParams = linearLayoutParams
                linearLayout.setBackgroundResource(R.color.activate)



                // Built with the platform's buttonBarButtonStyle attribute instead of the default
                // button style.
                val btnTag = Button(mContext, null, android.R.attr.buttonBarButtonStyle)
                val btnTagLayoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f
                )
                btnTagLayoutParams.setMargins(5,0,5, 0)
                btnTag.layoutParams = btnTagLayoutParams
                btnTag.isAllCaps = false
                btnTag.setPadding(10, 5, 10, 5)
                btnTag.setTextColor(ContextCompat.getColor(mContext, android.R.color.white))
                btnTag.textSize= 14.0f
                btnTag.text = stepsName
                btnTag.background = ContextCompat.getDrawable(mContext, R.color.activate)
                // This later setTextColor replaces the white set above, so the label ends up in
                // filter_bg.
                btnTag.setTextColor(fetchColor(R.color.filter_bg))
                linearLayout.addView(btnTag)



                val divider = View(mContext)
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                lp.setMargins(0, 10, 0, 10)
                divider.layoutParams = lp
                divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_grey))


                // Each row is added as soon as it is built, so the steps appear in checklist
                // order.
                findViewById<LinearLayout>(R.id.verified_steps_layout)!!.addView(linearLayout)
                i++
            } while (i < sizeSteps)
        }
    }

    /**
     * Resolves a color resource id to a packed color int for the current theme through
     * ContextCompat.
     */
    private fun fetchColor(color:Int): Int {

        return ContextCompat.getColor(mContext, color)
    }


    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and is treated as the system
     * back action; every other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()

                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


    /**
     * Draws a four-column table into isometric_materiallist: a header row, then one row per
     * material, each followed by a one-pixel divider. Columns get width 0 and weights 0.3, 1, 0.7
     * and 0.6, so they split each row's width in that ratio; out of a total of 2.6, the name
     * column takes about 38%. A null list throws at the !! below.
     */
    private fun IsometricMaterialList(materials_datalist: List<Materialdata>?) {
         val sno_textParams: LinearLayout.LayoutParams
         val linearLayout = LinearLayout(mContext)
         linearLayout.orientation = LinearLayout.HORIZONTAL
         val linearLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f)
        linearLayoutParams.setMargins(10, 10, 10, 10)
        linearLayout.layoutParams = linearLayoutParams

         val sno_text = TextView(mContext)
        // Header cells use the same widths, weights and margins as the data cells below so the
        // columns line up.
        sno_textParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f)
        sno_textParams.setMargins(5, 0, 0, 0)
        sno_text.layoutParams = sno_textParams
        sno_text.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
        sno_text.textSize= 16.0f
        sno_text.text = "S.No"

         val materialName_text = TextView(mContext)
         val materialName_textParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        materialName_textParams.setMargins(0, 0, 5, 0)
        materialName_text.layoutParams = materialName_textParams
        materialName_text.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
        materialName_text.textSize= 16.0f
         materialName_text.gravity= Gravity.START
        materialName_text.text = "Material Name"

         val units_text = TextView(mContext)
         val units_textParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f)
        units_textParams.setMargins(5, 0, 5, 0)
        units_text.layoutParams = units_textParams
        units_text.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
        units_text.textSize= 16.0f
         units_text.text= "Units"
         units_text.gravity=Gravity.CENTER
        units_text.setPadding(0,0,5,0)

         val quantity_text = TextView(mContext)
        val quantity_textParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f)
        quantity_textParams.setMargins(5, 0, 5, 0)
        quantity_text.layoutParams = quantity_textParams
        quantity_text.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
        quantity_text.textSize= 16.0f
         quantity_text.gravity= Gravity.END
        quantity_text.setPadding(0,0,5,0)
        quantity_text.text = "Quantity"




         // A full-width line one pixel high with 10 of vertical margin, placed after the header
         // row.
         val divider = View(mContext)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 1)
        lp.setMargins(0, 10, 0, 10)
        divider.layoutParams = lp
        divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey))



        linearLayout.addView(sno_text)
        linearLayout.addView(materialName_text)
        linearLayout.addView(units_text)
        linearLayout.addView(quantity_text)


        // Header and divider are added before any data row, so they stay at the top.
        findViewById<LinearLayout>(R.id.isometric_materiallist).addView(linearLayout)
        findViewById<LinearLayout>(R.id.isometric_materiallist).addView(divider)

        val sizeSteps = materials_datalist!!.size
        // Guards the do-while against an empty list, which would otherwise index element 0.
        if (sizeSteps > 0) {
            var i = 0
            do {


                val materialsData: Materialdata =materials_datalist[i]

                val linearLayout = LinearLayout(mContext)
                linearLayout.orientation = LinearLayout.HORIZONTAL
                val linearLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f)
                linearLayoutParams.setMargins(10, 10, 10, 10)
                linearLayout.layoutParams = linearLayoutParams

                val sno_text = TextView(mContext)
                val sno_textParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f)
                sno_textParams.setMargins(5, 0, 0, 0)
                sno_text.layoutParams = sno_textParams
                sno_text.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
                sno_text.textSize= 16.0f
                // Serial numbers start at 1: index 0 shows "1. ".
                sno_text.text = "${i + 1}. "



                val materialName_text = TextView(mContext)
                val materialName_textParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                materialName_textParams.setMargins(0, 0, 5, 0)
                materialName_text.layoutParams = materialName_textParams
                materialName_text.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
                materialName_text.textSize= 16.0f
                materialName_text.gravity= Gravity.START
                materialName_text.text=materialsData.name

                val units_text = TextView(mContext)
                val units_textParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f)
                units_textParams.setMargins(5, 0, 5, 0)
                units_text.layoutParams = units_textParams
                units_text.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
                units_text.textSize= 16.0f
                 // A units value of "1" is shown as "Mili Meters"; any other value, null included,
                 // is shown as "NO'S".
                 if(materialsData.units=="1")
                     units_text.text="Mili Meters"
                else
                     units_text.text="NO'S"
                units_text.gravity=Gravity.CENTER
                units_text.setPadding(0,0,5,0)

                val quantity_text = TextView(mContext)
                val quantity_textParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f)
                quantity_textParams.setMargins(5, 0, 5, 0)
                quantity_text.layoutParams = quantity_textParams
                quantity_text.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
                quantity_text.textSize= 16.0f
                // The quantity string is shown as received, without any formatting.
                val result:String=materialsData.quantity
                quantity_text.gravity= Gravity.END
                quantity_text.setPadding(0,0,5,0)
                quantity_text.text =result

                val divider = View(mContext)
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1)
                lp.setMargins(0, 10, 0, 10)
                divider.layoutParams = lp
                divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey))


                linearLayout.addView(sno_text)
                linearLayout.addView(materialName_text)
                linearLayout.addView(units_text)
                linearLayout.addView(quantity_text)


                // Each data row is followed by its own divider, so the table alternates row and
                // line down to the end.
                findViewById<LinearLayout>(R.id.isometric_materiallist).addView(linearLayout)
                findViewById<LinearLayout>(R.id.isometric_materiallist).addView(divider)
                i++
            } while (i < sizeSteps)
        }
    }


}
