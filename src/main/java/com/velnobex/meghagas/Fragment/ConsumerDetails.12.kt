package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.location.LocationListener
import android.support.v4.app.Fragment
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.Retrofit.ApiService

class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks, DocumentAdapter.DocumentClickCallbacks, LocationListener {
    /*** Common Variables used for every thing ***/
    internal var mContext: Context? = null
    /**
     * Sent as the user id in every request below, so it must be set before any loader runs. Each
     * call applies !! to it.
     */
    internal var loginUserId: String? = null

    private fun getDocumentsListFromServer() {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("fetching documents list...")
        progressDialog.show()
        // mContext and loginUserId must already be non-null. A null in either throws here, after
        // the dialog has been shown.
        ApiService.create("https://consumer-api.example/v3/PNG/", mContext!!).getDocumentTypes(loginUserId!!)
                .enqueue(DocumentsListCallback(progressDialog, this))
    }

    /**
     * edittenant is only forwarded to the callback and is not otherwise read here.
     */
    internal fun getDomesticRegistrationData(edittenant: Boolean) {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()
        ApiService.create("https://consumer-api.example/v3/PNG/", mContext!!).getDomesticRegisterData(loginUserId!!)
                .enqueue(DomesticRegistrationCallback(progressDialog, this, edittenant))
    }

    internal fun getCommercialRegistrationData() {

        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()
        // Uses the same base URL as the other loaders.
        ApiService.create("https://consumer-api.example/v3/PNG/", mContext!!).getCommercialRegisterData(loginUserId!!)
                .enqueue(CommercialRegistrationCallback(progressDialog, this))
    }

    internal fun getIndustrialRegisterData() {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()
        ApiService.create("https://consumer-api.example/v3/PNG/", mContext!!).getIndustrialRegisterData(loginUserId!!)
                .enqueue(IndustrialRegistrationCallback(progressDialog, this))
    }
}
