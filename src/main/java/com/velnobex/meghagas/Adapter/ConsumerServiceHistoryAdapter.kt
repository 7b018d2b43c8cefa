/*
 * Lists a consumer's service history, with one row per ServiceHistory record showing the invoice
 * number, the service and the price. The adapter reads the list passed in by the caller each time
 * it counts or binds rows, and it has no methods to change that list. A caller that edits the list
 * must notify the adapter itself for the rows to update.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ServiceHistory
import com.velnobex.meghagas.Singleton.Constants
import java.util.ArrayList

class ConsumerServiceHistoryAdapter(
    private val context: Context,
    private val listConsumerServiceHistory: ArrayList<ServiceHistory>
) : RecyclerView.Adapter<ConsumerServiceHistoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_consumer_service_history, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listConsumerServiceHistory.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listing = listConsumerServiceHistory[position]
        holder.bindItem(listing)
    }

    /**
     * The three text views are looked up once when the holder is created, so a recycled row only
     * reassigns their text.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        private val invoiceTV: TextView = itemView.findViewById(R.id.invoiceTV)
        private val nameTV: TextView = itemView.findViewById(R.id.nameTV)
        private val priceTV: TextView = itemView.findViewById(R.id.priceTV)

        fun bindItem(serviceHistory: ServiceHistory) {
            invoiceTV.text = serviceHistory.invoice_no
            nameTV.text = serviceHistory.service
            // The price is formatted through Constants.getCurrencyFormat instead of being shown as
            // stored.
            priceTV.text = Constants.getCurrencyFormat(serviceHistory.price)
        }
    }
}
