/*
 * Shows each daily meter reading as one row. A row holds the formatted date, the total consumption
 * followed by the scm unit string, and the main meter's number with its previous and current
 * readings. A block for a second meter and its divider appear only when meter_no2 has text. The
 * adapter keeps the list passed in and only reads from it.
 */
package com.velnobex.meghagas.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.DailyMeterReadingDetails
import com.velnobex.meghagas.Singleton.Constants

class DailyMeterReadingAdapter(private val context: Context, private val listDetails: ArrayList<DailyMeterReadingDetails>) : RecyclerView.Adapter<DailyMeterReadingAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.meter_reading_item, parent, false)
        return ViewHolder(itemView)
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val details = listDetails[position]
        holder.bindItem(details)
    }

    override fun getItemCount(): Int {
        return listDetails.size
    }
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindItem(details: DailyMeterReadingDetails) {
            val createdDate = itemView.findViewById<TextView>(R.id.createdDateTV)
            val totalConsumption = itemView.findViewById<TextView>(R.id.consumptionTV)
            val view = itemView.findViewById<View>(R.id.view)
            val mainMeterNoTV = itemView.findViewById<TextView>(R.id.mainMeterNoTV)
            val mainPrevReadingTV = itemView.findViewById<TextView>(R.id.mainPrevReadingTV)
            val mainCurReadingTV = itemView.findViewById<TextView>(R.id.mainCurReadingTV)
            val additionalMeterLayout = itemView.findViewById<LinearLayout>(R.id.additionalMeterLayout)
            val additionalMeterNoTV = itemView.findViewById<TextView>(R.id.additionalMeterNoTV)
            val additionalPreReadingTV = itemView.findViewById<TextView>(R.id.additionalPrevReadingTV)
            val additionalCurReadingTV = itemView.findViewById<TextView>(R.id.additionalCurReadingTV)

            createdDate.text = Constants.convertDateFormatWithDay(details.created_at)
            // For example, total_reading "12.5" becomes "12.5 " followed by the scm string
            // resource. A null total would print as "null".
            totalConsumption.text = "${details.total_reading} ${context.getString(R.string.scm)}"
            mainMeterNoTV.text = details.meter_no
            mainPrevReadingTV.text = details.pre_reading
            mainCurReadingTV.text = details.current_reading

            // Visibility is set in both branches because holders are recycled. A row without a
            // second meter bound after one with it would otherwise keep the block showing.
            if (details.meter_no2.isNullOrEmpty()){
                additionalMeterLayout.visibility = View.GONE
                view.visibility = View.GONE
            }else{
                additionalMeterLayout.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
            }

            // The second-meter fields are filled even when hidden, and null readings appear as
            // "0.00" through validateReading.
            additionalMeterNoTV.text = details.meter_no2
            additionalPreReadingTV.text = validateReading(details.pre_reading2)
            additionalCurReadingTV.text = validateReading(details.current_reading2)
        }
    }

    private fun getConsumption(details: DailyMeterReadingDetails):String{
        return if (!details.old_meter_consumption2.isNullOrEmpty()){
            val old = details.old_meter_consumption.toDouble()
            val old2 = details.old_meter_consumption2.toDouble()
            val total = old + old2
            "$total ${context.getString(R.string.scm)}"
        }else{
            "${details.old_meter_consumption.toDouble()} ${context.getString(R.string.scm)}"
        }
    }

    /**
     * Only null becomes "0.00". An empty string passes through unchanged and leaves the field
     * blank.
     */
    private fun validateReading(reading: String?):String{
        return if (reading == null){
            "0.00"
        }else{
            reading
        }
    }
}
