/*
 * Shows one editable row per dispenser in a RecyclerView and reports every edit of the end reading
 * back to the host through UserClickCallbacks. onBindViewHolder hands the item at each position to
 * bindItem, which fills the labels and attaches a fresh TextWatcher to readingET. The list is the
 * caller's own ArrayList, read by index both when binding and inside the watcher, so it decides
 * what each row shows and which item an edit reports.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.FillingStationData

class DispenserDailySaleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same ArrayList instance the caller passed in, not a copy.
     */
    private val listDispensers: ArrayList<FillingStationData>
    private val context : Context
    private val userClickCallbacks: UserClickCallbacks

    constructor(context: Context, listDispensers: ArrayList<FillingStationData>, userClickCallbacks: UserClickCallbacks) : super(){
        this.listDispensers = listDispensers
        this.context = context
        this.userClickCallbacks = userClickCallbacks
    }

    /**
     * Receives the item, its adapter position and the full current text of readingET after each
     * change.
     */
    interface UserClickCallbacks {
        fun onUserClick(
            fillingStationMachine: FillingStationData,
            position: Int,
            value: String
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.dispenser_daily_sale_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listDispensers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates nothing but this ViewHolder type.
        val viewHolder = holder as DispenserDailySaleAdapter.ViewHolder
        viewHolder.bindItem(listDispensers[position])
    }

    /**
     * ViewHolder class
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        /**
         * Watcher attached on the previous bind, kept so a recycled row can detach it before being
         * rebound.
         */
        private var readingWatcher: TextWatcher? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun bindItem(fillingStationMachine: FillingStationData){


            val name = itemView.findViewById(R.id.nameTV) as TextView
            val reading = itemView.findViewById(R.id.readingTV) as TextView
            val readingET = itemView.findViewById(R.id.readingET) as TextView

            name.setText(fillingStationMachine.machine)
            reading.setText(fillingStationMachine.start_reading)
            // Detaching first matters twice: setText below would otherwise fire the old watcher
            // and report the stored end_reading as an edit, and each bind would stack another
            // watcher onto the same view.
            readingWatcher?.let { readingET.removeTextChangedListener(it) }
            readingET.setText(fillingStationMachine.end_reading)

            val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Position and item are read when the text changes, not at bind time, so the
                    // edit is reported for whatever item currently sits at this holder's position.
                    userClickCallbacks.onUserClick(listDispensers[adapterPosition], adapterPosition, readingET.text.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            }
            readingWatcher = watcher
            readingET.addTextChangedListener(watcher)
        }

        override fun onClick(v: View?) {

        }
    }
}
