/*
 * Supplies fragments and their tab titles to a view pager, in the order add was called.
 */
package com.velnobex.meghagas.Adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class PageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val tabNames = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    /**
     * Title and fragment are appended together so the same index finds both; getCount follows
     * fragments.
     */
    fun add(fragment: Fragment, title: String){
        tabNames.add(title)
        fragments.add(fragment)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabNames[position]
    }
}
