/*
 * Lists a consumer's past service invoices. Each row shows the invoice number inside a string
 * resource, the created_at value converted by Constants.convertTimeLineToDateFormat, the bill
 * amount as currency, and a paid marker. A tap passes the row's ConsumerServiceInvoiceResponse to
 * the OnConsumerServiceTypeClicked listener that was given to the constructor.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceInvoiceResponse
import com.velnobex.meghagas.Singleton.Constants

import java.util.ArrayList

class ConsumerServicesHistoryAdapter(
        private val mContext: Context,
        private val listConsumerServices: ArrayList<ConsumerServiceInvoiceResponse>,
        private val onConsumerServiceTypeClicked: OnConsumerServiceTypeClicked) : RecyclerView.Adapter<ConsumerServicesHistoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.consumer_service_history_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listConsumerServices.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(listConsumerServices[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        private val transactionNoTV: TextView = itemView.findViewById(R.id.transactionNoTV)
        private val dateTV: TextView = itemView.findViewById(R.id.dateTV)
        private val amountTV: TextView = itemView.findViewById(R.id.amountTV)
        private val paymentStatusTV: TextView = itemView.findViewById(R.id.paymentStatusTV)


        fun bindItem(consumerServiceInvoiceResponse: ConsumerServiceInvoiceResponse) {
            // The invoice number fills the format argument of the transaction_number string
            // resource.
            transactionNoTV.text = mContext.getString(R.string.transaction_number, consumerServiceInvoiceResponse.invoice_no)
            dateTV.text = Constants.convertTimeLineToDateFormat(consumerServiceInvoiceResponse.created_at)
            amountTV.text = Constants.getCurrencyFormat(consumerServiceInvoiceResponse.bill_amount)
            // Payment status "1" shows the paid marker
            if (consumerServiceInvoiceResponse.payment_status == "1") {
                // Visibility is set in both branches because a recycled row may still carry the
                // marker from an earlier invoice. GONE also removes the marker's space from the
                // layout.
                paymentStatusTV.visibility = View.VISIBLE
            } else paymentStatusTV.visibility = View.GONE
        }

        override fun onClick(v: View) {
            // adapterPosition is NO_POSITION while a row is being removed or the data is changing
            // before the next layout. Returning early keeps the list from being indexed with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            onConsumerServiceTypeClicked.onConsumerServiceTypeClicked(listConsumerServices[adapterPosition])
        }

    }

    /**
     * This interface has the same name as the one in ConsumerServiceTypeAdapter, but it carries a
     * ConsumerServiceInvoiceResponse instead of a ConsumerServiceType.
     */
    interface OnConsumerServiceTypeClicked {
        fun onConsumerServiceTypeClicked(consumerServiceInvoiceResponse: ConsumerServiceInvoiceResponse)
    }
}
