/*
 * Shows a consumer's daily meter reading history in a list. onCreateView reads the login details
 * from shared preferences and takes the consumer id from the arguments. With an id it starts an
 * asynchronous request, and GetDailyMeterReadingDetailsCallback later refills listReadings and
 * calls showHideDetails. Without an id it calls showHideDetails at once, which shows the no-record
 * text for the empty list. The home button finishes the host activity.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velnobex.meghagas.Adapter.DailyMeterReadingAdapter
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.DailyMeterReadingDetails
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import java.util.ArrayList

class DailyMeterReadingFragment : Fragment() {


    var readingView: View? = null

    companion object {
        val PAGE_NUM = "PAGE_NUM"
        /**
         * Packs the page under PAGE_NUM and the response as a Serializable under the key
         * "response" in the arguments bundle.
         */
        fun newInstance(page: Int, response: SingleResponse): DailyMeterReadingFragment {
            val fragment = DailyMeterReadingFragment()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            args.putSerializable("response", response)
            fragment.arguments = args
            return fragment
        }
    }

    var recyclerView: RecyclerView? = null
    var adapter: DailyMeterReadingAdapter? = null
    var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * GetDailyMeterReadingDetailsCallback clears and refills this list in place, and the adapter
     * is built over this same list object.
     */
    var listReadings: ArrayList<DailyMeterReadingDetails> = ArrayList()
    lateinit var noRecordTV: TextView
    var consumerId: String? = null

    var mContext: Context? = null


    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null

    private var sharedPreferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mContext is set here rather than in onCreate, and sessionDetails and the request both
        // dereference it, so those calls must stay after this assignment.
        mContext = activity
        sessionDetails()
        readingView = inflater.inflate(R.layout.daily_meter_reading_fragment, container, false)
        recyclerView = readingView!!.findViewById<View>(R.id.recyclerView) as RecyclerView?
        noRecordTV = readingView!!.findViewById(R.id.noRecordTV)
        // The arguments bundle must exist or the !! throws; a missing "consumer_id" gives null,
        // which leads to the empty-state branch because listReadings starts empty.
        consumerId = arguments!!.getString("consumer_id")
        if (consumerId != null) getDailyMeterReadingDetails() else showHideDetails()
        return readingView
    }

    private fun sessionDetails() {
        sharedPreferences = mContext!!.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        // Each value falls back to an empty string when its key is absent, which keeps the
        // loginUserId!! in getDailyMeterReadingDetails from throwing.
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    fun getDailyMeterReadingDetails() {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading details...")
        progressDialog.show()
        val apiService = ApiService.Factory.create("https://gas-api.example/v3/PNG/", mContext!!)
        val call = apiService.getDailyMeterReadingHistory(loginUserId!!, consumerId!!)
        // The request is queued and the call returns before listReadings is filled; the callback
        // dismisses this progress dialog on both response and failure.
        call.enqueue(GetDailyMeterReadingDetailsCallback(progressDialog, this))
    }


    fun showHideDetails() {
        // With zero readings the list is hidden and the no-record text shown; otherwise a fresh
        // layout manager and adapter are attached on each call, e.g. after a Retry that returns
        // three readings.
        if (listReadings.size == 0) {
            recyclerView!!.visibility = View.GONE
            noRecordTV.visibility = View.VISIBLE
        } else {
            recyclerView!!.visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(mContext)
            adapter = DailyMeterReadingAdapter(mContext!!, listReadings)
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = adapter
            adapter?.notifyDataSetChanged()
            noRecordTV.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.edit, menu)
        menu?.findItem(R.id.edit)?.isVisible = false
        menu?.findItem(R.id.action_search)?.isVisible = false
        menu?.findItem(R.id.add)?.isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                activity?.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
