/*
 * Shows a list of bills as tappable rows and reports the tapped bill through a callback supplied
 * by the owner. Each row's holder registers itself as the click listener when it is created.
 * bindItem fills the row's text fields, and displayStatus styles the status button from the bill's
 * payment status. Row views are looked up on every bind rather than kept in the holder.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Bill
import com.velnobex.meghagas.Singleton.Constants

import java.text.ParseException
import java.text.SimpleDateFormat

class InvoiceAdapter(private val context: Context, private val listInvoice: ArrayList<Bill>, private val userClickCallbacks: UserClickCallbacks) : RecyclerView.Adapter<InvoiceAdapter.ViewHolder>() {

    /**
     * Implemented by the owner to receive the bill whose row was tapped.
     */
    interface UserClickCallbacks {
        fun onUserClick(invoice: Bill)
    }

    override fun getItemCount(): Int {
        return listInvoice.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceAdapter.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.invoice_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: InvoiceAdapter.ViewHolder, position: Int) {
        holder.bindItem(listInvoice[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is NO_POSITION while the row is being removed or its position is not
            // yet known after a data change; returning early avoids indexing the list with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            userClickCallbacks.onUserClick(listInvoice[adapterPosition])
        }

        fun bindItem(invoice: Bill) {
            val invoiceNoTV: TextView = itemView.findViewById(R.id.invoiceNo)
            val amountTV: TextView = itemView.findViewById(R.id.amount)
            val invoiceDateTV: TextView = itemView.findViewById(R.id.invoiceDate)
            val dueDateTV: TextView = itemView.findViewById(R.id.dueDate)
            val statusBTN: Button = itemView.findViewById(R.id.statusBTN)
            val consumptionTV: TextView = itemView.findViewById(R.id.consumption)

            invoiceNoTV.text = invoice.invoice_no
            // The amount shown is the one due before the due date, formatted through the shared
            // currency helper.
            amountTV.text = Constants.getCurrencyFormat(invoice.amount_before_due_date)
            invoiceDateTV.text = invoice.created_at
            dueDateTV.text = invoice.due_date
            consumptionTV.text = invoice.total_reading

            // Payment status arrives as a string: "1" marks paid and "0" not paid; any other
            // value, including null, falls through to the Forward style.
            if (invoice.payment_status == "1") {
                displayStatus(statusBTN, context.getString(R.string.paid), R.drawable.paid_button, R.color.activate)
            } else if (invoice.payment_status == "0") {
                displayStatus(statusBTN, context.getString(R.string.not_paid), R.drawable.not_paid_bg, R.color.reject)
            } else {
                displayStatus(statusBTN, "Forward", R.drawable.forward_bg, R.color.accept)
            }

        }
    }

    /**
     * Sets background, label and text colour together, so a recycled button never keeps part of
     * the previous row's status style.
     */
    private fun displayStatus(button: Button, title: String, drawable: Int, color: Int) {
        button.background = ContextCompat.getDrawable(context, drawable)
        button.text = title
        button.setTextColor(ContextCompat.getColor(context, color))
    }

    @Throws(ParseException::class)
    private fun changeDateFormat(stringDate: String?): String {

        val inputFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
        val outputFormat = SimpleDateFormat("dd-MM-yyyy")
        return if (stringDate.isNullOrEmpty()) "" else outputFormat.format(inputFormat.parse(stringDate))

    }
}
