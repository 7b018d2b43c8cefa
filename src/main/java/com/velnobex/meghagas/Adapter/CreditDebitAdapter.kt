/*
 * Shows credit and debit notes, with each row filling eight text fields from one CreditDebit
 * record. Only total_amount is formatted, as currency. The other values are shown as received. A
 * tap reports the row's record through UserClickCallbacks.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.CreditDebit
import com.velnobex.meghagas.Singleton.Constants

import java.util.ArrayList

class CreditDebitAdapter(
        private val context: Context,
        private val listCreditDebit: ArrayList<CreditDebit>
        , private val userClickCallbacks: UserClickCallbacks) : RecyclerView.Adapter<CreditDebitAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_credit_debit, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listCreditDebit.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(listCreditDebit[position])
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }


        override fun onClick(v: View) {
            // An item that is being removed, or a change that has not yet been laid out, leaves
            // adapterPosition at NO_POSITION. The tap is then dropped instead of indexing the list
            // with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            userClickCallbacks.onUserClick(listCreditDebit[adapterPosition])
        }

        fun bindItem(creditDebit: CreditDebit) {
            // The views are looked up on every bind rather than held as holder fields, so each
            // bindItem call runs eight findViewById searches on the row.
            val invoiceNoTV = itemView.findViewById<TextView>(R.id.invoiceNo)
            val amountTV = itemView.findViewById<TextView>(R.id.amount)
            val invoiceDateTV = itemView.findViewById<TextView>(R.id.invoiceDate)
            val taxTypeTV = itemView.findViewById<TextView>(R.id.taxType)
            val byTV = itemView.findViewById<TextView>(R.id.by)
            val noteTypeTV = itemView.findViewById<TextView>(R.id.noteType)
            val invoiceTV = itemView.findViewById<TextView>(R.id.invoice)
            val invoiceTypeTV = itemView.findViewById<TextView>(R.id.invoiceType)

            invoiceNoTV.text = creditDebit.invoice_no
            amountTV.text = Constants.getCurrencyFormat(creditDebit.total_amount)
            // invoice_date is shown as the raw value, without the date conversion that
            // ConsumerServicesHistoryAdapter applies to created_at.
            invoiceDateTV.text = creditDebit.invoice_date
            taxTypeTV.text = creditDebit.tax_type_name
            byTV.text = creditDebit.employee
            noteTypeTV.text = creditDebit.note_type
            invoiceTV.text = creditDebit.invoice_number
            invoiceTypeTV.text = creditDebit.invoice_type
        }

    }

    /**
     * The host implements this to receive the tapped CreditDebit record.
     */
    interface UserClickCallbacks {
        fun onUserClick(creditDebit: CreditDebit)
    }
}
