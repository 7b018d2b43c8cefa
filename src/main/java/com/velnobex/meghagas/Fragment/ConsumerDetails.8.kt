package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Typeface
import android.location.LocationListener
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerExecuteStatusDetail
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerStatusDetailsResponse
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.Retrofit.DataClass.StatusHistory
import com.velnobex.meghagas.Singleton.Constants
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows a consumer's status history as rows, one tappable status button per row. Tapping a row
 * loads detail from the API and shows it in a dialog.
 */
class ConsumerDetails() : Fragment(), QuickLinkAdapter.UserClickCallbacks, DocumentAdapter.DocumentClickCallbacks, LocationListener {

    /**
     * Must be set before statusHistory runs. Every read asserts non-null and throws otherwise.
     */
    private var consumer: Consumer? = null

    /**
     * Sent with every status request. A tap throws if it or loginUserId is still null.
     */
    private var consumerId: String? = null

    private var loginUserId: String? = null

    /**
     * Must be set before statusHistory, fetchColor or any click handler runs. All of them assert
     * it non-null.
     */
    private var mContext: Context? = null

    /**
     * Starts true. statusHistory only changes it when history_details has at least one entry, and
     * then sets it from that first entry's verification_status.
     */
    private var isVerified = true

    private var statusHistoryLayout: LinearLayout? = null

    /**
     * Rows are drawn in list order, so the first entry here is also the one that decides
     * isVerified.
     */
    private val history_details = ArrayList<StatusHistory>()

    companion object {
        // The response is stored under the "consumer" key. The cast throws ClassCastException if
        // the runtime object does not implement Serializable.
        fun newInstance(page: Int, response: SingleResponse): ConsumerDetails {
            val fragment = ConsumerDetails()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            args.putSerializable("consumer", response as Serializable)
            fragment.setArguments(args)
            return fragment
        }
    }

    //  Isometric history entry first, then one row per status history entry
    private fun statusHistory(){
        // Null and empty both skip this row. Only the first isometric entry is shown, however many
        // the list holds.
        if (!consumer!!.isometric_history.isNullOrEmpty()) {
            val messageLayout = LinearLayout(mContext!!)
            messageLayout.orientation = LinearLayout.HORIZONTAL
            // The weight 2.0 applies inside statusHistoryLayout. The children's own weights below
            // are summed separately.
            val messageParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f)
            messageParam.setMargins(10, 10, 10, 10)
            messageLayout.layoutParams = messageParam

            // The button-bar style attribute is passed as the default style, giving a flat button
            // instead of the raised default.
            var statusMessage = Button(mContext!!, null, android.R.attr.buttonBarButtonStyle)
            // Sizes and margins here are raw pixels, not dp, so the row height changes with screen
            // density.
            var statusParams = LinearLayout.LayoutParams(0, 100, 1.0f)
            statusParams.setMargins(5, 10, 5, 10)
            statusMessage.layoutParams = statusParams
            statusMessage.isAllCaps = false
            statusMessage.gravity = Gravity.CENTER
            statusMessage.setPadding(10, 5, 10, 5)
            statusMessage.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.white))
            statusMessage.setTextSize(14f)
            statusMessage.setGravity(Gravity.CENTER)
            statusMessage.setText("Execute step 1 ")
            statusMessage.background = ContextCompat.getDrawable(context!!, R.drawable.execute_bg)
            // This replaces the white text colour set a few lines above.
            statusMessage.setTextColor(fetchColor(R.color.execute))

            val statusBy = TextView(mContext!!)
            // With zero width and zero weight, this view gets no share of the row's spare width.
            // Button 1.0, date 0.5 and updatedBy 0.5 sum to 2.0, so the button takes half the
            // spare width and the other two a quarter each.
            statusParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f)
            statusParams.setMargins(5, 0, 5, 0)
            statusBy.layoutParams = statusParams
            statusBy.gravity = Gravity.CENTER
            statusBy.setPadding(10, 10, 10, 10)
            statusBy.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.white))
            statusBy.setTextSize(14f)
            statusBy.text = ""

            val statusDate = TextView(mContext!!)
            val dateParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f)
            dateParams.setMargins(15, 0, 15, 0)
            statusDate.layoutParams = dateParams
            statusDate.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
            statusDate.setTextSize(14f)
            statusDate.text = Constants.convertDateFormat(consumer!!.isometric_history!![0].created_at)

            val updatedBy = TextView(mContext!!)
            val updateParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f)
            updateParams.setMargins(15, 0, 15, 0)
            updatedBy.layoutParams = updateParams
            updatedBy.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
            updatedBy.setTextSize(12f)
            // Shows the isometric entry's id, not an employee id as in the status rows.
            updatedBy.text = consumer!!.isometric_history!![0].id

            val divider = View(mContext!!)
            val dividerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
            dividerParams.setMargins(0, 10, 0, 10)
            divider.layoutParams = dividerParams
            divider.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))

            messageLayout.addView(statusMessage)
            messageLayout.addView(statusBy)
            messageLayout.addView(statusDate)
            messageLayout.addView(updatedBy)

            statusHistoryLayout!!.addView(messageLayout)
            statusHistoryLayout!!.addView(divider)

            // The isometric row opens the same execution history as a status "4" row.
            messageLayout.setOnClickListener {
                OnstatusClick("4")

            }
            statusMessage.setOnClickListener {
                OnstatusClick("4")

            }
        }

        // An empty list adds no rows and leaves isVerified at its previous value.
        if (history_details.size > 0) {
            for (item in history_details) {
                // Verification follows the first history entry
                if (history_details[0].verification_status.equals("0")) {
                    // The same entry is checked on every pass, so isVerified is identical after
                    // the first iteration. Any verification_status other than "0", null included,
                    // counts as verified.
                    isVerified = false
                } else {
                    isVerified = true
                }
                val status = item.status
                val messageLayout = LinearLayout(mContext!!)
                messageLayout.orientation = LinearLayout.HORIZONTAL
                val messageParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f)
                messageParam.setMargins(10, 10, 10, 10)
                messageLayout.layoutParams = messageParam

                var statusMessage = Button(mContext!!, null, android.R.attr.buttonBarButtonStyle)
                var statusParams = LinearLayout.LayoutParams(0, 100, 1.0f)
                statusParams.setMargins(5, 10, 5, 10)
                statusMessage.layoutParams = statusParams
                statusMessage.isAllCaps = false
                statusMessage.gravity = Gravity.CENTER
                statusMessage.setPadding(10, 5, 10, 5)
                // A status not listed in the when below keeps this white text and no status label
                // or background.
                statusMessage.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.white))
                statusMessage.setTextSize(14f)
                statusMessage.setGravity(Gravity.CENTER)

                // Status "7", or any unlisted value, falls through with no branch. Rows for "0",
                // "5" and "6" are drawn but open only the "no detail" toast when tapped.
                when (status) {
                    "1" -> {
                        statusMessage.text = getString(R.string.active_consumer)
                        statusMessage.background = ContextCompat.getDrawable(context!!, R.drawable.active_bg)
                        statusMessage.setTextColor(fetchColor(R.color.activate))
                    }
                    "0" -> {
                        statusMessage.text =  getString(R.string.perm_dis_cons)
                        statusMessage.background = ContextCompat.getDrawable(context!!, R.drawable.perm_bg)
                        statusMessage.setTextColor(fetchColor(R.color.perm_disc))
                    }
                    "2" -> {
                        statusMessage.text =  getString(R.string.register_cons)
                        statusMessage.background = ContextCompat.getDrawable(context!!, R.drawable.register_bg)
                        statusMessage.setTextColor(fetchColor(R.color.register))
                    }
                    "3" -> {
                        statusMessage.text =  getString(R.string.accept_cons)
                        statusMessage.background = ContextCompat.getDrawable(context!!, R.drawable.accept_bg)
                        statusMessage.setTextColor(fetchColor(R.color.accept))
                    }
                    "4" -> {
                        statusMessage.text =  getString(R.string.execute_cons)
                        statusMessage.background =
                            ContextCompat.getDrawable(context!!, R.drawable.execute_bg)
                        statusMessage.setTextColor(fetchColor(R.color.execute))
                    }
                    "5" -> {
                        statusMessage.text = getString(R.string.reject_consumer)
                        statusMessage.background =
                            ContextCompat.getDrawable(context!!, R.drawable.reject_bg)
                        statusMessage.setTextColor(fetchColor(R.color.reject))
                    }
                    "6" -> {
                        statusMessage.text =  getString(R.string.disconnected_consumer)
                        statusMessage.background =
                            ContextCompat.getDrawable(context!!, R.drawable.temp_bg)
                        statusMessage.setTextColor(fetchColor(R.color.temp_disc))
                    }
                    "8" -> {
                        statusMessage.text =  getString(R.string.hcs)
                        statusMessage.background =
                            ContextCompat.getDrawable(context!!, R.drawable.hcs_bg)
                        statusMessage.setTextColor(fetchColor(R.color.hcs))
                    }
                }


                val statusBy = TextView(mContext!!)
                statusParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f)
                statusParams.setMargins(5, 0, 5, 0)
                statusBy.layoutParams = statusParams
                statusBy.gravity = Gravity.CENTER
                statusBy.setPadding(10, 10, 10, 10)
                statusBy.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.white))
                statusBy.setTextSize(14f)
                statusBy.text = ""

                val statusDate = TextView(mContext!!)
                val dateParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f)
                dateParams.setMargins(15, 0, 15, 0)
                statusDate.layoutParams = dateParams
                statusDate.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
                statusDate.setTextSize(14f)
                statusDate.text = Constants.convertDateFormat(item.status_date)

                val updatedBy = TextView(mContext!!)
                val updateParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f)
                updateParams.setMargins(15, 0, 15, 0)
                updatedBy.layoutParams = updateParams
                updatedBy.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                updatedBy.setTextSize(12f)
                updatedBy.text = item.emp_id

                val divider = View(mContext!!)
                val dividerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                dividerParams.setMargins(0, 10, 0, 10)
                divider.layoutParams = dividerParams
                divider.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))

                messageLayout.addView(statusMessage)
                messageLayout.addView(statusBy)
                messageLayout.addView(statusDate)
                messageLayout.addView(updatedBy)
                // The lambda reads status only at tap time, so a null status draws normally and
                // throws when the row is tapped.
                messageLayout.setOnClickListener { OnstatusClick(status!!) }
                statusMessage.setOnClickListener { OnstatusClick(status!!) }

                // Each row is followed by its own divider, so the layout ends with a divider after
                // the last row.
                statusHistoryLayout!!.addView(messageLayout)
                statusHistoryLayout!!.addView(divider)
            }
        }

    }

    /**
     * "4" lists every execution step. "1", "2", "3" and "8" fetch one status entry keyed by that
     * code. Every other code only shows a toast.
     */
    private fun OnstatusClick(status: String) {
        when (status) {
            "4" -> {
                // Dismissed in both onFailure and onResponse, so no path leaves it showing.
                val progressDialog = ProgressDialog(mContext)
                progressDialog.isIndeterminate = true
                progressDialog.setMessage("loading consumer details...")
                progressDialog.show()
                val client = ApiService.create("https://consumer-api.example/v3/PNG/", mContext!!).consumerexecutionstatushistory(consumerId!!, loginUserId!!)
                KLog.e("params ", "params are $consumerId")
                client.enqueue(object : Callback<ConsumerExecuteStatusDetail> {
                    // A failed call only closes the progress dialog, with no message to the user.
                    override fun onFailure(call: Call<ConsumerExecuteStatusDetail>, t: Throwable) {
                        progressDialog.dismiss()
                    }
                    // Runs after the network round trip. The context!! and mContext!! calls below
                    // need the fragment still attached by then.
                    override fun onResponse(
                        call: Call<ConsumerExecuteStatusDetail>,
                        response: Response<ConsumerExecuteStatusDetail>
                    ) {
                        progressDialog.dismiss()
                        if (response.isSuccessful) {
                            val dialogBuilder = AlertDialog.Builder(mContext!!)
                            val inflater = this@ConsumerDetails.layoutInflater
                            val dialogView = inflater.inflate(R.layout.status_history_dialog, null)
                            dialogBuilder.setView(dialogView)
                            val typeface = Typeface.create(ResourcesCompat.getFont(context!!, R.font.brandon_grotesque_medium), Typeface.NORMAL)
                            val layout = LinearLayout(mContext)
                            layout.orientation = LinearLayout.VERTICAL
                            // Body and data are asserted non-null here, so a success response
                            // without data throws before any view is built.
                            KLog.e("status data of all", "" + Gson().toJson(response.body()!!.data!!))
                            // An empty list still shows the dialog, with only the title and the Ok
                            // button.
                            if (response.body()!!.data!!.isNotEmpty())
                                for (message in response.body()!!.data!!) {
                                    val messageLayout = LinearLayout(mContext)
                                    messageLayout.orientation = LinearLayout.HORIZONTAL
                                    val messageParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                    messageParam.setMargins(10, 2, 10, 2)
                                    messageLayout.layoutParams = messageParam
                                    val messageLabel = TextView(mContext)
                                    // Label 0.8 and value 1.2 sum to 2.0, so the label gets 40% of
                                    // the row's spare width and the value 60%.
                                    var labelParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f)
                                    labelParams.setMargins(5, 10, 5, 10)
                                    messageLabel.layoutParams = labelParams
                                    messageLabel.gravity = Gravity.START
                                    messageLabel.setPadding(10, 10, 10, 10)
                                    messageLabel.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                                    messageLabel.setTextSize(18f)
                                    messageLabel.typeface = typeface
                                    messageLabel.text =  message.status
                                    val messageValue = TextView(mContext)
                                    labelParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.2f)
                                    labelParams.setMargins(5, 10, 5, 10)
                                    messageValue.layoutParams = labelParams
                                    messageValue.gravity = Gravity.CENTER
                                    messageValue.setPadding(10, 10, 10, 10)
                                    messageValue.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                                    messageValue.setTextSize(14f)
                                    messageValue.typeface = typeface
                                    // Shows date and employee joined by " - ", for example
                                    // "<status_date> - <emp_id>".
                                    messageValue.text = message.status_date + " - " + message.emp_id
                                    KLog.e("ststus detail all", " " + message.status_date + " - " + message.emp_id)
                                    messageLayout.addView(messageLabel)
                                    messageLayout.addView(messageValue)
                                    layout.addView(messageLayout)
                                }
                            dialogBuilder.setPositiveButton("Ok", null)
                            // This replaces the view given to the builder earlier. The builder
                            // uses only the last view set.
                            dialogBuilder.setView(layout)
                            dialogBuilder.setTitle("Status History")
                            dialogBuilder.show()
                        } else {
                            // The toast shows the HTTP reason phrase. The "" prefix keeps it a
                            // String even when the message is empty.
                            val toast = Toast.makeText(mContext, "" + response.message(), Toast.LENGTH_LONG)
                            Constants.setToastMargin(context!!, toast)
                            toast.show()
                            // Only 401 leads to the logout prompt. Any other error code stops at
                            // the toast.
                            if (response.code() == 401) {
                                logoutAlertDialog()
                            }
                        }
                    }
                })
            }
            "1", "2", "3", "8" -> {
                val progressDialog = ProgressDialog(mContext!!)
                progressDialog.isIndeterminate = true
                progressDialog.setMessage("loading consumer details...")
                progressDialog.show()
                // The tapped status is sent as a parameter, and the reply's data map is read back
                // with the same key.
                val client = ApiService.create("https://consumer-api.example/v3/PNG/",mContext!!).getconsumerstatusdetails(consumerId!!, status, loginUserId!!)
                KLog.e("params ", "params are $consumerId $status")
                client.enqueue(object : Callback<ConsumerStatusDetailsResponse> {
                    override fun onFailure(call: Call<ConsumerStatusDetailsResponse>, t: Throwable) {
                        progressDialog.dismiss()
                    }
                    override fun onResponse(
                        call: Call<ConsumerStatusDetailsResponse>,
                        response: Response<ConsumerStatusDetailsResponse>
                    ) {
                        progressDialog.dismiss()
                        if (response.isSuccessful) {
                            val dialogBuilder = AlertDialog.Builder(mContext!!)
                            val inflater = this@ConsumerDetails.layoutInflater
                            val dialogView = inflater.inflate(R.layout.status_history_dialog, null)
                            dialogBuilder.setView(dialogView)
                            val typeface = Typeface.create(ResourcesCompat.getFont(context!!, R.font.brandon_grotesque_medium), Typeface.NORMAL)

                            val layout = LinearLayout(mContext)
                            layout.orientation = LinearLayout.VERTICAL
                            // A reply without an entry for the requested status throws at this
                            // lookup.
                            KLog.e("status data of $status", "" + Gson().toJson(response.body()!!.data!![status]!!))
                            // The migration label is used only when the entry's own status is "4"
                            // and its comments are exactly "CDME". Otherwise the label is derived
                            // from comments.
                            val statusStr: String = if (response.body()!!.data!![status]!!.status == "4" && response.body()!!.data!![status]!!.comments.equals("CDME")) {
                                 getString(R.string.cons_det_mig)
                            } else {
                                Constants.consumerStatus(
                                    response.body()!!.data!![status]!!.comments,
                                    context!!
                                )
                            }

                            val messageLayout = LinearLayout(mContext)
                            messageLayout.orientation = LinearLayout.VERTICAL
                            val messageParams =
                                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            messageParams.setMargins(10, 2, 10, 2)
                            messageLayout.layoutParams = messageParams

                            //Application Info
                            val ApplicationInfo = TextView(mContext)
                            var labelParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            labelParams.setMargins(5, 10, 5, 10)
                            ApplicationInfo.layoutParams = labelParams
                            ApplicationInfo.gravity = Gravity.START
                            ApplicationInfo.setPadding(10, 10, 10, 10)
                            ApplicationInfo.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                            ApplicationInfo.setTextSize(18f)
                            ApplicationInfo.typeface = typeface
                            ApplicationInfo.text =  statusStr
                            messageLayout.addView(ApplicationInfo)

                            val messageLabel1 = TextView(mContext)
                            labelParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            labelParams.setMargins(5, 10, 5, 10)
                            messageLabel1.layoutParams = labelParams
                            messageLabel1.gravity = Gravity.START
                            messageLabel1.setPadding(10, 10, 10, 10)
                            messageLabel1.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                            messageLabel1.setTextSize(14f)
                            messageLabel1.typeface = typeface
                            messageLabel1.text =  response.body()!!.data!![status]!!.status_by
                            messageLayout.addView(messageLabel1)

                            val messageValue1 = TextView(mContext)
                            labelParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            labelParams.setMargins(5, 10, 5, 10)
                            messageValue1.layoutParams = labelParams
                            messageValue1.gravity = Gravity.START
                            messageValue1.setPadding(10, 10, 10, 10)
                            messageValue1.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                            messageValue1.setTextSize(14f)
                            messageValue1.typeface = typeface
                            messageValue1.text= response.body()!!.data!![status]!!.status_date
                            messageLayout.addView(messageValue1)

                            layout.addView(messageLayout)

                            //Remarks
                            val remarksLayout = LinearLayout(mContext)
                            remarksLayout.orientation = LinearLayout.VERTICAL
                            // The same LayoutParams object is shared with messageLayout, so
                            // changing its margins changes both layouts.
                            remarksLayout.layoutParams = messageParams
                            val remarkTittle = TextView(mContext)
                            labelParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            labelParams.setMargins(5, 10, 5, 10)
                            remarkTittle.layoutParams = labelParams
                            remarkTittle.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
                            remarkTittle.gravity = Gravity.START
                            remarkTittle.setPadding(10, 10, 10, 10)
                            remarkTittle.setTextSize(16f)
                            remarkTittle.typeface = typeface
                            remarkTittle.text = "Remarks"
                            remarksLayout.addView(remarkTittle)

                            val divider = View(mContext)
                            // Divider height is 2 raw pixels, with no bottom margin.
                            var dividerparams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2)
                            dividerparams.setMargins(10, 2, 10, 0)
                            divider.layoutParams = dividerparams
                            divider.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.black))

                            val remarks = TextView(mContext)
                            labelParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            labelParams.setMargins(5, 10, 5, 10)
                            remarks.layoutParams = labelParams
                            remarks.gravity = Gravity.START
                            remarks.setPadding(10, 10, 10, 10)
                            remarks.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.darker_gray))
                            remarks.setTextSize(14f)
                            remarks.typeface = typeface
                            remarks.text = response.body()!!.data!![status]!!.remarks
                            remarksLayout.addView(remarks)

                            val divider2 = View(mContext)
                            dividerparams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2)
                            dividerparams.setMargins(10, 2, 10, 0)
                            divider2.layoutParams = dividerparams
                            divider2.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.black))

                            // The order puts the remarks block between the two dividers.
                            layout.addView(divider)
                            layout.addView(remarksLayout)
                            layout.addView(divider2)

                            dialogBuilder.setPositiveButton("Ok", null)
                            dialogBuilder.setView(layout)
                            // create() is used instead of show() on the builder so the window
                            // background can be set before the dialog appears.
                            val alertDialog = dialogBuilder.create()
                            val alertWindow = alertDialog.window
                            // The rounded background applies only when the dialog has a window.
                            // Without one, the default frame stays.
                            if (alertWindow != null) {
                                alertDialog.window!!.setBackgroundDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.alert_round_bg))
                            }
                            alertDialog.setTitle("Status Details")

                            alertDialog.show()
                            // Logged only after the dialog is shown, so a null body would already
                            // have thrown above.
                            KLog.e("consumer details", Gson().toJson(response.body()!!))
                        } else {
                            val toast = Toast.makeText(mContext, "" + response.message(), Toast.LENGTH_LONG)
                            Constants.setToastMargin(context!!, toast)
                            toast.show()
                            if (response.code() == 401) {
                                logoutAlertDialog()
                            }
                        }
                    }
                })
            }
            else -> {
                // Reached for status "0", "5", "6" and any code not routed above.
                Toast.makeText(mContext!!, "There is No Detail Status History", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Resolves a colour resource against mContext. It throws if mContext is null.
     */
    fun fetchColor(color: Int): Int {
        return ContextCompat.getColor(mContext!!, color);
    }

}
