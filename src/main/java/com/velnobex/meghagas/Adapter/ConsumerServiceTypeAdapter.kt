/*
 * Shows ConsumerServiceType entries as checkable rows, each with its activity text and a
 * currency-formatted charge, and keeps track of which entries are checked. A tap on a row flips
 * its check mark, adds the entry to or removes it from the shared checkedItems set, and then
 * passes the entry to the OnConsumerServiceTypeClicked listener. Binding reads the same set, so a
 * recycled row shows the state of the entry it now holds. clearDataAll(true) empties the set and
 * rebinds every row.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceType
import com.velnobex.meghagas.Singleton.Constants

import java.util.ArrayList

class ConsumerServiceTypeAdapter(
        private val context: Context,
        private val listConsumerServiceTypes: ArrayList<ConsumerServiceType>
        , private val onConsumerServiceTypeClicked: OnConsumerServiceTypeClicked) : RecyclerView.Adapter<ConsumerServiceTypeAdapter.ViewHolder>() {

    // When set, every bound item is shown unchecked
    private  var clearAll: Boolean = false

    // Items whose rows are currently checked
    private val checkedItems = HashSet<ConsumerServiceType>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated with attachToRoot false because RecyclerView attaches it to the
        // parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.multi_check_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listConsumerServiceTypes.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(listConsumerServiceTypes[position])
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            // The listener is on the whole row, so a tap anywhere in it toggles the check, not
            // just a tap on the checkbox.
            itemView.setOnClickListener(this)
        }

        val checkedTextView: CheckedTextView = itemView.findViewById(R.id.list_item_multicheck)
        val priceTextView: TextView = itemView.findViewById(R.id.priceTV)

        fun bindItem(consumerServiceType: ConsumerServiceType) {
            checkedTextView.text = consumerServiceType.activity
            priceTextView.text = Constants.getCurrencyFormat(consumerServiceType.charge)
            // The check state comes only from checkedItems; clearDataAll(true) empties it.
            checkedTextView.isChecked = checkedItems.contains(consumerServiceType)
        }

        /**
         * The view and checkedItems change together, so a later rebind of this position shows the
         * same state; for example, a first tap on an unchecked row checks it and adds its item,
         * and a second tap undoes both.
         */
        override fun onClick(v: View) {
            val item = listConsumerServiceTypes[adapterPosition]
            if (checkedTextView.isChecked) {
                checkedTextView.isChecked = false
                checkedItems.remove(item)
            } else {
                checkedTextView.isChecked = true
                checkedItems.add(item)
            }
            // The listener is called for both a check and an uncheck with the same item, and it is
            // not told which way the row flipped.
            onConsumerServiceTypeClicked.onConsumerServiceTypeClicked(listConsumerServiceTypes[adapterPosition])
        }

    }

    /**
     * The host implements this to learn which entry was tapped.
     */
    interface OnConsumerServiceTypeClicked {
        fun onConsumerServiceTypeClicked(consumerServiceType: ConsumerServiceType)
    }

    /**
     * Passing true empties checkedItems, so every row is unchecked as it is rebound.
     * notifyDataSetChanged forces the visible rows to rebind.
     */
    fun clearDataAll(checked: Boolean) {
        clearAll = checked
        if (checked) {
            checkedItems.clear()
        }
        notifyDataSetChanged()
    }
}
