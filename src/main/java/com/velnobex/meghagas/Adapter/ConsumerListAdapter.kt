/*
 * Feeds a RecyclerView of consumer rows that can be searched and paged, with an optional loading
 * or retry footer as the last row. Rows enter the visible list mFilteredList through add and
 * addAll. With no query, the full list listAllConsumers is the same object, so both names see each
 * change. The Filter builds a narrowed list in the background, and publishResults swaps it in
 * along with the query in charText, which bindServerItem then highlights inside the code, name and
 * mobile text. While isLoadingAdded is set, the last visible row is the footer; showRetry turns it
 * into an error view whose taps call UserClickCallbacks.retryPageLoad.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails
import com.velnobex.meghagas.Singleton.Constants

import java.util.Locale

/**
 * Needs a context for inflating layouts and resolving strings and colors; userClickCallbacks
 * receives row taps and retry taps.
 */
class ConsumerListAdapter(
    private val context: Context,
    private val userClickCallbacks: UserClickCallbacks
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * When true, the last visible row is bound as the footer. addLoadingFooter and showRetry set
     * it; clear, removeLoadingFooter and hidingProgress reset it.
     */
    private var isLoadingAdded = false
    /**
     * When true, the footer binds as an error row with a message instead of a spinner.
     */
    private var retryPageLoad = false

    private var ITEM = 0
    private val LOADING = 1
    /**
     * Last non-null message given to showRetry; while null, the footer falls back to a string
     * resource.
     */
    private var errorMsg: String? = null
    /**
     * Current search query, where empty means no filter; add uses it to decide whether the two
     * lists stay one object, and bindServerItem highlights it.
     */
    private var charText = ""
    /**
     * Every row loaded so far; the filter searches this list and getItem reads from it.
     */
    private var listAllConsumers = ArrayList<ConsumerDetails>()
    /**
     * Rows actually shown; every adapter position indexes this list.
     */
    private var mFilteredList = ArrayList<ConsumerDetails>()

    override fun getItemCount(): Int = mFilteredList.size

    /**
     * Only the last position can be the footer. Example: 11 rows with the flag set give ITEM for
     * positions 0 to 9 and LOADING for 10.
     */
    override fun getItemViewType(position: Int) =
        if (position == mFilteredList.size - 1 && isLoadingAdded) LOADING else ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        var viewHolder: RecyclerView.ViewHolder? = null

        when (viewType) {
            ITEM -> viewHolder = getViewHolder(parent, layoutInflater)
            LOADING -> {
                val view = layoutInflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(view)
            }
        }

        // getItemViewType yields only ITEM or LOADING, so one of the two branches always assigns
        // the holder.
        return viewHolder!!
    }

    private fun getViewHolder(parent: ViewGroup, layoutInflater: LayoutInflater): RecyclerView.ViewHolder {
        val view: View = layoutInflater.inflate(R.layout.all_consumers_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            ITEM -> {
                val viewHolder = holder as ViewHolder
                val consumers = mFilteredList[position]
                viewHolder.bindServerItem(consumers)
            }

            LOADING -> {

                val loadingVH = holder as LoadingVH

                // The error layout and the spinner are toggled opposite each other because the
                // same holder may be rebound from either state.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.visibility = View.VISIBLE
                    loadingVH.mProgressBar.visibility = View.GONE
                    loadingVH.mErrorTxt.text = errorMsg ?: context.getString(R.string.error_msg_unknown)
                } else {
                    loadingVH.mErrorLayout.visibility = View.GONE
                    loadingVH.mProgressBar.visibility = View.VISIBLE
                }
            }
        }
    }

    fun add(consumers: ConsumerDetails) {
        mFilteredList.add(consumers)
        // With no query both fields refer to one list object, so a later change through either
        // name is seen by the other. Under a query the full list receives the row as well.
        if (charText.isEmpty()) listAllConsumers = mFilteredList
        else if (listAllConsumers !== mFilteredList) listAllConsumers.add(consumers)
        notifyItemInserted(mFilteredList.size - 1)
    }

    /**
     * Writes into the visible list only, at a visible index; under a query the separate full list
     * keeps the old row.
     */
    fun update(consumers: ConsumerDetails, position: Int) {
        mFilteredList[position] = consumers
        notifyDataSetChanged()
    }

    /**
     * Adds rows one at a time, so each row gets its own insert notification and the list-sharing
     * rule in add.
     */
    fun addAll(consumersList: List<ConsumerDetails>) {
        for (consumers in consumersList) {
            add(consumers)
        }
    }

    /**
     * Finds the row by equality in the full list and reports that index as removed, which matches
     * an adapter position only while both names refer to one list.
     */
    private fun remove(consumers: ConsumerDetails?) {
        val position = listAllConsumers.indexOf(consumers)
        if (position > -1) {
            listAllConsumers.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Empties both lists and stores keyword as the query without running the filter, so rows added
     * afterwards are judged against it in add.
     */
    fun removeAll(keyword: String) {
        listAllConsumers.clear()
        mFilteredList.clear()
        charText = keyword
        notifyDataSetChanged()
    }

    fun removeAllConsumers() {
        // Both the full list and the visible one are cleared, even when a search keeps them apart.
        listAllConsumers.clear()
        mFilteredList.clear()
        notifyDataSetChanged()
    }

    /**
     * Resets the footer flag first, so no row is bound as LOADING after the refresh.
     */
    fun clear() {
        isLoadingAdded = false
        // Each pass removes index 0 from listAllConsumers; the visible list is emptied afterwards.
        while (listAllConsumers.isNotEmpty()) {
            // getItem(0) reads the full list, and indexOf returns 0 for that same row, so each
            // pass shrinks the list by one and the loop ends.
            remove(getItem(0))
        }
        mFilteredList.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * The footer has no row of its own: the row at the last visible index, read from the full
     * list, is appended again, and the flag makes getItemViewType bind that copy as LOADING. At
     * least one row must be present, otherwise the index is -1.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(getItem(mFilteredList.size - 1))
    }

    /**
     * Drops the last visible row, which is the footer copy, and makes the full list the same
     * object as the visible one again, which also drops any separate full list held under a query.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = mFilteredList.size - 1
        mFilteredList.removeAt(position)
        listAllConsumers = mFilteredList
        notifyItemRemoved(position)
    }

    /**
     * Keeps the footer flag on and rebinds only the last row; the message is stored after the
     * notify, which still takes effect because the rebind runs on a later layout pass. A null
     * message keeps the previous one.
     */
    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show
        isLoadingAdded = true
        notifyItemChanged(mFilteredList.size - 1)
        errorMsg?.let { this.errorMsg = errorMsg }
    }
    /**
     * Only the flag changes: the footer copy stays in the list and is bound as an ordinary row on
     * the full refresh.
     */
    fun hidingProgress() {
        isLoadingAdded = false
        notifyDataSetChanged()
    }
    /**
     * Resolves a color resource id to its color value through the context.
     */
    private fun fetchColor(color: Int): Int {
        return ContextCompat.getColor(context, color)
    }

    /**
     * Binds one consumer row and reports a tap on the whole item.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val consumerName: TextView = itemView.findViewById(R.id.nameTV)
        private val districtTV: TextView = itemView.findViewById(R.id.districtTV)
        private val consumerNumber: TextView = itemView.findViewById(R.id.numTV)
        private val contactNum: TextView = itemView.findViewById(R.id.contactNumTV)
        private val typeTV: TextView = itemView.findViewById(R.id.typeTV)
        private val statusView: View = itemView.findViewById(R.id.statusView)
        private val statusIMG: ImageView = itemView.findViewById(R.id.statusIMG)
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // Indexes the visible list, whose positions match the adapter positions.
            userClickCallbacks.onUserClick(mFilteredList[adapterPosition], adapterPosition)
        }

        /**
         * Code, name and mobile are each matched against charText, ignoring case; on a match the
         * matched part is bold and colored, otherwise the plain text is set.
         */
        fun bindServerItem(consumers: ConsumerDetails) {

            //Code
            val str = consumers.code

            if (str.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {

                // sets the index pointer to the start of the found result
                val startPos = str.lowercase(Locale.US).indexOf(charText.lowercase(Locale.US), 0)

                // finds the end location of the found result, must have the same length as the input text
                val endPos = startPos + charText.length

                // Example: code "MG1042" with query "10" gives startPos 2 and endPos 4, so
                // characters 2 and 3 are styled. With an empty query, contains is true and the
                // span covers zero characters.
                if (startPos != -1) {
                    val spanText = SpannableString(str)
                    val colors = intArrayOf(Color.parseColor("#3a9fe5"))
                    // A single empty state set matches every state, so the one color applies
                    // whatever state the view is in.
                    val states = arrayOf(intArrayOf())
                    val myList = ColorStateList(states, colors)
                    // Applies bold style plus that color; a size of -1 leaves the text size
                    // unchanged.
                    spanText.setSpan(TextAppearanceSpan(null, Typeface.BOLD, -1, myList, null), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    consumerNumber.text = spanText
                }

            } else {
                consumerNumber.text = str
            }

            // Consumer type "1" gets a title from Constants.getEmployeeTitle in front of the name;
            // the highlight is searched in this combined string, while the filter matches the name
            // alone.
            val name = if(consumers.consumer_type=="1") {
                "${Constants.getEmployeeTitle(consumers.title)}${consumers.name}"
            } else {
            consumers.name
            }
            // Name
            if (name.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {

                // sets the index pointer to the start of the found result
                val startPos = name.lowercase(Locale.US).indexOf(charText.lowercase(Locale.US), 0)

                // finds the end location of the found result, must have the same length as the input text
                val endPos = startPos + charText.length

                if (startPos != -1) {
                    val spanText = SpannableString(name)
                    val colors = intArrayOf(Color.parseColor("#3a9fe5"))
                    val states = arrayOf(intArrayOf())

                    val myList = ColorStateList(states, colors)
                    spanText.setSpan(TextAppearanceSpan(null, Typeface.BOLD, -1, myList, null), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    consumerName.text = spanText
                }

            } else {
                consumerName.text = name
            }


          // A null or empty verification status shows the plain icon, "0" the grey one, and any
          // other value the green one.
          if (!consumers.verificationstatus.isNullOrEmpty()) {
                if (consumers.verificationstatus == "0") {
                    statusIMG.setImageResource(R.drawable.user_grey_grey)
                } else {
                    statusIMG.setImageResource(R.drawable.user_grey_green)
                }
            } else {
                statusIMG.setImageResource(R.drawable.user_grey)
            }

            //Contact Number
            val contact = consumers.mobile

            if (contact.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {

                // sets the index pointer to the start of the found result
                val startPos = contact.lowercase(Locale.US).indexOf(charText.lowercase(Locale.US), 0)

                // finds the end location of the found result, must have the same length as the input text
                val endPos = startPos + charText.length

                if (startPos != -1) {
                    val spanText = SpannableString(contact)
                    val colors = intArrayOf(Color.parseColor("#3a9fe5"))
                    val states = arrayOf(intArrayOf())

                    val myList = ColorStateList(states, colors)
                    spanText.setSpan(TextAppearanceSpan(null, Typeface.BOLD, -1, myList, null), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    contactNum.text = spanText
                }

            } else {
                contactNum.text = contact
            }

            // The strip color follows the status code, and "1" further splits on
            // directActivationStatus. Codes not listed, such as "7", set nothing, so a reused view
            // keeps its earlier color.
            when (consumers.status) {
                "0" -> {
                    statusView.setBackgroundColor(fetchColor(R.color.perm_disc))
                }
                "1" -> if(consumers.directActivationStatus =="1") {
                    statusView.setBackgroundColor(fetchColor(R.color.colorAccent))
                } else{
                    statusView.setBackgroundColor(fetchColor(R.color.activate))
                }
                "2" -> statusView.setBackgroundColor(fetchColor(R.color.register))
                "3" -> statusView.setBackgroundColor(fetchColor(R.color.accept))
                "4" -> statusView.setBackgroundColor(fetchColor(R.color.execute))
                "5" -> statusView.setBackgroundColor(fetchColor(R.color.reject))
                 "6" -> statusView.setBackgroundColor(fetchColor(R.color.temp_disc))
               "8" -> statusView.setBackgroundColor(fetchColor(R.color.hcs))

            }
            districtTV.text = consumers.district
            // The type label comes from Constants.getConsumerType for the raw consumer_type.
            typeTV.text = Constants.getConsumerType(consumers.consumer_type)
        }
    }

    /**
     * Footer row with a progress bar and an error layout holding a retry button; onBindViewHolder
     * decides which of the two shows.
     */
    private inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val mProgressBar: ProgressBar = itemView.findViewById(R.id.loadmore_progress)
        val mRetryBtn: ImageButton = itemView.findViewById(R.id.loadmore_retry)
        val mErrorTxt: TextView = itemView.findViewById(R.id.loadmore_errortxt)
        val mErrorLayout: LinearLayout = itemView.findViewById(R.id.loadmore_errorlayout)

        init {
            mRetryBtn.setOnClickListener(this)
            mErrorLayout.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // a tap on the retry button or the error layout triggers a reload
            when (view?.id) {
                R.id.loadmore_retry, R.id.loadmore_errorlayout -> {
                    // Switches the footer back to the spinner before asking the caller to reload,
                    // and keeps the stored message.
                    showRetry(false, null)
                    userClickCallbacks.retryPageLoad()
                }
            }
        }
    }

    /**
     * Reads the full list, not the visible one; clear and addLoadingFooter rely on this.
     */
    private fun getItem(position: Int): ConsumerDetails {
        return listAllConsumers[position]
    }

    /**
     * onUserClick receives the visible row and its position; retryPageLoad is a request to fetch
     * the failed page again.
     */
    interface UserClickCallbacks {
        fun onUserClick(consumers: ConsumerDetails, position: Int)
        fun retryPageLoad()
    }

    override fun getFilter(): Filter {

        return object : Filter() {
            /**
             * Runs on the Filter's worker thread. An empty query returns the full list object
             * itself, so publishing it makes both fields one list again. Otherwise a new list
             * keeps the rows whose code, name or mobile contains the query, ignoring case; for
             * example, query "98" keeps a row whose mobile is "9876543210".
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {

                val query = charSequence.toString()
                var results = listAllConsumers
                if (query.isEmpty()) {
                    results = listAllConsumers
                } else {
                    val filteredList = ArrayList<ConsumerDetails>()
                    for (row in listAllConsumers) {
                        if ((row.code.lowercase(Locale.US).contains(query.lowercase(Locale.US), false))
                            || (row.name.lowercase(Locale.US).contains(query.lowercase(Locale.US), false))
                            || (row.mobile.lowercase(Locale.US).contains(
                                query.lowercase(Locale.US),
                                false
                            ))
                        )
                            filteredList.add(row)
                    }
                    results = filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = results
                return filterResults

            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // The query and the list computed by performFiltering are applied here before the
                // refresh.
                charText = charSequence.toString()
                // values is an ArrayList here because performFiltering always stores one.
                mFilteredList = filterResults?.values as ArrayList<ConsumerDetails>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Same count as getItemCount, including the footer copy when one is present.
     */
    fun filteredCount(): Int {
        return mFilteredList.size
    }
}
