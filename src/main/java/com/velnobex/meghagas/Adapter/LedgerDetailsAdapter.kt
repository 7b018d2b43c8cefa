/*
 * Renders the transactions of one ledger month as rows with invoice number, record type, date and
 * a signed, coloured amount. Views are found once per holder and refilled in bindItem. Date and
 * currency text go through the shared Constants helpers.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.TransactionDetails
import com.velnobex.meghagas.Singleton.Constants

class LedgerDetailsAdapter(private val mContext: Context, private val listLedgerDetails: ArrayList<TransactionDetails>) : RecyclerView.Adapter<LedgerDetailsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LedgerDetailsAdapter.ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.ledger_details_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: LedgerDetailsAdapter.ViewHolder, position: Int) {
        holder.bindItem(listLedgerDetails[position])
    }

    override fun getItemCount(): Int {
        return listLedgerDetails.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val invoiceNoTV: TextView = itemView.findViewById(R.id.invoiceNoTV)
        private val recordTypeTV: TextView = itemView.findViewById(R.id.recordTypeTV)
        private val dateTV: TextView = itemView.findViewById(R.id.dateTV)
        private var amountTV: TextView = itemView.findViewById(R.id.amountTV)


        fun bindItem(transactionDetails: TransactionDetails) {

            invoiceNoTV.text = transactionDetails.invoice_no
            recordTypeTV.text = transactionDetails.record_type
            dateTV.text = Constants.convertDateFormatWithDay(transactionDetails.bill_date)
            // bill_amount is used when present; when it is null the row shows paid_amount instead,
            // so a payment record with no bill amount still shows a figure.
            val amount = transactionDetails.bill_amount?:transactionDetails.paid_amount

            // Only a type of exactly "credit" gets the plus sign and the activate colour; any
            // other value, including null, is shown as a minus in the reject colour.
            if (transactionDetails.type == "credit") {
                amountTV.text = "+ " + Constants.getCurrencyFormat(amount)
                amountTV.setTextColor(amountTV.resources.getColor(R.color.activate))

            } else {
                amountTV.text = "- " + Constants.getCurrencyFormat(amount)
                amountTV.setTextColor(amountTV.resources.getColor(R.color.reject))

            }

        }
    }
}
