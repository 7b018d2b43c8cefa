/*
 * Lists Bill invoices in a RecyclerView and reports row taps through UserClickCallbacks. Each
 * bound row shows the invoice number, consumer name and code, reading and formatted amount. It
 * also shows a consumer-type label mapped from con_type, and styles the row's button as Paid or
 * Not Paid from payment_status. The adapter works on the ArrayList passed in, not a copy, so
 * updateBill and removeAll change the caller's list too. updateBill does not notify, so the caller
 * must trigger a refresh, while removeAll redraws by itself.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Bill
import com.velnobex.meghagas.Singleton.Constants

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList

class PaymentAdapter(private var context: Context, private var listPayments: ArrayList<Bill>, private var userClickCallbacks: UserClickCallbacks):RecyclerView.Adapter<PaymentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated against the parent for layout params but not attached; RecyclerView adds the
        // row.
        val itemView = LayoutInflater.from(context).inflate(R.layout.payment_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return listPayments.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(listPayments[position])
    }

    /**
     * Replaces the item in place without notifyItemChanged, so the row shows the new bill only
     * after the caller notifies or the row rebinds. A position outside 0 until size makes
     * ArrayList.set throw IndexOutOfBoundsException.
     */
    fun updateBill(bill:Bill,position: Int){
        listPayments.set(position,bill)
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView), View.OnClickListener{


        init {
            itemView.setOnClickListener(this)

        }

        override fun onClick(p0: View?) {
            // Skips taps on rows being removed or awaiting layout, where NO_POSITION would be an
            // invalid index.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            userClickCallbacks.onUserClick(listPayments[adapterPosition], adapterPosition)
        }

        fun bindItem(payments: Bill){
            var invoiceNoTV: TextView = itemView.findViewById(R.id.invoiceNo)
            var invoiceDateTV: TextView = itemView.findViewById(R.id.invoiceDate)
            var consumerNameTV: TextView =itemView.findViewById(R.id.consumerName)
            var consumerNumTV: TextView = itemView.findViewById(R.id.consumerNum)
            var consumptionTV: TextView = itemView.findViewById(R.id.consumption)
            var amountTV = itemView.findViewById(R.id.amount) as TextView
            var typeTV: TextView = itemView.findViewById(R.id.type)
            var circleIV: Button =itemView.findViewById(R.id.payBTN)
            // The invoice_no string resource, a space and the number; for example, invoice_no
            // "102" becomes that label followed by " 102".
            val invoiceNo =context.getString(R.string.invoice_no)+" "+payments.invoice_no
            val amount = Constants.getCurrencyFormat(payments.amount_before_due_date)

            invoiceNoTV.text =invoiceNo
            consumerNameTV.text = payments.name
            consumerNumTV.text = payments.code
            consumptionTV.text = payments.total_reading
            amountTV.text=amount
            invoiceDateTV.text = " "+payments.created_at
            typeTV.text = consumerType(payments.con_type)


            //paidstatus
            KLog.e("on reseult", "payment status is ${payments.payment_status}")
            // Only the exact string "1" counts as paid; any other value, including null, gets the
            // Not Paid styling. Both branches set background, text and colour, so a recycled row
            // never keeps the previous bill's look.
            if(payments.payment_status == "1"){
                circleIV.background= ContextCompat.getDrawable(context,R.drawable.paid_button)
                circleIV.text = "Paid"
                circleIV.setTextColor(ContextCompat.getColor(context, R.color.activate))
            }else{
                circleIV.background= ContextCompat.getDrawable(context,R.drawable.not_paid_bg)
                circleIV.text = "Not Paid"
                circleIV.setTextColor(ContextCompat.getColor(context, R.color.reject))

            }

        }




        /**
         * Maps con_type codes "1", "2" and "3" to labels; any other code returns "", leaving the
         * type field blank.
         */
        private fun consumerType(type: String): String {
            when(type){
                "1" -> return "Domestic"
                "2" -> return "Commercial"
                "3" -> return "Industrial"
            }
            return ""
        }
    }


    /**
     * Clears the list, then calls notifyDataSetChanged so the RecyclerView redraws with zero rows.
     */
    fun removeAll() {
        listPayments.clear()
        notifyDataSetChanged()
    }
    interface UserClickCallbacks{
        fun onUserClick(payments: Bill, position: Int)
    }

    /**
     * Parses the input with the pattern "yyyy-MM-dd hh:mm:ss" and returns only the day, month and
     * year as "dd-MM-yyyy". Null or empty input returns "", and input that does not match the
     * pattern throws ParseException.
     */
    @Throws(ParseException::class)
    private fun changeDateFormat(stringDate: String?): String {
        var simple = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
        val result = SimpleDateFormat("dd-MM-yyyy")

        if (!stringDate.isNullOrEmpty()) {
            val f = simple.parse(stringDate)
            return result.format(f).toString()
        } else {
            return ""
        }
    }


}
