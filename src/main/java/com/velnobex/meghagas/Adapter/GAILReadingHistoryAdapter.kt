/*
 * Displays GAIL gas readings in a RecyclerView, one row per GailReading, and reports row taps to
 * the host by position. onBindViewHolder hands the reading at each position to bindItem, which
 * fills nine text views from it. removeAll empties the list and refreshes the view.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.GailReading
import com.velnobex.meghagas.Singleton.Constants

class GAILReadingHistoryAdapter(private val context: Context, private val listReadings: ArrayList<GailReading>, private val userClickCallbacks: UserClickCallbacks) : RecyclerView.Adapter<GAILReadingHistoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.gail_reading_horizontal_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listReadings.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val reading = listReadings[position]
        holder.bindItem(reading)
    }

    /**
     * Clears the very ArrayList passed into the constructor, so the caller's list is emptied too;
     * notifyDataSetChanged then removes every row on screen.
     */
    fun removeAll(){
        listReadings.clear()
        notifyDataSetChanged()
    }

    /**
     * Gets only the adapter position of the tapped row; the host looks the reading up itself.
     */
    interface UserClickCallbacks{
        fun onUserClick(position: Int)
    }

    /**
     * ViewHolder Class
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            userClickCallbacks.onUserClick(adapterPosition)
        }

        fun bindItem(reading: GailReading){
            // Views are looked up on every bind rather than cached in the holder.
            val sno = itemView.findViewById(R.id.sno) as TextView
            val date = itemView.findViewById(R.id.date) as TextView
            val pressure = itemView.findViewById(R.id.pressure) as TextView
            val temperature = itemView.findViewById(R.id.temperature) as TextView
            val gail_flow_meter_reading = itemView.findViewById(R.id.gailFlowReading) as TextView
            val specific_gravity = itemView.findViewById(R.id.specificGravity) as TextView
            val compression_factor = itemView.findViewById(R.id.compFactor) as TextView
            val zf = itemView.findViewById(R.id.zf) as TextView
            val meter_reading = itemView.findViewById(R.id.meterReading) as TextView


            // One-based serial number: the row at adapter position 0 shows "1", position 4 shows
            // "5".
            sno.setText((adapterPosition + 1).toString())
            // reading_date is parsed by Constants.convertStringDate and formatted again by
            // Constants.convertDateToString before display.
            date.setText(Constants.convertDateToString(Constants.convertStringDate(reading.reading_date)))
            pressure.setText(reading.pressure)
            temperature.setText(reading.temperature)
            gail_flow_meter_reading.setText(reading.met_gail)
            specific_gravity.setText(reading.specific_gravity)
            compression_factor.setText(reading.compression_factor)
            zf.setText(reading.zf)
            meter_reading.setText(reading.meter_reading)
        }
    }
}
