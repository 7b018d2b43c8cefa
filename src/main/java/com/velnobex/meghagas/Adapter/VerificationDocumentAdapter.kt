/*
 * Grid of verification documents. Each cell shows a preview that depends on whether the document
 * has a local file or only a name. Taps on delete, edit and the image go to
 * OnVerificationDocumentClick together with the matching document from listDoc. ViewHolder init
 * fixes the visibility of the edit button, display layout and status views once per holder, and
 * bindItem never changes it. addDocument appends to the list and refreshes every row.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.net.Uri
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.VerificationDocuments
import com.velnobex.meghagas.Singleton.Constants

class VerificationDocumentAdapter(
    private val context: Context,
    private var listDoc: ArrayList<VerificationDocuments>,
    private val onVerificationDocumentClick: OnVerificationDocumentClick
) : RecyclerView.Adapter<VerificationDocumentAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.document_grid_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listDoc.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(listDoc[position])
    }

    /**
     * Holds the views of one grid cell. The cell's fixed state is set up once in init, and only
     * the preview image changes per bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val docName = itemView.findViewById<TextView>(R.id.vfystdoc_docName)
        private val image = itemView.findViewById<ImageView>(R.id.vfystdoc_image)
        private val vfystdoc_editBTN = itemView.findViewById<ImageView>(R.id.vfystdoc_editBTN)
        private val vfystdoc_deleteBTN = itemView.findViewById<ImageView>(R.id.vfystdoc_deleteBTN)
        private val document_displaylayout =
            itemView.findViewById<LinearLayout>(R.id.document_displaylayout)
        private val verificationstatus_layout =
            itemView.findViewById<LinearLayout>(R.id.verificationstatus_layout)
        private val verificationstatus_cardview =
            itemView.findViewById<CardView>(R.id.verificationstatus_cardview)
        init {
            // The root view, both buttons and the image all share this listener. onClick acts only
            // on the button and image ids.
            itemView.setOnClickListener(this)
            vfystdoc_editBTN.setOnClickListener(this)
            vfystdoc_deleteBTN.setOnClickListener(this)
            image.setOnClickListener(this)
            // The name text is cleared here once, and bindItem never sets it, so every cell shows
            // an empty name.
            docName.text = ""
            vfystdoc_editBTN.visibility = View.GONE
            document_displaylayout.visibility = View.GONE
            verificationstatus_layout.visibility = View.VISIBLE
            verificationstatus_cardview.visibility = View.VISIBLE
        }

        fun bindItem(verificationDocuments: VerificationDocuments) {
            verificationDocuments.let {
                // Remote documents are identified by name; local ones carry a file
                if (it.docFile == null) {
                    // The extension checks ignore case, so a result of "JPG" or "Png" goes to the
                    // image branch, while "pdf" or anything else gets the static icon.
                    val extensionType = Constants.getFileExtension(verificationDocuments.name)
                    if (extensionType.equals("jpeg", true) || extensionType.equals("png", true) || extensionType.equals(
                            "jpg", true
                        )
                    ) {
                        // The name itself is used as the URL to load. The placeholder and error
                        // images are both the pdf drawable, so a failed image load looks the same
                        // as a pdf cell.
                        val url = verificationDocuments.name
                        Glide.with(context).load(url).apply(
                            RequestOptions().placeholder(R.drawable.pdf).fitCenter()
                                .error(R.drawable.pdf)
                        ).into(image)
                    } else if (extensionType.equals("pdf", true)) {
                        // Clearing cancels any earlier Glide request on this recycled ImageView.
                        // Otherwise a late image from a previous bind could replace the pdf icon.
                        Glide.with(context).clear(image)
                        image.setImageResource(R.drawable.pdf)
                    } else {
                        // Unknown extensions fall back to the same pdf icon.
                        Glide.with(context).clear(image)
                        image.setImageResource(R.drawable.pdf)
                    }
                } else
                    Uri.fromFile(it.docFile).let { uri ->
                        Glide.with(context).load(uri).into(this@ViewHolder.image)
                    }
            }
        }

        // Type 1 = delete, 2 = edit
        override fun onClick(p0: View?) {
            // The document is fetched from listDoc at tap time using the current adapterPosition,
            // so the callback gets the item at that position now.
            when (p0?.id) {
                R.id.vfystdoc_deleteBTN ->
                    onVerificationDocumentClick.onUserClick(
                        1,
                        adapterPosition, listDoc[adapterPosition]
                    )

                R.id.vfystdoc_editBTN ->
                    onVerificationDocumentClick.onUserClick(2, adapterPosition, listDoc[adapterPosition])

                // A tap on the image opens the document through its own callback, not through the
                // type codes.
                R.id.vfystdoc_image -> {
                    onVerificationDocumentClick.onVerificationDocumentClick(
                        listDoc[adapterPosition]
                    )
                }
            }
        }
    }


    /**
     * notifyDataSetChanged rebinds every visible row, not only the new last one.
     */
    fun addDocument(verificationDocuments: VerificationDocuments) {
        listDoc.add(verificationDocuments)
        notifyDataSetChanged()

    }

    interface OnVerificationDocumentClick {
        fun onVerificationDocumentClick(document: VerificationDocuments)
        fun onUserClick(type: Int, adapterPosition: Int, document: VerificationDocuments)
    }

}
