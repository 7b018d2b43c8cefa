/*
 * Holds geyser connection statuses for a RecyclerView and passes taps on a row, together with its
 * position, to GeyserClickCallbacks. getItemViewType picks the view type for each element. Because
 * the list is typed to GeyserConnectionStatus, each position yields ITEM, which onCreateViewHolder
 * maps to the geyser_status_item layout in ViewHolder1. Entries come in through add and addAll and
 * are replaced with update. clear, removeAll and removeAllConsumers empty the list, and each
 * change is followed by its matching notify call.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.GeyserConnectionStatus

class GeyserListAdapter(private val context: Context, private val userClickCallbacks: GeyserClickCallbacks) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var retryPageLoad = false
    private var errorMsg: String? = null
    private var ITEM = 0
    private val TITLE = 1
    private var isLoadingAdded = false
    private var charText = ""
    private var listAllGeyserStatus: ArrayList<GeyserConnectionStatus> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder?
        val inflater = LayoutInflater.from(context)
        // A view type other than ITEM or TITLE leaves the holder null, and the !! below throws
        // NullPointerException.
        viewHolder = if (viewType == ITEM) {
            val view: View = inflater.inflate(R.layout.geyser_status_item, parent, false)
            ViewHolder1(view)
        } else if (viewType == TITLE) {
            val view: View = inflater.inflate(R.layout.all_consumers_item, parent, false)
            ViewHolder2(view)
        } else {
            null
        }
        return viewHolder!!
    }

    private fun getViewHolder(parent: ViewGroup, layoutInflater: LayoutInflater): RecyclerView.ViewHolder {
        val view: View = layoutInflater.inflate(R.layout.geyser_status_item, parent, false)
        return ViewHolder1(view)
    }

    override fun getItemCount(): Int {
        return listAllGeyserStatus.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getItemViewType(position: Int): Int {
        return if (listAllGeyserStatus[position] is GeyserConnectionStatus) ITEM else -1
    }

    fun add(consumers: GeyserConnectionStatus) {
        listAllGeyserStatus.add(consumers)
        notifyItemInserted(listAllGeyserStatus.size - 1)
    }

    /**
     * Replaces the element in place and refreshes every row; position must lie in 0 until size,
     * otherwise set throws.
     */
    fun update(consumers: GeyserConnectionStatus, position: Int) {
        listAllGeyserStatus.set(position, consumers)
        notifyDataSetChanged()
    }

    fun addAll(consumersList: List<GeyserConnectionStatus>) {
        for (consumer in consumersList) {
            add(consumer)
        }
    }

    private fun remove(consumers: GeyserConnectionStatus?) {
        val position = listAllGeyserStatus.indexOf(consumers)

        if (position > -1) {
            listAllGeyserStatus.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Stores the keyword in charText, then empties the list in one step with a single full
     * refresh.
     */
    fun removeAll(keyword: String) {
        charText = keyword
        listAllGeyserStatus.clear()
        listAllGeyserStatus.clear()
        notifyDataSetChanged()
    }

    fun removeAllConsumers() {
        listAllGeyserStatus.clear()
        notifyDataSetChanged()
    }

    /**
     * Unlike removeAll, this removes from the front one element at a time, sends a removal
     * notification for each and resets isLoadingAdded.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * Appends a second copy of the current last status; on an empty list getItem(-1) throws.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(getItem(listAllGeyserStatus.size - 1))
    }

    /**
     * Removes the last element whatever it holds, and throws on an empty list.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false

        val position = listAllGeyserStatus.size - 1
        listAllGeyserStatus.removeAt(position)
        listAllGeyserStatus = listAllGeyserStatus
        notifyItemRemoved(position)
    }

    fun hidingProgress() {
        isLoadingAdded = false
        notifyDataSetChanged()
    }

    private fun getItem(position: Int): GeyserConnectionStatus {
        return listAllGeyserStatus[position]
    }

    interface GeyserClickCallbacks {
        fun retryPageLoad()
        fun onGeyserStatusClick(consumers: GeyserConnectionStatus, position: Int)
    }

    inner class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // The adapter position is passed along with the item; it is the same index that update
            // takes to replace that entry.
            userClickCallbacks.onGeyserStatusClick(listAllGeyserStatus[adapterPosition], adapterPosition)
        }

        fun bindServerItem(consumers: GeyserConnectionStatus) {
        }
    }

    inner class ViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            userClickCallbacks.onGeyserStatusClick(listAllGeyserStatus[adapterPosition], adapterPosition)
        }

        fun bindServerItem(consumers: GeyserConnectionStatus) {
        }
    }
}
