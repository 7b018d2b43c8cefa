/*
 * Shows a paged list of DRS readings for the logged-in user. The first page arrives in the
 * launching intent, and further pages are fetched from a remote service as the list scrolls.
 * onCreate reads session values from shared preferences and binds the views. intentData then
 * either fills the adapter through displayAllReadings or shows a no-record message. The scroll
 * listener, loadFirstPage and loadNextPage all read and write the shared fields currentPage,
 * isLoading, isLastPage and TOTAL_PAGES. A menu action fetches DRS locations and opens
 * AddDRSReadingActivity with them, or reports the error in an alert or snackbar.
 */
package com.velnobex.meghagas.ui

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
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

import com.velnobex.meghagas.Adapter.DRSReadingAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.Pagination.PaginationScrollListener
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.DRSLocations
import com.velnobex.meghagas.Retrofit.DataClass.DRSReading
import com.velnobex.meghagas.Retrofit.DataClass.ListDRSReading
import com.velnobex.meghagas.Retrofit.DataClass.ListDRSReadingResponse
import com.velnobex.meghagas.Singleton.Constants
import com.miguelcatalan.materialsearchview.MaterialSearchView

import es.dmoral.toasty.Toasty

import java.io.Serializable
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The adapter calls back into retryPageLoad through UserClickCallbacks when the retry control in
 * its footer is used.
 */
class AllDRSReadingActivity : AppCompatActivity(), DRSReadingAdapter.UserClickCallbacks {

    val TAG = AllDRSReadingActivity::class.java.simpleName

    /**
     * The activity itself, used as the Context for preferences, the adapter, dialogs and the
     * ApiService factory.
     */
    val mContext: Context = this
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Filled by sessionDetails. Each session value falls back to an empty string when its key is
     * absent. The requests below force-unwrap loginUserId.
     */
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null

    lateinit var materialSearchView: MaterialSearchView

    private var searchKeyword: String? = null

    var drsReadingResponse: ListDRSReadingResponse? = null
    /**
     * Holds only the readings supplied by the intent. Later pages go straight into the adapter and
     * are not added here.
     */
    var listReading: ArrayList<DRSReading> = ArrayList()

    lateinit var toolBar: Toolbar
    lateinit var recyclerView: RecyclerView
    var layoutManager: LinearLayoutManager? = null
    var adapter: DRSReadingAdapter? = null
    var progressBar: ProgressBar? = null
    private lateinit var errorLayout: LinearLayout
    private lateinit var btnRetry: Button
    private lateinit var txtError: TextView

    /**
     * PAGE_START is the page the error-layout retry button reloads. currentPage starts at 1
     * because the intent already supplies that page. records is the page size sent with each
     * request and the divisor for TOTAL_PAGES.
     */
    private var PAGE_START = 1
    private var isLoading = false
    private var isLastPage = false
    private var TOTAL_PAGES: Int? = null
    private var currentPage = 1
    private var totalCount: Int? = null
    private var records = 100


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_drsreading)

        // Must run before any request, since the requests force-unwrap loginUserId.
        sessionDetails()

        toolBar = findViewById(R.id.toolbar)
        setSupportActionBar(toolBar)
        recyclerView = findViewById(R.id.drsReadingRecyclerView)
        progressBar = findViewById(R.id.main_progress)
        errorLayout = findViewById(R.id.error_layout)
        btnRetry = findViewById(R.id.error_btn_retry)
        txtError = findViewById(R.id.error_txt_cause)

        // Runs after the views are bound because it changes recyclerView and progressBar.
        // searchViewCode assigns the lateinit materialSearchView that onCreateOptionsMenu later
        // uses.
        intentData()

        searchViewCode()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "DRS Reading"
    }


    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state),"")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district),"")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location),"")
    }


    /**
     * A missing extras bundle and a bundle without the "drs_readings_list" key both end the same
     * way: the list and spinner are hidden and noRecordTV is shown. When the key is present, its
     * value is cast to ListDRSReadingResponse and its readings seed the list.
     */
    private fun intentData() {
        val data = intent.extras
        if (data != null) {
            if (data.containsKey("drs_readings_list")) {
                drsReadingResponse = data["drs_readings_list"] as ListDRSReadingResponse
                if (drsReadingResponse != null) {
                    listReading.addAll(drsReadingResponse!!.drs_readings)
                    // The response's total count, not the size of this first page, decides how
                    // many pages can be loaded.
                    displayAllReadings(drsReadingResponse!!.count.toInt())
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


    /**
     * Sets up the adapter and pagination from the total record count. Worked example with records
     * = 100: a count of 250 gives ceil(2.5) = 3 pages. A count of 100 gives 1 page, so isLastPage
     * is set at once. A count of 0 gives 0 pages, which also marks the last page and adds no
     * footer.
     */
    private fun displayAllReadings(count: Int) {
        totalCount = count
        TOTAL_PAGES = Math.ceil(count.toDouble() / records).toInt()

        adapter = DRSReadingAdapter(mContext, this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()

        scrollBehaviour()

        progressBar!!.visibility = View.GONE


        adapter!!.addAll(listReading)

        // A loading footer is added only while pages remain. With 3 pages and currentPage 1, the
        // footer appears.
        if (currentPage < TOTAL_PAGES!!) adapter!!.addLoadingFooter()
        else isLastPage = true

        // The retry button in the error layout restarts from PAGE_START through loadFirstPage.
        btnRetry.setOnClickListener { v -> loadFirstPage(PAGE_START) }
    }


    /**
     * The anonymous PaginationScrollListener reads the activity's fields for its page count and
     * state, so changes made by the network callbacks are seen on the next scroll.
     */
    private fun scrollBehaviour() {
        recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager!!) {
            override fun loadMoreItems() {
                // isLoading is set before the delayed request, so isLoading() reports true until a
                // successful loadNextPage clears it. currentPage is advanced first, so the delayed
                // call sends the new page number.
                isLoading = true
                currentPage += 1

                // The Handler binds to the main thread's looper here. loadNextPage therefore runs
                // on the UI thread one second later.
                val handler = Handler()
                handler.postDelayed({ loadNextPage(currentPage) }, 1000L)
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


    /**
     * Requests the given page with the records page size. A response with status true appends its
     * readings and adds a footer while currentPage <= TOTAL_PAGES. Status false shows resp.error
     * in a toast. A non-2xx response hands its code to Constants.serverErrorMsg. A failure shows
     * the error layout only for NoConnectivityException.
     */
    private fun loadFirstPage(page: Int) {
        KLog.e(TAG, "loadFirstPage: ")
        hideErrorView()

        val apiService = ApiService.Factory.create("https://api.example/v3/PNG/", mContext)
        apiService!!.getAllDRSReadings(loginUserId!!, records, page)
                .enqueue(object : Callback<ListDRSReading> {
                    override fun onResponse(call: Call<ListDRSReading>, response: Response<ListDRSReading>) {
                        if (response.isSuccessful()) {
                            val resp = response.body()
                            if (resp!!.status) {
                                adapter!!.addAll(resp.response.drs_readings)

                                if (currentPage <= TOTAL_PAGES!!) adapter!!.addLoadingFooter()
                                else isLastPage = true
                            } else{
                                Toasty.error(mContext, resp.error, Toast.LENGTH_LONG).show()
                            }
                        } else{
                            Constants.serverErrorMsg(response.code(), mContext)
                        }
                    }

                    override fun onFailure(call: Call<ListDRSReading>, t: Throwable) {
                        KLog.e("TAG", "onFailure: $t")
                        if (t is NoConnectivityException)
                            showErrorView(t)
                    }
                })
    }


    /**
     * The footer is removed before new rows are appended, so it stays last once it is re-added.
     * The footer comes back unless currentPage equals TOTAL_PAGES. With TOTAL_PAGES = 3, page 2
     * re-adds it and page 3 sets isLastPage. On every error path isLoading stays true and the
     * adapter shows its retry footer with a message.
     */
    private fun loadNextPage(page: Int) {
        KLog.e(TAG, "loadNextPage: " + currentPage)

        val apiService = ApiService.Factory.create("https://api.example/v3/PNG/", mContext)
        apiService!!.getAllDRSReadings(loginUserId!!, records, page)
                .enqueue(object : Callback<ListDRSReading> {
                    override fun onResponse(call: Call<ListDRSReading>, response: Response<ListDRSReading>) {
                        if (response.isSuccessful()) {
                            val resp = response.body()
                            if (resp!!.status) {
                                adapter!!.removeLoadingFooter()
                                isLoading = false

                                adapter!!.addAll(resp.response.drs_readings)

                                //set true, if no more data
                                if (TOTAL_PAGES == null || currentPage != TOTAL_PAGES) adapter!!.addLoadingFooter()
                                else isLastPage = true
                            } else{
                                Toasty.error(mContext, resp.error, Toast.LENGTH_LONG).show()
                                adapter!!.showRetry(true, resp.error)
                            }
                        } else{
                            Constants.serverErrorMsg(response.code(), mContext)
                            adapter!!.showRetry(true, resources.getString(R.string.error_msg_unknown))
                        }
                    }

                    // Both branches show the retry footer with a message from fetchErrorMessage.
                    // Only a connectivity failure also prints its stack trace.
                    override fun onFailure(call: Call<ListDRSReading>, t: Throwable) {
                        KLog.e("TAG", "onFailure: $t")
                        if (t is NoConnectivityException) {
                            (t as java.lang.Throwable).printStackTrace()
                            adapter!!.showRetry(true, fetchErrorMessage(t))
                        } else {
                            adapter!!.showRetry(true, fetchErrorMessage(t))
                        }
                    }
                })
    }


    /**
     * currentPage was already advanced by loadMoreItems, so this requests the same page that
     * failed, not the next one.
     */
    override fun retryPageLoad() {
        loadNextPage(currentPage)
    }


    //search
    private fun searchViewCode() {
        // Suggestions come from the query_suggestions string array.
        materialSearchView = findViewById(R.id.search_view)
        materialSearchView.setSuggestions(resources.getStringArray(R.array.query_suggestions))
        materialSearchView.setEllipsize(true)
        materialSearchView.setHint("search name")
        materialSearchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchKeyword = query
                // The "All Records" suggestion is turned into an empty keyword. Any other
                // submitted text is passed on unchanged.
                if (searchKeyword.equals("All Records")) {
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
                // Reopening the search box puts the last submitted keyword back into it without
                // submitting it.
                materialSearchView.setQuery(searchKeyword, false)
            }

            override fun onSearchViewClosed() {

            }
        })
    }


    private fun displaySearchResults(keyword: String?) {
        keyword?.length
    }


    /**
     * The search and filter items are hidden. The search item is still attached to
     * materialSearchView so the view can drive it.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        val item = menu!!.findItem(R.id.action_search)
        item.isVisible = false
        materialSearchView.setMenuItem(item)

        val filterItem = menu.findItem(R.id.filter)
        filterItem.isVisible = false

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home closes the activity, filter opens a bottom sheet, and raise starts the DRS location
     * fetch. Handled items return true, and anything else goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()

            R.id.action_search -> { }
            R.id.filter -> {
                // The layout is inflated without a parent because BottomSheetDialog.setContentView
                // supplies its own container.
                @SuppressLint("InflateParams") val sheetView = layoutInflater.inflate(R.layout.drs_reading_filter, null)
                val mBottomSheetDialog = BottomSheetDialog(this)
                mBottomSheetDialog.setContentView(sheetView)
                mBottomSheetDialog.show()
            }

            R.id.raise -> getDRSLocations()

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }


    /**
     * @param throwable required for {@link .fetchErrorMessage(Throwable throwable)}
     */
    private fun showErrorView(throwable: Throwable) {

        // Acts only on the switch from hidden to shown. While the layout is already visible, later
        // failures leave the first message in place.
        if (errorLayout.visibility == View.GONE) {
            errorLayout.visibility = View.VISIBLE
            progressBar!!.visibility = View.GONE

            txtError.text = fetchErrorMessage(throwable)
        }
    }

    /**
     * @param throwable to identify the type of error
     * @return appropriate error message
     */
    private fun fetchErrorMessage(throwable: Throwable): String {
        // Connectivity is checked before the exception type, so being offline wins over a timeout.
        // Any other case keeps the unknown-error text.
        var errorMsg = resources.getString(R.string.error_msg_unknown)

        if (!isNetworkConnected()) {
            errorMsg = resources.getString(R.string.error_msg_no_internet)
        } else if (throwable is TimeoutException || throwable is SocketTimeoutException) {
            errorMsg = resources.getString(R.string.error_msg_timeout)
        }

        return errorMsg
    }

    private fun hideErrorView() {
        // The progress bar is shown again only when the error layout was actually visible.
        if (errorLayout.visibility == View.VISIBLE) {
            errorLayout.visibility = View.GONE
            progressBar!!.visibility = View.VISIBLE
        }
    }


    /**
     * Remember to add android.permission.ACCESS_NETWORK_STATE permission.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, which counts as not
        // connected.
        val ni = cm.activeNetworkInfo

        return ni != null && ni.isConnected
    }


    /**
     * An indeterminate progress dialog covers the request and is dismissed first in both
     * callbacks. With status true, the locations are passed as the "drs_locations" Serializable
     * extra to AddDRSReadingActivity. Status false shows resp.error in an alert. An HTTP error
     * goes to Constants.serverErrorMsg. A NoConnectivityException shows a snackbar whose Retry
     * runs this method again; other failures are only logged.
     */
    internal fun getDRSLocations() {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("loading DRS Locations...")
        progressDialog.show()

        val apiService = ApiService.Factory.create("https://api.example/v3/PNG/", mContext)
        apiService!!.getDRSLocations(loginUserId!!)
                .enqueue(object : Callback<DRSLocations> {
                    override fun onResponse(call: Call<DRSLocations>, response: Response<DRSLocations>) {
                        progressDialog.dismiss()
                        if (response.isSuccessful()) {
                            val resp = response.body()
                            if (resp!!.status == true) {
                                val intent = Intent(mContext, AddDRSReadingActivity::class.java)
                                intent.putExtra("drs_locations", resp.response as Serializable)
                                startActivity(intent)
                            } else {
                                //show alert
                                showAlert(resp.error)
                            }
                        } else{
                            Constants.serverErrorMsg(response.code(), mContext)
                        }
                    }

                    override fun onFailure(call: Call<DRSLocations>, t: Throwable) {
                        KLog.e("TAG", "onFailure: $t")
                        progressDialog.dismiss()
                        if (t is NoConnectivityException) {
                            val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                            snackbar.setAction("Retry") { getDRSLocations() }.show()
                        }
                    }
                })
    }


    /**
     * The single OK button has an empty listener and relies on AlertDialog dismissing itself when
     * a button is pressed.
     */
    internal fun showAlert(message: String) {
        val alertDialog = AlertDialog.Builder(mContext).create()
        alertDialog.setMessage(message)
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK") { dialog, which -> }
        alertDialog.show()
    }

}
