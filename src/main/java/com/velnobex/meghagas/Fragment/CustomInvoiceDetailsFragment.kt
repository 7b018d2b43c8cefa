/*
 * Hosts the custom invoice details screen. newInstance stores the page number under PAGE_NUM in
 * the arguments bundle. onCreate captures the host activity as mContext, and onCreateView inflates
 * the layout and keeps it in customView. fetchColor resolves a color resource through mContext and
 * throws if onCreate has not run yet.
 */
package com.velnobex.meghagas.Fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velnobex.meghagas.R

class CustomInvoiceDetailsFragment : Fragment() {

    var mContext: Context? = null
    var customView: View? = null


    companion object {
        private val PAGE_NUM = "PAGE_NUM"
        fun newInstance(page: Int, response: String): CustomInvoiceDetailsFragment {
            val fragment = CustomInvoiceDetailsFragment()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        customView = inflater.inflate(R.layout.custom_invoice_details_fragment, container, false)

        return customView
    }

    private fun fetchColor(color: Int): Int {
        return ContextCompat.getColor(mContext!!, color)
    }

}
