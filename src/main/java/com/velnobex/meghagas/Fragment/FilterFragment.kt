/*
 * Shows filter entries taken from the fragment arguments in a RecyclerView and passes taps on them
 * back to the hosting activity. The host is checked to implement OnFilteredList when the fragment
 * attaches. onCreateView reads the arguments and builds a ConsumerFilterAdapter, with this
 * fragment as its click callback. Each click is sent to the activity first, and then the adapter's
 * filter set is updated.
 */
package com.velnobex.meghagas.Fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velnobex.meghagas.Adapter.ConsumerFilterAdapter
import com.velnobex.meghagas.R

class FilterFragment : Fragment(), ConsumerFilterAdapter.UserClickCallbacks {

    private var mCallback: OnFilteredList? = null
    lateinit var filterView: View
    var mContext: Context? = null
    var type: Int? = null
    lateinit var recycler_view: RecyclerView
    var filterAdapter: ConsumerFilterAdapter? = null
    var detailsMap: LinkedHashMap<String, String> = linkedMapOf()
    var status: String? = null
    var filtersList = arrayListOf<String>()
    var filterString: String = ""

    interface OnFilteredList {
        fun onFilteredList(position: Int, type: Int, filter: Int)
    }

    /**
     * If the host cannot be cast to OnFilteredList, the fragment fails while attaching with a
     * descriptive ClassCastException instead of failing later on a click.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        try {
            mCallback = activity as OnFilteredList
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement onSomeEventListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mContext = activity
        filterView = inflater.inflate(R.layout.fragment_filter, container, false)
        // getInt returns 0 when "type" is absent, so the type!! below cannot fail.
        type = arguments!!.getInt("type")
        status = arguments!!.getString("status")
        // "filter" and "filtered_details" are read only when "details" is present, and
        // "filtered_details" must then be non-null or the !! throws.
        if (arguments!!.getSerializable("details") != null) {
            detailsMap = arguments!!.getSerializable("details") as LinkedHashMap<String, String>
            val filterList = arguments!!.getStringArrayList("filter")
            filterList?.let { filtersList.addAll(it) }
            filterString = arguments!!.getString("filtered_details")!!
        }
        recycler_view = filterView.findViewById<View>(R.id.recycler_view) as RecyclerView
        filterAdapter = ConsumerFilterAdapter(mContext!!, detailsMap, type!!, status, filtersList, filterString,this)
        recycler_view.adapter = filterAdapter
        filterAdapter!!.notifyDataSetChanged()
        return filterView
    }

    /**
     * position indexes detailsMap keys in insertion order, so with keys [a, b, c] position 1
     * targets "b". Filter code 1 clears filterString and removes that key. Code 2 stores
     * filteredString and adds the key. Any other code is only forwarded to the activity.
     */
    override fun onUserClick(position: Int, type: Int, filter: Int, filteredString: String) {
        if (mCallback != null) {
            mCallback!!.onFilteredList(position, type, filter)
            when (filter) {
                1 -> {
                    filterString = ""
                    filterAdapter!!.removeFilter(detailsMap.keys.toList()[position])
                }
                2 -> {
                    filterString = filteredString
                    filterAdapter!!.addFilter(detailsMap.keys.toList()[position])
                }
            }
        }
    }
}
