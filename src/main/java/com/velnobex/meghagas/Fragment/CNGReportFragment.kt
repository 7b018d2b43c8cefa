package com.velnobex.meghagas.Fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velnobex.meghagas.R

/**
 * The CNG tab of the MIS reports; like the geyser tab it gets only a page index and a title.
 */
class CNGReportFragment : Fragment() {

    companion object {

        private val PAGE_NUM = "PAGE_NUM"

        fun newInstance(page: Int, response: String): CNGReportFragment {
            val fragment = CNGReportFragment()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cng_report_fragment, container, false)
    }
}
