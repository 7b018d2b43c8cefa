/*
 * Shows a paged list of CNG production readings for the logged-in user. The first page arrives in
 * the launching intent, and later pages are fetched from the server as the list scrolls. onCreate
 * reads the session values, binds the views and passes the intent's readings to
 * displayAllReadings, which computes the page count and wires up the adapter and the scroll
 * listener. The scroll listener advances currentPage and, after a delay, calls loadNextPage, which
 * replaces the adapter's loading footer with the new rows or a retry row. currentPage, isLoading,
 * isLastPage and TOTAL_PAGES are shared between the listener and the network callbacks.
 */
package com.velnobex.meghagas.ui

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.Adapter.CNGProductionHistoryAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.Pagination.PaginationScrollListener
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.CNGProduction
import com.velnobex.meghagas.Retrofit.DataClass.ListCNGProduction
import com.velnobex.meghagas.Retrofit.DataClass.ListCNGProductionResponse
import com.velnobex.meghagas.Singleton.Constants
import com.miguelcatalan.materialsearchview.MaterialSearchView

import es.dmoral.toasty.Toasty

import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.concurrent.TimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Passes itself to the adapter as its UserClickCallbacks, so retryPageLoad can be invoked from the
 * list.
 */
class CNGProductionHistoryActivity : AppCompatActivity(), CNGProductionHistoryAdapter.UserClickCallbacks {



    lateinit var toolBar: Toolbar
    val TAG = CNGProductionHistoryActivity::class.java.simpleName
    val mContext: Context = this@CNGProductionHistoryActivity
    /**
     * Holds only the readings delivered in the intent; pages fetched later are added directly to
     * the adapter.
     */
    var listHistory = ArrayList<CNGProduction>()
    lateinit var recyclerView: RecyclerView

    var listCNGProductionResponse: ListCNGProductionResponse? = null
    var adapter: CNGProductionHistoryAdapter? = null

    var layoutManager: LinearLayoutManager? = null

    lateinit var materialSearchView: MaterialSearchView

    var progressBar: ProgressBar? = null
    private lateinit var errorLayout: LinearLayout
    private lateinit var btnRetry: Button
    private lateinit var txtError: TextView

    private var PAGE_START = 1
    private var isLoading = false
    private var isLastPage = false
    /**
     * Stays null until displayAllReadings runs, and the listener and callbacks unwrap it with !!,
     * so they depend on that call having happened first.
     */
    private var TOTAL_PAGES: Int? = null
    /**
     * The intent's readings count as page PAGE_START, so the first scroll fetch asks for page 2.
     */
    private var currentPage = PAGE_START

    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null

    private var totalCount: Int? = null
    /**
     * Page size sent with every request and also the divisor for the page count.
     */
    private var records: Int = 100
    private var searchKeyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cngproduction_history)
        // Must run before any request, because both loaders unwrap loginUserId with !!; a missing
        // key yields an empty string rather than null.
        sessionDetails()

        toolBar = findViewById(R.id.toolbar)
        setSupportActionBar(toolBar)
        recyclerView = findViewById(R.id.productionHistoryRecyclerView)
        progressBar = findViewById(R.id.main_progress)
        errorLayout = findViewById(R.id.error_layout)
        btnRetry = findViewById(R.id.error_btn_retry)
        txtError = findViewById(R.id.error_txt_cause)

        // Without extras, displayAllReadings never runs, so adapter, layoutManager and TOTAL_PAGES
        // stay null and the list stays empty.
        val bundle = intent.extras
        if (bundle != null) {
            listCNGProductionResponse = bundle["production_history"] as ListCNGProductionResponse
            listHistory.addAll(listCNGProductionResponse!!.production_readings)
            displayAllReadings(listCNGProductionResponse!!.count.toInt())
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("CNG Production History")

        searchViewCode()
    }

    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    private fun displayAllReadings(count: Int) {
        totalCount = count
        // Example: count 250 with 100 records gives ceil(2.5) = 3 pages; count 0 gives 0 pages.
        TOTAL_PAGES = Math.ceil(count / records.toDouble()).toInt()

        adapter = CNGProductionHistoryAdapter(mContext, this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()

        scrollBehaviour()

        progressBar?.visibility = View.GONE
        adapter!!.addAll(listHistory)
        // A footer is added only when more pages remain. With count 100 there is 1 page, 1 < 1 is
        // false, and isLastPage is set at once.
        if (currentPage < TOTAL_PAGES!!) adapter!!.addLoadingFooter() else isLastPage = true

        // The retry button in the error layout reloads page PAGE_START through loadFirstPage.
        btnRetry.setOnClickListener {
            loadFirstPage(PAGE_START)
        }

    }

    /*pagination code*/
    private fun scrollBehaviour() {
        recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager!!) {
            override fun loadMoreItems() {
                // isLoading is set immediately, so isLoading() reports true during the one-second
                // wait and while the request runs; only a successful loadNextPage response clears
                // it.
                isLoading = true
                currentPage += 1

                // short delay before requesting the next page
                val handler = Handler()
                // Handler() binds to the looper of the calling thread, so loadNextPage runs on
                // that thread 1000 ms later.
                handler.postDelayed({
                    loadNextPage(currentPage)
                }, 1000)
            }

            override fun getTotalPageCount(): Int {
                return TOTAL_PAGES!!
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

        })
    }

    private fun loadFirstPage(page: Int) {

        KLog.e(TAG, "loadFirstPage: ")

        // To ensure list is visible when retry button in error view is clicked
        hideErrorView()
        // hideErrorView runs first so the progress bar returns before the request is sent.
        ApiService.create("http://cngapi.example/v3/CNG/", mContext)
                .getAllCNGProduction(loginUserId!!, records, page)
                .enqueue(object : Callback<ListCNGProduction> {
                    override fun onResponse(call: Call<ListCNGProduction>, response: Response<ListCNGProduction>) {
                        if (response.isSuccessful) {
                            val listProductionHistory = response.body()!!
                            if (listProductionHistory.status) {
                                adapter!!.addAll(listProductionHistory.response.production_readings)
                                // With currentPage 1 and TOTAL_PAGES 3, 1 <= 3 holds and a footer
                                // is appended below the new rows.
                                if (currentPage <= TOTAL_PAGES!!) adapter!!.addLoadingFooter()
                                else isLastPage = true
                            } else {
                                Toasty.error(mContext, listProductionHistory.error, Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Constants.serverErrorMsg(response.code(), mContext)
                        }
                    }

                    override fun onFailure(call: Call<ListCNGProduction>, t: Throwable) {
                        KLog.e("TAG", "onFailure: " + t)
                        // Only a NoConnectivityException brings up the full-screen error view;
                        // other failures are only logged.
                        if (t is NoConnectivityException) {
                            showErrorView(t)
                        }
                    }
                })

    }

    private fun loadNextPage(page: Int) {
        KLog.e(TAG, "loadNextPage: " + currentPage)
        ApiService.create("http://cngapi.example/v3/CNG/", mContext)
                .getAllCNGProduction(loginUserId!!, records, page)
                .enqueue(object : Callback<ListCNGProduction> {
                    override fun onResponse(call: Call<ListCNGProduction>, response: Response<ListCNGProduction>) {
                        if (response.isSuccessful) {
                            val listProductionHistory = response.body()!!
                            if (listProductionHistory.status) {
                                // The footer is removed before the rows are appended, so the new
                                // readings follow the earlier ones directly.
                                adapter!!.removeLoadingFooter()
                                isLoading = false

                                adapter!!.addAll(listProductionHistory.response.production_readings)

                                // With TOTAL_PAGES 3, page 2 adds a new footer. Page 3 equals the
                                // total, so it sets isLastPage, which the listener reports through
                                // isLastPage().
                                if (currentPage != TOTAL_PAGES) adapter!!.addLoadingFooter() else isLastPage = true
                            } else {
                                Toasty.error(mContext, listProductionHistory.error, Toast.LENGTH_LONG).show()
                                // isLoading stays true on this path, so no further scroll fetch
                                // starts until a retry succeeds.
                                adapter!!.showRetry(true, resources.getString(R.string.error_msg_unknown))
                            }
                        } else {
                            Constants.serverErrorMsg(response.code(), mContext)
                            adapter!!.showRetry(true, resources.getString(R.string.error_msg_unknown))
                        }
                    }

                    override fun onFailure(call: Call<ListCNGProduction>, t: Throwable) {
                        KLog.e("TAG", "onFailure: " + t)
                        if (t is NoConnectivityException) {
                            (t as java.lang.Throwable).printStackTrace()
                        }
                        // The retry row is shown for every failure type, and fetchErrorMessage
                        // picks its text.
                        adapter!!.showRetry(true, fetchErrorMessage(t))
                    }

                })
    }

    override fun retryPageLoad() {
        // loadMoreItems has already advanced currentPage, so this requests the page that failed
        // again, not the one after it.
        loadNextPage(currentPage)
    }

    private fun searchViewCode() {

        materialSearchView = findViewById(R.id.search_view)
        materialSearchView.setSuggestions(resources.getStringArray(R.array.query_suggestions))
        materialSearchView.setEllipsize(true)
        materialSearchView.setHint("search name")

        materialSearchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String?): Boolean {
                searchKeyword = query
                // The comparison is case-sensitive; only the exact "All Records" suggestion maps
                // to an empty keyword.
                if (searchKeyword.equals("All Records", ignoreCase = false)) {
                    searchKeyword = ""
                    displaySearchResults(searchKeyword)
                } else {
                    displaySearchResults(query)
                }

                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }

        })

        materialSearchView.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {
                // When the search view reopens, it shows the last submitted keyword without
                // submitting it again.
                materialSearchView.setQuery(searchKeyword, false)
            }

            override fun onSearchViewClosed() {
            }
        })

    }

    private fun displaySearchResults(keyword: String?) {
        keyword?.length
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        val item = menu!!.findItem(R.id.action_search)
        // The search item is hidden but still handed to the search view; raise and filter are
        // hidden too.
        item.isVisible = false
        materialSearchView.setMenuItem(item)

        menu.findItem(R.id.raise).isVisible = false
        menu.findItem(R.id.filter).isVisible = false

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            // Selecting this item is consumed with no action of its own.
            R.id.action_search -> {
                //Do not add any action
                true
            }
            R.id.filter -> {
                // Opens a bottom sheet with the filter layout; it is inflated with no parent, so
                // no layout params come from a container.
                val sheetView: View = layoutInflater.inflate(R.layout.cng_production_history_filter, null)
                val mBottomSheetDialog = BottomSheetDialog(this)
                mBottomSheetDialog.setContentView(sheetView)
                mBottomSheetDialog.show()

                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun showErrorView(throwable: Throwable) {
        // Acts only when the layout is hidden, so repeated failures do not rewrite the text; it
        // also hides the progress bar.
        if (errorLayout.visibility == View.GONE) {
            errorLayout.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE

            txtError.text = fetchErrorMessage(throwable)
        }
    }

    private fun fetchErrorMessage(throwable: Throwable): String {
        var errorMsg = resources.getString(R.string.error_msg_unknown)

        // The offline check runs before the timeout check, so a SocketTimeoutException on a device
        // with no network yields the no-internet message.
        if (!isNetworkConnected()) {
            errorMsg = resources.getString(R.string.error_msg_no_internet)
        } else if (throwable is TimeoutException || throwable is SocketTimeoutException) {
            errorMsg = resources.getString(R.string.error_msg_timeout)
        }

        return errorMsg
    }

    private fun hideErrorView() {
        // Mirrors showErrorView: it acts only when the error is showing and restores the progress
        // bar.
        if (errorLayout.visibility == View.VISIBLE) {
            errorLayout.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
        }
    }

    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, which counts as not
        // connected.
        return netInfo != null && netInfo.isConnected
    }

}
