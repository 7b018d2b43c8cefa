/*
 * Lists UploadDocument items. Each row shows the document type as text and loads the document
 * field into an image with Glide. Taps on the delete and edit buttons are passed to
 * UserClickCallbacks as a type code plus the row position. The row itself has no click listener.
 * The adapter keeps the caller's own ArrayList, so the caller resolves positions against that same
 * list.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.R

class UploadDocAdapter(
    private val context: Context, private val listDoc: ArrayList<UploadDocument>,
    private val userClickCallbacks: UserClickCallbacks
) : RecyclerView.Adapter<UploadDocAdapter.ViewHolder>() {

    interface UserClickCallbacks {
        fun onUserClick(type: Int, position: Int)
    }

    override fun getItemCount(): Int {
        return listDoc.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.upload_doc_item,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(listDoc[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        private val image = itemView.findViewById<ImageView>(R.id.image)
        private val docType = itemView.findViewById<TextView>(R.id.docType)
        private val deleteBTN = itemView.findViewById<ImageButton>(R.id.deleteBTN)
        private val editBTN = itemView.findViewById<ImageButton>(R.id.editBTN)
        /**
         * Both buttons share this one listener, and onClick tells them apart by view id.
         */
        init {
            deleteBTN.setOnClickListener(this)
            editBTN.setOnClickListener(this)
        }
        fun bindItem(documents: UploadDocument) {
            docType.text = documents.docType
            // Glide loads into the recycled ImageView, which replaces any earlier request on that
            // view, so a reused row does not keep showing the previous document.
            Glide.with(context).load(documents.document).into(image)
        }

        // Type 1 = delete, 2 = edit
        override fun onClick(p0: View?) {
            // A null view or any other id falls through with no callback. The position is read at
            // tap time, so it can differ from the position at bind time if items moved.
            when(p0?.id){
                R.id.deleteBTN -> userClickCallbacks.onUserClick(1, adapterPosition)
                R.id.editBTN ->  userClickCallbacks.onUserClick(2, adapterPosition)
            }
        }
    }
}
