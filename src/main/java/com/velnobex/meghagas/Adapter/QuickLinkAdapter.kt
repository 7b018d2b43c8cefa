/*
 * Shows a LinkedHashMap of icon and title pairs as a RecyclerView list and reports the tapped
 * row's title through UserClickCallbacks. Binding and clicks both find their entry by adapter
 * position, using lists of the map's keys and values. A LinkedHashMap keeps insertion order, so
 * the icon, the title and the reported value at one position all come from the same entry.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velnobex.meghagas.R

class QuickLinkAdapter(val mContext: Context, val details:LinkedHashMap<Int,String>, private val userClickCallbacks: UserClickCallbacks):
        RecyclerView.Adapter<QuickLinkAdapter.ViewHolder>() {
    interface UserClickCallbacks {
        fun onUserClick(value:String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickLinkAdapter.ViewHolder {
        val layoutInflater= LayoutInflater.from(mContext)
        val view =layoutInflater.inflate(R.layout.quick_item,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return details.size  }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Keys are drawable resource ids, values are the link titles
        val item = details.keys.toList()[position]
        val title = details[item]
        holder.icon.setImageResource(item)
        holder.text.text = title
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val icon = itemView.findViewById<ImageView>(R.id.icon)
        val text = itemView.findViewById<TextView>(R.id.text)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
                // Uses the values list, so the callback gets the title shown in this row, not the
                // resource id. adapterPosition is read at tap time, so it reflects the row's
                // current position.
                val value = details.values.toList()[adapterPosition]
                userClickCallbacks.onUserClick(value)
        }
    }
}
