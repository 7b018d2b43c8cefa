/*
 * Sets up a RecyclerView of gas purchases: rows are inflated from gas_purchase_item, the row count
 * follows listGasPurchase, and a tap on a row passes the matching GasPurchase to
 * GasPurchaseCallbacks. Each ViewHolder finds its docName and docType views once in init.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velnobex.meghagas.Model.GasPurchase
import com.velnobex.meghagas.R

class GasPurchaseAdapter(private val context: Context, private val listGasPurchase: ArrayList<GasPurchase>, private val gasPurchaseClick: GasPurchaseCallbacks) : RecyclerView.Adapter<GasPurchaseAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.gas_purchase_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listGasPurchase.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        TODO("not implemented")
    }

    /**
     * Receives the GasPurchase under the tapped row.
     */
    interface GasPurchaseCallbacks {
        fun gasPurchaseClicked(gasPurchase: GasPurchase)
    }

    /**
     * ViewHolder Class
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val docType : TextView
        private val docName : TextView
        init {

            itemView.setOnClickListener(this)

            docName = itemView.findViewById(R.id.docName) as TextView
            docType = itemView.findViewById(R.id.docType) as TextView
        }

        override fun onClick(v: View?) {
            // A row being removed or not yet laid out reports NO_POSITION; returning early keeps
            // the lookup from indexing the list with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            gasPurchaseClick.gasPurchaseClicked(listGasPurchase[adapterPosition])
        }

        fun bindItem(gasPurchase: GasPurchase) {
        }
    }
}
