/*
 * Drives a screen that shows one consumer's geyser connections and lets staff add a connection,
 * activate one or open its execution steps. onCreate reads the consumer and its connection list
 * from the launching Intent and the logged-in user id from shared preferences. It fills the header
 * and adapter through render_data and builds the history cards through GeyserHistory. Every server
 * call follows one pattern: show a ProgressDialog, enqueue a Retrofit call, dismiss the dialog in
 * both callbacks, report non-2xx codes through Constants.serverErrorMsg, and offer a Retry
 * Snackbar on NoConnectivityException that repeats the same call with the same arguments. A
 * successful add ends the screen with a result, while a successful activation reloads the consumer
 * and redraws the screen in place.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.Adapter.GeyserListAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.DeviceSaveinfoResponse
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails
import com.velnobex.meghagas.Retrofit.DataClass.GeyserConnectionStatus
import com.velnobex.meghagas.Retrofit.DataClass.GeyserExecuteDetailResponse
import com.velnobex.meghagas.Retrofit.DataClass.SingleConsumerResponse
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_add_geyser.*

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the adapter's click callbacks so the GeyserListAdapter created in render_data can
 * report back to this activity.
 */
class AddGeyserActivity : AppCompatActivity(), GeyserListAdapter.GeyserClickCallbacks {
    val TAG = AddGeyserActivity::class.java.simpleName
    private var alertDialog: AlertDialog? = null
    private var alertBuilder: AlertDialog.Builder? = null
    private var TOTAL_PAGES: Int? = null
    var gey_noofconnectionsTV: TextView? = null
    var consumer_number: TextView? = null
    var Consumer_name: TextView? = null
    /**
     * The activity itself as a Context; it is used for dialogs, toasts, colours, Intents and
     * ApiService.create throughout.
     */
    val mContext: Context = this@AddGeyserActivity
    var adapter: GeyserListAdapter? = null
    /**
     * Bound in intial(), which onCreate calls before render_data; touching it earlier throws
     * because it is lateinit.
     */
    lateinit var geyserlist_recyclerview: RecyclerView
    var layoutManager: LinearLayoutManager? = null
    var progressBar: ProgressBar? = null
    private var PAGE_START: Int = 1
    private var isLoading: Boolean = false
    private var isLastPage: Boolean = false
    private var currentPage: Int = PAGE_START
    private var totalCount: Int? = null
    private var records = 100
    private var geyserDetailsMap = LinkedHashMap<String, String>()
    /**
     * Filled once from the "consumer_details" extra; the dialogs, row clicks and product-list
     * launch read its id with !!, so they rely on onCreate having set it.
     */
    private var consumer: Consumer? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * The connection history passed in by the caller as the "geyser_info" extra; later refreshes
     * pass server data straight to GeyserHistory instead of updating this field.
     */
    private var geyserconnnection_list: ArrayList<GeyserConnectionStatus>? = null
    /**
     * Sent as the user id on every request below; it is dereferenced with !! at each call site.
     */
    var loginUserId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_geyser)
        this.setSupportActionBar(this.toolbar_geyser)
        // Binds the header TextViews and the RecyclerView first, because render_data dereferences
        // them right after.
        intial()
        val bundle: Bundle? = intent.extras
        // Both extras must be present with these types: a missing extra makes the non-null cast
        // throw and the activity fails to start.
        consumer = bundle?.get("consumer_details") as Consumer
        geyserconnnection_list = bundle?.get("geyser_info")
                as ArrayList<GeyserConnectionStatus>
        sharedPreferences = mContext.getSharedPreferences(
            getString(R.string.app_info),
            Context.MODE_PRIVATE
        )
        // Falls back to an empty string when no id is stored, so the later !! checks pass and the
        // request goes out with an empty id.
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")

        KLog.e("geyserconnnection_list", "@@@@@@ ${geyserconnnection_list}")

        // The header and list are filled first, then the history cards are built from the same
        // connection list.
        render_data(consumer!!, geyserconnnection_list!!)

        GeyserHistory(geyserconnnection_list!!)

        // Add Geyser asks for confirmation first; the request is sent only after YES is pressed.
        addgeyser_BTN.setOnClickListener {
            showdialog_activeadd_geyser(loginUserId, consumer!!.id)
        }


        // Turns on the toolbar's up arrow; onOptionsItemSelected maps its android.R.id.home click
        // to back navigation.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        if (this.supportActionBar != null) {
            this.supportActionBar!!.setTitle("Consumer Geyser Connection");
        }

    }

    /**
     * Confirmation dialog for adding a connection. YES calls add_geyser with the id of the
     * consumer stored in the field and then dismisses the dialog; CANCEL only dismisses it.
     */
    private fun showdialog_activeadd_geyser(loginid: String?, consumer_id: String) {
        val dialog: AlertDialog = AlertDialog.Builder(mContext).create()

        dialog.setTitle("Add Geyser")
        dialog.setMessage("Are you sure want to Add Geyser?")
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES",
            DialogInterface.OnClickListener { dialog, which ->
                add_geyser(loginid, consumer!!.id)
                dialog.dismiss()
            })
        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            "CANCEL",
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
        dialog.show()
    }


    /**
     * Asks the server to create a geyser connection for consumer_id on behalf of loginid, which
     * must be non-null. If the server reports success, it shows the server message and hands off
     * to geyserlayout in mode 1. That reloads the consumer and closes this screen with a result.
     */
    internal fun add_geyser(loginid: String?, consumer_id: String) {
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("loading ...")
        dialog.show()

        // A new service is built for each request from the base address and this context.
        val service = ApiService.create("https://service.example/v3/PNG/", mContext)
        val call: Call<DeviceSaveinfoResponse> = service.add_geyserconn(loginid!!, consumer_id)
        call.enqueue(object :
            Callback<DeviceSaveinfoResponse> {
            override fun onResponse(
                call: Call<DeviceSaveinfoResponse>,
                response: Response<DeviceSaveinfoResponse>
            ) {
                // The dialog is dismissed before the result is handled, so it closes on success,
                // on a server-side error and on a status=false body alike.
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                // A 2xx response with a null body would throw at the !! below.
                if (response.isSuccessful) {
                    val data: DeviceSaveinfoResponse = response.body()!!
                    if (data.status) {
                        KLog.e("added geyser response ", "is ${data.response}")
                        Toasty.success(
                            mContext,
                            data.response,
                            Toast.LENGTH_LONG
                        ).show()
                        // Mode 1 of geyserlayout returns the refreshed consumer to the caller
                        // instead of redrawing this screen.
                        geyserlayout(consumer_id, 1)


                    } else {
                        Toasty.info(
                            mContext,
                            data.error,
                            Toast.LENGTH_SHORT
                        ).show()
                    }


                } else {
                    // Non-2xx HTTP codes go to the shared error-message helper and no retry is
                    // offered.
                    val error = response.code()
                    Constants.serverErrorMsg(error, this@AddGeyserActivity.mContext)
                }

            }

            override fun onFailure(call: Call<DeviceSaveinfoResponse>, error: Throwable) {
                KLog.e("TAG", "onFailure: $error")
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                // Only a connectivity failure is surfaced to the user; other failures are only
                // logged. Retry sends the same request again with the same arguments and shows a
                // new progress dialog.
                if (error is NoConnectivityException) {
                    Snackbar.make(
                        this@AddGeyserActivity.addgeyser_coordinatorLayout,
                        "No internet connection",
                        Snackbar.LENGTH_LONG
                    ).setAction("Retry") {
                        add_geyser(loginid, consumer_id)
                    }.show()
                }

            }
        })
    }

    /**
     * Writes the consumer's connection count, number and name into the header and loads
     * geyser_list into a freshly built adapter. Because a new adapter and layout manager are
     * attached on each call, calling it again from the mode 2 refresh replaces the list instead of
     * appending to it.
     */
    internal fun render_data(Consumer_list: Consumer, geyser_list: List<GeyserConnectionStatus>) {

        gey_noofconnectionsTV!!.setText(Consumer_list.geyser_connection_count)
        consumer_number!!.setText(Consumer_list.consNum)
        Consumer_name!!.setText(Consumer_list.consName)
        // The activity is passed as the GeyserClickCallbacks listener, so the adapter's
        // retryPageLoad and onGeyserStatusClick land in this class.
        adapter = GeyserListAdapter(
            this@AddGeyserActivity.mContext,
            this@AddGeyserActivity
        )
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        geyserlist_recyclerview.setLayoutManager(layoutManager)
        geyserlist_recyclerview.setItemAnimator(DefaultItemAnimator())
        geyserlist_recyclerview.setAdapter(adapter)
        adapter!!.addAll(geyser_list)

    }

    /**
     * Looks up the views that render_data writes to; it must run after setContentView and before
     * render_data.
     */
    private fun intial() {
        gey_noofconnectionsTV = findViewById(R.id.gey_noofconnectionsTV) as TextView
        consumer_number = findViewById(R.id.consumer_number) as TextView
        Consumer_name = findViewById(R.id.Consumer_name) as TextView
        geyserlist_recyclerview = findViewById(R.id.geyserlist_recyclerview) as RecyclerView
    }

    /**
     * Resolves a colour resource id into a colour value through ContextCompat, which also works on
     * older API levels.
     */
    private fun fetchColor(color: Int): Int {
        return ContextCompat.getColor(mContext, color)
    }

    /**
     * Builds the connection history by hand as nested LinearLayouts inside geyserHistoryLayout,
     * one white card per connection. Each card holds a numbered title and a divider, then one row
     * per status entry with its date, updater and status label. An action button row follows only
     * for entries that match the connection's current status "2" or "3". An empty list leaves the
     * container empty.
     */
    internal fun GeyserHistory(geyserconnnection_list: ArrayList<GeyserConnectionStatus>) {

        // Clears any earlier cards, so redrawing after a refresh does not stack old and new
        // history.
        geyserHistoryLayout.removeAllViews()
        if (geyserconnnection_list.size > 0) {
            for (i in geyserconnnection_list.indices) {
                // Outer card for connection i: vertical, full width and white, with 5 px gaps
                // above and below.
                val FirstLayout = LinearLayout(mContext)
                val linearLayoutParame = LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // Margins and sizes given to LayoutParams are raw pixels, not dp, so they look
                // smaller on dense screens.
                linearLayoutParame.setMargins(0, 5, 0, 5)
                FirstLayout.layoutParams = linearLayoutParame
                FirstLayout.orientation = LinearLayout.VERTICAL
                FirstLayout.setBackgroundColor(fetchColor(R.color.white))
                val smallTextView = TextView(mContext)
                val lp = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                lp.setMargins(5, 10, 5, 10)
                smallTextView.layoutParams = lp
                smallTextView.gravity = Gravity.START
                smallTextView.textSize = 16f

                // The title is numbered from 1. For example, i = 0 with code "G12" gives "1.
                // Geyser Connection -G12", and a null or empty code gives "1. Geyser Connection "
                // without a suffix.
                if (geyserconnnection_list[i].code.isNullOrEmpty()) {
                    smallTextView.text = "${i + 1}. Geyser Connection "
                } else {
                    smallTextView.text = "${i + 1}. Geyser Connection -" +
                            geyserconnnection_list[i].code
                }
                smallTextView.setTextColor(fetchColor(R.color.colorAccent))
                val geyser_code = TextView(mContext)
                val lpgeyser = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                lpgeyser.setMargins(5, 10, 5, 10)
                geyser_code.layoutParams = lpgeyser
                geyser_code.gravity = Gravity.START
                geyser_code.textSize = 18f
                geyser_code.text = geyserconnnection_list[i].code
                geyser_code.setTextColor(fetchColor(R.color.colorAccent))
                // One-pixel-high grey divider placed under the title.
                val lightLine = View(mContext)
                val viewlp = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    1
                )
                viewlp.setMargins(0, 10, 0, 10)
                lightLine.layoutParams = viewlp
                lightLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_grey))

                FirstLayout.addView(smallTextView)
                FirstLayout.addView(lightLine)
                // Each connection carries its own list of status entries; an empty list leaves the
                // card with only the title and divider.
                val geyser_status_list = geyserconnnection_list.get(i).geyser_status_list
                if (geyser_status_list.size > 0) {
                    for (j in geyser_status_list.indices) {
                        val geyser_status = geyser_status_list[j].geyser_status
                        // Every row of this card is compared against the connection's current
                        // status to decide whether it gets an action button.
                        val current_state_geyser =
                            geyserconnnection_list[i].geyser_current_status
                        KLog.e("%%%%% ", "current_status " + " " + current_state_geyser)
                        val SecondLayout = LinearLayout(mContext)
                        SecondLayout.orientation = LinearLayout.HORIZONTAL
                        // Horizontal row for entry j. The 3F here is this row's weight inside the
                        // vertical card, not a weightSum for its children.
                        val linearLayoutParamescondLayout = LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, 3F
                        )
                        linearLayoutParamescondLayout.setMargins(0, 5, 0, 5)
                        SecondLayout.layoutParams = linearLayoutParamescondLayout
                        SecondLayout.setBackgroundColor(fetchColor(R.color.white))
                        val status_type = TextView(mContext)
                        // The three row children have width 0 and weights 0.8 (date), 1 (updater)
                        // and 0.7 (status), so free width is split in proportion to 2.5. For
                        // example, 250 px of free space gives 80, 100 and 70 px.
                        val context_lp = LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT, 0.7F
                        )
                        context_lp.setMargins(0, 0, 5, 0)
                        status_type.layoutParams = context_lp
                        status_type.gravity = Gravity.CENTER
                        status_type.textSize = 12f
                        // Status "1", "2" and "3" get the active_consumer, execute_cons and
                        // register_cons strings and their own colours; any other value leaves the
                        // label blank.
                        when (geyser_status) {
                            "1" -> {
                                status_type.text = "" + getString(R.string.active_consumer)
                                status_type.setTextColor(fetchColor(R.color.activate))
                            }
                            "2" -> {
                                status_type.text = "" + getString(R.string.execute_cons)
                                status_type.setTextColor(fetchColor(R.color.execute))
                            }
                            "3" -> {
                                status_type.text = "" + getString(R.string.register_cons)
                                status_type.setTextColor(fetchColor(R.color.accept))
                            }
                        }
                        val date_time_tv = TextView(mContext)
                        val date_time_lp = LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT, 0.8F
                        )
                        date_time_lp.setMargins(10, 0, 0, 0)
                        date_time_tv.layoutParams = date_time_lp
                        date_time_tv.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                android.R.color.black
                            )
                        )
                        date_time_tv.textSize = 12f
                        // The entry number counts from 1 and is followed by the entry's updated_at
                        // date converted by Constants.convertDateFormat.
                        date_time_tv.text =
                            "${j + 1}. " + Constants.convertDateFormat(geyser_status_list[j].updated_at)
                        val updated_phone = TextView(mContext)
                        val updated_phone_lp = LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT, 1F
                        )
                        updated_phone_lp.setMargins(10, 0, 15, 0)
                        updated_phone.layoutParams = updated_phone_lp
                        updated_phone.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                android.R.color.darker_gray
                            )
                        )
                        updated_phone.textSize = 12f
                        updated_phone.text = geyser_status_list[j].updated_by
                        val lightLine_second = View(mContext)
                        val viewlp_second = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            1
                        )
                        viewlp_second.setMargins(10, 10, 10, 10)
                        lightLine_second.layoutParams = viewlp_second
                        lightLine_second.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.dark_grey
                            )
                        )

                        // The order of addView sets the left-to-right order: date, updater, status
                        // label.
                        SecondLayout.addView(date_time_tv)
                        SecondLayout.addView(updated_phone)
                        SecondLayout.addView(status_type)

                        // Optional second row that holds the action button; it is only added to
                        // the card under the condition further below.
                        val geyser_status_layout = LinearLayout(mContext)
                        geyser_status_layout.orientation = LinearLayout.HORIZONTAL
                        val geyser_status_Layoutparame = LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, 3F
                        )
                        geyser_status_Layoutparame.setMargins(0, 5, 0, 5)
                        geyser_status_layout.layoutParams =
                            geyser_status_Layoutparame
                        geyser_status_layout.setBackgroundColor(fetchColor(R.color.white))

                        val DummyTV = TextView(mContext)
                        // The blank TextView has weight 2 and the button weight 1, so the button
                        // takes the right-hand third of the row.
                        val dummyTvlp = LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT, 2F
                        )
                        dummyTvlp.setMargins(5, 0, 0, 0)
                        DummyTV.layoutParams = dummyTvlp
                        DummyTV.setTextColor(
                            ContextCompat.getColor(
                                this@AddGeyserActivity,
                                android.R.color.black
                            )
                        )
                        DummyTV.textSize = 12f
                        DummyTV.text = ""

                        val button = Button(
                            mContext,
                            null,
                            android.R.attr.buttonBarButtonStyle
                        )
                        // The button is 80 px high with weight 1 of the row width.
                        val buttonlp = LayoutParams(
                            0, 80, 1F
                        )
                        buttonlp.setMargins(5, 5, 5, 5)
                        button.layoutParams = buttonlp
                        button.isAllCaps = false
                        button.setPadding(10, 5, 10, 5)
                        button.setTextColor(
                            ContextCompat.getColor(
                                this@AddGeyserActivity,
                                android.R.color.white
                            )
                        )
                        button.textSize = 13f
                        button.gravity = Gravity.CENTER
                        // The button gets a label only when this entry's status equals the
                        // connection's current status. A current status of "2" gives Activate and
                        // "3" gives Execute; otherwise the button has no text.
                        if (current_state_geyser.equals(geyser_status)) {
                            if (current_state_geyser.equals("2")) {
                                button.text = "Activate"
                                button.background = ContextCompat.getDrawable(
                                    this,
                                    R.drawable.geyser_active_bg
                                )
                                button.setTextColor(fetchColor(R.color.white))
                            } else if (current_state_geyser.equals("3")) {
                                button.text = "Execute"
                                button.background = ContextCompat.getDrawable(
                                    this,
                                    R.drawable.geyser_execute_bg
                                );
                                button.setTextColor(fetchColor(R.color.white))
                            }
                        }
                        geyser_status_layout.addView(DummyTV)
                        geyser_status_layout.addView(button)

                        // Tapping a status row fetches execution details only when that entry's
                        // own status is "2"; other rows ignore taps. Kotlin's for loop gives each
                        // iteration its own j and geyser_status, so every listener acts on its own
                        // entry.
                        SecondLayout.setOnClickListener {
                            if (geyser_status.equals("2")) {
                                geyser_executedetails(
                                    consumer!!.id,
                                    geyser_status_list[j].geyser_id
                                )
                            }
                        }
                        // The button click passes the connection's current status, not the entry's
                        // status, with this entry's geyser_id.
                        button.setOnClickListener {
                            OnGeyserstatusClick(
                                current_state_geyser,
                                geyser_status_list[j].geyser_id
                            )
                        }

                        FirstLayout.addView(SecondLayout)
                        // The action row is added only for the entry whose status equals the
                        // current status, and only when that status is "2" or "3". This is the
                        // same test that gave the button its label, so no blank button is shown.
                        if (current_state_geyser.equals(geyser_status) && (current_state_geyser.equals(
                                "2"
                            )
                            ||
                            current_state_geyser.equals("3"))
                        ) {
                            FirstLayout.addView(geyser_status_layout)
                        }
                        // A grey divider closes every entry, whether or not an action row was
                        // added.
                        FirstLayout.addView(lightLine_second)
                    }
                }
                // Looks up the same geyserHistoryLayout container that was cleared at the top and
                // appends the finished card.
                val ll = findViewById<View>(R.id.geyserHistoryLayout) as LinearLayout
                ll.addView(FirstLayout)
            }
        }
    }

    /**
     * Routes an action button click by the connection's current status. "3" opens the product list
     * for this geyser and consumer, "2" asks to confirm activation, and any other value only logs.
     */
    private fun OnGeyserstatusClick(status: String, geyser_id: String) {
        KLog.e("Click  ", "on the Geyser Status Click $$$$ " + status)
        if (status == "3") {
            // This screen is finished before the product list starts, so going back from that
            // screen does not return here.
            finish()
            val intent = Intent(
                mContext,
                GeyserExecuteProductlist::class.java
            )
            intent.putExtra("geyser_id", geyser_id)
            intent.putExtra("consumer_id", consumer!!.id)
            startActivity(intent)

        } else if (status == "2") {
            showdialog_activegeyser(consumer!!.id, loginUserId!!, geyser_id)
        }
    }

    /**
     * Loads execution details for geyser_id of consumer id. If the server reports success, it
     * opens GeyserExecuteMaterialActivity with the consumer id, the logged-in user as employee_id
     * and the server response; otherwise it shows the server's error text.
     */
    internal fun geyser_executedetails(id: String, geyser_id: String) {
        val dialog = ProgressDialog(mContext)
        dialog!!.isIndeterminate = true
        dialog!!.setMessage("loading consumer details...")
        dialog!!.show()

        val service = ApiService.create("https://service.example/v3/PNG/", mContext)
        val call: Call<GeyserExecuteDetailResponse> =
            service.geyser_execution_details(loginUserId!!, id, geyser_id)
        KLog.e(
            "params ",
            "params are " + id
        )
        call.enqueue(object :
            Callback<GeyserExecuteDetailResponse> {
            override fun onResponse(
                call: Call<GeyserExecuteDetailResponse>,
                response: Response<GeyserExecuteDetailResponse>
            ) {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }


                if (response.isSuccessful) {
                    // A 2xx response with a null body would throw here.
                    val data: GeyserExecuteDetailResponse = response.body()!!
                    if (data.status) {
                        KLog.e(
                            "response is ",
                            "response is ${data.response}"
                        )
                        val intent = Intent(
                            mContext,
                            GeyserExecuteMaterialActivity::class.java
                        )
                        intent.putExtra(
                            "consumer_id",
                            id
                        )
                        intent.putExtra(
                            "employee_id",
                            loginUserId
                        )
                        // The response object must be Serializable at runtime to be put in the
                        // Intent; any other type makes this cast throw.
                        intent.putExtra(
                            "response",
                            data.response as Serializable
                        )
                        startActivity(intent)
                    } else {
                        Toasty.error(
                            mContext,
                            data.error,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    val error = response.code()
                    Constants.serverErrorMsg(error, this@AddGeyserActivity.mContext)
                }

            }

            override fun onFailure(call: Call<GeyserExecuteDetailResponse>, error: Throwable) {
                KLog.e("TAG", "onFailure: $error")
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                if (error is NoConnectivityException) {
                    Snackbar.make(
                        this@AddGeyserActivity.addgeyser_coordinatorLayout,
                        "No internet connection",
                        Snackbar.LENGTH_LONG
                    ).setAction("Retry") {
                        geyser_executedetails(id, geyser_id)
                    }.show()
                }

            }
        })
    }

    /**
     * Confirmation dialog for activation: YES calls activiategeyser with the given ids and then
     * dismisses the dialog; CANCEL only dismisses it.
     */
    private fun showdialog_activegeyser(
        consumer_id: String,
        loginid: String,
        geyser_id: String
    ) {
        val dialog: AlertDialog = AlertDialog.Builder(mContext).create()

        dialog.setTitle("Activate Geyser")
        dialog.setMessage("Are you sure want to Activate Geyser?")
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES",
            DialogInterface.OnClickListener { dialog, which ->
                activiategeyser(consumer_id, loginid, geyser_id)
                dialog.dismiss()
            })
        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            "CANCEL",
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
        dialog.show()
    }

    /**
     * Reloads one consumer with its connection history from the server, then acts by mode. Mode 1
     * returns the consumer to the calling activity and finishes, and mode 2 redraws this screen in
     * place. With any other mode a successful response only closes the progress dialog.
     */
    fun geyserlayout(consumerId: String, current_state_geyser: Int) {
        val dialog = ProgressDialog(this@AddGeyserActivity.mContext)
        dialog!!.isIndeterminate = true
        dialog!!.setMessage("loading consumer details...")
        dialog!!.show()

        val service = ApiService.create("https://service.example/v3/PNG/", this@AddGeyserActivity.mContext)
        val call: Call<SingleConsumerResponse> =
            service.consumer_geyser_connection_ext(loginUserId!!, consumerId)
        call.enqueue(object :
            Callback<SingleConsumerResponse> {
            override fun onResponse(
                call: Call<SingleConsumerResponse>,
                response: Response<SingleConsumerResponse>
            ) {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                if (response.isSuccessful) {
                    if (response.body()!!.status) {
                        // add_geyser calls this with 1 and activiategeyser calls it with 2.
                        when (current_state_geyser) {
                            1
                            /* update geyser details */
                            -> {
                                // The Intent is used only to carry the refreshed consumer back as
                                // "geyser_update_info"; it is never started.
                                val intent =
                                    Intent(
                                        this@AddGeyserActivity.mContext,
                                        ConsumerDetails::class.java
                                    )
                                intent.putExtra(
                                    "geyser_update_info",
                                    response.body()!!.response!!.consumer as Serializable
                                )
                                // The result goes to the activity that launched this one for a
                                // result, and this screen closes.
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                            2
                            /* refresh geyser history */
                            -> {
                                // Mode 2 rebuilds the history cards and the header and list from
                                // the fresh server data, so the screen shows the new current
                                // status without restarting.
                                this@AddGeyserActivity.geyserHistoryLayout.removeAllViews()
                                this@AddGeyserActivity.GeyserHistory(
                                    response.body()!!.response.geyser_connection_history as ArrayList<GeyserConnectionStatus>
                                )
                                // render_data attaches a new adapter filled with the fresh
                                // history, replacing the list from the launch extras.
                                this@AddGeyserActivity.render_data(
                                    response.body()!!.response.consumer,
                                    response.body()!!.response.geyser_connection_history!!
                                )
                            }
                        }

                    } else {
                        // A status=false reply only shows a short notice and leaves the screen as
                        // it was.
                        Toasty.info(
                            this@AddGeyserActivity.mContext,
                            "No Data Found...!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }


                } else {
                    val error = response.code()
                    Constants.serverErrorMsg(error, this@AddGeyserActivity.mContext)
                }
            }

            override fun onFailure(call: Call<SingleConsumerResponse>, error: Throwable) {
                KLog.e("TAG", "onFailure: $error")
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                if (error is NoConnectivityException) {
                    Snackbar.make(
                        this@AddGeyserActivity.addgeyser_coordinatorLayout,
                        "No internet connection",
                        Snackbar.LENGTH_LONG
                    ).setAction("Retry") {
                        geyserlayout(consumerId, current_state_geyser)
                    }.show()
                }

            }
        })
    }

    /**
     * Asks the server to activate geyser_id for consumer_id. If it succeeds, the server message is
     * shown and geyserlayout runs in mode 2 to redraw the history with the new state.
     */
    internal fun activiategeyser(consumer_id: String, loginid: String, geyser_id: String) {
        val dialog = ProgressDialog(mContext)
        dialog!!.isIndeterminate = true
        dialog!!.setMessage("loading consumer details...")
        dialog!!.show()

        val service = ApiService.create("https://service.example/v3/PNG/", mContext)
        // The request sends the loginUserId field; the loginid parameter is only passed on to the
        // Retry action.
        val call: Call<DeviceSaveinfoResponse> =
            service.geyser_activation(loginUserId!!, consumer_id, geyser_id)
        call.enqueue(object :
            Callback<DeviceSaveinfoResponse> {
            override fun onResponse(
                call: Call<DeviceSaveinfoResponse>,
                response: Response<DeviceSaveinfoResponse>
            ) {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                if (response.isSuccessful) {
                    if (response.body()!!.status) {
                        Toasty.success(
                            mContext,
                            response.body()!!.response,
                            Toast.LENGTH_LONG
                        ).show()
                        // Mode 2 keeps the user on this screen and refreshes it instead of
                        // finishing.
                        geyserlayout(consumer_id, 2)
                    } else {
                        Toasty.info(
                            mContext,
                            "No Data Found...!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }


                } else {
                    val error = response.code()
                    Constants.serverErrorMsg(error, this@AddGeyserActivity.mContext)
                }

            }

            override fun onFailure(call: Call<DeviceSaveinfoResponse>, error: Throwable) {
                KLog.e("TAG", "onFailure: $error")
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                if (error is NoConnectivityException) {
                    Snackbar.make(
                        this@AddGeyserActivity.addgeyser_coordinatorLayout,
                        "No internet connection",
                        Snackbar.LENGTH_LONG
                    ).setAction("Retry") {
                        activiategeyser(consumer_id, loginid, geyser_id)
                    }.show()
                }

            }
        })
    }

    /**
     * Adapter callback; here it only logs and reloads nothing.
     */
    override fun retryPageLoad() {
        KLog.e("** ", "retry page load")

    }

    /**
     * Adapter item-click callback; here it only logs. History actions are handled by the listeners
     * built in GeyserHistory.
     */
    override fun onGeyserStatusClick(consumers: GeyserConnectionStatus, position: Int) {
        KLog.e("user clicked ", "geyser list " + "")
    }

    /**
     * The toolbar up arrow behaves like the back button; every other menu item falls through to
     * the default handling.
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
}
