/*
 * Shows a paged list of gas utilisation records in a RecyclerView, whose last row can act as a
 * loading or retry footer. Callers append pages with add or addAll, mark the footer with
 * addLoadingFooter and later drop it with removeLoadingFooter. While isLoadingAdded is set,
 * getItemViewType reports the last position as LOADING, so onCreateViewHolder inflates the
 * progress layout for it. showRetry switches that footer to an error state, and a tap on its retry
 * button or error area resets it and asks UserClickCallbacks to load again.
 */
package com.velnobex.meghagas.Adapter

import android.annotation.SuppressLint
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
import com.velnobex.meghagas.Retrofit.DataClass.GasUtilisation
import com.velnobex.meghagas.Singleton.Constants

class GasUtilityAdapter(private val context: Context, private val userClickCallbacks: UserClickCallbacks) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * True while the footer should show the error layout instead of the spinner; only showRetry
     * changes it.
     */
    private var retryPageLoad = false
    private var errorMsg: String? = null
    private var ITEM = 0
    private val LOADING = 1
    /**
     * When true, the final list position is drawn as the footer rather than as a record.
     */
    private var isLoadingAdded = false
    private var charText = ""
    private var listGasUtility:ArrayList<GasUtilisation> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder?
        val inflater = LayoutInflater.from(context)

        // View type comes from getItemViewType; any value other than ITEM or LOADING leaves the
        // holder null, and the !! below throws NullPointerException.
        viewHolder = if (viewType == ITEM) {
            getViewHolder(parent, inflater)
        } else {
            if (viewType == LOADING) {
                val viewItem: View = inflater.inflate(R.layout.item_progress, parent, false)
                LoadingVH(viewItem)
            } else null
        }
        return viewHolder!!
    }

    override fun getItemCount(): Int {
        return listGasUtility.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewType = this.getItemViewType(position)

        if (viewType == ITEM) {
            val viewHolder = holder as ViewHolder
            viewHolder.bindItem(listGasUtility[position])
            return
        }

        if (viewType == LOADING) {
            val loadingVH = holder as LoadingVH

            if (retryPageLoad) {
                loadingVH.mErrorLayout.visibility = View.VISIBLE
                loadingVH.mProgressBar.visibility = View.GONE

                loadingVH.mErrorTxt.text = if (errorMsg != null)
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
        // Example: with five entries and the flag set, position 4 is LOADING and positions 0 to 3
        // are ITEM; with the flag clear, every position is ITEM.
        return if (position == listGasUtility.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    private fun getViewHolder(parent: ViewGroup, layoutInflater: LayoutInflater): RecyclerView.ViewHolder {
        val view: View = layoutInflater.inflate(R.layout.gas_utility_horizontal_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Also sets isLoadingAdded, so the last row becomes the footer even without addLoadingFooter;
     * a null message keeps the previously stored text.
     */
    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show
        isLoadingAdded = true

        notifyItemChanged(listGasUtility.size - 1)

        if (errorMsg != null) this.errorMsg = errorMsg
    }

    fun filteredCount(): Int {
        return listGasUtility.size
    }

    fun add(complaint: GasUtilisation) {
        listGasUtility.add(complaint)
        notifyItemInserted(listGasUtility.size - 1)
    }

    fun addAll(complaint: List<GasUtilisation>) {
        for (gasUtilisation in complaint) {
            add(gasUtilisation)
        }
    }

    private fun remove(complaint: GasUtilisation?) {
        // indexOf matches by equals and returns the first hit, so when entries are equal the
        // earliest copy is the one removed.
        val position = listGasUtility.indexOf(complaint)

        if (position > -1) {
            listGasUtility.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        // Always taking index 0 keeps remove's lookup at the front, and each pass shrinks
        // itemCount by one until the list is empty.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * The footer occupies a real list slot: the current last record is appended again, so the list
     * grows by one and getItemViewType maps the new last position to LOADING; on an empty list
     * getItem(-1) throws.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(getItem(listGasUtility.size - 1))
    }

    /**
     * Drops whatever sits at the last index, which is the slot added by addLoadingFooter; on an
     * empty list removeAt throws IndexOutOfBoundsException.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false

        val position = listGasUtility.size - 1
        listGasUtility.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Clears the flag without shrinking the list, so after the full refresh the footer slot binds
     * as an ordinary record row.
     */
    fun hidingProgress() {
        isLoadingAdded = false
        notifyDataSetChanged()
  }

    private fun getItem(position: Int): GasUtilisation {
        return listGasUtility[position]
    }

    interface UserClickCallbacks {
        fun retryPageLoad()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
        }

        @SuppressLint("SetTextI18n")
        fun bindItem(gasUtility: GasUtilisation) {

            val sno: TextView = itemView.findViewById(R.id.sno)
            val gasUtilisation: TextView = itemView.findViewById(R.id.gasUtilisation)
            val date: TextView = itemView.findViewById(R.id.date)
            val reason: TextView = itemView.findViewById(R.id.reason)
            val employee: TextView = itemView.findViewById(R.id.employee)
            val createdDate: TextView = itemView.findViewById(R.id.createdDate)

            // The serial number is one-based from the holder's current adapter position, so
            // position 0 shows 1.
            sno.text = (adapterPosition + 1).toString()

            gasUtilisation.text = gasUtility.utilisation

            // date and created_at go through different parsers, convertStringDate and
            // convertStringToDate, before sharing one output formatter.
            date.text = Constants.convertDateToString(Constants.convertStringDate(gasUtility.date))

            reason.text = gasUtility.reason

            employee.text = gasUtility.employee

            createdDate.text = Constants.convertDateToString(Constants.convertStringToDate(gasUtility.created_at))
        }
    }

    private inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val mProgressBar: ProgressBar = itemView.findViewById(R.id.loadmore_progress)
        val mRetryBtn: ImageButton = itemView.findViewById(R.id.loadmore_retry)
        val mErrorTxt: TextView = itemView.findViewById(R.id.loadmore_errortxt)
        val mErrorLayout: LinearLayout = itemView.findViewById(R.id.loadmore_errorlayout)

        init {
            mRetryBtn.setOnClickListener(this)
            mErrorLayout.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                // Either view resets the footer to its spinner before the callback runs, so the
                // next load starts with progress visible and the last error text kept.
                R.id.loadmore_retry, R.id.loadmore_errorlayout -> {
                    showRetry(false, null)
                    userClickCallbacks.retryPageLoad()
                }
            }
        }
    }
}
