/*
 * Displays a read-only, numbered list of ServiceInvoice lines, each showing its service name and a
 * price formatted by Constants.getCurrencyFormat. Rows have no click handling.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ServiceInvoice
import com.velnobex.meghagas.Singleton.Constants

import java.util.ArrayList

class ConsumerServiceViewAdapter(
    private val context: Context,
    private val listConsumerServices: ArrayList<ServiceInvoice>
) : RecyclerView.Adapter<ConsumerServiceViewAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.consumer_service_item, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(listConsumerServices[position])
    }


    override fun getItemCount(): Int {
        return listConsumerServices.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The row views are looked up once, when the holder is created, and are reused on every
         * rebind.
         */
        val snoTV: TextView = itemView.findViewById(R.id.snoTV)
        val serviceNameTV: TextView = itemView.findViewById(R.id.serviceNameTV)
        val priceTV: TextView = itemView.findViewById(R.id.priceTV)


        fun bindItem(serviceInvoice: ServiceInvoice) {
            // The serial number is the position plus one, so the first row shows 1 and the third
            // shows 3.
            snoTV.text = (adapterPosition + 1).toString()
            serviceNameTV.text = serviceInvoice.service_name
            priceTV.text = Constants.getCurrencyFormat(serviceInvoice.price)
        }

    }
}
