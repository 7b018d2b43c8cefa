/*
 * Binds a list of PurchasePrice rows that the caller owns and passes in. onCreateViewHolder
 * inflates a row and onBindViewHolder fills its six text fields from the item at that position. A
 * tap maps the holder's current position back to the same list. The adapter keeps the list
 * reference, so after the caller changes it, the adapter's notify methods must be called.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velnobex.meghagas.Model.PurchasePrice
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Singleton.Constants

/**
 * Lists purchase prices one per row and reports the tapped one through UserClickCallbacks.
 */
class PurchasePriceAdapter(private val context: Context, private val listPrice: ArrayList<PurchasePrice>, private val userClickCallbacks: UserClickCallbacks) : RecyclerView.Adapter<PurchasePriceAdapter.ViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while parent still
     * supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.purchase_price_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listPrice.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(listPrice[position])
    }

    interface UserClickCallbacks {
        fun onUserClick(purchasePrice: PurchasePrice)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val position = adapterPosition
            // adapterPosition is NO_POSITION while a row is being removed or before layout, so
            // such taps are dropped rather than indexing the list with -1.
            if (position == RecyclerView.NO_POSITION) return
            userClickCallbacks.onUserClick(listPrice[position])
        }

        /**
         * Each TextView is looked up on every bind. A null field other than price shows as empty
         * text.
         */
        fun bindItem(purchasePrice: PurchasePrice) {
            itemView.findViewById<TextView>(R.id.districtTV).text = purchasePrice.district
            itemView.findViewById<TextView>(R.id.stationTV).text = purchasePrice.station
            itemView.findViewById<TextView>(R.id.typeTV).text = purchasePrice.type
            itemView.findViewById<TextView>(R.id.priceTV).text = Constants.getCurrencyFormat(purchasePrice.price)
            itemView.findViewById<TextView>(R.id.periodTV).text = purchasePrice.period
            itemView.findViewById<TextView>(R.id.dateTV).text = purchasePrice.date
        }
    }
}
