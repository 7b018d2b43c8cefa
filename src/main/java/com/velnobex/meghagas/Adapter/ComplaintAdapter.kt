/*
 * Drives a RecyclerView that lists complaints and can end in a paging row that shows either a
 * spinner or a retry message. One list, listComplaints, backs both row kinds: when isLoadingAdded
 * is set, its last entry is drawn as the paging row instead of a complaint. Callers build pages
 * with addAll, add the paging row with addLoadingFooter before a fetch, and take it away with
 * removeLoadingFooter or hidingProgress afterwards. Filtering goes through removeAll, which stores
 * the keyword and empties the list; rows bound later show the first match in bold blue. Row taps
 * and retry taps go to UserClickCallbacks.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Complaint
import com.velnobex.meghagas.Singleton.Constants
import java.util.Locale

/**
 * The context is used to inflate layouts, load strings, drawables and colors. userClickCallbacks
 * gets every complaint tap and every retry tap from the paging row.
 */
class ComplaintAdapter (private val context: Context, private val userClickCallbacks: UserClickCallbacks): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder, so the two values must stay different.
     */
    private val LOADING = 1
    private var ITEM = 0
    /**
     * When true, the paging row shows the error layout instead of the progress bar.
     */
    private var retryPageLoad = false
    /**
     * The last non-null message passed to showRetry; when it is null, the paging row falls back to
     * a generic string resource.
     */
    private var errorMsg: String? = null
    /**
     * Marks the last list entry as the paging row. Every method that adds or removes that row sets
     * or clears this flag together with the list change.
     */
    private var isLoadingAdded = false
    /**
     * The current filter keyword, compared case-insensitively against several fields in bindItem.
     * It starts empty, and an empty keyword matches every text at index 0, which gives a
     * zero-length span and no visible highlight.
     */
    private var charText:String =""

    /**
     * Holds the loaded complaints and, while paging, one extra entry at the end that only stands
     * for the paging row.
     */
    private var listComplaints: ArrayList<Complaint> = ArrayList()

    override fun getItemCount(): Int {
        return listComplaints.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position can be the paging row, and only while isLoadingAdded is true. For
        // example, with 11 entries and the flag set, position 10 returns LOADING and positions 0
        // to 9 return ITEM.
        return if (position == listComplaints.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is computed again here rather than read from the holder, so the cast below
        // depends on getItemViewType returning the same answer it gave when the holder was
        // created.
        val viewType = getItemViewType(position)
        if (viewType == ITEM) {
            val viewHolder = holder as ViewHolder
            val complaints: Complaint = listComplaints[position]
            viewHolder.bindItem(complaints)
        } else if (viewType == LOADING) {
            val viewHolder = holder as LoadingVH
            // The progress bar and the error layout are switched in opposite directions, so
            // exactly one of them is visible.
            if (retryPageLoad) {
                viewHolder.mErrorLayout.visibility = View.VISIBLE
                viewHolder.mProgressBar.visibility = View.GONE
                viewHolder.mErrorTxt.text =
                    if (errorMsg != null) errorMsg else context.getString(R.string.error_msg_unknown)
            } else {
                viewHolder.mErrorLayout.visibility = View.GONE
                viewHolder.mProgressBar.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // The when has no branch for other codes. That is enough only because getItemViewType
        // returns nothing but ITEM or LOADING.
        var viewHolder: RecyclerView.ViewHolder? = null
        when (viewType) {
            ITEM -> {
                viewHolder = getViewHolder(parent, inflater);
            }
            LOADING -> {
                val view: View = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(view)
            }
        }
        return viewHolder!!
    }

    private fun getViewHolder(parent: ViewGroup, layoutInflater: LayoutInflater): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.updated_complaint_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Forces the last row into paging mode and rebinds it, so it shows either the error text or
     * the spinner. It sets isLoadingAdded itself, which means it can be called even when no paging
     * row has been added.
     */
    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show
        isLoadingAdded=true
        notifyItemChanged(listComplaints.size - 1)

        // The message is stored after notifyItemChanged, but the rebind runs later in a layout
        // pass, so it still sees the new text. A null leaves the earlier message in place.
        if (errorMsg != null) this.errorMsg = errorMsg
    }

    /**
     * The holder for the paging row. Its retry button and the whole error layout share one click
     * handler.
     */
    private inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val mProgressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.loadmore_progress)
        val mRetryBtn: ImageButton = itemView.findViewById<ImageButton>(R.id.loadmore_retry)
        val mErrorTxt: TextView = itemView.findViewById<TextView>(R.id.loadmore_errortxt)
        val mErrorLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.loadmore_errorlayout)

        init {
            mRetryBtn.setOnClickListener(this)
            mErrorLayout.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val id = v?.id
            if (id != null) {
                if (id == R.id.loadmore_retry || id == R.id.loadmore_errorlayout) {
                    //on retry button or error item layout click
                    showRetry(false, null)
                    userClickCallbacks.retryPageLoad()
                }
            }
        }
    }

    /**
     * The holder for a complaint row. Its views are looked up again on every bind rather than
     * cached in fields.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The position is read when the click happens, not when the row was bound, so inserts
            // and removals made since then are taken into account.
            val position = adapterPosition
            // NO_POSITION happens while the row is being removed or before layout finishes;
            // indexing the list with it would throw.
            if (position == RecyclerView.NO_POSITION) return
            userClickCallbacks.onUserClick(listComplaints[position], position)
        }

        /**
         * Fills one row and highlights the filter keyword in the complaint number, subject, raised
         * and closed dates, and raised-by and closed-by names. The same highlight steps are
         * repeated for each field.
         */
        fun bindItem(complaints: Complaint) {
            val compNoView: TextView = itemView.findViewById(R.id.compNo)
            val estimateDateLayout: LinearLayout = itemView.findViewById(R.id.estimateDateLayout)
            val estimateDateView: TextView = itemView.findViewById(R.id.estimateDate)
            val subjectView: TextView = itemView.findViewById(R.id.subject)
            val raisedLayout: RelativeLayout = itemView.findViewById(R.id.raisedLayout)
            val raisedDateView: TextView = itemView.findViewById(R.id.raisedDate)
            val raisedByView: TextView = itemView.findViewById(R.id.raisedBy)
            val closedLayout: RelativeLayout = itemView.findViewById(R.id.closedLayout)
            val closeDateView: TextView = itemView.findViewById(R.id.closeDate)
            val closedByView: TextView = itemView.findViewById(R.id.closedBy)
            val statusButton: Button = itemView.findViewById(R.id.statusBTN)

            // The displayed number starts with the row's 1-based position, so position 2 with
            // complaint number C-17 shows "3. C-17". This is why any change that moves rows must
            // rebind them.
            val compNo = "${adapterPosition + 1}. ${complaints.complaint_number}"
            var startIndex: Int
            var endIndex: Int
            // Both sides are lowercased with Locale.US so the match ignores case and does not
            // depend on the device language.
            if (compNo.toLowerCase(Locale.US).contains(charText.toLowerCase(Locale.US))) {
                startIndex = compNo.toLowerCase(Locale.US).indexOf(charText.toLowerCase(Locale.US))
                // For example, a keyword "ab" in "3. CAB12" lowercases to "3. cab12", which gives
                // startIndex 4 and endIndex 6, so the span covers "AB". The length comes from the
                // original keyword, which is correct only while lowercasing keeps the length the
                // same.
                endIndex = startIndex + charText.length
                // Because contains already succeeded, indexOf returns a real index here.
                if (startIndex != -1) {
                    val highlight = SpannableString(compNo)

                    // A ColorStateList with a single empty state set applies the one color in
                    // every view state.
                    val blue = ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5")))

                    // The arguments are: no font family, bold style, a size of -1 to keep the
                    // current text size, the blue color, and no link color.
                    val highlightSpan = TextAppearanceSpan(
                        null,
                        Typeface.BOLD,
                        -1,
                        blue,
                        null
                    )
                    // EXCLUSIVE_EXCLUSIVE means the span does not grow if text is later typed at
                    // either edge.
                    highlight.setSpan(
                        highlightSpan,
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    compNoView.text = highlight
                }
            } else {
                compNoView.text = compNo
            }


            // The estimated date is reformatted by Constants.convertDateFormat and is never
            // highlighted.
            estimateDateView.text = Constants.convertDateFormat(complaints.estimated_date)


            // A missing subject falls back to the complaint's other field, shown without
            // highlighting.
            if (complaints.subject != null) {
            val subject = complaints.subject
            if (subject!!.toLowerCase(Locale.US).contains(charText.toLowerCase(Locale.US))) {
                startIndex = subject.toLowerCase(Locale.US).indexOf(charText.toLowerCase(Locale.US))
                endIndex = startIndex + charText.length
                if (startIndex != -1) {
                    val highlight = SpannableString(subject)

                    val blue = ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5")))

                    val highlightSpan = TextAppearanceSpan(
                        null,
                        Typeface.BOLD,
                        -1,
                        blue,
                        null
                    )
                    highlight.setSpan(
                        highlightSpan,
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    subjectView.text = highlight
                }
            } else {
                subjectView.text = subject
            } } else{
                subjectView.text = complaints.other
            }


            // The same case-insensitive first-match highlight as the complaint number, applied to
            // the raised date text as given, without reformatting.
            if (complaints.raised_date != null) {
                val raisedDate = complaints.raised_date
                if (raisedDate!!.toLowerCase(Locale.US).contains(charText.toLowerCase(Locale.US))) {
                    startIndex = raisedDate.toLowerCase(Locale.US)
                        .indexOf(charText.toLowerCase(Locale.US))
                    endIndex = startIndex + charText.length
                    if (startIndex != -1) {
                        val highlight = SpannableString(raisedDate)

                        val blue = ColorStateList(
                            arrayOf(intArrayOf()),
                            intArrayOf(Color.parseColor("#3a9fe5"))
                        )

                        val highlightSpan = TextAppearanceSpan(
                            null,
                            Typeface.BOLD,
                            -1,
                            blue,
                            null
                        )
                        highlight.setSpan(
                            highlightSpan,
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        raisedDateView.text = highlight
                    }
                } else {
                    raisedDateView.text = raisedDate
                }
            } else {
                // This branch runs only when raised_date is null, so setText receives null and the
                // field shows empty. The closed and raised-by branches below work the same way.
                raisedDateView.text = complaints.raised_date
            }


            // A closed date usually exists only for finished complaints, but it is highlighted
            // whenever it is present.
            if (complaints.closed_date != null) {
                val closedDate = complaints.closed_date
                if (closedDate!!.toLowerCase(Locale.US).contains(charText.toLowerCase(Locale.US))) {
                    startIndex = closedDate.toLowerCase(Locale.US)
                        .indexOf(charText.toLowerCase(Locale.US))
                    endIndex = startIndex + charText.length
                    if (startIndex != -1) {
                        val highlight = SpannableString(closedDate)

                        val blue = ColorStateList(
                            arrayOf(intArrayOf()),
                            intArrayOf(Color.parseColor("#3a9fe5"))
                        )

                        val highlightSpan = TextAppearanceSpan(
                            null,
                            Typeface.BOLD,
                            -1,
                            blue,
                            null
                        )
                        highlight.setSpan(
                            highlightSpan,
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        closeDateView.text = highlight
                    }
                } else {
                    closeDateView.text = closedDate
                }
            } else {
                closeDateView.text = complaints.closed_date
            }


            if (complaints.raised_by != null) {
                val raisedBy = complaints.raised_by
                if (raisedBy!!.toLowerCase(Locale.US).contains(charText.toLowerCase(Locale.US))) {
                    startIndex = raisedBy.toLowerCase(Locale.US)
                        .indexOf(charText.toLowerCase(Locale.US))
                    endIndex = startIndex + charText.length
                    if (startIndex != -1) {
                        val highlight = SpannableString(raisedBy)

                        val blue = ColorStateList(
                            arrayOf(intArrayOf()),
                            intArrayOf(Color.parseColor("#3a9fe5"))
                        )

                        val highlightSpan = TextAppearanceSpan(
                            null,
                            Typeface.BOLD,
                            -1,
                            blue,
                            null
                        )
                        highlight.setSpan(
                            highlightSpan,
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        raisedByView.text = highlight
                    }
                } else {
                    raisedByView.text = raisedBy
                }
            } else {
                raisedByView.text = complaints.raised_by
            }


            if (complaints.closed_by != null) {
                val closedBy = complaints.closed_by
                if (closedBy!!.toLowerCase(Locale.US).contains(charText.toLowerCase(Locale.US))) {
                    startIndex = closedBy.toLowerCase(Locale.US)
                        .indexOf(charText.toLowerCase(Locale.US))
                    endIndex = startIndex + charText.length
                    if (startIndex != -1) {
                        val highlight = SpannableString(closedBy)

                        val blue = ColorStateList(
                            arrayOf(intArrayOf()),
                            intArrayOf(Color.parseColor("#3a9fe5"))
                        )

                        val highlightSpan = TextAppearanceSpan(
                            null,
                            Typeface.BOLD,
                            -1,
                            blue,
                            null
                        )
                        highlight.setSpan(
                            highlightSpan,
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        closedByView.text = highlight
                    }
                } else {
                    closedByView.text = closedBy
                }
            } else {
                closedByView.text = complaints.closed_by
            }


            // Status "2" means closed and "1" means awaiting feedback. Both show the raised and
            // closed sections and hide the estimated date. Any other value, null included, is
            // treated as open.
            if (complaints.status.equals("2")) {
                displayStatus(statusButton, context.resources.getString(R.string.closed), R.drawable.paid_button, R.color.activate)
                raisedLayout.visibility = View.VISIBLE
                closedLayout.visibility = View.VISIBLE
                estimateDateLayout.visibility = View.GONE
            } else if (complaints.status.equals("1")) {
                displayStatus(statusButton, context.resources.getString(R.string.awaiting_feedback), R.drawable.feedback_button, R.color.blue)
                raisedLayout.visibility = View.VISIBLE
                closedLayout.visibility = View.VISIBLE
                estimateDateLayout.visibility = View.GONE
            } else {
                displayStatus(statusButton, context.resources.getString(R.string.open), R.drawable.not_paid_bg, R.color.reject)
                raisedLayout.visibility = View.VISIBLE
                closedLayout.visibility = View.GONE
                estimateDateLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets the badge background, label and text color together, so a recycled row never keeps the
     * previous status's look.
     */
    private fun displayStatus(button: Button, title: String, drawable: Int, color: Int) {
        button.background = ContextCompat.getDrawable(context, drawable)
        button.text = title
        button.setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * Returns the full list size, so a paging row still in the list is counted.
     */
    fun filteredCount(): Int {
        return listComplaints.size
    }

    //ADDING ITEMS IN LIST
    fun add(complaint: Complaint) {
        listComplaints.add(complaint)
        // The notice goes to the new last index only, so rows that are already bound are not
        // rebound.
        notifyItemInserted(listComplaints.size - 1)
    }

    //ADDING ALL ITEMS IN LIST ON PAGINATION
    fun addAll(complaint: List<Complaint>) {
        // Each item is inserted and announced one at a time through add, which gives one insert
        // notice per complaint.
        for (complaints in complaint) {
            add(complaints)
        }
    }

    //ADD NEW COMPLAINT AT THE TOP OF THE LIST
    fun addNewComplaint(complaint: Complaint) {
        listComplaints.add(0, complaint)
        // A full refresh is needed because every existing row shifts down by one, and each row's
        // position-based number prefix has to be redrawn.
        notifyDataSetChanged()
    }

    //UPDATE LIST ON CLOSING COMPLAINT
    fun closeComplaint(position: Int, complaint: Complaint) {
        // The position must be in range, or the set throws. The full refresh redraws the replaced
        // row with its new status.
        listComplaints[position] = complaint
        notifyDataSetChanged()
    }

    private fun remove(complaint: Complaint) {
        // indexOf uses equals, so with duplicate complaints it finds and removes the first equal
        // entry.
        val position: Int = listComplaints.indexOf(complaint)
        if (position > -1) {
            listComplaints.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    //REMOVING ALL LIST FOR FILTERING
    fun removeAll(keyword: String) {
        // The keyword is stored before the list is cleared, so rows added by the next addAll are
        // bound with the new highlight.
        charText = keyword
        listComplaints.clear()
        notifyDataSetChanged()
    }

    fun clear() {
        // The flag is cleared first so that no remaining last row is bound as the paging row while
        // entries are being removed.
        isLoadingAdded = false
        while (getItemCount() > 0) {
            // Removing index 0 again and again empties the list, sending one removal notice per
            // entry. Because getItem(0) returns the entry at index 0, indexOf finds position 0.
            remove(getItem(0))
        }
    }

    fun isEmpty(): Boolean {
        return getItemCount() == 0
    }

    //PAGINATION LOADING
    fun addLoadingFooter() {
        // Copies the current last complaint as a placeholder entry. With the flag set,
        // getItemViewType draws that new last position as the paging row, never as a complaint.
        isLoadingAdded = true
        add(getItem(listComplaints.size - 1))
    }

    fun removeLoadingFooter() {
        // Removes the last entry, which is the placeholder added by addLoadingFooter, so it should
        // be called only while that row is present.
        isLoadingAdded = false
        val position: Int = listComplaints.size - 1
        listComplaints.removeAt(position)
        notifyItemRemoved(position)
    }

    //HIDING PROGRESS
    fun hidingProgress(){
        // Only the flag is cleared. The last entry stays in the list and is drawn as a complaint
        // row after the full refresh.
        isLoadingAdded = false
        notifyDataSetChanged()
    }

    private fun getItem(position: Int): Complaint {
        return listComplaints[position]
    }

    /**
     * Implemented by the screen that owns this adapter: onUserClick gets the tapped complaint and
     * its current position, and retryPageLoad is called after the paging row switches back to its
     * spinner.
     */
    interface UserClickCallbacks {
        fun onUserClick(complaints: Complaint, position: Int)
        fun retryPageLoad()
    }
}
