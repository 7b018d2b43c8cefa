/*
 * Pager adapter that builds one StatusMaplistFragment per StatusHistory entry and passes it the
 * entry and its index. The list and context start as null and are set only by add or by the member
 * function StatusMapListAdapter. getCount and getItem dereference the list with !!, so one of
 * those two setters must run before the pager asks the adapter for its count or items.
 */
package com.velnobex.meghagas.Adapter

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.velnobex.meghagas.Fragment.StatusMaplistFragment
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Retrofit.DataClass.StatusHistory
import com.velnobex.meghagas.ui.MapDetailsActivity

class StatusMapListAdapter(fm: FragmentManager):FragmentPagerAdapter(fm){
    private var statushistory_list: MutableList<StatusHistory>? = null
    private var mContext: Context? = null

    fun add(fragment: FragmentManager, statushistoryList: MutableList<StatusHistory>, mapDetailsActivity: Activity) {

        this.statushistory_list = statushistoryList
        this.mContext = mapDetailsActivity
        KLog.e("statusmaplistadapter", "is $statushistory_list")

    }

    /**
     * This is an ordinary member function, not a constructor, even though it has the class name.
     * It stores the same two fields as add and ignores its fragment parameter.
     */
    fun StatusMapListAdapter(fragment: Fragment, statushistoryList: MutableList<StatusHistory>, mapDetailsActivity: MapDetailsActivity) {
        this.statushistory_list = statushistoryList
        this.mContext = mapDetailsActivity
        KLog.e("statusmaplistadapter", "is $statushistory_list")

    }

    override fun getItem(position: Int): Fragment {

        KLog.e("getItem ", "statusmaplistadapter is ${statushistory_list!!.get(position)}")
        // A new fragment is created for each requested position. With three history entries,
        // positions 0, 1 and 2 each get their own entry and index.
        return StatusMaplistFragment(statushistory_list!!.get(position),position)

    }



    override fun getCount(): Int {
        return statushistory_list!!.size
    }



}
