/*
 * Logs the outcome of a document upload and closes the progress dialog. It holds no activity, so
 * the dialog is the only UI it changes.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Retrofit.DataClass.UploadDoc

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadDocumentCallback(private val mProgressDialog: ProgressDialog) : Callback<UploadDoc> {

    override fun onResponse(call: Call<UploadDoc>?, response: Response<UploadDoc>?) {

        // Non-2xx replies skip logging and go straight to dismissing the dialog.
        if (response!!.isSuccessful()) {
            val s = response.body()
            if (s!!.status) {
                KLog.e("Response",""+s.response.toString())
            } else {
                KLog.e("Response error",""+s.error.toString())
            }
        }

        // The dialog is dismissed after the status branch, so both logged outcomes end with it
        // closed.
        mProgressDialog.dismiss()

    }

    override fun onFailure(call: Call<UploadDoc>?, t: Throwable?) {
        KLog.e("TAG", "onFailure: $t")
        mProgressDialog.dismiss()
    }
}
