package com.velnobex.meghagas.Fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.location.LocationListener
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.GeyserPaymentHistory
import com.velnobex.meghagas.Retrofit.DataClass.PaidHistory
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import java.util.ArrayList
import java.util.LinkedHashMap

// This file shows one part of the ConsumerDetails fragment: the code that builds the
// deposit and geyser payment rows and the other-details rows in the layout, and that
// opens a document from a deposit row.
// Members used here and declared elsewhere in the class:
//   val PAGE_NUM: String (in the companion object)
//   private fun getFileExtension(name: String?): String?
class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks, DocumentAdapter.DocumentClickCallbacks, LocationListener {


    var deposit_details: ArrayList<PaidHistory> = ArrayList()

    private var others_details_cardview: CardView? = null

    var geyser_details: ArrayList<GeyserPaymentHistory> = ArrayList()

    var mContext: Context? = null

    private var otherDetailsMap: LinkedHashMap<String, String> = LinkedHashMap()


    companion object {

        // Packs the page number under PAGE_NUM and the response under "consumer". putSerializable
        // only accepts a Serializable value, so SingleResponse must stay Serializable.
        fun newInstance(page: Int, response: SingleResponse): ConsumerDetails {
            val fragment = ConsumerDetails()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            args.putSerializable("consumer", response)
            fragment.arguments = args
            return fragment
        }
    }

    private var otherLayout: LinearLayout? = null
    /**
     * Builds one key/value row per otherDetailsMap entry, in the map's insertion order. Rows are
     * appended to otherLayout and never cleared, so each call adds another full set.
     */
    private fun otherDetails() {
        // With no entries the whole card is hidden. This branch needs others_details_cardview to
        // be set; the other branch needs otherLayout and mContext.
        if (otherDetailsMap.isEmpty()) {
            others_details_cardview!!.visibility = View.GONE
        } else {
            for ((key, value) in otherDetailsMap) {

                val layout_table = LinearLayout(mContext)
                layout_table.orientation = LinearLayout.HORIZONTAL
                val layout_params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
                layout_params.setMargins(10, 10, 10, 10)

                layout_table.layoutParams = layout_params

                val otherPaymentTitle = TextView(mContext)
                // With a width of 0, the title and value split the row by weight 0.75 to 1.25.
                // That is 3:5, so a 400 px row gives 150 px and 250 px before margins.
                val layout_params1 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.75f)
                layout_params1.setMargins(5, 0, 15, 0)

                otherPaymentTitle.layoutParams = layout_params1
                otherPaymentTitle.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))
                otherPaymentTitle.textSize = 12f
                otherPaymentTitle.text = key
                otherPaymentTitle.gravity = Gravity.CENTER_VERTICAL

                val otherPaymentText = TextView(mContext!!)
                val layout_params2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.25f)
                layout_params2.setMargins(15, 0, 5, 0)

                otherPaymentText.layoutParams = layout_params2
                otherPaymentText.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
                otherPaymentText.textSize = 14f
                otherPaymentText.text = value
                otherPaymentText.gravity = Gravity.CENTER_VERTICAL

                val view = View(mContext!!)
                // A 1 px tall full-width line with 10 px above and below, placed after each row as
                // a divider.
                val layout_params3 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                layout_params3.setMargins(0, 10, 0, 10)
                view.layoutParams = layout_params3
                view.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))

                layout_table.addView(otherPaymentTitle)
                layout_table.addView(otherPaymentText)

                otherLayout!!.addView(layout_table)
                otherLayout!!.addView(view)
            }

        }
    }


    var depositLayout: LinearLayout? = null
    /**
     * Appends one row per deposit entry to depositLayout: the date, an optional document icon,
     * then the amount. An empty list adds nothing and leaves the section as it was. Every call
     * appends again.
     */
    fun securityDepositDetails() {
        if (deposit_details.size > 0) {
            for (i in deposit_details) {

                val layout_table = LinearLayout(mContext!!)
                layout_table.orientation = LinearLayout.HORIZONTAL
                val layout_params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
                layout_params.setMargins(10, 10, 10, 10)

                layout_table.layoutParams = layout_params

                val purposeTitle = TextView(mContext!!)

                // Date, icon and amount each take weight 1, so with an icon they get a third of
                // the row each. Without one, date and amount share it half and half.
                val layout_params4 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                layout_params4.setMargins(5, 0, 0, 0)
                purposeTitle.layoutParams = layout_params4

                purposeTitle.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))
                purposeTitle.textSize = 12f
                purposeTitle.text = Constants.convertDateFormat(i.updatedDate)

                layout_table.addView(purposeTitle)

                // The icon, and its click handler, are only added when document_url is non-empty.
                if (!i.document_url.isNullOrEmpty() && i.document_url!!.isNotEmpty()) {
                    val imageview = ImageView(mContext!!)
                    // The icon is a fixed 40 px tall. FIT_START keeps the drawable at the left of
                    // its cell.
                    val layout_params5 = LinearLayout.LayoutParams(0, 40, 1f)
                    layout_params5.setMargins(0, 0, 5, 0)
                    imageview.layoutParams = layout_params5
                    imageview.setImageResource(R.drawable.document)
                    imageview.setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP)
                    imageview.scaleType = ImageView.ScaleType.FIT_START
                    layout_table.addView(imageview)

                    // Opens the document with a viewer picked by its file extension
                    imageview.setOnClickListener {
                        // A null or unmatched extension matches none of the equals checks below
                        // and falls through to the error toast.
                        val extension = getFileExtension(i.document_url)
                        KLog.e("extension ", "dpath extension is $extension")
                        val url = i.document_url
                        when {
                            // The extension check ignores case, so "PNG" and "Jpg" take this
                            // branch too.
                            extension.equals("jpeg", ignoreCase = true) || extension.equals("png", ignoreCase = true)
                                    || extension.equals("jpg", ignoreCase = true) -> {
                                KLog.e("url ","dpath url is $url")
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setDataAndType(Uri.parse(url), "image/*")
                                startActivity(intent)
                            }
                            extension.equals("pdf", ignoreCase = true) -> {
                                KLog.e("url ","dpath url is $url")
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setDataAndType(Uri.parse(url), "application/pdf")
                                startActivity(intent)
                            }
                            // doc and docx are sent to the viewer with the text/html type, not a
                            // Word type.
                            extension.equals("doc", ignoreCase = true) || extension.equals("docx", ignoreCase = true) -> {
                                KLog.e("url ","dpath url is $url")
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setDataAndType(Uri.parse(url), "text/html")
                                startActivity(intent)
                            }
                            else -> {
                                Toasty.error(mContext!!, "There was issue with the file extension...", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }

                val otherPaymentText = TextView(mContext!!)
                val layout_params2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                layout_params2.setMargins(5, 0, 5, 0)

                otherPaymentText.layoutParams = layout_params2
                otherPaymentText.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
                otherPaymentText.textSize = 14f
                val amount = i.amount
                val currencyFormat = Constants.getCurrencyFormat(amount)

                // Amounts are right-aligned so the currency values line up at the row's end.
                otherPaymentText.gravity = Gravity.END
                otherPaymentText.text = currencyFormat

                layout_table.addView(otherPaymentText)

                val view = View(mContext!!)
                val layout_params3 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                layout_params3.setMargins(0, 10, 0, 10)
                view.layoutParams = layout_params3
                view.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.light_grey))

                depositLayout!!.addView(layout_table)
                depositLayout!!.addView(view)
            }
        }

    }

    var gey_depositLayout: LinearLayout? = null
    /**
     * Same layout as the deposit rows, but there is never a document icon. Date and amount always
     * split the row 1:1. Rows are appended to gey_depositLayout on every call.
     */
    fun geyserPaymentDetails() {
        if (geyser_details.size > 0) {
            for (i in geyser_details) {

                val layout_table = LinearLayout(mContext!!)
                layout_table.orientation = LinearLayout.HORIZONTAL
                val layout_params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
                layout_params.setMargins(10, 10, 10, 10)

                layout_table.layoutParams = layout_params

                val purposeTitle = TextView(mContext!!)

                val layout_params4 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                layout_params4.setMargins(5, 0, 5, 0)
                purposeTitle.layoutParams = layout_params4

                purposeTitle.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))
                purposeTitle.textSize = 12f
                // This uses updated_at, where deposit rows use updatedDate. Both are formatted by
                // Constants.convertDateFormat.
                purposeTitle.text = Constants.convertDateFormat(i.updated_at)

                val otherPaymentText = TextView(mContext!!)
                val layout_params2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                layout_params2.setMargins(5, 0, 5, 0)

                otherPaymentText.layoutParams = layout_params2
                otherPaymentText.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
                otherPaymentText.textSize = 14f
                val amount = i.amount
                val currencyFormat = Constants.getCurrencyFormat(amount)

                otherPaymentText.gravity = Gravity.END
                otherPaymentText.text = currencyFormat

                val view = View(mContext!!)
                val layout_params3 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                layout_params3.setMargins(0, 10, 0, 10)
                view.layoutParams = layout_params3
                view.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.light_grey))

                layout_table.addView(purposeTitle)
                layout_table.addView(otherPaymentText)

                gey_depositLayout!!.addView(layout_table)
                gey_depositLayout!!.addView(view)

            }
        }
    }
}
