/*
 * Lists documents in a RecyclerView, showing a Glide-loaded thumbnail for picture files and a
 * fixed icon for everything else, and passes the tapped Documents item to DocumentClickCallbacks.
 * Each ViewHolder looks up its three views once in init and reuses them on every bind. bindItem
 * picks the display from the file extension taken from the document's name.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Documents

class DocumentAdapter(private val context: Context, private val listDoc: ArrayList<Documents>, private val documentClick: DocumentClickCallbacks) : RecyclerView.Adapter<DocumentAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return listDoc.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.document_grid_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val document = listDoc[position]
        holder.bindItem(document)
    }

    /**
     * Called with the Documents entry under the tapped row.
     */
    interface DocumentClickCallbacks {
        fun documentClicked(documents: Documents)
    }

    /**
     * ViewHolder Class
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val image : ImageView
        private val docType : TextView
        private val docName : TextView

        init {

            itemView.setOnClickListener(this)

            docName = itemView.findViewById(R.id.docName) as TextView

            image = itemView.findViewById(R.id.image) as ImageView
            docType = itemView.findViewById(R.id.docType) as TextView
        }

        override fun onClick(v: View?) {
            val position = adapterPosition
            // NO_POSITION (-1) is reported while a row is being removed or before the data change
            // is laid out; it has no list index, so the tap is dropped.
            if (position == RecyclerView.NO_POSITION) return
            documentClick.documentClicked(listDoc[position])
        }

        fun bindItem(document: Documents) {

            // Set document no or description
            docName.visibility = View.GONE
            // The name view is hidden just above, so the type text is the only caption shown.
            docType.text = document.document_type
            // name must be non-null here; the !! throws NullPointerException otherwise.
            val ext = getFileExtension(document.name!!)

            // Case-insensitive match, so "PHOTO.JPG" and "scan.Png" both take the Glide path.
            if (ext.equals("jpeg", ignoreCase = true) || ext.equals(
                    "png",
                    ignoreCase = true
                ) || ext.equals("jpg", ignoreCase = true)
            ) {

                val fpath = document.dpath

                val requestOptions = RequestOptions()
                // noimage shows while loading and stays if the load fails.
                requestOptions.placeholder(R.drawable.noimage)
                requestOptions.error(R.drawable.noimage)

                Glide.with(context).setDefaultRequestOptions(
                    requestOptions
                ).load(
                    fpath
                ).into(image)

            } else {
                // Cancels any Glide load still pending for this recycled ImageView, so a late
                // image from a previous item cannot replace the icon set below.
                Glide.with(context).clear(image)
                // Every non-image extension, pdf or not, ends up with the pdf drawable.
                if (ext.equals("pdf", ignoreCase = true)) {
                    image.setImageResource(R.drawable.pdf)
                }else {
                    image.setImageResource(R.drawable.pdf)
                }
            }
        }

        /**
         * Returns the text after the last dot: "a.b.pdf" gives "pdf". With no dot the whole name
         * comes back, so "scan" gives "scan", which matches no image type and gets the icon; a
         * trailing dot gives an empty string.
         */
        private fun getFileExtension(uri: String): String {
            val mStringArray = uri.split(".")
            return mStringArray.get(mStringArray.size - 1)
        }
    }
}
