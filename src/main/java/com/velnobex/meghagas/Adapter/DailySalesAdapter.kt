/*
 * Feeds a paged RecyclerView list of daily sale records. Each row shows a serial number, a total,
 * a date, and either a machine name or start and end readings with the current search keyword
 * highlighted. A loading footer is modelled by appending a copy of the last sale and flagging the
 * last position as LOADING through isLoadingAdded, so getItemViewType, addLoadingFooter,
 * removeLoadingFooter and showRetry must stay in step. The footer shows a spinner, or after
 * showRetry(true, ...) an error text; tapping the error resets the footer and asks the host
 * through UserClickCallbacks to reload the page. The keyword is set by removeAll before the list
 * is refilled.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.DailySale
import com.velnobex.meghagas.Singleton.Constants
import java.util.Locale

class DailySalesAdapter(private val context: Context, private val userClickCallbacks: UserClickCallbacks,private val type:Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder builds a holder only for
     * these two values.
     */
    private var ITEM = 0
    private val LOADING = 1
    /**
     * True while the last list entry stands for the loading footer rather than a real sale.
     */
    private var isLoadingAdded = false
    private var retryPageLoad = false
    /**
     * Last non-null error passed to showRetry; it is kept when later calls pass null.
     */
    private var errorMsg: String? = null
    private val listSale = ArrayList<DailySale>()

    /**
     * Search keyword highlighted inside readings; set only by removeAll and empty by default.
     */
    private var charText: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder?
        val inflater = LayoutInflater.from(context)
        if (viewType == ITEM) {
            viewHolder = getViewHolder(parent, inflater)
        } else if (viewType == LOADING) {
            val v2 = inflater.inflate(R.layout.item_progress, parent, false)
            viewHolder = LoadingVH(v2)
        } else {
            viewHolder = null
        }
        return viewHolder!!
    }

    override fun getItemCount(): Int {
        return listSale.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == ITEM) {
            val viewHolder = holder as ViewHolder
            viewHolder.bindItem(listSale[position])
        } else if (viewType == LOADING) {
            val loadingVH = holder as LoadingVH
            // Retry mode swaps the spinner for the error layout and falls back to a generic string
            // when no message was ever given.
            if (retryPageLoad) {
                loadingVH.mErrorLayout.visibility = View.VISIBLE
                loadingVH.mProgressBar.visibility = View.GONE
                loadingVH.mErrorTxt.text =
                    if (errorMsg != null)
                        errorMsg
                    else
                        context.getString(R.string.error_msg_unknown)
            } else {
                loadingVH.mErrorLayout.visibility = View.GONE
                loadingVH.mProgressBar.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the final position can be the footer: with 11 entries and isLoadingAdded true,
        // position 10 is LOADING and positions 0 to 9 are ITEM.
        return if (position == listSale.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.cng_emp_daily_sale_item, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Turns the existing last row into a retry view (show true) or a spinner (show false) and
     * rebinds it. It also marks the last entry as the footer, so it expects a footer placeholder
     * to be present.
     */
    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show
        isLoadingAdded = true
        notifyItemChanged(listSale.size - 1)
        if (errorMsg != null) this.errorMsg = errorMsg
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        fun bindItem(sales: DailySale) {
            val sno = itemView.findViewById<TextView>(R.id.sno)
            val totalSales = itemView.findViewById<TextView>(R.id.totalSales)
            val date = itemView.findViewById<TextView>(R.id.date)
            val startReading = itemView.findViewById<TextView>(R.id.startReading)
            val endReading = itemView.findViewById<TextView>(R.id.endReading)
            val readingLayout = itemView.findViewById<LinearLayout>(R.id.readingLayout)
            val machineName = itemView.findViewById<TextView>(R.id.dispenser)
            // Type 21 shows the dispenser name in place of the start and end reading pair.
            if (type == 21) {
                machineName.visibility = View.VISIBLE
                readingLayout.visibility = View.GONE
            } else {
                machineName.visibility = View.GONE
                readingLayout.visibility = View.VISIBLE

            }

            // The serial number is 1-based, taken from the holder's current adapter position.
            sno.text = (adapterPosition + 1).toString()
            machineName.text = sales.machine
            totalSales.text = sales.total_reading
            date.text = Constants.convertTimeLineToTimeLineFormat(sales.created_at)
            
            // Highlight the search keyword inside the reading
            if (sales.start_reading != null) {
                startReading.setText(sales.start_reading)
                // The match ignores case because both sides are lowercased with Locale.US. With
                // reading "12345" and keyword "34", startIndex is 2 and endIndex is 4, so
                // characters 2 and 3 are bolded. An empty keyword matches at 0 and gives a
                // zero-length span, so nothing is visibly highlighted.
                if (sales.start_reading!!.toLowerCase(Locale.US)
                        .contains(charText.toLowerCase(Locale.US))) {
                    val startIndex = sales.start_reading!!.toLowerCase(Locale.US)
                        .indexOf(charText.toLowerCase(Locale.US), 0, false)
                    val endIndex = startIndex + charText.length
                    if (startIndex != -1) {
                        val spanText = SpannableString(sales.start_reading)
                        // Bold span with one fixed text colour for every state; 33 is
                        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                        val widthSpan = TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList(
                            arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5"))), null)
                        spanText.setSpan(widthSpan, startIndex, endIndex, 33)
                        startReading.setText(spanText)
                    }
                }
            } else {
                startReading.setText(sales.start_reading)
            }

            // Same keyword highlighting as above, applied to the end reading.
            if (sales.end_reading != null) {
                endReading.setText(sales.end_reading)
                if (sales.end_reading!!.toLowerCase(Locale.US)
                        .contains(charText.toLowerCase(Locale.US))) {
                    val startIndex = sales.end_reading!!.toLowerCase(Locale.US)
                        .indexOf(charText.toLowerCase(Locale.US), 0, false)
                    val endIndex = startIndex + charText.length
                    if (startIndex != -1) {
                        val spanText = SpannableString(sales.end_reading)
                        val widthSpan = TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList(
                            arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5"))), null)
                        spanText.setSpan(widthSpan, startIndex, endIndex, 33)
                        endReading.setText(spanText)
                    }
                }
            } else {
                endReading.setText(sales.end_reading)
            }
        }

        override fun onClick(v: View) {

        }
    }

    private inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val mProgressBar: ProgressBar
        val mRetryBtn: ImageButton
        val mErrorTxt: TextView
        val mErrorLayout: LinearLayout

        init {
            mProgressBar = itemView.findViewById(R.id.loadmore_progress)
            mRetryBtn = itemView.findViewById(R.id.loadmore_retry)
            mErrorTxt = itemView.findViewById(R.id.loadmore_errortxt)
            mErrorLayout = itemView.findViewById(R.id.loadmore_errorlayout)
            // Both the retry button and the whole error layout trigger a retry.
            mRetryBtn.setOnClickListener(this)
            mErrorLayout.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.loadmore_retry, R.id.loadmore_errorlayout -> {
                    // The footer switches back to the spinner before the host is asked to reload,
                    // so progress shows while the page is fetched.
                    showRetry(false, null)
                    userClickCallbacks.retryPageLoad()
                }
            }
        }
    }

    /**
     * Counts every entry, including the footer copy when one is present.
     */
    fun filteredCount(): Int {
        return listSale.size
    }

    fun add(sale: DailySale) {
        listSale.add(sale)
        // Each sale gets its own insert notification, and addAll relies on this per-item path.
        notifyItemInserted(listSale.size - 1)
    }

    fun addAll(sale: List<DailySale>) {
        for (m in sale) {
            add(m)
        }
    }

    /**
     * Puts the sale at the top and refreshes every row, which also renumbers the serial numbers.
     */
    fun addNewComplaint(sale: DailySale) {
        listSale.add(0, sale)
        notifyDataSetChanged()
    }

    /**
     * Replaces the entry in place; position must be a valid index into the list.
     */
    fun closeComplaint(position: Int, sale: DailySale) {
        listSale[position] = sale
        notifyDataSetChanged()
    }

    private fun remove(sale: DailySale) {
        // indexOf compares with equals, so when entries are duplicated the first match is the one
        // removed.
        val position = listSale.indexOf(sale)
        if (position > -1) {
            listSale.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Stores the new search keyword and empties the list so fresh results are highlighted with it;
     * the footer flag is left unchanged.
     */
    fun removeAll(keyword: String) {
        this.charText =keyword
        listSale.clear()
        notifyDataSetChanged()
    }

    fun clearAll() {
        listSale.clear()
        notifyDataSetChanged()
    }


    fun clear() {
        // Resetting the flag first means the rows removed below are treated as plain items.
        // Entries are removed one at a time from the front, each with its own remove notification.
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    val isEmpty: Boolean
        get() = itemCount == 0

    fun addLoadingFooter() {
        isLoadingAdded = true
        // The footer has no data of its own, so the last sale is duplicated as its placeholder;
        // the list must hold at least one sale.
        add(getItem(listSale.size - 1))
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false

        // Drops the last entry, which is taken to be the footer placeholder.
        val position = listSale.size - 1
        listSale.removeAt(position)
        notifyItemRemoved(position)
    }

    fun hidingProgress() {
        // Clears the footer flag without removing any entry, so the placeholder copy is rebound as
        // an ordinary sale row.
        isLoadingAdded = false
        notifyDataSetChanged()
    }

    private fun getItem(position: Int): DailySale {
        return listSale[position]
    }

    interface UserClickCallbacks {
        fun retryPageLoad()
    }

}
