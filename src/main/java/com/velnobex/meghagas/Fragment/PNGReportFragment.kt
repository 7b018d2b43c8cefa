/*
 * Builds the PNG report page from an MISReportResponse passed in the fragment arguments. The
 * status row gets one centred text cell per status type. The domestic, commercial and industrial
 * rows get one cell per not-activated consumer's total. onCreateView clears the field lists,
 * copies the response lists into them, and calls displayPendingConsumerReport to sort consumers by
 * type before the three row builders read the per-type lists. Nothing is drawn when the response
 * is missing or a list is empty, and newInstance supplies the arguments under the key onCreateView
 * reads.
 */
package com.velnobex.meghagas.Fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerReport
import com.velnobex.meghagas.Retrofit.DataClass.MISReportResponse
import com.velnobex.meghagas.Retrofit.DataClass.Status

class PNGReportFragment : Fragment() {

    /**
     * Root of the inflated layout; onCreateView returns it, and every row lookup starts from it.
     */
    private var pngView: View? = null
    /**
     * Set from the host activity in onCreate; every TextView and fetchColor use it, so the display
     * methods depend on onCreate having run first.
     */
    private var mContext: Context? = null

    /**
     * Null when the arguments lack the "response" key or hold another type, because onCreateView
     * reads it with a safe cast.
     */
    private var response: MISReportResponse? = null
    private var listStatus = ArrayList<Status>()
    /**
     * Unsplit list copied from the response; displayPendingConsumerReport distributes it into the
     * three per-type lists below.
     */
    private var notActivatedConsumers = ArrayList<ConsumerReport>()
    /**
     * Filled only by displayPendingConsumerReport, so a row builder called before it would iterate
     * an empty list.
     */
    private var pDomList = ArrayList<ConsumerReport>()
    private var pComList = ArrayList<ConsumerReport>()
    private var pIndList = ArrayList<ConsumerReport>()

    private var pStatusLayout: LinearLayout? = null
    private var pDomesticLayout: LinearLayout? = null
    private var pCommercialLayout: LinearLayout? = null
    private var pIndustrialLayout: LinearLayout? = null
    private var pTotalLayout: LinearLayout? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        pngView = inflater.inflate(R.layout.png_report_fragment, container, false)
        // arguments!! throws when the fragment was created without arguments; newInstance always
        // sets them.
        response = arguments!!.getSerializable("response") as? MISReportResponse
        pStatusLayout = pngView!!.findViewById(R.id.pStatusLayout)
        pDomesticLayout = pngView!!.findViewById(R.id.pDomesticLayout)
        pCommercialLayout = pngView!!.findViewById(R.id.pCommercialLayout)
        pIndustrialLayout = pngView!!.findViewById(R.id.pIndustrialLayout)
        pTotalLayout = pngView!!.findViewById(R.id.pTotalLayout)
        // The fields outlive the view, so a second onCreateView on the same instance would
        // otherwise append the response lists again and repeat every cell.
        listStatus.clear()
        notActivatedConsumers.clear()
        pDomList.clear()
        pComList.clear()
        pIndList.clear()
        if (response != null) {
            if (response!!.listStatus.size > 0) {
                listStatus.addAll(response!!.listStatus)
                displayStatus()
            }
            // The three per-type rows depend only on this list; with no not-activated consumers
            // they stay empty even when statuses exist.
            if (response!!.notActivatedConsumer.size > 0) {
                notActivatedConsumers.addAll(response!!.notActivatedConsumer)
                // Must run before the next three calls, because it fills pDomList, pComList and
                // pIndList, which they iterate.
                displayPendingConsumerReport()
                displayPendingDomestic()
                displayPendingCommercial()
                displayPendingIndustrial()
            }
        }
        return pngView
    }

    private fun displayStatus() {
        // One cell per entry in response order; two entries with the same type give two identical
        // cells.
        for (i in listStatus) {
            val view = TextView(mContext)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            // setMargins takes pixels, so the 5 px side gap does not scale with screen density.
            params.setMargins(5, 0, 5, 0)
            view.layoutParams = params
            view.gravity = Gravity.CENTER
            view.setTextColor(fetchColor(android.R.color.black))
            view.textSize = 13.0F
            view.text = i.type
            pStatusLayout!!.addView(view)
        }
    }

    private fun displayPendingDomestic() {
        // Shows each domestic consumer's total as text, one cell per entry; for example, two
        // Domestic entries with totals 4 and 7 give two cells reading 4 and 7.
        for (i in pDomList) {
            val view = TextView(mContext)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            params.setMargins(5, 0, 5, 0)
            view.layoutParams = params
            view.gravity = Gravity.CENTER
            view.setTextColor(fetchColor(android.R.color.black))
            view.textSize = 13.0F
            view.text = i.total
            pDomesticLayout!!.addView(view)
        }
    }

    private fun displayPendingCommercial() {
        for (i in pComList) {
            val view = TextView(mContext)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            params.setMargins(5, 0, 5, 0)
            view.layoutParams = params
            view.gravity = Gravity.CENTER
            view.setTextColor(fetchColor(android.R.color.black))
            view.textSize = 13.0F
            view.text = i.total
            pCommercialLayout!!.addView(view)
        }
    }

    private fun displayPendingIndustrial() {
        for (i in pIndList) {
            val view = TextView(mContext)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            params.setMargins(5, 0, 5, 0)
            view.layoutParams = params
            view.gravity = Gravity.CENTER
            view.setTextColor(fetchColor(android.R.color.black))
            view.textSize = 13.0F
            view.text = i.total
            pIndustrialLayout!!.addView(view)
        }
    }

    // Splits the not-activated consumers by consumer type
    private fun displayPendingConsumerReport() {
        // Matching is exact, so a type in another case such as "domestic", or any other string,
        // matches no branch and that consumer appears in no row.
        for (i in notActivatedConsumers) {
            when (i.type) {
                "Domestic" -> {
                    pDomList.add(i)
                }

                "Commercial" -> {
                    pComList.add(i)
                }

                "Industrial" -> {
                    pIndList.add(i)
                }
            }
        }

    }

    /**
     * Resolves a colour resource to an ARGB int through ContextCompat; mContext!! throws if this
     * runs before onCreate.
     */
    private fun fetchColor(colorId: Int): Int {
        return ContextCompat.getColor(mContext!!, colorId)
    }



    companion object {
        private val PAGE_NUM = "PAGE_NUM"

        /**
         * Stores the page under PAGE_NUM and the response under "response", the key onCreateView
         * reads, so the response travels by Bundle serialisation.
         */
        fun newInstance(page: Int, response: MISReportResponse) = PNGReportFragment().apply {
            arguments = Bundle().apply {
                putInt(PAGE_NUM, page)
                putSerializable("response", response)
            }
        }
    }

}
