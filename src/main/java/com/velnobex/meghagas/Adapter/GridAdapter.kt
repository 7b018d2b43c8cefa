/*
 * Feeds a grid view with menu cells, each showing one label and one icon taken from the same
 * position in two parallel lists. getView reuses a recycled cell when one is offered. It stores
 * the looked-up text and image views in a holder kept as the view's tag, so only new cells pay for
 * inflation and lookups.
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

class GridAdapter(context: Context, listMenu : ArrayList<String>, listIcon:ArrayList<Int>) : BaseAdapter() {

    var context: Context? = context
    var listMenu = ArrayList<String>()
    var listIcon = ArrayList<Int>()

    /**
     * The entries are copied into the adapter's own lists, so later changes to the caller's lists
     * do not reach the grid.
     */
    init {
        this.listMenu.addAll(listMenu)
        this.listIcon.addAll(listIcon)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val view: View
        val holder: GridRowHolder
        if (convertView == null) {
            val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.grid_single, parent, false)
            holder = GridRowHolder(view)
            view.setTag(holder)
        } else {
            view = convertView
            holder = view.getTag() as GridRowHolder
        }
        holder.textGrid.setText(listMenu[position])
        // The cell count comes from listMenu, so listIcon needs at least as many entries or this
        // index throws.
        holder!!.imgGrid.setImageResource(listIcon[position])
        return view
    }

    override fun getItem(position: Int): Any {
        return listMenu[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return listMenu.size
    }


    private class GridRowHolder(row: View?) {
        val textGrid: TextView = row!!.findViewById<View>(R.id.textGrid) as TextView
        val imgGrid: ImageView = row!!.findViewById<View>(R.id.imgGrid) as ImageView
    }

}
