/*
 * Feeds a RecyclerView with CNG production history records that arrive page by page, plus an
 * optional last row that shows either a progress bar or a retry message. Callers append pages with
 * addAll, call addLoadingFooter before the next page loads and removeLoadingFooter once it
 * arrives, or call showRetry when it fails. The isLoadingAdded flag decides whether the last list
 * position is drawn as that footer. Tapping the retry controls switches the footer back to its
 * progress state and asks the host, through UserClickCallbacks, to load the page again.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.CNGProduction
import com.velnobex.meghagas.Singleton.Constants

class CNGProductionHistoryAdapter(
    private val context: Context,
    private val userClickCallbacks: UserClickCallbacks
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private val ITEM = 0
    private val LOADING = 1
    private var charText = ""
    /**
     * Backing list for the rows. While a footer is added, its last element fills the footer slot
     * instead of being shown as a record.
     */
    private var listhistory: ArrayList<CNGProduction> = ArrayList()
    private var isLoadingAdded = false
    /**
     * Chooses which state the footer shows: true for the error area, false for the spinner.
     */
    private var retryPageLoad = false

    private var errorMsg: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        var viewholder: RecyclerView.ViewHolder? = null
        when (viewType) {
            ITEM -> run { viewholder = getViewHolder(parent, inflater) }
            LOADING -> {
                val v2 = inflater.inflate(R.layout.item_progress, parent, false)
                viewholder = LoadingVH(v2)
            }
        }
        // The non-null assertion holds because getItemViewType returns only ITEM or LOADING, so
        // one branch always assigns a holder.
        return viewholder!!
    }

    override fun getItemCount(): Int {
        return listhistory.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM -> {
                val complaint: CNGProduction = listhistory.get(position)
                (holder as ViewHolder).bindItem(complaint)
            }
            LOADING -> {
                val loadingVH = holder as LoadingVH
                // The error state shows the stored message, or a generic string when none has been
                // given, and hides the spinner.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE)
                    loadingVH.mProgressBar.setVisibility(View.GONE)
                    loadingVH.mErrorTxt.setText(
                        if (errorMsg != null) errorMsg else context.getString(
                            R.string.error_msg_unknown
                        )
                    )
                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE)
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the final position can be the footer, and only while isLoadingAdded is set. For
        // example, with 6 entries and the flag on, positions 0 to 4 are ITEM and 5 is LOADING.
        return if (position == listhistory.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    private fun getViewHolder(
        parent: ViewGroup,
        layoutInflater: LayoutInflater
    ): RecyclerView.ViewHolder {
        val v1 = layoutInflater.inflate(
            R.layout.production_history_horizontal_item,
            parent,
            false
        )
        return ViewHolder(v1)

    }

    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show
        isLoadingAdded = true
        notifyItemChanged(listhistory.size - 1)
        // A null argument leaves the earlier message in place, so that text shows again if a later
        // failure passes none.
        if (errorMsg != null) this.errorMsg = errorMsg
    }

    fun filteredCount(): Int {
        return listhistory.size
    }

    fun add(cngProduction: CNGProduction) {
        listhistory.add(cngProduction)
        notifyItemInserted(listhistory.size - 1)
    }

    /**
     * Each record triggers its own insert notification at the end of the list.
     */
    fun addAll(complaint: List<CNGProduction>) {
        for (ticket in complaint) {
            add(ticket)
        }
    }

    /**
     * Puts a record at the top. The full refresh also renumbers every row, because the serial
     * number comes from adapterPosition.
     */
    fun addNewComplaint(cngProduction: CNGProduction) {
        listhistory.add(0, cngProduction)
        notifyDataSetChanged()
    }

    /**
     * Replaces the record at position in place. The position must lie within the list.
     */
    fun closeComplaint(position: Int, cngProduction: CNGProduction) {
        listhistory.set(position, cngProduction)
        notifyDataSetChanged()
    }

    private fun remove(ticket: CNGProduction) {
        // indexOf finds the first element equal to ticket. An absent record is ignored.
        val position = listhistory.indexOf(ticket)
        if (position > -1) {
            listhistory.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Starts a new search by storing the keyword, dropping the footer flag and emptying the list
     * with a single full refresh.
     */
    fun removeAll(keyword: String) {
        this.charText = keyword
        isLoadingAdded = false
        listhistory.clear()
        notifyDataSetChanged()
    }

    fun clear() {
        isLoadingAdded = false
        // Empties the list one record at a time from the front, with one removal notification per
        // row. itemCount equals the list size, so a footer slot is removed as well.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        // The footer takes a real list slot. The last record is appended again, and
        // getItemViewType draws that final slot as LOADING. With 10 records this gives 11 entries,
        // with position 10 as the footer. The list must hold at least one record here.
        add(getItem(listhistory.size - 1))
    }

    /**
     * Removes whatever sits in the final slot, so it must follow addLoadingFooter. Otherwise a
     * displayed record is dropped, and an empty list throws.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = listhistory.size - 1
        listhistory.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Clears the flag without touching the list, so whatever occupies the last slot is redrawn as
     * an ordinary row.
     */
    fun hidingProgress() {
        isLoadingAdded = false
        notifyDataSetChanged()
    }

    private fun getItem(position: Int): CNGProduction {
        return listhistory.get(position)
    }

    /**
     * Holder for the footer row. It carries both the spinner and the error area, and
     * onBindViewHolder makes only one of them visible.
     */
    private inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val mProgressBar: ProgressBar
        val mRetryBtn: ImageButton
        val mErrorTxt: TextView
        val mErrorLayout: LinearLayout

        init {
            mProgressBar = itemView.findViewById(com.velnobex.meghagas.R.id.loadmore_progress)
            mRetryBtn = itemView.findViewById(com.velnobex.meghagas.R.id.loadmore_retry)
            mErrorTxt = itemView.findViewById(com.velnobex.meghagas.R.id.loadmore_errortxt)
            mErrorLayout = itemView.findViewById(com.velnobex.meghagas.R.id.loadmore_errorlayout)
            mRetryBtn.setOnClickListener(this)
            mErrorLayout.setOnClickListener(this)
        }

        /**
         * Both the retry button and the whole error area start a retry. The footer returns to its
         * spinner before the host is asked to reload.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.loadmore_retry, R.id.loadmore_errorlayout -> {
                    showRetry(false, null)
                    userClickCallbacks.retryPageLoad()
                }
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        fun bindItem(history: CNGProduction) {
            val sno: TextView = itemView.findViewById(R.id.sno)
            val motherStation: TextView = itemView.findViewById(R.id.motherStation)
            val fillingStation: TextView = itemView.findViewById(R.id.fillingStation)
            val compressor: TextView = itemView.findViewById(R.id.compressor)
            val date: TextView = itemView.findViewById(R.id.date)
            val intakeReading: TextView = itemView.findViewById(R.id.intakeReading)
            val consumptionReading: TextView = itemView.findViewById(R.id.consumptionReading)
            val productionReading: TextView = itemView.findViewById(R.id.productionReading)
            val specificGravity: TextView = itemView.findViewById(R.id.specificGravity)
            // The serial number is one-based: the row at position 0 shows 1.
            sno.text = (adapterPosition + 1).toString()
            motherStation.text = history.mother_station
            fillingStation.text = history.filling_station
            compressor.text = history.compressor
            // The reading date string is parsed and then reformatted through Constants helpers
            // before display.
            date.text = Constants.convertDateToString(Constants.convertStringDate(history.reading_date))
            intakeReading.text = history.intake_reading
            consumptionReading.text = history.consumption_reading
            productionReading.text = history.production_reading
            specificGravity.text = history.specific_gravity

        }

        override fun onClick(p0: View?) {
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Implemented by the host to reload a page after a failure. It is called from the footer's
     * retry click.
     */
    interface UserClickCallbacks {
        fun retryPageLoad()
    }
}
