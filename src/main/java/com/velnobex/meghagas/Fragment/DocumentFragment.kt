/*
 * Shows a two-column grid of the documents carried in a SingleResponse passed through the fragment
 * arguments, or a no-record message when that list is empty. The options menu hides the edit and
 * search items, finishes the activity on the home button, and opens the camera through EasyImage
 * on the add item. The photo comes back through onActivityResult and is compressed in a coroutine
 * on a main-dispatcher scope. That scope is created in onCreateView and cancelled in
 * onDestroyView. The compressed file is checked against a 4 MB limit before an UploadDocument is
 * built from it.
 */
package com.velnobex.meghagas.Fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Model.UploadDocument
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Documents
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse

import es.dmoral.toasty.Toasty

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class DocumentFragment : Fragment(), DocumentAdapter.DocumentClickCallbacks {

    var documentView: View? = null
    lateinit var noRecordTV: TextView
    /**
     * Assigned only in the non-empty branch of onCreateView; as a lateinit it stays unset when the
     * response has no documents.
     */
    private lateinit var documentGridAdapter: DocumentAdapter
    var recyclerView: RecyclerView? = null

    var mContext: Context? = null

    /**
     * Recreated on every onCreateView and cancelled in onDestroyView, so a compression job does
     * not outlive the view that started it.
     */
    private var scope: CoroutineScope? = null
    var response: SingleResponse? = null

    /**
     * Handed to the adapter as its data; it lives as long as the fragment instance, not the view,
     * which is why onCreateView fills it only when empty.
     */
    var listDoc = ArrayList<Documents>()

    companion object {
        val PAGE_NUM = "PAGE_NUM"

        // onCreateView reads the response back under the same "response" key, so a key change here
        // needs the same change there.
        fun newInstance(page: Int, response: SingleResponse): DocumentFragment {
            val fragmentHome = DocumentFragment()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            args.putSerializable("response", response)
            fragmentHome.arguments = args
            return fragmentHome
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new scope is needed each time because the previous one was cancelled in onDestroyView.
        scope = CoroutineScope(Dispatchers.Main)
        mContext = activity
        // Inflate the layout for this fragment
        documentView = inflater.inflate(R.layout.document_fragment, container, false)
        recyclerView = documentView!!.findViewById(R.id.reclycleViewdocument)
        noRecordTV = documentView!!.findViewById(R.id.noRecordTV)
        arguments!!.getInt(PAGE_NUM)
        // Requires arguments built by newInstance; without a "response" entry this cast fails.
        response = arguments!!.getSerializable("response") as SingleResponse


        if (response!!.documents.isNotEmpty()) {
            // When the view is rebuilt after onDestroyView, listDoc still holds the documents, and
            // adding them again would show each one twice.
            if (listDoc.size == 0)
                listDoc.addAll(response!!.documents)

            recyclerView!!.visibility = View.VISIBLE
            val gridLayoutManager = GridLayoutManager(mContext, 2)
            recyclerView!!.layoutManager = gridLayoutManager
            documentGridAdapter =
                DocumentAdapter(mContext!!, listDoc, this)
            recyclerView!!.adapter = documentGridAdapter

            documentGridAdapter.notifyDataSetChanged()

        } else {
            // Empty documents list: the grid is hidden and only noRecordTV is shown.
            recyclerView!!.visibility = View.GONE
            noRecordTV.visibility = View.VISIBLE
        }



        return documentView
    }

    /**
     * Cancelling before super stops any compression still running for this view.
     */
    override fun onDestroyView() {
        scope?.cancel()
        super.onDestroyView()
    }

    /**
     * Reuses the edit menu with its edit and search items hidden, so only the remaining items of
     * that menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.edit, menu)
        val item = menu?.findItem(R.id.edit)
        item?.isVisible = false
        val itemSearch = menu?.findItem(R.id.action_search)
        itemSearch?.isVisible = false

    }


    /**
     * Home closes the hosting activity, add starts the camera, and any other id goes to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        var id = item?.itemId
        return if (id != null && id == android.R.id.home) {
            activity!!.finish()
            true
        } else if (id != null && id == R.id.add) {
            selectImage()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun documentClicked(documents: Documents) {


    }

    private fun compressImage(imageFile: File) {

        scope?.launch {

            val compressedImageFile = Compressor.compress(mContext!!, imageFile)
            val imgsizeinmb: Float
            // The integer division by 1024 runs before toFloat, so partial kilobytes are dropped,
            // e.g. 1,500 bytes gives 1.0 KB.
            val imageSizeKB = (compressedImageFile.length() / 1024).toFloat()
            imgsizeinmb = imageSizeKB / 1024

            // Worked case: 5,242,880 bytes gives 5120 KB, then 5.0 MB, which is over 4 and shows
            // the error toast; exactly 4.0 MB passes.
            if (imgsizeinmb > 4) {
                Toasty.error(mContext!!, "Document size must be less than 4MB..!", Toast.LENGTH_SHORT).show()

            } else {
                val upload_document = UploadDocument().apply {
                    docType = "Aadhar"
                    fileName = imageFile.name
                    document = compressedImageFile
                }

            }


        }

    }



    /**
     * Sets EasyImage's folder name and storage places, then opens the camera with type 1; the
     * fragment is passed so the result reaches its onActivityResult.
     */
    private fun selectImage() {
        EasyImage.configuration(mContext)
            .setImagesFolderName("MeghaGas")
            .saveInAppExternalFilesDir()
            .saveInRootPicturesDirectory()
        EasyImage.openCamera(this, 1)


    }



    /**
     * Every result is handed to EasyImage, which calls back into the DefaultCallback below: an
     * error shows a toast, a picked file goes to compressImage, and a cancelled camera capture has
     * its leftover photo deleted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            activity,
            object : DefaultCallback() {
                override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                    e?.printStackTrace()
                    Toasty.error(mContext!!, "Unable to get image..!", Toast.LENGTH_SHORT).show()
                }

                override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                    var filestring = imageFile.toString()
                    KLog.e("File", filestring)
                    compressImage(imageFile)

                }

                // Only camera cancellations are cleaned up; lastlyTakenButCanceledPhoto returns
                // the file already created for that capture, and it is deleted here.
                override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                    if (source == EasyImage.ImageSource.CAMERA) {
                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                        photoFile?.delete()
                    }
                }
            })


    }


}
