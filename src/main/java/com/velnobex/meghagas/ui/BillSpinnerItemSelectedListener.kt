/*
 * Handles a selection in a spinner of payment options. The shown text at the chosen position is
 * mapped back to its key, and for type 1 that key becomes the activity's payment key. The
 * door-step option adds the charge from the activity's Paymenttype_response to the amount typed in
 * the amount field, and it shows the total row. Any other option zeroes the charge and hides that
 * row. If the charge had been added, it also resets the amount from the field. The activity's
 * amount is shared state that this listener overwrites.
 */
package com.velnobex.meghagas.ui

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Singleton.Constants
import java.util.ArrayList
import java.util.HashMap

internal class BillSpinnerItemSelectedListener(
    private val keys: HashMap<String, String>,
    private val values: ArrayList<String>,
    private val type: Int,
    private val billViewActivity: BillViewActivity
) : AdapterView.OnItemSelectedListener {

    /**
     * True only between choosing the door-step option and choosing another one. It makes a later
     * switch reset the activity's amount, while a switch between two other options leaves the
     * amount untouched.
     */
    private var doorStepChargeAdded = false


    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selectedOptionKey = Constants.getKeyFromValue(keys, values[position]).toString()
        // Listeners built with any other type ignore selections entirely.
        if (type == 1) {
            billViewActivity.paymentKey = selectedOptionKey

            // Key "14" adds the door-step service charge to the payable amount
            if (selectedOptionKey == "14") {
                KLog.e("** selected option is ", "is $selectedOptionKey ** position " + values[position])
                doorStepChargeAdded = true
                billViewActivity.findViewById<TextView>(R.id.servicecharges_amount).setText(Constants.getCurrencyFormat(billViewActivity.Paymenttype_response!!.door_step_charge))
                billViewActivity.findViewById<LinearLayout>(R.id.totalpayableamountLayout).visibility = View.VISIBLE

                if (billViewActivity.findViewById<EditText>(R.id.amountET)?.getText() == null || billViewActivity.findViewById<EditText>(R.id.amountET)?.getText()!!.isEmpty()) {
                    billViewActivity.amount = billViewActivity.Paymenttype_response!!.door_step_charge!!.toDouble()
                } else {
                    // Example: field "250" and a charge of 30 give 280.0. An empty field gives
                    // 30.0, and field text that is not a number counts as 0.0, also giving 30.0.
                    billViewActivity.amount = (billViewActivity.findViewById<EditText>(R.id.amountET)?.getText().toString().toDoubleOrNull() ?: 0.0) + billViewActivity.Paymenttype_response!!.door_step_charge!!.toDouble()

                }
                billViewActivity.findViewById<TextView>(R.id.totalpayable_amount).text = Constants.getCurrencyFormat(billViewActivity.amount.toString())

            } else {
                KLog.e("selected option is ", "is $selectedOptionKey position " + values[position])
                // Other options zero the shown service charge and hide the total row. If the
                // door-step charge was added, the amount is taken again from the amount field.
                if (doorStepChargeAdded) {
                    // The amount is read again from the field rather than the charge being
                    // subtracted, so edits made since the door-step choice are picked up. For
                    // example, field "300" gives 300.0.
                    billViewActivity.amount = billViewActivity.findViewById<EditText>(R.id.amountET)?.getText()?.toString()?.toDoubleOrNull() ?: 0.0
                    doorStepChargeAdded = false
                }
                billViewActivity.findViewById<TextView>(R.id.servicecharges_amount).text = Constants.getCurrencyFormat("0.00")
                billViewActivity.findViewById<LinearLayout>(R.id.totalpayableamountLayout).visibility = View.GONE
                billViewActivity.findViewById<TextView>(R.id.totalpayable_amount).text = Constants.getCurrencyFormat(billViewActivity.amount.toString())
            }
        }
    }

    /**
     * Nothing is undone here; the last chosen key, amount and labels stay as they were.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

}
