/*
 * Reacts to a spinner selection by mapping the shown label back to its key. For the payment-mode
 * spinner (type 1), it updates the service charge and total payable on the activity. Key "14" adds
 * the door step charge from activity.paymentModes to the amount typed in amountET and shows the
 * total layout. Any other key shows a zero charge and hides that layout.
 */
package com.velnobex.meghagas.ui

import android.view.View
import android.widget.AdapterView
import android.widget.EditText

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Singleton.Constants

import java.util.ArrayList
import java.util.HashMap

class LoadSpinnerItemSelectedListener(
    private val keys: HashMap<String, String>,
    private val values: ArrayList<String>,
    private val type: Int,
    private val activity: ChangeDepositAmountActivity
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // values[position] is the label at the selected row, and Constants.getKeyFromValue finds
        // its key in keys, so values must line up with the adapter's positions.
        val selectedKey = Constants.getKeyFromValue(keys, values[position]).toString()//Selected Key Here
        // For any other type, the listener computes the key and changes nothing.
        if (type == 1) {
            activity.setPaymenttKey(selectedKey)
            if (selectedKey == "14") {
                KLog.e("** selected option is ", "is $selectedKey ** position ${values[position]}")
                activity.pay_servicecharges_amount.text =  Constants.getCurrencyFormat(activity.paymentModes!!.response.door_step_charge)
                activity.pay_totalpayableamountLayout.visibility = View.VISIBLE
                if (!activity.findViewById<EditText>(R.id.amountET)?.text.isNullOrEmpty()) {
                    activity.amount = activity.findViewById<EditText>(R.id.amountET)?.text.toString().toDouble()+activity.paymentModes!!.response.door_step_charge.toDouble()
                } else {
                    // With the amount field empty, the total is the charge alone, for example
                    // 50.0.
                    activity.amount = activity.paymentModes!!.response.door_step_charge.toDouble()
                }
                activity.pay_totalpayable_amount.text = Constants.getCurrencyFormat(activity.amount.toString())
            } else {
                KLog.e("selected option is ", "is $selectedKey position ${values[position]}")
                activity.pay_servicecharges_amount.text = Constants.getCurrencyFormat("0.00")
                activity.pay_totalpayableamountLayout.visibility = View.GONE
                // activity.amount is left as it is here, and the total shows its current value.
                activity.pay_totalpayable_amount.text = Constants.getCurrencyFormat(activity.amount.toString())
            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }
}
