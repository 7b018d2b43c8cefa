/*
 * Lets a signed-in user look up a gas consumer by number, view that consumer's details, pick a
 * complaint type and submit a complaint. onCreate first reads session values from shared
 * preferences and wires the views. It then reads the intent extras and builds the type spinner. A
 * lookup goes from getDataFromServer through consumerDetails, which fills detailsMap and
 * consumerId, to displayData, which draws one row per entry. Submitting goes from
 * registerComplaint, which validates the form, to registerComplaintToServer, which reads
 * consumerId and so needs a successful lookup first. On success it returns the first complaint in
 * the response as the activity result and finishes.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Fragment.ComplaintsFragment
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.AllComplaintsResponse
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerResponse
import com.velnobex.meghagas.Retrofit.DataClass.ListComplaintTypes
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RaiseComplaintActivity : AppCompatActivity() {

    private var sharedPreferences: SharedPreferences? = null
    private lateinit var typeSpinner: Spinner
    private lateinit var searchET: EditText
    private lateinit var searchBTN: ImageButton
    private lateinit var headingsLayout: LinearLayout
    private lateinit var resetBTN: ImageButton
    private var loginUserId:String? = null
    private var loginUserState:String? = null
    private var loginUserDistrict:String? = null
    private var loginUserLocation:String? = null
    /**
     * Comes from the "type" extra. 1 or 2 decides which result intent is built after a successful
     * submit, and any other value simply finishes.
     */
    var type: Int? = null
    private var consumerNumber: String? = null
    private var consumerId: String? = null
    private lateinit var registerBTN:Button
    private lateinit var resetDescBTN:Button
    private lateinit var typeValue: ArrayList<String>
    val mContext: Context = this
    /**
     * Insertion-ordered, so rows appear in the order consumerDetails adds them.
     */
    var detailsMap = LinkedHashMap<String, String>()
    /**
     * Maps complaint type id to display name in spinner order: the "" placeholder first, then the
     * server types, then "0" for Other last.
     */
    private var typeMap = LinkedHashMap<String, String>()
    /**
     * Key of the selected spinner entry: "" for the placeholder, "0" for Other, otherwise a server
     * type id.
     */
    var typeKey: String? = null
    var listComplaintTypes: ListComplaintTypes? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_raise_complaint)
        sessionDetails()
        initialization()
        val extrs = intent.extras
        if(extrs != null){
            // Bundle.getInt returns 0 when the key is absent, which later falls into the plain
            // finish branch after a submit.
            type = extrs?.getInt("type")
            if(extrs.containsKey("consumer_num")){
                consumerNumber = extrs?.getString("consumer_num")
                if(!consumerNumber.isNullOrEmpty()){
                    // A number passed in by the caller triggers an immediate lookup, and the
                    // search field is locked so the user cannot switch to another consumer.
                    getDataFromServer(consumerNumber!!)
                    headingsLayout.visibility = View.GONE
                    searchET.setText(consumerNumber)
                    searchET.isClickable = false
                    searchET.isFocusable = false
                    searchET.isFocusableInTouchMode = false
                    resetBTN.isClickable = false
                }
            }
            // dataForSpinner below dereferences this with !!, so callers must pass
            // "complaint_types" in the extras.
            listComplaintTypes = extrs!!.get("complaint_types") as ListComplaintTypes
        }
        dataForSpinner()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Consumer complaint register"
    }

    private fun sessionDetails(){
        // Missing keys come back as "", and loginUserId is later sent with both server calls.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id),"")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    private fun initialization(){
        headingsLayout = findViewById(R.id.headingsLayout)
        searchET = findViewById(R.id.searchET)
        searchBTN = findViewById(R.id.searchBTN)
        resetBTN = findViewById(R.id.resetBTN)
        searchBTN.setOnClickListener{
            // The typed number replaces consumerNumber before the lookup, and the soft keyboard is
            // hidden so the result card is visible.
            if(searchET.text.isNotEmpty()){
                consumerNumber = searchET.text.toString()
                getDataFromServer(consumerNumber!!)
                val hdc = mContext.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                val currentFocusedView = currentFocus
                hdc.hideSoftInputFromWindow(currentFocusedView?.windowToken,0)
            }else
                Toasty.error(mContext, "Please enter consumer number...!",Toast.LENGTH_LONG).show()
        }
        resetBTN.setOnClickListener{
            searchET.setText("")
        }
        registerBTN = findViewById(R.id.registerBTN)
        registerBTN.setOnClickListener{
           registerComplaint()
        }
        resetDescBTN = findViewById(R.id.resetDescBTN)
        resetDescBTN.setOnClickListener{
            resetData()
        }
    }

    /**
     * Called only after a lookup whose status is true. consumerNumber is overwritten with the
     * server's code, and consumerId is what registerComplaintToServer submits. For example, title
     * "1" with name "Rao" gives the Name row "Mr. Rao".
     */
    internal fun consumerDetails(consumer: ConsumerDetails) {
        consumerNumber = consumer.code
        consumerId = consumer.id
        detailsMap[getString(R.string.consumer_number)] = consumer.code
        detailsMap["Consumer Type"] = Constants.getConsumerType(consumer.consumer_type)
        detailsMap["Name"] = consumerTitle(consumer.title) + consumer.name
        detailsMap[getString(R.string.contact_num)] = consumer.mobile
    }

    private fun dataForSpinner(){
        // Because typeMap is ordered, this placeholder sits at spinner position 0, which resetData
        // relies on.
        typeMap[""] = "-- Select --"
        if(listComplaintTypes!!.complaintTypes.size > 0){
            listComplaintTypes!!.complaintTypes.forEach{
                // A duplicate id overwrites the earlier name but keeps that entry's original
                // position in the map.
                typeMap.put(it.id, it.name)
            }
        }
        typeMap["0"] = "Other"
        // Spinner positions index into this list, so position p2 in the listener is typeValue[p2].
        typeValue = ArrayList(typeMap.values)
        typeSpinner = findViewById(R.id.typeSpinner)
        loadSpinner(typeSpinner, typeValue, typeMap, 1)
    }

    /**
     * Maps the selected display text back to its key through Constants.getKeyFromValue. Only a
     * call with type 1 acts on the selection, and this parameter shadows the activity's own type
     * field.
     */
    private fun loadSpinner(spinner: Spinner, values: ArrayList<String>, keys: HashMap<String,String>, type: Int) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged()
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                val key = Constants.getKeyFromValue(keys, values[p2])
                    if (type == 1) {
                        typeKey = key.toString()
                        // Other needs a free-text complaint, so its label and field are shown only
                        // while "0" is selected and hidden for every other key.
                        if(typeKey == "0"){
                            findViewById<TextView>(R.id.specifyComplaint).visibility = View.VISIBLE
                            findViewById<EditText>(R.id.specifyComplaintET).visibility = View.VISIBLE
                        }else{
                            findViewById<TextView>(R.id.specifyComplaint).visibility = View.GONE
                            findViewById<EditText>(R.id.specifyComplaintET).visibility = View.GONE
                        }
                    }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }

    /**
     * Each entry becomes a horizontal row of two TextViews with weight 1 each out of 2, so key and
     * value split the width evenly. A 1px divider follows each row. Callers clear consumerLayout
     * first, or rows would accumulate.
     */
    internal fun displayData() {
        for (entry in detailsMap.entries) {
            val lin = LinearLayout(mContext)
            lin.orientation = LinearLayout.HORIZONTAL
            val linLayoutParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f)
            linLayoutParam.setMargins(10, 10, 10, 10)
            lin.layoutParams = linLayoutParam
            val textView1 = TextView(mContext)
            val textLayout1 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
            textLayout1.setMargins(5, 0, 5, 0)
            textView1.layoutParams = textLayout1
            textView1.gravity = Gravity.CENTER_VERTICAL
            textView1.setTextColor(fetchColor(R.color.dark_grey))
            textView1.textSize = 12f
            textView1.text = entry.key

            val textView2 = TextView(mContext)
            val textLayout2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
            textLayout2.setMargins(5, 0, 5, 0)
            textView2.layoutParams = textLayout2
            textView2.gravity = Gravity.CENTER_VERTICAL
            textView2.setTextColor(fetchColor(android.R.color.black))
            textView2.text = entry.value
            // Only the entry whose key equals the cons_type string gets bold 16sp text, and every
            // other value uses normal 14sp.
            if (entry.key == getString(R.string.cons_type)) {
                textView2.typeface = Typeface.DEFAULT_BOLD
                textView2.textSize = 16F
            } else {
                textView2.typeface = Typeface.DEFAULT
                textView2.textSize = 14F
            }
            val view = View(mContext)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            layoutParams.setMargins(0, 10, 0, 10)
            view.layoutParams = layoutParams
            view.setBackgroundColor(fetchColor(R.color.dark_grey))
            lin.addView(textView1)
            lin.addView(textView2)
            // The row is added before its divider, so each divider sits under its row.
            val par = findViewById<LinearLayout>(R.id.consumerLayout)
            par.addView(lin)
            findViewById<LinearLayout>(R.id.consumerLayout).addView(view)
        }
    }

    private fun fetchColor(color: Int) = ContextCompat.getColor(mContext, color)

    /**
     * Maps title codes to a prefix with a trailing space. Null and unknown codes give "", so the
     * name is shown unprefixed.
     */
    private fun consumerTitle(title: String?): String{
        return when(title){
            "1" -> "Mr. "
            "2" -> "Mrs. "
            else->""
        }
    }

    /**
     * Shows an indeterminate progress dialog, then fetches the consumer asynchronously. Both
     * callbacks dismiss the dialog before anything else, so it never stays up after the call ends.
     */
    internal fun getDataFromServer(consumerNumber: String){
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("Loading...")
        dialog.show()
        val apiService = ApiService.create("https://complaints.example/v3/PNG/",mContext)
        apiService.getConsumerDetailsByNum(consumerNumber,loginUserId!!).enqueue(object : Callback<ConsumerResponse>{
            override fun onResponse(call: Call<ConsumerResponse>, response: Response<ConsumerResponse>) {
                if(dialog.isShowing)
                    dialog.dismiss()
                if(response.isSuccessful){
                    val res = response.body()!!
                    if(res.status) {
                        // Old rows and details are cleared before refilling, so a second search
                        // replaces the first result instead of stacking. Only the first consumer
                        // in the response is used.
                        detailsMap.clear()
                        findViewById<LinearLayout>(R.id.consumerLayout).removeAllViews()
                        consumerDetails(res.response.consumers[0])
                        displayData()
                        findViewById<CardView>(R.id.cardViewLayout).visibility = View.VISIBLE
                    }else{
                        // A failed lookup drops consumerId, so a complaint cannot go out against
                        // the previously shown consumer.
                        consumerId = null
                        detailsMap.clear()
                        findViewById<LinearLayout>(R.id.consumerLayout).removeAllViews()
                        findViewById<CardView>(R.id.cardViewLayout).visibility = View.GONE
                        Toasty.info(mContext, "No data available...!",Toast.LENGTH_SHORT).show()
                    }
                }else
                    Constants.serverErrorMsg(response.code(),mContext)
            }
            // Every failure is logged before the dialog is dismissed and the user is told.
            override fun onFailure(call: Call<ConsumerResponse>, t: Throwable) {
                KLog.e("TAG","onFailure: $t")
                if(dialog.isShowing)
                    dialog.dismiss()
                // Only connectivity failures offer a retry, and it repeats the same number. Other
                // failures show an error message.
                if(t is NoConnectivityException){
                    val snack = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout),"No internet connection",
                        Snackbar.LENGTH_LONG)
                    snack.setAction("Retry"){getDataFromServer(consumerNumber)}.show()
                }else
                    Toasty.error(mContext, "Something went wrong...!", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Checks run in order: type, then the specify text (for Other only), then the description. The
     * first missing value shows its error, and nothing is sent.
     */
    private fun registerComplaint(){
        if(!typeKey.isNullOrEmpty()){
            // "0" is the "Other" type, which also needs the complaint to be specified
            if(typeKey == "0") {
                val specifyComplaint = findViewById<EditText>(R.id.specifyComplaintET).text
                if (!specifyComplaint.isNullOrEmpty()) {
                    val desc = findViewById<EditText>(R.id.descET).text
                    if (!desc.isNullOrEmpty()) {
                        registerComplaintToServer()
                    } else
                        Toasty.error(mContext, "Please provide description...!", Toast.LENGTH_SHORT).show()
                } else
                    Toasty.error(mContext, "Please specify complaint...!", Toast.LENGTH_SHORT).show()
            }else{
                val desc = findViewById<EditText>(R.id.descET).text
                if (!desc.isNullOrEmpty()) {
                    registerComplaintToServer()
                } else
                    Toasty.error(mContext, "Please provide description...!", Toast.LENGTH_SHORT).show()
            }

        }else{
            Toasty.error(mContext, "Please select complaint type...!",Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Requires consumerId, typeKey and loginUserId to be set. The specify field's text is sent
     * even for non-Other types, where the field is hidden and may still hold earlier input.
     */
    internal fun registerComplaintToServer(){
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("raising complaint...")
        dialog.show()
        val apiService = ApiService.create("https://complaints.example/v3/PNG/",mContext)
        apiService.raiseComplaint(consumerId!!,typeKey!!,findViewById<EditText>(R.id.specifyComplaintET).text.toString(),
            findViewById<EditText>(R.id.descET).text.toString(),loginUserId!!).enqueue(object :Callback<AllComplaintsResponse>{
            override fun onResponse(call: Call<AllComplaintsResponse>, response: Response<AllComplaintsResponse>) {
                if(dialog.isShowing)
                    dialog.dismiss()
                if(response.isSuccessful){
                    val res = response.body()!!
                    if(res.status){
                        // Both known callers get the first returned complaint as a Serializable
                        // under "complaint_details" with RESULT_OK. Any other type finishes
                        // without setting a result.
                        if(type == 1){
                            val intent = Intent(mContext, ComplaintsFragment::class.java)
                            intent.putExtra("complaint_details",res.response.complaints[0] as Serializable)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }else if(type == 2){
                            val intent = Intent(mContext,AllComplaintActivity::class.java)
                            intent.putExtra("complaint_details",res.response.complaints[0] as Serializable)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }else{
                            finish()
                        }
                    }else
                        Toasty.error(mContext, "Complaint not raised...!",Toast.LENGTH_SHORT).show()
                }else
                    Constants.serverErrorMsg(response.code(),mContext)
            }

            override fun onFailure(call: Call<AllComplaintsResponse>, t: Throwable) {
                KLog.e("TAG","onFailure: $t")
                if(dialog.isShowing)
                    dialog.dismiss()
                // Only a connectivity failure offers Retry, and the retry re-reads the current
                // form fields. Other failures are logged and the dialog is dismissed with no
                // message.
                if(t is NoConnectivityException){
                    val snack = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout),"No internet connection",
                        Snackbar.LENGTH_LONG)
                    snack.setAction("Retry"){registerComplaintToServer()}.show()
                }
            }
        })
    }

    private fun resetData(){
        // Selecting position 0 sets typeKey back to "" through the spinner listener. The specify
        // field is cleared only when typeKey is "0".
        if(typeKey == "0"){
            typeSpinner.setSelection(0)
            findViewById<EditText>(R.id.specifyComplaintET).setText("")
            // The description is cleared in both branches, so a reset always empties it.
            findViewById<EditText>(R.id.descET).setText("")
        }else{
            typeSpinner.setSelection(0)
            findViewById<EditText>(R.id.descET).setText("")
        }
    }

    /**
     * The action bar's up arrow finishes without calling setResult, so the caller receives the
     * default cancelled result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
