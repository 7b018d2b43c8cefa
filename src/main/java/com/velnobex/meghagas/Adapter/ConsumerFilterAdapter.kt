/*
 * Shows the entries of an ordered key-to-label map as checkbox rows for choosing a filter. Only
 * the row whose key equals filterString is drawn checked. Row clicks toggle the checkbox and
 * report the row's map key to the host through UserClickCallbacks. addFilter and removeFilter
 * update the caller's filteredList and the selected key, then redraw every row. Each adapter
 * position maps to a map entry by LinkedHashMap insertion order.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.velnobex.meghagas.R

class ConsumerFilterAdapter(
        private val mContext: Context,
        private val detailsMap: LinkedHashMap<String, String>,
        val type: Int,
        val status: String?,
        private val filteredList: ArrayList<String>,
        private var filterString: String,
        private val userClickCallbacks: UserClickCallbacks
) :
    RecyclerView.Adapter<ConsumerFilterAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return detailsMap.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(
                R.layout.filter_item,
                parent,
                false
        )
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val name = getValueByIndex(detailsMap, position)
        val keys = getKeyByIndex(detailsMap, position)
        holder.name.text = name
        holder.checkbox.tag = keys
        // Map keys are unique, so at most one row is checked after each bind.
        if (keys == filterString) {
            holder.checkbox.isChecked = true
        } else {
            holder.checkbox.isChecked = false
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        val name: TextView = itemView.findViewById(R.id.nameTV)
        val checkbox: CheckBox = itemView.findViewById(R.id.checkbox)

        init {
            // Rows respond to taps only when status is "100" or type is anything other than 2.
            // Otherwise they show their state but ignore taps. The checkbox is made non-focusable
            // in both cases.
            if (status == "100" || type != 2) {
                itemView.setOnClickListener(this)
                checkbox.isFocusable = false
                checkbox.isFocusableInTouchMode = false
            } else {
                checkbox.isFocusable = false
                checkbox.isFocusableInTouchMode = false
            }
        }

        /**
         * Flips the checkbox locally and reports the new state with the row's map key: filter 1
         * when a checked row is unchecked, and 2 when an unchecked row is checked.
         */
        override fun onClick(p0: View?) {
            if (checkbox.isChecked) {
                checkbox.isChecked = false
                userClickCallbacks.onUserClick(
                    adapterPosition,
                    type,
                    1,
                    getKeyByIndex(detailsMap, adapterPosition)
                )
            } else {
                checkbox.isChecked = true
                userClickCallbacks.onUserClick(
                    adapterPosition,
                    type,
                    2,
                    getKeyByIndex(detailsMap, adapterPosition)
                )
            }
        }
    }

    interface UserClickCallbacks {
        fun onUserClick(
            position: Int,
            type: Int,
            filter: Int,
            filteredString: String
        )
    }

    /**
     * Makes value the single checked key. The full refresh unchecks any row that was checked
     * before.
     */
    fun addFilter(value: String) {
        filteredList.add(value)
        filterString = value
        notifyDataSetChanged()
    }

    fun removeFilter(value: String) {
        filteredList.remove(value)
        // The selected key is cleared whatever value is removed, so no row stays checked after the
        // refresh.
        filterString = ""
        notifyDataSetChanged()
    }


    /**
     * Both lookups copy the map's values or keys into a new list on every call and index into it.
     * The index must be below the map size.
     */
    private fun getValueByIndex(hMap: LinkedHashMap<String, String>, index: Int): String {
        return hMap.values.toList()[index]
    }

    private fun getKeyByIndex(hMap: LinkedHashMap<String, String>, index: Int): String {
        return hMap.keys.toList()[index]
    }
}
