/*
 * Shows the logged-in user's gas utilisation records as a list that loads more pages as the user
 * scrolls. The first page comes from the launching intent's extras. Its total count, divided into
 * pages of 100 records, fixes how many pages exist. Later pages are fetched through Retrofit. The
 * scroll listener reads the isLoading, isLastPage and TOTAL_PAGES fields, which the network
 * callbacks update, and the adapter's loading footer is either replaced by new rows or turned into
 * a retry prompt. Session values from shared preferences are read in onCreate, before any request
 * or menu creation uses them.
 */
package com.velnobex.meghagas.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.Adapter.GasUtilityAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.Pagination.PaginationScrollListener
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.GasUtilisation
import com.velnobex.meghagas.Retrofit.DataClass.ListGasUtilisationResponse
import com.velnobex.meghagas.Retrofit.DataClass.ListGasUtilisations
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the adapter's click callbacks, so a tap on the footer's retry prompt comes back here
 * as retryPageLoad.
 */
class AllGasUtilitiesActivity : AppCompatActivity(), GasUtilityAdapter.UserClickCallbacks {
    val TAG = AllGasUtilitiesActivity::class.java.simpleName
    lateinit var recyclerView: RecyclerView
    var progressBar: ProgressBar? = null
    private lateinit var errorLayout: LinearLayout
    private lateinit var txtError: TextView
    private lateinit var btnRetry: Button
    val mContext: Context = this
    var listGasUtilisationResponse: ListGasUtilisationResponse? = null
    var listGasUtility: ArrayList<GasUtilisation> = ArrayList()
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    private var loginEmpType: String? = null
    var layoutManager: LinearLayoutManager? = null
    private var totalCount: Int? = null
    private var TOTAL_PAGES: Int? = null
    /**
     * currentPage starts at PAGE_START because page 1 is already in the intent data. records is
     * both the page size sent to the API and the divisor for TOTAL_PAGES.
     */
    private var PAGE_START = 1
    private var isLoading = false
    private var isLastPage = false
    private var currentPage = PAGE_START
    private var records = 100
    var adapter: GasUtilityAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_gas_utilities)
        // Must run before any page request or options menu creation, since those read loginUserId
        // and loginEmpType.
        sessionDetails()
        recyclerView = findViewById(R.id.gasUtilitiesRecyclerView)
        progressBar = findViewById(R.id.main_progress)
        errorLayout = findViewById(R.id.error_layout)
        btnRetry = findViewById(R.id.error_btn_retry)
        txtError = findViewById(R.id.error_txt_cause)
        // Runs after the views are bound, because it changes recyclerView and progressBar
        // visibility directly.
        intentData()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Gas Utilities"
    }

    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(
            getString(R.string.app_info),
            Context.MODE_PRIVATE
        )
        // Missing keys come back as an empty string, so a user id that was never stored is sent as
        // empty rather than failing the non-null assertion in the requests.
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
        loginEmpType = sharedPreferences?.getString(getString(R.string.emp_type), "")
    }

    private fun intentData() {
        // A missing extras bundle and a missing gas_utility_data key both fall through to the same
        // empty state, which hides the list and spinner and shows noRecordTV.
        if (intent.extras != null) {
            if (intent.extras!!.containsKey("gas_utility_data")) {
                listGasUtilisationResponse = intent.extras!!.get("gas_utility_data") as ListGasUtilisationResponse
                if (listGasUtilisationResponse != null) {
                    // The intent's records become the first page, and its count drives page
                    // calculation.
                    listGasUtility.addAll(listGasUtilisationResponse!!.gas_utilisation)
                    displayAllReadings(listGasUtilisationResponse!!.count.toInt())
                }
            } else {
                recyclerView.visibility = View.GONE
                progressBar!!.visibility = View.GONE
                findViewById<TextView>(R.id.noRecordTV).visibility = View.VISIBLE
            }
        } else {
            recyclerView.visibility = View.GONE
            progressBar!!.visibility = View.GONE
            findViewById<TextView>(R.id.noRecordTV).visibility = View.VISIBLE
        }
    }

    private fun displayAllReadings(count: Int) {
        totalCount = count
        // For example, a count of 250 gives 250 / 100.0 = 2.5, rounded up to 3 pages. A count of 0
        // gives 0 pages, so currentPage 1 is not below it and the list is marked as the last page.
        TOTAL_PAGES = Math.ceil((count / records.toDouble())).toInt()
        adapter = GasUtilityAdapter(mContext, this@AllGasUtilitiesActivity)
        layoutManager = LinearLayoutManager(this@AllGasUtilitiesActivity, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()
        // Must come after layoutManager is assigned, since the listener is built with that manager
        // force-unwrapped.
        scrollBehaviour()
        progressBar!!.visibility = View.GONE
        adapter!!.addAll(listGasUtility)
        // With 3 pages and currentPage 1, a loading footer is added to signal more data. With 1
        // page, no footer is added and further loading stops.
        if (currentPage < TOTAL_PAGES!!) {
            adapter!!.addLoadingFooter()
        } else {
            isLastPage = true
        }
        // The full-screen error view's retry button reloads from PAGE_START through loadFirstPage.
        btnRetry.setOnClickListener {
            loadFirstPage(PAGE_START)
        }
    }

    private fun scrollBehaviour() {
        recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager!!) {
            override fun loadMoreItems() {
                // isLoading is set before the delayed request so continued scrolling does not
                // trigger another page while this one is pending. currentPage advances now, and
                // the request starts one second later.
                this@AllGasUtilitiesActivity.isLoading = true
                currentPage += 1
                Handler().postDelayed({ loadNextPage(currentPage) }, 1000)
            }

            override fun getTotalPageCount(): Int = TOTAL_PAGES!!
            override fun isLastPage(): Boolean = this@AllGasUtilitiesActivity.isLastPage
            override fun isLoading(): Boolean = this@AllGasUtilitiesActivity.isLoading
        })
    }

    /**
     * Hides any error view, requests the given page and appends it to the adapter. Of all
     * failures, only NoConnectivityException brings up the full-screen error view; other failures
     * are just logged.
     */
    private fun loadFirstPage(page: Int) {
        KLog.e(TAG, "loadFirstPage: ")
        hideErrorView()
        val apiService = ApiService.Factory.create("https://api.example/v3/PNG/", mContext)
        val call = apiService.getGasUtilisationList(loginUserId!!, records, page)
        call.enqueue(object : Callback<ListGasUtilisations> {
            override fun onResponse(
                call: Call<ListGasUtilisations>,
                response: Response<ListGasUtilisations>
            ) {
                if (response.isSuccessful) {
                    val listOldOrder = response.body()!!
                    if (listOldOrder.status) {
                        adapter!!.addAll(listOldOrder.response.gas_utilisation)
                        if (currentPage <= TOTAL_PAGES!!) {
                            adapter!!.addLoadingFooter()
                        } else isLastPage = true
                    } else {
                        Toasty.error(mContext, listOldOrder.error, Toast.LENGTH_LONG).show()
                    }
                } else {
                    // Non-2xx HTTP responses are passed by status code to
                    // Constants.serverErrorMsg, and nothing is added to the list.
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }
            override fun onFailure(call: Call<ListGasUtilisations>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (t is NoConnectivityException) {
                    showErrorView(t)
                }
            }
        })
    }

    /**
     * Fetches the page for the footer-driven pagination. Results replace the loading footer, and
     * failures turn that footer into a retry prompt.
     */
    private fun loadNextPage(page: Int) {
        KLog.e(TAG, "loadNextPage: " + currentPage)
        val apiService = ApiService.Factory.create("https://api.example/v3/PNG/", mContext)
        val call = apiService.getGasUtilisationList(loginUserId!!, records, page)
        call.enqueue(object : Callback<ListGasUtilisations> {
            override fun onResponse(
                call: Call<ListGasUtilisations>,
                response: Response<ListGasUtilisations>
            ) {
                if (response.isSuccessful) {
                    val listOldOrder = response.body()!!
                    if (listOldOrder.status) {
                        // The footer is removed before appending so the new rows follow the
                        // existing ones. Clearing isLoading lets the scroll listener request the
                        // next page.
                        adapter!!.removeLoadingFooter()
                        isLoading = false
                        adapter!!.addAll(listOldOrder.response.gas_utilisation)
                        // With TOTAL_PAGES 3, page 2 re-adds the footer, while page 3 makes
                        // currentPage equal TOTAL_PAGES and sets isLastPage.
                        if (currentPage != TOTAL_PAGES) adapter!!.addLoadingFooter() else isLastPage =
                            true
                    } else {
                        Toasty.error(mContext, listOldOrder.error, Toast.LENGTH_LONG).show()
                        // A response whose status flag is false shows the server's error text in a
                        // toast and leaves a generic retry prompt in the footer.
                        adapter!!.showRetry(true, resources.getString(R.string.error_msg_unknown))
                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                    adapter!!.showRetry(true, resources.getString(R.string.error_msg_unknown))
                }
            }

            override fun onFailure(call: Call<ListGasUtilisations>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                // Every failure turns the footer into a retry prompt. Connectivity failures also
                // print their stack trace.
                if (t is NoConnectivityException) {
                    (t as java.lang.Throwable).printStackTrace()
                }
                adapter!!.showRetry(true, fetchErrorMessage(t))
            }
        })
    }

    /**
     * Refetches currentPage without incrementing it, since loadMoreItems already advanced it.
     * isLoading stays true after a failed load until a page succeeds, so scrolling alone does not
     * request other pages in between.
     */
    override fun retryPageLoad() {
        loadNextPage(currentPage)
    }

    private fun showErrorView(throwable: Throwable) {
        // Acts only when the error layout is hidden, so repeated failures do not rewrite the
        // message already shown.
        if (errorLayout.visibility == View.GONE) {
            errorLayout.visibility = View.VISIBLE
            progressBar!!.visibility = View.GONE
            txtError.text = fetchErrorMessage(throwable)
        }
    }

    /**
     * Lack of a connection is checked first, so a SocketTimeoutException while offline yields the
     * no-internet message. Other throwables with a connection present get the generic message.
     */
    private fun fetchErrorMessage(throwable: Throwable): String {
        var errorMsg = resources.getString(R.string.error_msg_unknown)
        if (!isNetworkConnected()) {
            errorMsg = resources.getString(R.string.error_msg_no_internet)
        } else if (throwable is TimeoutException || throwable is SocketTimeoutException) {
            errorMsg = resources.getString(R.string.error_msg_timeout)
        }
        return errorMsg
    }

    private fun hideErrorView() {
        // Showing the progress bar again signals that a reload is in progress after the error view
        // is dismissed.
        if (errorLayout.visibility == View.VISIBLE) {
            errorLayout.visibility = View.GONE
            progressBar!!.visibility = View.VISIBLE
        }
    }

    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        // activeNetworkInfo is null when no default network exists, which counts as disconnected.
        return ni != null && ni.isConnected
    }

    /**
     * Reuses the shared search menu. Search and filter are always hidden, and the raise action is
     * hidden only for employee type "4".
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.search, menu)
        val searchItem = menu!!.findItem(R.id.action_search)
        val filter = menu.findItem(R.id.filter)
        val raiseItem = menu.findItem(R.id.raise)
        searchItem.isVisible = false
        filter.isVisible = false
        if (loginEmpType == "4") {
            raiseItem.isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            // Opens AddGasUtilityActivity, the screen for adding a new gas utility record.
            R.id.raise -> {
                val intent = Intent(mContext, AddGasUtilityActivity::class.java)
                startActivity(intent)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
