/*
 * Inflates a fixed geyser connection report layout as one page of a paged screen. newInstance
 * stores the page number in the arguments under PAGE_NUM. onCreate keeps the host activity as
 * mContext, and fetchColor depends on that value.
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

class GeyserConnectionReportFragment : Fragment() {

    companion object {

        private val PAGE_NUM = "PAGE_NUM"

        fun newInstance(page: Int, response: String): GeyserConnectionReportFragment {
            val fragment = GeyserConnectionReportFragment()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            fragment.arguments = args
            return fragment
        }
    }

    var mContext: Context? = null
    var geyserView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        geyserView = inflater.inflate(R.layout.geyser_connection_report_fragment, container, false)
        return geyserView
    }

    /**
     * Resolves a color resource id to a color int through ContextCompat. It throws on mContext!!
     * if called before onCreate has set the context.
     */
    private fun fetchColor(color: Int): Int {
        return ContextCompat.getColor(mContext!!, color)
    }
}
