/*
 * Shows paid invoices in a RecyclerView, one row per PaidInvoiceData, and passes user actions back
 * to the owner through UserPaidClickCallback. The adapter keeps the list and consumer_id it was
 * built with. Each ViewHolder registers itself as its row's click listener once, when it is
 * created. bindItem fills the row and sets the print-button listener again on every bind. A row
 * tap reports the item and its current position, while the print button reports that item's
 * payment_id with the adapter-wide consumer_id.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.PaidInvoiceData

import java.util.ArrayList

class PaidtranscationAdapter(private var context: Context, private var paidresponseInvoice: ArrayList<PaidInvoiceData>,
                             private var consumer_id: String, private var userClickCallbacks: UserPaidClickCallback):
        RecyclerView.Adapter<PaidtranscationAdapter.ViewHolder>(){
    /**
     * The screen that owns the adapter implements this: onUserClick fires on a row tap, printBIll
     * on the row's print button.
     */
    interface UserPaidClickCallback{
        fun onUserClick(paidlist: PaidInvoiceData, position: Int)
        fun printBIll(payment_id:String,consumerId:String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {


        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.paymenttranscation_item, parent, false))

    }

    override fun getItemCount(): Int {
        return paidresponseInvoice.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(paidresponseInvoice[position])

    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView), View.OnClickListener{
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(p0: View?) {
            // The position is NO_POSITION while the row is being removed or the data awaits
            // layout, and indexing the list with it would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            userClickCallbacks.onUserClick(paidresponseInvoice[adapterPosition], adapterPosition)
        }

        fun bindItem(payments: PaidInvoiceData) {
            var dateTV: TextView = itemView.findViewById(R.id.paid_dateTV)
            var transactionNoTV:TextView =itemView.findViewById(R.id.paid_transcationnoTV)
            var tillPaidAmountTV: TextView =itemView.findViewById(R.id.paid_tillpaidamountTV)
            var paymentNoteTV: TextView =itemView.findViewById(R.id.paid_paymentnoteTV)
            var totalPaidAmountTV : TextView =itemView.findViewById(R.id.paid_totalpaidAmountTV)
            var paymentModeTV : TextView =itemView.findViewById(R.id.paid_paymentmodeTV)
            var printBillBTN : Button =itemView.findViewById(R.id.paid_printbillBTN)
            // Both amounts are the R.string.Rs text joined to the raw field value, with no number
            // formatting applied.
            var amount = context.getString(R.string.Rs) + payments.paid_amount
            var tillpaidAmount = context.getString(R.string.Rs) + payments.till_paid_amount
            dateTV.setText(" "+payments.payment_date)
            transactionNoTV.setText(payments.transaction_no)
            tillPaidAmountTV.setText(tillpaidAmount)

            // A null or empty note shows the " -- " placeholder instead of a blank field.
            if (payments.payment_note.isNullOrEmpty())paymentNoteTV.setText(" -- ")
            else paymentNoteTV.setText(payments.payment_note)

            totalPaidAmountTV.setText(amount)
            paymentModeTV.setText(payments.payment_type)
            // The listener is replaced on every bind, and the lambda captures this item, so a
            // recycled holder prints the bill it currently shows.
            printBillBTN.setOnClickListener {
                userClickCallbacks.printBIll(payments.payment_id, consumer_id)
            }


        }

    }




}
