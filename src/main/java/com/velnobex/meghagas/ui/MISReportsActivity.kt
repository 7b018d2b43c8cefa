/*
 * Shows the MIS report sent by the filter screen in four swipeable tabs. onCreate reads the
 * mis_reports extra into response and creates the PageAdapter, then setUpTabLayout adds the
 * fragments and links the TabLayout to the ViewPager.
 */
package com.velnobex.meghagas.ui

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.velnobex.meghagas.Adapter.PageAdapter
import com.velnobex.meghagas.Fragment.CNGReportFragment
import com.velnobex.meghagas.Fragment.CustomInvoiceDetailsFragment
import com.velnobex.meghagas.Fragment.GeyserConnectionReportFragment
import com.velnobex.meghagas.Fragment.PNGReportFragment
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.MISReportResponse

class MISReportsActivity : AppCompatActivity() {
    var pageAdapter: PageAdapter ?=null
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager
    val mContext : Context = this

    var response: MISReportResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_misreports)

        intent.extras?.let {
            val data = it.get("mis_reports")
            // The safe cast leaves response null if the extra is missing or of another type, and
            // the response!! in setUpTabLayout then throws.
            response = data as? MISReportResponse

        }

        tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        viewPager = findViewById<ViewPager>(R.id.viewPager)
        val fragmentManager = supportFragmentManager
        pageAdapter = PageAdapter(fragmentManager)

        // Must run after pageAdapter is created and both views are found, because it dereferences
        // all three.
        setUpTabLayout()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title="MIS Reports"
    }

    private fun setUpTabLayout(){

        // Only the PNG tab receives the report data; the other three get their index and a title
        // string. Pages are added in tab order, and setupWithViewPager builds the tabs from these
        // pages.
        pageAdapter!!.add(PNGReportFragment.newInstance(0, response!!), "PNG Report")
        pageAdapter!!.add(CNGReportFragment.newInstance(1,"CNG Report"),"CNG Report")
        pageAdapter!!.add(GeyserConnectionReportFragment.newInstance(2,"Geyser Connection Reports"),"Geyser Connection Reports")
        pageAdapter!!.add(CustomInvoiceDetailsFragment.newInstance(3,"Custom Invoices"),"Custom Invoices")

        viewPager.adapter = pageAdapter
        tabLayout.setupWithViewPager(viewPager)

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


}
