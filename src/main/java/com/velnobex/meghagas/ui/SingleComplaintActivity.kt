/*
 * Shows one complaint passed in through the launching intent and lets the user close it or rate
 * it, depending on its status and the user's session. onCreate reads the session values and rights
 * from shared preferences, binds the views, fills compDetails from the complaint, draws it as
 * label/value rows and then sets the status badge and visible panels. Closing and feedback each go
 * through a confirmation dialog from showAlert and then an asynchronous Retrofit call; the first
 * complaint in a successful reply replaces the held one. A close redraws the screen in place,
 * while feedback and back navigation return the complaint to the caller, with the type extra
 * choosing the result target.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Fragment.ComplaintsFragment
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.AllComplaintsResponse
import com.velnobex.meghagas.Retrofit.DataClass.Complaint
import com.velnobex.meghagas.Retrofit.DataClass.Right
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleComplaintActivity : AppCompatActivity() {

    /**
     * The activity itself, used as context for views, dialogs, toasts and API setup.
     */
    val mContext: Context = this@SingleComplaintActivity
    /**
     * Caller tag from the "type" extra; navigatingBack only acts for 1 or 2, so with any other
     * value back navigation leaves the activity open.
     */
    var type: Int? = null
    /**
     * Must be set from the intent before displayData runs; replaced by the server copy after a
     * successful close or feedback.
     */
    lateinit var complaint: Complaint
    /**
     * Raw JSON list of rights from preferences, parsed once in sessionDetails into listRights.
     */
    var logInRights: String? = null

    private lateinit var subjectTV: TextView
    private lateinit var descTV: TextView
    private lateinit var closeCompLayout: LinearLayout
    private lateinit var closeDescET: EditText
    private lateinit var closeCompBTN: Button
    private lateinit var closeDescTV: TextView
    private lateinit var feedbackTV: TextView
    private lateinit var feedbackET: EditText
    private lateinit var resetBTN: Button
    private lateinit var submitBTN: Button
    private lateinit var feedBtnLayout: LinearLayout
    private lateinit var ratingBar: RatingBar

    /**
     * Insertion order decides row order on screen; a repeated key overwrites its value but keeps
     * its first position, and values may be null.
     */
    private var compDetails = LinkedHashMap<String, String?>()
    /**
     * Holds only the code of each right; displayData looks for "cocc" here before showing the
     * close button.
     */
    var listRights = ArrayList<String>()

    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    private var logInEmpType: String? = null
    private var sharedPreferences: SharedPreferences? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_complaint)

        // Session data must load before displayData, which reads logInEmpType and listRights.
        sessionDetails()
        // Views must be bound before any of the methods below touch them.
        initialization()
        // The launch must carry complaint_details, because basicDetailsLayout and displayData run
        // either way and displayData reads complaint.
        if (intent.extras != null) {
            val bundle = intent.extras
            complaint = bundle!!.get("complaint_details") as Complaint
            // Bundle.getInt gives 0 when the key is absent, which navigatingBack matches to
            // neither branch.
            type = bundle.getInt("type")
            basicDetails(complaint)
        }
        basicDetailsLayout()
        displayData()

        resetBTN.setOnClickListener {
            // Resetting the rating to 0 puts it back into the state the submit check treats as
            // missing.
            feedbackET.setText("")
            ratingBar.rating = 0f
        }
        submitBTN.setOnClickListener {
            // Feedback text is checked before the rating, so the confirmation dialog opens only
            // when both are present.
            if (feedbackET.text.isNullOrEmpty()) {
                Toasty.error(mContext, "Please provide feedback...!", Toast.LENGTH_SHORT).show()
            } else if (ratingBar.rating == 0f) {
                Toasty.error(mContext, "Please provide rating..!", Toast.LENGTH_SHORT).show()
            } else {
                showAlert(2)
            }

        }
        closeCompBTN.setOnClickListener {

            // The first tap reveals the closing field and a later tap submits; see
            // closeDescription.
            closeDescription()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Complaint Details"
    }

    /**
     * Reads the login session; every string defaults to "" when the key is absent.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(this.getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(this.getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(this.getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(this.getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(this.getString(R.string.user_location), "")
        logInEmpType = sharedPreferences?.getString(this.getString(R.string.emp_type), "")
        logInRights = sharedPreferences!!.getString(this.getString(R.string.rights), "")
        val gson = Gson()
        val type = object : TypeToken<ArrayList<Right>>() {}.type
        // A null parse result falls back to an empty list, so listRights then stays empty and the
        // close button is not shown.
        val rights: ArrayList<Right> = gson.fromJson<ArrayList<Right>>(logInRights, type) ?: ArrayList()
        for (right in rights) {
            listRights.add(right.code)
        }
    }

    private fun initialization() {

        subjectTV = findViewById(R.id.subjectTV)
        descTV = findViewById(R.id.descTV)
        closeCompLayout = findViewById(R.id.closeCompLayout)
        closeDescET = findViewById(R.id.closeDescET)
        closeCompBTN = findViewById(R.id.closeCompBTN)
        closeDescTV = findViewById(R.id.closeDescTV)
        feedbackTV = findViewById(R.id.feedbackTV)
        feedbackET = findViewById(R.id.feedbackET)
        ratingBar = findViewById(R.id.ratingBar)
        submitBTN = findViewById(R.id.submitBTN)
        resetBTN = findViewById(R.id.resetBTN)
        feedBtnLayout = findViewById(R.id.feedBtnLayout)
    }

    /**
     * Builds the label/value pairs in display order. raised_date and raised_by are added only when
     * non-null; the other fields are added even if null and then show as empty text. Example: an
     * open complaint (status "0") with a raised date but no raised_by gives seven rows: number,
     * consumer number, connection type, name, contact, raised date and estimated closed date.
     */
    fun basicDetails(complaint: Complaint) {
        compDetails.put(getString(R.string.complaint_num), complaint.complaint_number)
        compDetails.put(getString(R.string.consumer_number), complaint.consumer_code)
        compDetails.put("Type of Connection", Constants.getConsumerType(complaint.consumer_type))
        compDetails.put(getString(R.string.name), complaint.name)
        compDetails.put(getString(R.string.contact_num), complaint.mobile)
        complaint.raised_date?.let { compDetails.put(getString(R.string.raised_date), it) }
        complaint.raised_by?.let { compDetails.put(getString(R.string.raised_by), it) }
        // Status "1" and "2" both have closing data, so closed date and closer are listed for
        // each.
        if (complaint.status.equals("1") || complaint.status.equals("2")) {
            compDetails.put("Closed Date", complaint.closed_date)
            compDetails.put("Closed By", complaint.closed_by)
        }

        if (complaint.status.equals("0")) {
            compDetails.put("Estimated Closed Date", Constants.convertDateFormat(complaint.estimated_date))
        }
    }

    /**
     * Appends, for each entry, a horizontal row of two equal-weight TextViews (grey 12sp label,
     * black value) plus a 1px grey divider to basicLayout. It never clears basicLayout, so a
     * redraw must call removeAllViews first, as closeComplaint does.
     */
    fun basicDetailsLayout() {
        for ((key, value) in compDetails) {

            val linearLayout = LinearLayout(mContext)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            val layoutParams0 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f)
            layoutParams0.setMargins(10, 10, 10, 10)
            linearLayout.layoutParams = layoutParams0

            val linearLayoutColumn1 = TextView(mContext)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            layoutParams.setMargins(5, 0, 5, 0)
            linearLayoutColumn1.layoutParams = layoutParams
            linearLayoutColumn1.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey))
            linearLayoutColumn1.setTextSize(12F)
            linearLayoutColumn1.text = key

            val linearLayoutColumn2 = TextView(mContext)
            val layoutParams_2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            layoutParams_2.setMargins(5, 0, 5, 0)
            linearLayoutColumn2.layoutParams = layoutParams_2
            linearLayoutColumn2.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))

            // The key is compared as the resolved string, so it must use the same resource as
            // basicDetails for the consumer number value to be drawn larger and bold.
            if (key == getString(R.string.consumer_number)) {
                linearLayoutColumn2.setTextSize(16F)
                linearLayoutColumn2.setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                linearLayoutColumn2.setTextSize(14F)
                linearLayoutColumn2.setTypeface(Typeface.DEFAULT)
            }
            linearLayoutColumn2.text = value

            val view = View(mContext)
            val dimension_line = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
            dimension_line.setMargins(0, 10, 0, 10)
            view.layoutParams = dimension_line
            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_grey))

            linearLayout.addView(linearLayoutColumn1)
            linearLayout.addView(linearLayoutColumn2)
            findViewById<LinearLayout>(R.id.basicLayout).addView(linearLayout)
            findViewById<LinearLayout>(R.id.basicLayout).addView(view)

        }

    }

    /**
     * Picks the layout by status: "2" shows closed with read-only feedback and a fixed rating. "1"
     * awaits feedback, with input shown unless logInEmpType is "4", which hides the whole feedback
     * block. Any other status is treated as open. Text fields are filled afterwards in every case.
     */
    fun displayData() {
        if (complaint.status.equals("2")) {
            findViewById<Button>(R.id.statusBTN).background = ContextCompat.getDrawable(mContext, R.drawable.paid_button)
            findViewById<Button>(R.id.statusBTN).text = resources.getString(R.string.closed)
            findViewById<Button>(R.id.statusBTN).setTextColor(ContextCompat.getColor(mContext, R.color.activate))
            findViewById<View>(R.id.closedCompLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.openCompLayout).visibility = View.GONE
            findViewById<TextView>(R.id.feedback).text = resources.getString(R.string.feed_back)
            feedbackTV.visibility = View.VISIBLE
            feedbackET.visibility = View.GONE
            feedBtnLayout.visibility = View.GONE
            findViewById<TextView>(R.id.rating).text = resources.getString(R.string.rating)
            constantRating()
        } else
            if (complaint.status.equals("1")) {
                findViewById<Button>(R.id.statusBTN).background = ContextCompat.getDrawable(mContext, R.drawable.feedback_button)
                findViewById<Button>(R.id.statusBTN).text = resources.getString(R.string.awaiting_feedback)
                findViewById<Button>(R.id.statusBTN).setTextColor(ContextCompat.getColor(mContext, R.color.blue))
                findViewById<View>(R.id.closedCompLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.openCompLayout).visibility = View.GONE
                if (logInEmpType.equals("4")) {
                    findViewById<TextView>(R.id.feedback).visibility = View.GONE
                    feedbackTV.visibility = View.GONE
                    feedbackET.visibility = View.GONE
                    findViewById<View>(R.id.feedbackView).visibility = View.GONE
                    findViewById<TextView>(R.id.rating).visibility = View.GONE
                    ratingBar.visibility = View.GONE
                    feedBtnLayout.visibility = View.GONE
                } else {
                    feedbackTV.visibility = View.GONE
                    feedbackET.visibility = View.VISIBLE
                    feedBtnLayout.visibility = View.VISIBLE
                    changeRating()
                }
            } else {
                findViewById<Button>(R.id.statusBTN).background = ContextCompat.getDrawable(mContext, R.drawable.not_paid_bg)
                findViewById<Button>(R.id.statusBTN).text = resources.getString(R.string.open)
                findViewById<Button>(R.id.statusBTN).setTextColor(ContextCompat.getColor(mContext, R.color.reject))
                findViewById<View>(R.id.closedCompLayout).visibility = View.GONE
                findViewById<View>(R.id.openCompLayout).visibility = View.VISIBLE
                if (logInEmpType.equals("4")) {
                    closeCompBTN.visibility = View.GONE
                } else {
                    // Without "cocc" the button's visibility is left untouched, so the layout
                    // file's setting applies.
                    if (listRights.contains("cocc")) {
                        closeCompBTN.visibility = View.VISIBLE
                    }
                }

            }
        // Falls back to the other field when the subject is null or empty.
        if (complaint.subject.isNullOrEmpty()) {
            subjectTV.text = complaint.other
        } else {
            subjectTV.text = complaint.subject
        }
        descTV.text = complaint.description
        closeDescTV.text = complaint.closing_description
        feedbackTV.text = complaint.feedback
        // Applied only when a rating exists; otherwise the bar keeps its current value.
        complaint.rating?.let { ratingBar.rating = it.toFloat() }
    }

    /**
     * Makes the bar take touch and focus so stars can be entered while feedback is pending.
     */
    private fun changeRating() {
        ratingBar.isFocusable = true
        ratingBar.isFocusableInTouchMode = true
        ratingBar.isClickable = true
    }

    /**
     * Switches the bar to indicator mode so a closed complaint's rating can only be viewed.
     */
    private fun constantRating() {
        ratingBar.setIsIndicator(true)
        ratingBar.isFocusable = false
        ratingBar.isFocusableInTouchMode = false
        ratingBar.isClickable = false
    }

    /**
     * Works in two steps. A hidden field is shown first, and a later tap with text opens the close
     * confirmation while empty text gives an error. An INVISIBLE layout matches neither branch, so
     * the tap does nothing.
     */
    private fun closeDescription() {

        if (closeCompLayout.visibility == View.GONE) {
            closeCompLayout.visibility = View.VISIBLE
        } else
            if (closeCompLayout.visibility == View.VISIBLE) {
                if (closeDescET.text.isNullOrEmpty()) {
                    Toasty.error(mContext, "Please provide closing description...!", Toast.LENGTH_SHORT).show()
                } else {
                    showAlert(1)
                }
            }
    }


    fun closeComplaint() {
        // The progress dialog is dismissed in both callbacks, so it stays up exactly until the
        // call ends.
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("closing complaint...")
        progressDialog.show()
        val apiService = ApiService.create("https://api.complaints.example/v3/PNG/", mContext)
        // Sends the typed closing text together with the logged-in user id; the text is read again
        // on every retry.
        val call = apiService.closeComplaint(complaint.consumer_id, complaint.id, closeDescET.text.toString(), loginUserId!!)
        call.enqueue(object : Callback<AllComplaintsResponse> {
            override fun onFailure(call: Call<AllComplaintsResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                progressDialog.dismiss()
                // Any transport failure is reported as no connection, and Retry reruns the whole
                // request.
                Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG).setAction("Retry") { closeComplaint() }.show()
            }

            override fun onResponse(call: Call<AllComplaintsResponse>, response: Response<AllComplaintsResponse>) {
                progressDialog.dismiss()
                if (response.isSuccessful) {
                    val myResponse = response.body()
                    // The server's first complaint replaces the held one; compDetails and
                    // basicLayout are emptied before the rebuild, otherwise rows would be listed
                    // twice.
                    if (myResponse!!.status) {
                        complaint = myResponse.response.complaints.get(0)
                        compDetails.clear()
                        findViewById<LinearLayout>(R.id.basicLayout).removeAllViews()
                        basicDetails(complaint)
                        basicDetailsLayout()
                        // The new status, usually "1" after closing, picks which panels now show.
                        displayData()
                        Toasty.success(mContext, "Complaint closed successfully..!", Toast.LENGTH_SHORT).show()
                    } else {
                        Toasty.error(mContext, "Complaint not closed...!", Toast.LENGTH_SHORT).show()
                    }

                } else {
                    // For a non-2xx reply only the HTTP code is passed on to
                    // Constants.serverErrorMsg.
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

        })

    }

    fun complaintFeedback() {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("submitting feedback...")
        progressDialog.show()
        val apiService = ApiService.create("https://api.complaints.example/v3/PNG/", mContext)
        // The float rating is truncated by toInt, so 4.5 stars is sent as 4.
        val call = apiService.feedbackComplaint(complaint.consumer_id, complaint.id, feedbackET.text.toString(), ratingBar.rating.toInt(), loginUserId!!)
        call.enqueue(object : Callback<AllComplaintsResponse> {
            override fun onFailure(call: Call<AllComplaintsResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                progressDialog.dismiss()
                Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG).setAction("Retry") { complaintFeedback() }.show()
            }

            override fun onResponse(call: Call<AllComplaintsResponse>, response: Response<AllComplaintsResponse>) {
                progressDialog.dismiss()
                if (response.isSuccessful) {
                    val myResponse = response.body()
                    if (myResponse!!.status) {
                        // The screen is not redrawn here, because navigatingBack hands the updated
                        // complaint back and finishes when type is 1 or 2.
                        complaint = myResponse.response.complaints.get(0)

                        navigatingBack()
                        Toasty.success(mContext, "Feedback submitted successfully..!", Toast.LENGTH_SHORT).show()
                    } else {
                        Toasty.error(mContext, "Feedback not submitted...!", Toast.LENGTH_SHORT).show()
                    }

                } else {
                    // Non-2xx replies are handled the same way as in closeComplaint.
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

        })

    }

    /**
     * type 1 confirms a close and 2 confirms feedback; this parameter shadows the field of the
     * same name.
     */
    private fun showAlert(type: Int) {
        val alertDialog = AlertDialog.Builder(mContext).create()
        // Setting Message
        when (type) {
            1 -> alertDialog.setMessage("Do you want to close complaint?")
            2 -> alertDialog.setMessage("Do you want to submit feedback?")
        }
        // Setting SUBMIT Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "SUBMIT") { dialog, which ->
            when (type) {
                // The request starts only from the positive button, so each action needs explicit
                // confirmation.
                1 -> closeComplaint()
                2 -> complaintFeedback()
            }
        }

        // Cancel does nothing beyond the dialog's own dismissal.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL") { dialog, which ->
        }
        alertDialog.show()
    }

    /**
     * The toolbar up arrow follows the same result path as the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            navigatingBack()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Puts the current complaint into a result intent for the caller selected by type and
     * finishes. For any other type nothing happens and the activity stays open.
     */
    fun navigatingBack() {
        if (type == 1) {
            val intent = Intent(mContext, ComplaintsFragment::class.java)
            intent.putExtra("complaint_details", complaint)
            setResult(RESULT_OK, intent)
            finish()
        } else if (type == 2) {
            val intent = Intent(mContext, AllComplaintActivity::class.java)
            intent.putExtra("complaint_details", complaint)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * super is not called, so back only leaves the screen through navigatingBack.
     */
    override fun onBackPressed() {
        navigatingBack()
    }
}
