/*
 * Shows a searchable list of complaints in a RecyclerView, one card per complaint with a number,
 * subject, dates, who raised and closed it, and a coloured status button. The adapter keeps two
 * lists: the list it was given is the one shown and is changed in place, while a private copy
 * holds every complaint so the full set can be restored. filter() stores the lowercased search
 * text, rebuilds the shown list from the copy and rebinds every row. On each bind, bindItem()
 * bolds the first match of that text in each field. A row click reports the complaint and its
 * position in the shown list through UserClickCallbacks.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Complaint
import com.velnobex.meghagas.Singleton.Constants
import java.util.Locale

/**
 * The caller's ArrayList is not copied, so filter() and addComplaint() clear and refill that same
 * object, and the caller sees those changes too.
 */
class ConsumerComplaintAdapter(
    private val context: Context,
    private val listComplaints: ArrayList<Complaint>,
    private val userClickCallbacks: UserClickCallbacks
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Current search text, kept lowercased by filter(). While it is empty, no rows are filtered
     * out, and the highlight spans cover zero characters, so nothing is bolded.
     */
    private var charText: String = ""
    /**
     * A copy of every complaint present at construction or added through addComplaint(). filter() always rebuilds the shown list
     * from this copy, not from the shown list itself.
     */
    private var arrayList = ArrayList<Complaint>()

    /**
     * Without this copy, the first clear() in filter() would lose every complaint that the search
     * hides.
     */
    init {
        this.arrayList.addAll(listComplaints)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; passing parent still
     * lets the layout's own size settings take effect.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val postRowView = LayoutInflater.from(context).inflate(R.layout.updated_complaint_item, parent, false)
        return ViewHolder(postRowView)
    }

    /**
     * The cast holds because onCreateViewHolder() only ever returns this adapter's ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ViewHolder
        val complaints = listComplaints[position]
        itemHolder.bindItem(complaints)
    }

    override fun getItemCount(): Int {
        return listComplaints.size
    }

    /**
     * Looks up each card view once per inflated row; rebinding only changes text, colours and
     * visibility.
     */
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener  {

        private val compNo = itemView.findViewById<TextView>(R.id.compNo)
        private val estimateDateLayout = itemView.findViewById<LinearLayout>(R.id.estimateDateLayout)
        private val estimateDate = itemView.findViewById<TextView>(R.id.estimateDate)
        private val subject = itemView.findViewById<TextView>(R.id.subject)
        private val raisedLayout = itemView.findViewById<RelativeLayout>(R.id.raisedLayout)
        private val raisedDate = itemView.findViewById<TextView>(R.id.raisedDate)
        private val raisedBy = itemView.findViewById<TextView>(R.id.raisedBy)
        private val closedLayout = itemView.findViewById<RelativeLayout>(R.id.closedLayout)
        private val closeDate = itemView.findViewById<TextView>(R.id.closeDate)
        private val closedBy = itemView.findViewById<TextView>(R.id.closedBy)
        private val status = itemView.findViewById<Button>(R.id.statusBTN)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * adapterPosition is NO_POSITION while a row is being removed or after
         * notifyDataSetChanged() before layout, and indexing the list with it would throw.
         */
        override fun onClick(view: View?) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            userClickCallbacks.onUserClick(listComplaints[adapterPosition], adapterPosition)
        }

        fun bindItem(complaints: Complaint) {

            // Each field highlights the first occurrence of the current search text in bold blue
            val displayName = "${adapterPosition + 1}. ${complaints.complaint_number}"
            // The row number from adapterPosition is part of the searched text, so a search can
            // also highlight the prefix. For example, search "ab" on "3. AB12": lowercase "3.
            // ab12", indexOf gives 3, endPos 5, and the span bolds "AB".
            if (displayName.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                val startPos: Int = displayName.lowercase(Locale.US).indexOf(charText.lowercase(Locale.US))
                val endPos = startPos + charText.length
                if (startPos != -1) {
                    val spannable : Spannable = SpannableString(displayName)
                    // A single empty state set makes the one colour apply in every view state.
                    val clr =
                        ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5")))
                    // A null family keeps the current font, -1 leaves the text size unchanged, and
                    // the last argument sets no link colour.
                    val textAppearanceSpan = TextAppearanceSpan(null, Typeface.BOLD, -1, clr, null)
                    spannable.setSpan(
                        textAppearanceSpan,
                        startPos,
                        endPos,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    compNo.text = spannable
                }
            } else {
                compNo.text = displayName
            }

            estimateDate.text = Constants.convertDateFormat(complaints.estimated_date)

            // A complaint with no subject shows its other field instead, without highlighting.
            if (complaints.subject != null) {
                if (complaints.subject.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                    val startPos: Int = complaints.subject.lowercase(Locale.US).indexOf(charText.lowercase(Locale.US))
                    val endPos = startPos + charText.length
                    if (startPos != -1) {
                        val spannable: Spannable = SpannableString(complaints.subject)
                        val clr =
                            ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5")))
                        val textAppearanceSpan =
                            TextAppearanceSpan(null, Typeface.BOLD, -1, clr, null)
                        spannable.setSpan(
                            textAppearanceSpan,
                            startPos,
                            endPos,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        subject.text = spannable
                    }
                } else {
                    subject.text = complaints.subject
                }
            } else {
                subject.text = complaints.other
            }

            // When the date is null, the view is set to null, which a TextView shows as empty
            // text.
            if (complaints.raised_date != null) {
                if (complaints.raised_date.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                    val startPos: Int = complaints.raised_date.lowercase(Locale.US).indexOf(charText.lowercase(Locale.US))
                    val endPos = startPos + charText.length
                    if (startPos != -1) {
                        val spannable: Spannable = SpannableString(complaints.raised_date)
                        val clr =
                            ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5")))
                        val textAppearanceSpan =
                            TextAppearanceSpan(null, Typeface.BOLD, -1, clr, null)
                        spannable.setSpan(
                            textAppearanceSpan,
                            startPos,
                            endPos,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        raisedDate.text = spannable
                    }
                } else {
                    raisedDate.text = complaints.raised_date
                }
            } else {
                raisedDate.text = complaints.raised_date
            }

            // Same highlight steps as raised_date; null clears the view.
            if (complaints.closed_date != null) {
                if (complaints.closed_date.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                    val startPos: Int = complaints.closed_date.lowercase(Locale.US).indexOf(charText.lowercase(Locale.US))
                    val endPos = startPos + charText.length
                    if (startPos != -1) {
                        val spannable: Spannable = SpannableString(complaints.closed_date)
                        val clr =
                            ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5")))
                        val textAppearanceSpan =
                            TextAppearanceSpan(null, Typeface.BOLD, -1, clr, null)
                        spannable.setSpan(
                            textAppearanceSpan,
                            startPos,
                            endPos,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        closeDate.text = spannable
                    }
                } else {
                    closeDate.text = complaints.closed_date
                }
            } else {
                closeDate.text = complaints.closed_date
            }

            // raised_by and closed_by are highlighted here, but filter() does not match on them,
            // so they never decide whether a row is shown.
            if (complaints.raised_by != null) {
                if (complaints.raised_by.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                    val startPos: Int = complaints.raised_by.lowercase(Locale.US).indexOf(charText.lowercase(Locale.US))
                    val endPos = startPos + charText.length
                    if (startPos != -1) {
                        val spannable: Spannable = SpannableString(complaints.raised_by)
                        val clr =
                            ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5")))
                        val textAppearanceSpan =
                            TextAppearanceSpan(null, Typeface.BOLD, -1, clr, null)
                        spannable.setSpan(
                            textAppearanceSpan,
                            startPos,
                            endPos,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        raisedBy.text = spannable
                    }
                } else {
                    raisedBy.text = complaints.raised_by
                }
            } else {
                raisedBy.text = complaints.raised_by
            }

            if (complaints.closed_by != null) {
                if (complaints.closed_by.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                    val startPos: Int = complaints.closed_by.lowercase(Locale.US).indexOf(charText.lowercase(Locale.US))
                    val endPos = startPos + charText.length
                    if (startPos != -1) {
                        val spannable: Spannable = SpannableString(complaints.closed_by)
                        val clr =
                            ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5")))
                        val textAppearanceSpan =
                            TextAppearanceSpan(null, Typeface.BOLD, -1, clr, null)
                        spannable.setSpan(
                            textAppearanceSpan,
                            startPos,
                            endPos,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        closedBy.text = spannable
                    }
                } else {
                    closedBy.text = complaints.closed_by
                }
            } else {
                closedBy.text = complaints.closed_by
            }

            // Status "2" means closed and "1" means awaiting feedback; any other value, including
            // null, shows as open. Only open complaints show the estimate date and hide the closed
            // section.
            if (complaints.status == "2") {
                displayStatus(status, context.resources.getString(R.string.closed), R.drawable.paid_button, R.color.activate)
                raisedLayout.visibility = View.VISIBLE
                closedLayout.visibility = View.VISIBLE
                estimateDateLayout.visibility = View.GONE
            } else if (complaints.status == "1") {
                displayStatus(status, context.resources.getString(R.string.awaiting_feedback), R.drawable.feedback_button, R.color.blue)
                raisedLayout.visibility = View.VISIBLE
                closedLayout.visibility = View.VISIBLE
                estimateDateLayout.visibility = View.GONE
            } else {
                displayStatus(status, context.resources.getString(R.string.open), R.drawable.not_paid_bg, R.color.reject)
                raisedLayout.visibility = View.VISIBLE
                closedLayout.visibility = View.GONE
                estimateDateLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Resolves the drawable and colour resource ids against the adapter's context and applies them
     * with the label to the button.
     */
    private fun displayStatus(status: Button, title: String, bGDrawable: Int, textColor: Int) {
        status.background = ContextCompat.getDrawable(context, bGDrawable)
        status.text = title
        status.setTextColor(ContextCompat.getColor(context, textColor))
    }

    /**
     * Matching ignores case: both the search text and each field are lowercased with Locale.US. A
     * row is kept if complaint_number, subject, raised_date or closed_date contains the text.
     */
    fun filter(charText: String) {
        var text = charText
        this.charText = text
        text = text.lowercase(Locale.US)
        this.charText = text
        // The shown list is emptied first and then refilled from the full copy, so successive
        // searches never narrow an already filtered result.
        listComplaints.clear()
        if (text.isEmpty()) {
            listComplaints.addAll(arrayList)
        } else {
            for (item: Complaint in arrayList) {

                // complaint_number must not be null here, since !! throws on null. The other
                // fields may be null, and a null field counts as no match.
                if (item.complaint_number!!.lowercase(Locale.US).contains(text)
                    || item.subject?.lowercase(Locale.US)?.contains(text) == true
                    || item.raised_date?.lowercase(Locale.US)?.contains(text) == true
                    || item.closed_date?.lowercase(Locale.US)?.contains(text) == true) {
                    listComplaints.add(item)
                }
            }
        }
        // A full rebind is needed because the highlight depends on the new search text, so even
        // rows that stay in the list must be redrawn.
        notifyDataSetChanged()
    }

    /**
     * Counts only the rows left after the last filter(), not the full copy.
     */
    fun filteredCount(): Int {
        return listComplaints.size
    }

    /**
     * Inserts at the top of the shown list and of the copy used by filter(), and
     * every row below moves down one place in its numbering.
     */
    fun addComplaint(complaint: Complaint) {
        // The new complaint is shown at once even if it does not match the active search, until
        // the next filter() call rebuilds the list.
        listComplaints.add(0, complaint)
        arrayList.add(0, complaint)
        // Every row is rebound because each row's number comes from its position and all of them
        // shift by one.
        notifyDataSetChanged()
    }

    /**
     * Implemented by the screen that owns the list; position is the index in the filtered list,
     * not in the full copy.
     */
    interface UserClickCallbacks {
        fun onUserClick(complaints: Complaint, position: Int)
    }

}
