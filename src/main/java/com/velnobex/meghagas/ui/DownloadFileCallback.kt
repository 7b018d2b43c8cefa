/*
 * Receives a downloaded bill PDF. The activity writes the body to disk under the current bill's
 * id, and the view button is then wired to open that file in a PDF viewer through a FileProvider
 * URI. An HTTP error hides the view button and shows a toast chosen by status code. A connectivity
 * failure offers a retry of the whole download.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import java.io.File
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class DownloadFileCallback(
    private val progressDialog: ProgressDialog?,
    private val billViewActivity: BillViewActivity
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The dialog is optional, so it is checked for null before closing.
        if (progressDialog != null && progressDialog.isShowing)
            progressDialog.dismiss()

        if (response.isSuccessful) {
            val isSuccess = billViewActivity.writeResponseBodyToDisk(response.body()!!, billViewActivity.bill?.id!!)
            KLog.e("File download success", "File download was a success? $isSuccess")
            // The listener is set whatever the write returned; only the log records the result.
            billViewActivity.viewBTN.setOnClickListener {
                // With no filePath recorded on the activity, a click does nothing.
                if (billViewActivity.filePath == null || billViewActivity.filePath!!.isEmpty()) {
                } else {
                    val pdfOpenintent = Intent(Intent.ACTION_VIEW)
                    pdfOpenintent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // The opened file is rebuilt from the bill id at click time, so id 42 gives
                    // bill_42.pdf in the app's external files folder. filePath only decides
                    // whether to open it.
                    val file1 = File(
                        billViewActivity.getExternalFilesDir(null),
                        "bill_" + billViewActivity.bill?.id + ".pdf"
                    )
                    KLog.e("File", "" + file1.toString())
                    // FileProvider throws IllegalArgumentException unless a provider with this
                    // authority, the package name plus ".provider", covers the file's folder.
                    val outputFileUri = FileProvider.getUriForFile(billViewActivity, billViewActivity.packageName + ".provider", file1)
                    pdfOpenintent.setDataAndType(outputFileUri, "application/pdf")
                    pdfOpenintent.addFlags(1)
                    billViewActivity.startActivity(pdfOpenintent)
                }
            }

        } else {
            billViewActivity.viewBTN.visibility = View.GONE
            KLog.e("Fail", "Fail")
            // 404 and 500 get their own messages; every other code shows "Unknown error".
            when (response.code()) {
                404 -> Toast.makeText(billViewActivity.mContext, "Not Found", Toast.LENGTH_SHORT).show()
                500 -> Toast.makeText(billViewActivity.mContext, "Server broken", Toast.LENGTH_SHORT).show()
                else -> Toast.makeText(billViewActivity.mContext, "Unknown error", Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog != null && progressDialog.isShowing)
            progressDialog.dismiss()
        if (t is NoConnectivityException) {
            Snackbar.make(billViewActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                .setAction("Retry") {
                    billViewActivity.downloadFileFromServer()
                }.show()
        }
    }
}
