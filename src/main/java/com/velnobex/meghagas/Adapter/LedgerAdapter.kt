/*
 * Lists ledger history grouped by month: each row shows a month name and holds a nested list of
 * that month's transactions. bindItem builds a fresh LedgerDetailsAdapter over the month's
 * transaction_details each time a row is bound, so a recycled row always shows its new month's
 * entries.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.TransactionHistory

class LedgerAdapter(private val mContext: Context, private val listLedger: ArrayList<TransactionHistory>) : RecyclerView.Adapter<LedgerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LedgerAdapter.ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.ledger_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: LedgerAdapter.ViewHolder, position: Int) {
        holder.bindItem(listLedger[position])
    }

    override fun getItemCount(): Int {
        return listLedger.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val monthTV: TextView = itemView.findViewById(R.id.monthTV)
        private val ledgerHistoryRV: RecyclerView = itemView.findViewById(R.id.ledgerHistoryRV)

        fun bindItem(transactionHistory: TransactionHistory) {

            monthTV.text = transactionHistory.month

            // Replacing the adapter rather than updating the old one drops any state left from the
            // month this row showed before it was recycled.
            val ledgerDetailsAdapter = LedgerDetailsAdapter(mContext, transactionHistory.transaction_details)
            ledgerHistoryRV.adapter = ledgerDetailsAdapter
            ledgerDetailsAdapter.notifyDataSetChanged()
        }
    }
}
