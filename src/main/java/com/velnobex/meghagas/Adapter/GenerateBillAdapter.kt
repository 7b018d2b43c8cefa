/*
 * Lists bills as rows with a consumer number and name, and reports a tapped bill to
 * UserClickCallbacks. The adapter holds the caller's list itself rather than a copy, so a caller
 * that changes that list must notify the adapter.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velnobex.meghagas.Model.GenerateBill
import com.velnobex.meghagas.R

class GenerateBillAdapter(private val context: Context, private val listBills:ArrayList<GenerateBill> , private val userClickCallbacks: UserClickCallbacks) :RecyclerView.Adapter<GenerateBillAdapter.ViewHolder>(){

    override fun getItemCount(): Int {
        return listBills.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.bill_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.bindItem(listBills[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // NO_POSITION means the holder is no longer tied to a data position, for example
            // during a pending removal, so the list is not indexed.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            userClickCallbacks.onUserClick(listBills[adapterPosition])
        }

        fun bindItem(generateBill: GenerateBill) {

            val consumerNum: TextView = itemView.findViewById<TextView>(R.id.consumerNum)
            val consumerName: TextView = itemView.findViewById<TextView>(R.id.consumerName)

            // The number is shown after a fixed Consumer No prefix, and the name is shown
            // unchanged.
            consumerNum.text = "Consumer No "+generateBill.consNum
            consumerName.text = generateBill.consName

        }
    }

    interface UserClickCallbacks {
        fun  onUserClick(generateBill: GenerateBill)

    }
}
