package com.velnobex.meghagas.Fragment

import android.content.Context
import android.graphics.Typeface
import android.location.LocationListener
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Singleton.Constants

class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks,
    DocumentAdapter.DocumentClickCallbacks, LocationListener {
    private var baln: String? = null
    private var gey_bal: String? = null
    private var gey_paidAmount: String? = null
    private var tenantconsumerLayout: LinearLayout? = null
    var mContext: Context? = null
    private lateinit var geyser_payment_history: CardView
    private lateinit var gey_balanceLayout: LinearLayout
    private lateinit var gey_totalAmountTV: TextView
    private lateinit var gey_paidTV: TextView
    private lateinit var gey_balanceTV: TextView
    private lateinit var gey_depositStatus: Button
    private var tenantconsumerDetailsMap: LinkedHashMap<String, String> = LinkedHashMap()
    private lateinit var noof_geyserconnectionTV: TextView
    lateinit var geyserBalanceTV: TextView


    fun geyserconnection_info(consumerDetails: Consumer) {
        KLog.e("Display data ", "is $consumerDetails")
        if (!consumerDetails.geyser_connection.isNullOrEmpty()) {
            // Only the exact string "1" shows the card. Null, empty and every other value hide it.
            if (consumerDetails.geyser_connection == "1") {
                geyser_payment_history.visibility = View.VISIBLE
                val amount = Constants.getCurrencyFormat(consumerDetails.geyser_total_amount!!)
                gey_totalAmountTV.text = amount
                gey_paidAmount =
                    Constants.getCurrencyFormat(consumerDetails.geyser_connection_paid_amount!!)
                gey_paidTV.text = gey_paidAmount
                // The paid/not-paid status follows total minus paid, while the shown balance comes from the server
                val balanceAmount = balance(
                    consumerDetails.geyser_total_amount!!.toDouble(),
                    consumerDetails.geyser_connection_paid_amount!!.toDouble()
                )
                gey_bal =
                    Constants.getCurrencyFormat(consumerDetails.balance_geyser_deposit)
                gey_balanceTV.text = gey_bal
                // The same server-provided balance string goes to both views.
                geyserBalanceTV.text = gey_bal
                val geyser_connection_count = consumerDetails.geyser_connection_count!!
                // An empty count drops the bracketed connection text and leaves only the label.
                if (geyser_connection_count.isNotEmpty()) {
                    noof_geyserconnectionTV.text =
                        "Geyser deposit [ " + geyser_connection_count + " Connections ]"
                } else {
                    noof_geyserconnectionTV.text = "Geyser deposit "
                }

                val baln = "0.00"
                // The local baln shadows the field, so the field always gets the formatted "0.00",
                // whatever the consumer's amounts are.
                this@ConsumerDetails.baln = Constants.getCurrencyFormat(baln)
                // Double.equals compares exactly, so only a result of exactly 0.0 shows Paid. A
                // tiny rounding residue or -0.0 falls through to Not paid.
                if (balanceAmount.equals(0.0)) {
                    gey_balanceLayout.visibility = View.GONE
                    gey_depositStatus.background =
                        ContextCompat.getDrawable(mContext!!, R.drawable.paid_button)
                    gey_depositStatus.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.activate
                        )
                    )
                    gey_depositStatus.text = getString(R.string.paid)
                } else {
                    gey_balanceLayout.visibility = View.VISIBLE
                    gey_depositStatus.background =
                        ContextCompat.getDrawable(mContext!!, R.drawable.not_paid_bg)
                    gey_depositStatus.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.perm_disc
                        )
                    )
                    gey_depositStatus.text = getString(R.string.not_paid)
                }

            } else {
                geyser_payment_history.visibility = View.GONE
            }


        } else {
            geyser_payment_history.visibility = View.GONE
        }
    }

    private fun tenantconsumerDeails() {

        // LinkedHashMap iterates in insertion order, so rows appear in the order entries were put.
        // Nothing here clears tenantconsumerLayout, so each call appends another full set of rows.
        for ((key, value) in tenantconsumerDetailsMap) {
            // mContext must be set before this runs, or every !! here throws.
            val tenantLayout = LinearLayout(mContext!!)
            tenantLayout.orientation = LinearLayout.HORIZONTAL
            val tenant_layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 2f
            )
            tenant_layoutParams.setMargins(10, 10, 10, 10)
            tenantLayout.layoutParams = tenant_layoutParams

            val tenantKeyTextView = TextView(mContext!!)
            // Width 0 lets the weights split the row. 0.75 of a total of 2.0 gives the key 37.5%
            // and the value 62.5%.
            val keyTenantParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT, 0.75f
            )
            keyTenantParams.setMargins(5, 0, 15, 0)
            tenantKeyTextView.layoutParams = keyTenantParams
            tenantKeyTextView.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))
            tenantKeyTextView.textSize = 12f
            tenantKeyTextView.text = key
            tenantKeyTextView.gravity = Gravity.CENTER_VERTICAL


            val tenantValueTextView = TextView(mContext!!)
            val valueTenantParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.25f
            )
            valueTenantParams.setMargins(15, 0, 5, 0)
            tenantValueTextView.layoutParams = valueTenantParams
            tenantValueTextView.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
            tenantValueTextView.textSize = 14f
            tenantValueTextView.text = value
            tenantValueTextView.gravity = Gravity.CENTER_VERTICAL

            // This is a case-sensitive exact match on the label text, so a renamed key loses the
            // bold style.
            if (key == "Consumer type" || key == "Security deposit EMI scheme") {
                tenantValueTextView.typeface = Typeface.DEFAULT_BOLD
            } else {
                tenantValueTextView.typeface = Typeface.DEFAULT
            }

            val tenantLineSeparator = View(mContext!!)
            // The height and the setMargins values are raw pixels, not dp, so the divider is one
            // physical pixel thick.
            val linemaginParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
            )
            linemaginParams.setMargins(0, 10, 0, 10)
            tenantLineSeparator.layoutParams = linemaginParams
            tenantLineSeparator.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))

            tenantLayout.addView(tenantKeyTextView)
            tenantLayout.addView(tenantValueTextView)

            tenantconsumerLayout!!.addView(tenantLayout)
            tenantconsumerLayout!!.addView(tenantLineSeparator)
        }
    }


}
