/*
 * Checklist of verification steps. Each row shows a step name and a checkbox that is ticked when
 * the step's id appears in checkList. A tap toggles the checkbox on screen and reports the
 * position and the new state to VerifyStatusClick. The adapter never edits checkList itself. A
 * rebind reads checkList again, so the toggle persists only if the listener updates that list.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.VerificationSteps

class VerifyStatusAdapter(
    private val context: Context, private val nameList: ArrayList<VerificationSteps>,
    private val checkList: ArrayList<String>,
    private val onVerifyStatus: VerifyStatusClick
) : RecyclerView.Adapter<VerifyStatusAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.verify_status_item, parent, false))
    }

    override fun getItemCount(): Int {
        return nameList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(position)
    }

    /**
     * The whole row is clickable, so a tap anywhere in it toggles the checkbox through onClick.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        private var checkStatus: CheckBox? = itemView.findViewById(R.id.checkStatus)
        private var statusNameTV: TextView? = itemView.findViewById(R.id.statusNameTV)

        init {
            itemView.setOnClickListener(this)
        }

        fun bindItem(position: Int) {
            statusNameTV?.text = nameList[position].name
            // Matching is by step id, not by name. With checkList ["3"], the step with id "3" is
            // ticked and every other step is unticked. Both branches set the box, so a recycled
            // row never keeps an old tick.
            if (checkList.contains(nameList[position].id)) {
                checkStatus?.isChecked = true
            } else
                checkStatus?.isChecked = false
        }

        // Filter 1 = unchecked, 2 = checked
        override fun onClick(p0: View?) {
            // Requires the layout to contain checkStatus, since the !! fails on null. The filter
            // gives the state after the toggle: a ticked box becomes unticked and reports 1.
            if (checkStatus!!.isChecked) {
                checkStatus?.isChecked = false
                onVerifyStatus.onVerifyStatusClick(adapterPosition, 1)
            } else {
                checkStatus?.isChecked = true
                onVerifyStatus.onVerifyStatusClick(adapterPosition, 2)
            }
        }
    }

    interface VerifyStatusClick {
        fun onVerifyStatusClick(position: Int, filter: Int)
    }
}
