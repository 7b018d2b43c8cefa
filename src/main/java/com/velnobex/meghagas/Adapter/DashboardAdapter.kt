/*
 * Shows a set of dashboard tiles built from parallel lists of image resource ids and labels, and
 * reports taps by position through UserClickCallbacks. The type given at construction picks both
 * the layout and the views each holder looks up. Type 1 uses a row with an image, a label and an
 * add icon, type 3 a horizontal grid cell, and any other value a plain grid cell; both grid
 * layouts share the textGrid and imgGrid ids. The item count follows nameList, so imgList needs at
 * least as many entries.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velnobex.meghagas.R

class DashboardAdapter(
    private val context: Context,
    private val imgList: ArrayList<Int>,
    private val nameList: ArrayList<String>,
    private val userClickCallbacks: UserClickCallbacks,
    private val type:Int
) : RecyclerView.Adapter<DashboardAdapter.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                        if (type == 1)
                            LayoutInflater.from(context)
                                .inflate(R.layout.dashboard_item, parent, false)
                        else if (type == 3)
                            LayoutInflater.from(context)
                                .inflate(R.layout.grid_single_horizontal, parent, false)
                                else
                            LayoutInflater.from(context)
                                .inflate(R.layout.grid_single, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount() = nameList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(position)
    }




    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Only the views of the chosen layout are found; the others stay null and are skipped by
         * the safe calls in bindItem.
         */
        private var img: ImageView? = null
        private var name: TextView? = null
        private var add: ImageView? = null
        private var textGrid: TextView? = null
        private var imgGrid: ImageView? = null

        init {
            itemView.setOnClickListener(this)
           if (type ==  1) {
               img= itemView.findViewById <ImageView>(R.id.img)
               name= itemView.findViewById <TextView>(R.id.name)
               add= itemView.findViewById <ImageView>(R.id.add)

           }
            else {
               textGrid= itemView.findViewById <TextView>(R.id.textGrid)
               imgGrid= itemView.findViewById <ImageView>(R.id.imgGrid)

           }


        }

        fun bindItem(position: Int) {

            if (type == 1){
                img?.setImageResource(imgList[position])
                name?.text = nameList[position]
                // The add icon appears only on the first three tiles, positions 0 to 2.
                if (position == 0 || position == 1 || position == 2) {
                    add?.visibility = View.VISIBLE
                } else {
                        add?.visibility = View.GONE
                }
           }
            else {
               textGrid?.text = nameList[position]
               imgGrid?.setImageResource(imgList[position])
           }

        }

        override fun onClick(v: View) {
            // Reports adapterPosition, which RecyclerView gives as NO_POSITION when the holder is
            // no longer bound.
            userClickCallbacks.onUserClick(adapterPosition)
        }
    }


    interface UserClickCallbacks {
        fun onUserClick(position: Int)
    }
}
