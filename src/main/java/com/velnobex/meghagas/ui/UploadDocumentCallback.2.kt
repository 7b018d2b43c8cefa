package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Retrofit.DataClass.UploadDoc
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Only logs the upload outcome and shows nothing to the user. On a response, the dialog is closed
 * only when the HTTP call succeeded.
 */
class UploadDocumentCallback(private val progressDialog: ProgressDialog?) : Callback<UploadDoc> {
    override fun onResponse(call: Call<UploadDoc>?, response: Response<UploadDoc>?) {
        if (response!!.isSuccessful) {
            if (response.body()!!.status) {
                KLog.e("Response", response.body()!!.response.toString())
            } else {
                KLog.e("Response error", response.body()!!.error.toString())
            }
            if (progressDialog != null && progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    /**
     * Any failure is logged and the dialog is closed.
     */
    override fun onFailure(call: Call<UploadDoc>?, t: Throwable?) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }
}
