/*
 * Binds a list of invoice records to RecyclerView rows. Each row shows the invoice number, the
 * formatted total, the date, the tax type and the employee, plus a status button coloured by
 * payment state. The adapter keeps the list it was given. onBindViewHolder reads the record at a
 * position and hands it to the holder, and row taps are sent back through the UserClickCallbacks
 * passed to the constructor. removeAllInvoice empties that same list and redraws every row.
 */
package com.velnobex.meghagas.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.CustomInvoiceData
import com.velnobex.meghagas.Singleton.Constants

import java.text.SimpleDateFormat

class CustomInvoiceAdapter(private val context: Context, private val listInvoice: ArrayList<CustomInvoiceData>,
private val userClickCallbacks: UserClickCallbacks) : RecyclerView.Adapter<CustomInvoiceAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return listInvoice.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.invoice_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val invoice = listInvoice[position]
        holder.bindItem(invoice)
    }
    /**
     * Each holder makes itself the click listener of its whole row when it is built, so a tap is
     * matched back to its invoice by adapter position at click time.
     */
    inner class ViewHolder (itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener{
        @SuppressLint("SetTextI18n")
        fun bindItem(invoice: CustomInvoiceData) {
            val invoiceNo = itemView.findViewById<TextView>(R.id.invoiceNo)
            val amount = itemView.findViewById<TextView>(R.id.amount)
            val invoiceDate = itemView.findViewById<TextView>(R.id.invoiceDate)
            // The layout's due-date and consumption views are reused here for the tax type and the
            // employee, so their labels are overwritten in code.
            val taxTypeTV = itemView.findViewById<TextView>(R.id.dueDateTV)
            val taxType = itemView.findViewById<TextView>(R.id.dueDate)
            val byTV = itemView.findViewById<TextView>(R.id.consumptionTV)
            val by = itemView.findViewById<TextView>(R.id.consumption)
            val paidButton = itemView.findViewById<Button>(R.id.statusBTN)

            invoiceNo.text = invoice.invoice_no
            amount.text = Constants.getCurrencyFormat(invoice.total_amount)
            invoiceDate.text = invoice.invoice_date
            taxTypeTV.text = "Tax Type:"
            taxType.text = invoice.tax_type_name
            byTV.text = "By:"
            by.text = invoice.employee

            val balance = invoice.balance
            val paymentStatus = invoice.payment_status

            // Status is picked by string comparison, with balance checked first. Balance "0.00"
            // shows Paid whatever payment_status is. Balance "250.00" with status "1" shows
            // Partially paid. Balance "250.00" with any other status shows Not paid. A balance
            // sent as "0" does not equal "0.00" and falls to the later branches.
            when {
                balance == "0.00" -> {
                    displayStatus(paidButton, context.getString(R.string.paid), R.drawable.paid_button, R.color.activate)
                }
                paymentStatus == "1" && balance != "0.00" -> {
                    displayStatus(paidButton, "Partially paid", R.drawable.forward_bg, R.color.accept)
                }
                else -> {
                    displayStatus(paidButton, context.getString(R.string.not_paid), R.drawable.not_paid_bg, R.color.reject)
                }
            }
        }

        init {
            itemView.setOnClickListener(this)
        }
        override fun onClick(view: View?) {
            val position = adapterPosition
            // A holder reports NO_POSITION (-1) while its row is being removed or before a data
            // change is laid out, and indexing the list with it would throw.
            if (position == RecyclerView.NO_POSITION) return
            userClickCallbacks.onUserClick(listInvoice[position])
        }
    }

    /**
     * Background, text and text colour are set together, so a recycled button never keeps any part
     * of the previous row's status look.
     */
    private fun displayStatus(view: Button, statusText: String, bgResource: Int, colorResId: Int){
        view.background = ContextCompat.getDrawable(context, bgResource)
        view.text = statusText
        view.setTextColor(ContextCompat.getColor(context, colorResId))
    }

    @SuppressLint("SimpleDateFormat")
    private fun changeDateFormat(stringDate: String?):String{
        val dt = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
        val newDate = SimpleDateFormat("dd-MM-yyyy")
        var changedDate = ""
        if (!stringDate.isNullOrEmpty()){
            val initialDate = dt.parse(stringDate)
            changedDate = newDate.format(initialDate)
        }
        return changedDate
    }

    /**
     * The host implements this to receive the invoice behind a tapped row.
     */
    interface UserClickCallbacks {
        fun onUserClick(invoice: CustomInvoiceData)
    }

    fun removeAllInvoice(){
        // This clears the list instance shared with the caller, so the caller's own list is
        // emptied as well.
        listInvoice.clear()
        notifyDataSetChanged()
    }

}
