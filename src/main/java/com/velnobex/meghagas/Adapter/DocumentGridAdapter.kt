/*
 * Backs an AdapterView grid of document tiles, each with a caption and a card image. getView
 * reuses convertView when one is given and keeps the looked-up views in a GridRowHolder stored in
 * the view's tag, so findViewById runs only when a row is first inflated. Captions and images
 * depend on the position as well as on listDocName.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.velnobex.meghagas.R

class DocumentGridAdapter : BaseAdapter {

    var listDocName = ArrayList<String>()
    var listName = ArrayList<String>()
    var context: Context? = null

    /**
     * Copies the given lists with addAll, so later changes to the caller's lists do not reach this
     * adapter.
     */
    constructor(context: Context, listDocName: ArrayList<String>, listName: ArrayList<String>) : super(){
        this.context = context
        this.listDocName.addAll(listDocName)
        this.listName.addAll(listName)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var view = convertView
        val holder : GridRowHolder

        // A recycled view already carries its GridRowHolder in tag, set when it was inflated.
        if (convertView == null){
            val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.document_grid_item, parent, false)
            holder = GridRowHolder(view)
            view.tag = holder
        }else {
            holder = convertView.tag as GridRowHolder
        }

        // Positions 1, 3 and 5 show a fixed "Voter Id" caption with voter_card whatever
        // listDocName holds there; every other position shows its list entry with aadhar_card.
        if (position == 1 || position == 3 || position == 5) {
            holder.name.text = "Voter Id"
            holder.image.setImageResource(R.drawable.voter_card)
        }else {
            holder.name.text = listDocName[position]
            holder.image.setImageResource(R.drawable.aadhar_card)
        }

        return view!!
    }

    override fun getItem(position: Int): Any {
        return listDocName[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Row count comes from listDocName, which getView and getItem index with the same positions.
     */
    override fun getCount(): Int {
        return listDocName.size
    }


    private class GridRowHolder(row: View){

        val name: TextView
        val image: ImageView

        init {
            name = row.findViewById(R.id.name) as TextView
            image = row.findViewById(R.id.image) as ImageView
        }
    }
}
