/*
 * Feeds a RecyclerView with DRS reading rows. Each row shows a serial number and six fields, and
 * the part of each field that matches the current search term is drawn bold in a fixed color. The
 * paging footer is not a separate entry: addLoadingFooter appends a copy of the last reading and
 * sets isLoadingAdded, after which getItemViewType reports the last position as LOADING, and
 * removeLoadingFooter drops that copy. showRetry switches the footer between its progress bar and
 * an error message; tapping the error resets the footer and calls UserClickCallbacks.retryPageLoad
 * so the host can fetch the page again. removeAll stores the search term and empties the list, so
 * the host refills it through add or addAll for the highlight to apply.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.Spannable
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
import com.velnobex.meghagas.Retrofit.DataClass.DRSReading
import com.velnobex.meghagas.Singleton.Constants
import java.util.Locale

/**
 * context inflates the layouts and resolves the fallback error string; userClickCallbacks is
 * called only from the footer's retry taps.
 */
class DRSReadingAdapter (private val context: Context, private val userClickCallbacks: UserClickCallbacks)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private var ITEM:Int=0;
    private val LOADING:Int=1;
    /**
     * When true, a bound footer shows the error layout instead of the progress bar.
     */
    private var retryPageLoad:Boolean=false;
    /**
     * True while the last list entry is treated as the footer. getItemViewType reads it on every
     * lookup, so changing it alters the type of the last row at the next bind.
     */
    private var isLoadingAdded:Boolean=false;
    /**
     * Holds the last non-null message passed to showRetry, because a null argument keeps the
     * earlier one. The footer falls back to error_msg_unknown only while this is still null.
     */
    private var errorMsg:String?=null;
    /**
     * Search term for highlighting, set by removeAll; the empty default matches every field at
     * index 0 and so adds no visible highlight.
     */
    private var charText = ""

    /**
     * Backing list for all rows, including the duplicated entry that stands for the footer, so its
     * size is also the item count.
     */
    private var listReading :ArrayList<DRSReading> = ArrayList<DRSReading>()

    /**
     * Implemented by the host to reload the page that failed; it is called after the footer has
     * already been reset to its progress state.
     */
    interface UserClickCallbacks {
        fun retryPageLoad()
    }

    /**
     * Maps the two view types to their layouts. Any other viewType leaves viewholder null and the
     * !! throws, but getItemViewType only ever returns ITEM or LOADING.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var viewholder:RecyclerView.ViewHolder?=null
        val layoutInflater=LayoutInflater.from(context)
        if(viewType==ITEM){
            viewholder=getViewHolder(parent,layoutInflater);
        }
        else if(viewType==LOADING)
        {
            var view=layoutInflater.inflate(R.layout.item_progress,parent,false);
            viewholder=LoadingVH(view);
        }

        return viewholder!!
    }

    override fun getItemCount(): Int {
        return listReading.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is re-read for the position, so the cast below matches the holder that
        // onCreateViewHolder built for the same type.
        val object_type=getItemViewType(position);
        if(object_type==ITEM)
        {
            var moviesViewHolder=holder as ViewHolder
            var complain: DRSReading = listReading.get(position);

            moviesViewHolder.bindItem(complain)
        }
        else if(object_type==LOADING){
            var loadingViewHolder=holder as LoadingVH;
            // Both visibilities are set on every bind because a recycled footer holder may still
            // carry the other state.
            if(retryPageLoad){
                loadingViewHolder.mErrorLayout.visibility=View.VISIBLE
                loadingViewHolder.mProgressBar.visibility=View.GONE

                loadingViewHolder.mErrorTxt.text = if (errorMsg != null)
                    errorMsg
                else
                    context.getString(R.string.error_msg_unknown)


            }
            else{
                loadingViewHolder.mErrorLayout.visibility=View.GONE
                loadingViewHolder.mProgressBar.visibility=View.VISIBLE
            }
        }
    }

   override fun getItemViewType(position: Int): Int {
        // The footer is simply the last position while isLoadingAdded is set; with five entries
        // and the flag on, position 4 is LOADING and positions 0 to 3 are ITEM.
        return if(position == listReading.size - 1 && isLoadingAdded==true ) {
            LOADING
        } else {
            ITEM
        }
    }

    private fun getViewHolder(parent: ViewGroup,layoutInflater: LayoutInflater):RecyclerView.ViewHolder
    {
        var inflater=layoutInflater
        val view=inflater.inflate(R.layout.drs_reading_horizontal_item, parent, false)

        return ViewHolder(view)
    }

    /**
     * Marks the footer as present and rebinds only the last position so it swaps between error and
     * progress. The rebind runs on a later layout pass, so it reads the message assigned below.
     */
    fun showRetry(show:Boolean, errorMsg:String?) {
        retryPageLoad = show
        isLoadingAdded=true;
        notifyItemChanged(listReading.size - 1)

        if (errorMsg != null) this.errorMsg = errorMsg
    }

    fun filteredCount(): Int {
        return listReading.size
    }
    /**
     * Appends at the end and notifies just that slot, so existing rows keep their bound serial
     * numbers.
     */
    fun add(complaint: DRSReading) {
        listReading.add(complaint)
        notifyItemInserted(listReading.size - 1)
    }

    /**
     * Adds one reading at a time, giving one insert notification per reading.
     */
    fun addAll(complaint: List<DRSReading>) {
        for (com in complaint) {
            add(com)
        }
    }

    /**
     * Inserts at the top and refreshes every row, because each serial number comes from
     * adapterPosition and all of them shift by one.
     */
    fun addNewComplaint(complaint: DRSReading){
        listReading.add(0,complaint)
        notifyDataSetChanged()
    }

    /**
     * Replaces the reading at position in place; position must lie in 0 until size or
     * ArrayList.set throws.
     */
    fun closeComplaint(position: Int,complaint: DRSReading)
    {
        listReading.set(position,complaint);
        notifyDataSetChanged()
    }

    /**
     * Removes the first entry equal to complaint as found by indexOf, so among equal readings only
     * the earliest goes; a reading not in the list is ignored.
     */
    private fun remove(complaint: DRSReading) {
        val position = listReading.indexOf(complaint)
        if (position > -1) {
            listReading.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Stores the new search term and empties the list in a single refresh; the footer flag is left
     * as it is.
     */
    fun removeAll(keyword: String){
        charText = keyword
        listReading.clear()
        notifyDataSetChanged()
    }
    /**
     * Clears the footer flag first so no row is treated as the footer while emptying. It then
     * removes the head entry until none remain, notifying each removal.
     */
    fun clear() {
        isLoadingAdded=false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    /**
     * Counts the footer entry too, so a list holding only the footer copy is not empty.
     */
    fun isEmpty(): Boolean {
        return itemCount == 0
    }


    /**
     * Sets the flag and appends a copy of the last reading, which getItemViewType then reports as
     * LOADING. The list must hold at least one reading, since getItem(-1) throws.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(getItem(listReading.size - 1))
    }

    /**
     * Drops the last entry, which addLoadingFooter appended, and clears the flag; on an empty list
     * removeAt(-1) throws, so a footer is expected to be present.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false

        val position = listReading.size - 1

        listReading.removeAt(position)
        notifyItemRemoved(position)
    }
    /**
     * Clears the flag and rebinds everything without removing any entry, so a footer copy still in
     * the list is then drawn as an ordinary reading.
     */
    fun hidingProgress()
    {
        isLoadingAdded=false;
        notifyDataSetChanged();
    }
    private fun getItem(position: Int): DRSReading {
        return listReading.get(position)
    }

    /**
     * Footer holder; both the retry button and the whole error layout start a retry.
     */
    private inner class LoadingVH internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {

        val mProgressBar: ProgressBar = itemView.findViewById(R.id.loadmore_progress)
        val mRetryBtn: ImageButton = itemView.findViewById(R.id.loadmore_retry)
        val mErrorTxt: TextView = itemView.findViewById(R.id.loadmore_errortxt)
        val mErrorLayout: LinearLayout = itemView.findViewById(R.id.loadmore_errorlayout)


        init {
            mRetryBtn.setOnClickListener(this)
            mErrorLayout.setOnClickListener(this)
        }
        /**
         * Resets the footer to progress before asking the host to reload, so the spinner is
         * showing while the new page loads.
         */
        override fun onClick(v: View?) {
            when (v?.getId())
            {
                R.id.loadmore_retry, R.id.loadmore_errorlayout->{
                    showRetry(false, null)
                userClickCallbacks.retryPageLoad()
                }
            }

        }

    }

    /**
     * Holder for one reading row; it registers itself as the row's click listener, but its onClick
     * does nothing.
     */
    inner class ViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }


        /**
         * Views are looked up on every bind rather than cached in the holder.
         */
        fun bindItem(drsReading: DRSReading) {

            var snoTextView:TextView=itemView.findViewById(R.id.sno);
            var motherNameTextView:TextView=itemView.findViewById(R.id.motherStation);
            var readingDateTextView:TextView=itemView.findViewById(R.id.readingDate);
            var corTextView:TextView=itemView.findViewById(R.id.cor);
            var uncTextView: TextView=itemView.findViewById(R.id.unc);
            var consumptionTextView:TextView=itemView.findViewById(R.id.consumption);
            var drsPressureTextView:TextView=itemView.findViewById(R.id.drsPressure);
            var linePressureTextView:TextView=itemView.findViewById(R.id.linePressure);

            // The serial number is one-based from the holder's current adapter position, so rows
            // renumber when entries are inserted above them.
            snoTextView.text=(adapterPosition + 1).toString()

            // Each field highlights the part matching the search keyword
            val mother_station_name=drsReading.mother_station;
            // Lower-casing both sides with Locale.US keeps the comparison independent of the
            // device locale. A null mother_station skips the highlight and clears the view. An empty
            // charText always matches at index 0, giving a zero-length span, so the text appears plain.
            if(mother_station_name != null && mother_station_name.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                // For charText "ab" and mother_station "Main Abad", the lowered text "main abad"
                // gives a start of 5 and an end of 7, so "Ab" in the original text is styled.
                val wordToSpan = charText
                val spanStartIndex =
                    mother_station_name?.lowercase(Locale.US)!!.indexOf(wordToSpan.lowercase(Locale.US))
                val spanfinalIndex = spanStartIndex + charText.length

                if (spanStartIndex != -1) {
                    val spannable: Spannable? = SpannableString(mother_station_name)
                    // Bold style, -1 to keep the text size, and a one-entry ColorStateList whose
                    // empty state set matches every state, so the highlight color applies whatever
                    // state the view is in.
                    spannable!!.setSpan(
                        TextAppearanceSpan(
                            null,
                            Typeface.BOLD,
                            -1,
                            ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5"))),
                            null
                        ),
                        spanStartIndex,
                        spanfinalIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    motherNameTextView.setText(spannable);
                }

            }
            else
            {
                motherNameTextView.text=mother_station_name;
            }

            //Date parts
            val datetemp=Constants.convertStringDate(drsReading.reading_date)
            // The raw reading_date is parsed and reformatted through the Constants helpers. When
            // the result is null the date view is not set during this bind.
            val readingDate=Constants.convertDateToString(datetemp);

            if (readingDate != null) {
                if (readingDate.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                    val spanStartIndex=readingDate.lowercase(Locale.US).indexOf(charText.lowercase(Locale.US))
                    val spanfinalIndex =spanStartIndex + charText.length

                    if (spanStartIndex != -1) {
                        val spannable: Spannable? = SpannableString(readingDate)
                        spannable!!.setSpan(
                            TextAppearanceSpan(
                                null,
                                Typeface.BOLD,
                                -1,
                                ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5"))),
                                null
                            ),
                            spanStartIndex,
                            spanfinalIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        readingDateTextView.setText(spannable);
                    }
                }
                else{
                    readingDateTextView.text=readingDate
                }
            }

            //Cor_m3
            val cor_m3=drsReading.cor_m3;
            // Same highlight steps as mother_station, applied to cor_m3; a null value skips the
            // match and clears the view.
            if (cor_m3 != null && cor_m3.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                val wordToSpan = charText
                val spanStartIndex =
                    cor_m3.lowercase(Locale.US).indexOf(wordToSpan.lowercase(Locale.US))
                val spanfinalIndex = spanStartIndex + charText.length

                if (spanStartIndex != -1) {
                    val spannable: Spannable? = SpannableString(cor_m3)
                    spannable!!.setSpan(
                        TextAppearanceSpan(
                            null,
                            Typeface.BOLD,
                            -1,
                            ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5"))),
                            null
                        ),
                        spanStartIndex,
                        spanfinalIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    corTextView.setText(spannable);
                }

            }
            else
            {
                corTextView.text=cor_m3;
            }

            //unc_m3
            val unc=drsReading.unc_m3;
            // Matching is a plain substring test, so a numeric term such as "12" also matches
            // "112.5" in unc_m3.
            if (unc != null && unc.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                val wordToSpan = charText
                val spanStartIndex =
                    unc.lowercase(Locale.US).indexOf(wordToSpan.lowercase(Locale.US))
                val spanfinalIndex = spanStartIndex + charText.length

                if (spanStartIndex != -1) {
                    val spannable: Spannable? = SpannableString(unc)
                    spannable!!.setSpan(
                        TextAppearanceSpan(
                            null,
                            Typeface.BOLD,
                            -1,
                            ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5"))),
                            null
                        ),
                        spanStartIndex,
                        spanfinalIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    uncTextView.setText(spannable);
                }

            }
            else
            {
                uncTextView.text=unc;
            }



            //Consumption
            val consumption=drsReading.consumption;
            // Each field is matched on its own, so one search term can highlight several columns
            // of the same row.
            if (consumption != null && consumption.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                val wordToSpan = charText
                val spanStartIndex =
                    consumption.lowercase(Locale.US).indexOf(wordToSpan.lowercase(Locale.US))
                val spanfinalIndex = spanStartIndex + charText.length

                if (spanStartIndex != -1) {
                    val spannable: Spannable? = SpannableString(consumption)
                    spannable!!.setSpan(
                        TextAppearanceSpan(
                            null,
                            Typeface.BOLD,
                            -1,
                            ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5"))),
                            null
                        ),
                        spanStartIndex,
                        spanfinalIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    consumptionTextView.setText(spannable);
                }

            }
            else
            {
                consumptionTextView.text=consumption;
            }

            //DRS Pressure
            val drs_pressure=drsReading.drs_pressure;
            // Only the first occurrence in a field is highlighted, since indexOf returns the
            // earliest match.
            if (drs_pressure != null && drs_pressure.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                val wordToSpan = charText
                val spanStartIndex =
                    drs_pressure.lowercase(Locale.US).indexOf(wordToSpan.lowercase(Locale.US))
                val spanfinalIndex = spanStartIndex + charText.length

                if (spanStartIndex != -1) {
                    val spannable: Spannable? = SpannableString(drs_pressure)
                    spannable!!.setSpan(
                        TextAppearanceSpan(
                            null,
                            Typeface.BOLD,
                            -1,
                            ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5"))),
                            null
                        ),
                        spanStartIndex,
                        spanfinalIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    drsPressureTextView.setText(spannable);
                }

            }
            else
            {
                drsPressureTextView.text=drs_pressure;
            }

            //Line Pressure
            val line_pressure=drsReading.line_pressure;
            // Last field handled the same way; a null line_pressure sets null text and so clears
            // the view.
            if (line_pressure != null && line_pressure.lowercase(Locale.US).contains(charText.lowercase(Locale.US))) {
                val wordToSpan = charText
                val spanStartIndex =
                    line_pressure.lowercase(Locale.US).indexOf(wordToSpan.lowercase(Locale.US))
                val spanfinalIndex = spanStartIndex + charText.length

                if (spanStartIndex != -1) {
                    val spannable: Spannable? = SpannableString(line_pressure)
                    spannable!!.setSpan(
                        TextAppearanceSpan(
                            null,
                            Typeface.BOLD,
                            -1,
                            ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#3a9fe5"))),
                            null
                        ),
                        spanStartIndex,
                        spanfinalIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    linePressureTextView.setText(spannable);
                }

            }
            else
            {
                linePressureTextView.text=line_pressure;
            }


        }

        /**
         * Empty handler, so tapping a row has no effect.
         */
        override fun onClick(v: View?) {

        }

    }

}
