/*
 * Shows a single invoice in a WebView. onCreate reads invoice_no from the launching intent's
 * extras, builds the page address from it, and loads that page. A custom WebViewClient keeps link
 * navigation inside the same WebView. The up arrow closes the activity.
 */
package com.velnobex.meghagas.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R

class SingleInvoiceActivity : AppCompatActivity() {

     val mContext = this
    var invoiceNo: String? = null
    var  webView: WebView? = null

    var url: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_invoice)
         webView  = findViewById(R.id.webView)

        val extras: Bundle? = intent.extras
         // If the intent has no extras or no invoice_no key, invoiceNo stays null, and the string
         // template below inserts the text "null" into the address.
         invoiceNo = extras?.getString("invoice_no") ?: null
        KLog.e("url ", "url is $url")

        url="http://invoices.example/consumer/invoice_history_view/$invoiceNo"
        webView!!.webViewClient = object : WebViewClient() {
            // Loading the URL into the same view and returning true keeps followed links inside
            // this WebView instead of handing them to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && view != null) {
                    view.loadUrl(url)
                }
                return true
            }
        }

        // url was assigned a non-null string just above, so this branch is always taken.
        if (url != null) {

            webView!!.loadUrl(url!!)
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Invoice"
    }


    /**
     * The up arrow closes the activity. Any other item is handled by the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        when (id) {
            android.R.id.home -> {
                finish()
                return true
            }


        }
        return super.onOptionsItemSelected(item)
    }


}
