/*
 * Builds a bill payment form at runtime. onCreate fills paymentDetails with ten label strings from
 * resources, then billPayment turns each label into a horizontal row and appends it to mainLayout,
 * followed by a divider line. Each row pairs the label with one widget, chosen by comparing the
 * label text: an EditText for the amount and transaction number rows, a Spinner for the payment
 * type row, and a bold TextView for every other row. paymentDetails must be filled before
 * billPayment runs, because billPayment only reads it. The up arrow closes the activity.
 */
package com.velnobex.meghagas.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.velnobex.meghagas.R
import kotlinx.android.synthetic.main.activity_single_bill_payment.*

class SingleBillPaymentActivity : AppCompatActivity() {

     // Holds the activity itself and is passed as the Context to every view that billPayment
     // constructs.
     val mContext: Context = this
    // Row labels in display order. billPayment makes exactly one row per entry, so the order here
    // is the order on screen.
    private val paymentDetails = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_bill_payment)
        // The list is a per-instance field, so it is empty on each creation. The check keeps rows
        // from being added a second time if this block ever runs against a filled list.
        if (paymentDetails.size == 0) {
            // Must run before billPayment. With an empty list, billPayment's size check skips the
            // loop and no rows appear.
            payment_details()
            billPayment()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Bill Payment"

    }


    // billPayment matches the amount_bill, pay_type and tran_no strings to give those rows input
    // widgets. Renaming or reordering them changes which rows are editable and where they appear.
    private fun payment_details() {
        paymentDetails.add(getString(R.string.cons_type))
        paymentDetails.add(getString(R.string.consumer_number))
        paymentDetails.add(getString(R.string.invoice_no))
        paymentDetails.add(getString(R.string.invoice_date))
        paymentDetails.add(getString(R.string.due_date))
        paymentDetails.add(getString(R.string.pre_bal))
        paymentDetails.add(getString(R.string.cur_charge))
        paymentDetails.add(getString(R.string.amount_bill))
        paymentDetails.add(getString(R.string.pay_type))
        paymentDetails.add(getString(R.string.tran_no))
    }

    /**
     * Function to display single payment details
     */
    @SuppressLint("SetTextI18n")
    private fun billPayment() {
        // The size is read once. The size check below is needed because a do-while body always
        // runs at least once, so an empty list would make paymentDetails[0] throw.
        val sizeOfItems: Int = paymentDetails.size
        var i = 0
        if (sizeOfItems > 0) {

            do {
                val linearLayoutParent = LinearLayout(mContext)
                linearLayoutParent.orientation = LinearLayout.HORIZONTAL
                var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 2f)
                layoutParams.setMargins(10, 10, 10, 10)
                linearLayoutParent.layoutParams = layoutParams

                val tvLabel = TextView(mContext)
                // Width 0 with weight 1f, the same as the other child widgets, makes the label and
                // the single widget added beside it split the row's width equally.
                layoutParams = LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                layoutParams.setMargins(5, 0, 5, 0)
                tvLabel.layoutParams = layoutParams
                tvLabel.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey))
                tvLabel.textSize = 12.0f
                tvLabel.text = paymentDetails[i]


                val tvValue = TextView(mContext)
                layoutParams = LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                layoutParams.setMargins(5, 0, 5, 0)
                tvValue.layoutParams = layoutParams
                tvValue.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
                tvValue.textSize = 14.0f
                tvValue.text = paymentDetails[i]
                tvValue.typeface = Typeface.DEFAULT_BOLD



                // tvValue, etValue and etSpinner are all built on every pass, but the when below
                // adds only one of them to the row.
                val etValue = EditText(mContext)
                layoutParams = LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                layoutParams.setMargins(5, 0, 5, 0)
                etValue.layoutParams = layoutParams
                etValue.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
                etValue.textSize = 14.0f
                etValue.background = ContextCompat.getDrawable(mContext, R.drawable.edittext_register)




                val etSpinner = Spinner(mContext)
                layoutParams = LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                layoutParams.setMargins(5, 0, 5, 0)
                etSpinner.layoutParams = layoutParams



                // A full-width line one pixel high with 10 px of space above and below. Margins
                // and sizes here are in pixels, not dp.
                val divider = View(mContext)
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    1)
                layoutParams.setMargins(0, 10, 0, 10)
                divider.layoutParams = layoutParams
                divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_grey))


                linearLayoutParent.addView(tvLabel)

                // Editable rows get an input field, the payment type a spinner, the rest a plain value
                when (paymentDetails[i]) {
                    // Matching is by label text. For example, the row whose label equals
                    // amount_bill gets etValue. Two resource strings with identical text would
                    // receive the same widget.
                    getString(R.string.amount_bill) -> {
                        linearLayoutParent.addView(etValue)
                    }
                    getString(R.string.tran_no) -> {
                        linearLayoutParent.addView(etValue)
                    }
                    getString(R.string.pay_type) -> {
                        linearLayoutParent.addView(etSpinner)
                    }
                    else -> {
                        linearLayoutParent.addView(tvValue)
                    }
                }

                // The row and then its divider are appended, so every row, including the last one,
                // is followed by a divider.
                mainLayout.addView(linearLayoutParent)
                mainLayout.addView(divider)

                i++
            } while (i < sizeOfItems)
        }
    }



    // Home is the up arrow enabled in onCreate and closes the activity. Any other item goes to the
    // superclass.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        when (id) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
