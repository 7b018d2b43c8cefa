/*
 * Shows a paged list of gas consumers for the logged-in user, selected by a numeric type code in
 * the launching intent, and lets the user search it, filter it and open single consumers. The
 * first page arrives inside the intent; later pages are fetched with Retrofit as the RecyclerView
 * scrolls, with the page size fixed at records and the page count derived from the server's total
 * count. Search results, filter results and scroll paging all share currentPage, TOTAL_PAGES,
 * isLoading and isLastPage, and each path that starts a new result set resets them before
 * refilling the adapter. pagingType records whether later pages come from the type-based endpoints
 * or the filtered endpoint, and retryPageLoad follows it. Login details read from shared
 * preferences must be loaded before any request, since every call passes loginUserId.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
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
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.velnobex.meghagas.Adapter.ConsumerListAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Pagination.PaginationScrollListener
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerResponse
import com.velnobex.meghagas.Retrofit.DataClass.Response
import com.velnobex.meghagas.Singleton.Constants
import com.miguelcatalan.materialsearchview.MaterialSearchView

import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.concurrent.TimeoutException

import retrofit2.Call

/**
 * The adapter calls back into onUserClick when a row is tapped and into retryPageLoad when its
 * retry footer is pressed.
 */
class AllConsumersActivity : AppCompatActivity(), ConsumerListAdapter.UserClickCallbacks {


    val TAG = AllConsumersActivity::class.java.simpleName
    val mContext: Context = this

    /**
     * Kept only to read the logged-in user's details in sessionDetails.
     */
    private var sharedPreferences: SharedPreferences? = null
    lateinit var materialSearchView: MaterialSearchView
     private var listAllConsumers = ArrayList<ConsumerDetails>()
    /**
     * Stays null until a response count arrives; getTotalPageCount unwraps it with !!, so every
     * path sets it before scrollBehaviour attaches the listener.
     */
    private var TOTAL_PAGES: Int? = null

    /**
     * Chooses the endpoint, the toolbar title and whether the filter menu item shows: 100 and 101
     * are the "All" lists, 11 to 14 are the user's own accepted, executed, activated and
     * registered lists, and other values are sent to the server as a status string.
     */
    var type: Int? = null
    /**
     * Row index of the last tapped consumer, used when request code 2 returns so the adapter can
     * replace that row in place.
     */
    private var itemPosition: Int? = null

    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null

    /**
     * True from the moment a next page is requested until its successful reply, which keeps the
     * scroll listener from requesting the same page twice.
     */
    private var isLoading: Boolean = false
    private var isLastPage: Boolean = false
    /**
     * 1 means later pages use loadNextPage with the type and keyword, 2 means they use
     * loadFilterNextPage with the filter selections.
     */
    private var pagingType = 1

    /**
     * Pages are 1-based and records is the page size, so a count of 250 gives ceil(250 / 100) = 3
     * pages.
     */
    private var PAGE_START = 1
    private var currentPage = PAGE_START
    private var records = 100

    private var totalCount: Int? = null
    /**
     * Last submitted search text; it is reused by every later page request and restored into the
     * search box when it reopens.
     */
    private var searchKeyword: String? = null

    lateinit var recyclerView: RecyclerView
    var progressBar: ProgressBar? = null
    private lateinit var errorLayout: LinearLayout
    private lateinit var btnRetry: Button
    private lateinit var txtError: TextView

    var adapter: ConsumerListAdapter? = null
    var layoutManager: LinearLayoutManager? = null
    private var menuFilter: MenuItem? = null

    private var navTitle: String? = null
    var response: Response? = null
    /**
     * Selections returned by the filter screen; for status types 0 to 8, displayNavTitle also
     * appends the type to statusFilter each time it runs.
     */
    var consumerFilter = ArrayList<String>()
    var statusFilter = ArrayList<String>()
    var depositFilter = ArrayList<String>()
    var businessFilter = ArrayList<String>()
    var usageFilter = ArrayList<String>()
    var verifyFilter = ArrayList<String>()
    var houseFilter = ArrayList<String>()
    var propertyFilter=ArrayList<String>()
    var existingfuelFilter=ArrayList<String>()

    /**
     * Single id strings sent to getFilteredConsumers on every filtered page; they are filled from
     * the filter screen's result in onActivityResult.
     */
    var consumerFilterId = ""
    var statusFilterId = ""
    var depositFilterId = ""
    var businessFilterId = ""
    var usageFilterId = ""
    var verifyFilterId = ""
    var housetypeFilterId = ""
    var propertytypeFilterId = ""
    var selectedaddress=""
    var selectedLandmark = ""
    var selectedWardNo = ""
    var selectedSRNote = ""
    var selectedSVNote = ""
    var selectedmeternumber=""
    /**
     * Sent with the filtered request as a boolean; it defaults to false when the filter screen's
     * result omits it.
     */
    var choiceactivestatus:Boolean=false
    var selectedState: String? = null
    var selectedDistrict: String? = null
    var selectedLocation: String? = null

    /**
     * Order matters: session details must be read before any request, the search view must exist
     * before onCreateOptionsMenu binds it, and the list views are only bound inside
     * displayAllConsumers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_consumers)

        sessionDetails()


        toolBar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolBar)

        KLog.e("AllconsumerActivity ","is "+intent.extras)
        // The launching intent carries the type and a serialized first-page Response;
        // Bundle.getInt returns 0 when "type" is absent, which displayNavTitle shows as the
        // "Permanent Disconnected" list.
        if (intent.extras != null) {
            type = intent.extras!!.getInt("type")
            // Seeds the filtered status id with the list's own type, so filtered paging keeps this
            // status until the filter screen sends a different one.
            statusFilterId=type.toString()
            KLog.e("type is ", "get extra is " + type)
            response = intent.extras!!.get("all_consumers") as Response

            displayAllConsumers(response!!)
        }
        // Mode 1 puts the response count in the title, e.g. type 2 with count 40 gives "Registered
        // (40)".
        displayNavTitle(1)

        searchViewCode()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }

    /**
     * Reads the login user's id and location from the app's private preferences; any missing key
     * yields an empty string.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), MODE_PRIVATE)

        //login user id
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    /**
     * Binds the list views, builds the adapter and shows the page carried in the intent as page 1,
     * then decides whether a loading footer is needed for more pages.
     */
    private fun displayAllConsumers(response: Response) {
        totalCount = response.count.toInt()
        // Example: a count of 250 with records 100 gives ceil(2.5) = 3 pages; a count of 80 gives
        // 1 page.
        TOTAL_PAGES = Math.ceil(totalCount!!.toDouble() / records).toInt()

        recyclerView = findViewById(R.id.consumerRecyclerView)
        progressBar = findViewById(R.id.main_progress)
        errorLayout = findViewById(R.id.error_layout)
        btnRetry = findViewById(R.id.error_btn_retry)
        txtError = findViewById(R.id.error_txt_cause)

        adapter = ConsumerListAdapter(mContext, this)
        layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        recyclerView.layoutManager = layoutManager

        recyclerView.itemAnimator = DefaultItemAnimator()

        recyclerView.adapter = adapter
        // Type-based paging, since this first page came from the launching list rather than from
        // the filter screen.
        scrollBehaviour(1)

        //hide the progress bar
        progressBar!!.visibility = View.GONE

        //display the list of items
        adapter!!.addAll(response.consumers)

        // With 80 consumers TOTAL_PAGES is 1, equal to currentPage, so no footer is added and
        // paging stops; with 250 the footer shows and scrolling can fetch page 2.
        if (currentPage != TOTAL_PAGES) adapter!!.addLoadingFooter() else isLastPage = true

        // The retry button starts with a first-page reload; displaySearchResults later rebinds it
        // to repeat a failed search.
        btnRetry.setOnClickListener {
            loadFirstPage(PAGE_START)
        }

    }

    /**
     * Replaces the list with a filter screen result: paging state is reset to page 1 because the
     * old page count no longer applies, and later pages switch to the filtered endpoint.
     */
    private fun displayFilteredConsumers(responses: Response) {
        response = responses

        isLastPage = false
        isLoading = false
        PAGE_START = 1
        currentPage = PAGE_START
        totalCount = responses.count.toInt()
        TOTAL_PAGES = Math.ceil(totalCount!!.toDouble() / records).toInt()

        //hide no record found text view
        findViewById<TextView>(R.id.noRecordTV).visibility = View.GONE

        displayNavTitle(1)
        // Any progress footer and the old rows are removed before the new rows go in, so the
        // footer cannot end up in the middle of the list.
        adapter!!.hidingProgress()
        adapter!!.removeAll("")

        //hide the progress bar
        progressBar!!.visibility = View.GONE

        //display the list of items
        adapter!!.addAll(responses.consumers)

        // From here on, scrolling asks loadFilterNextPage for pages, using the filter ids stored
        // in onActivityResult.
        scrollBehaviour(2)

        if (currentPage != TOTAL_PAGES) adapter!!.addLoadingFooter() else isLastPage = true

        btnRetry.setOnClickListener {
            loadFirstPage(PAGE_START)
        }
    }

    /**
     * Only one pagination listener may be active, so the old one is removed before the new one is
     * added; the type argument is captured by the listener and also stored in pagingType for
     * retryPageLoad.
     */
    private fun scrollBehaviour(type: Int) {
        pagingType = type
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager!!) {
            override fun loadMoreItems() {
                // isLoading is set and currentPage advanced before the request starts, e.g. page 1
                // becomes 2 and loadNextPage(2) runs; a failed request leaves both as they are, so
                // a retry asks for the same page again.
                isLoading = true
                currentPage += 1

                if (type == 1) {
                    KLog.e("scrollBehaviour ", " loadNextPage")
                    // The Handler is bound to the looper of the thread that creates it, so the
                    // request starts on that thread one second after the scroll reached the
                    // trigger point.
                    Handler().postDelayed({
                        loadNextPage(currentPage)
                    }, 1000)
                } else if (type == 2) {
                    KLog.e("scrollBehaviour ", " loadFilterNextPage")
                    Handler().postDelayed({
                        loadFilterNextPage(currentPage)
                    }, 1000)
                }
            }

            // The listener reads the page count, last-page flag and loading flag back through
            // these overrides, so it always sees the activity's current values.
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
     * Sets up the search box with suggestions from resources; only a submitted query triggers a
     * server search.
     */
    private fun searchViewCode() {
        materialSearchView = findViewById(R.id.search_view)

        materialSearchView.setSuggestions(resources.getStringArray(R.array.query_suggestions))
        materialSearchView.setEllipsize(true)
        materialSearchView.setHint("search name, consumer number, mobile, aadhar")

        materialSearchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            // Returning false with no other work means typing alone never searches.
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                searchKeyword = query

                // The "All Records" suggestion is turned into an empty keyword, which
                // displaySearchResults treats as a request for the unsearched list with filters
                // cleared.
                if (searchKeyword.equals("All Records")) {
                    searchKeyword = ""
                    displaySearchResults(searchKeyword)
                } else {
                    displaySearchResults(query)
                }
                return false
            }
        })

        materialSearchView.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {
                // Reopening the search box shows the last submitted keyword without submitting it
                // again.
                materialSearchView.setQuery(searchKeyword,false)
            }

            override fun onSearchViewClosed() {
            }
        })
    }

    /**
     * Fetches page 1 of results for a keyword, with a literal page size of 100, using the endpoint
     * that matches type, and replaces the list with them or with a no-results message.
     */
    private fun displaySearchResults(keyword: String?) {
        val callSearchService = ApiService.create("https://consumerapi.example/v3/PNG/",mContext)

        // A blank keyword means the full list is wanted, so earlier filter selections are dropped
        // first.
        if (keyword.isNullOrEmpty())
            clearFilters()

        // Types 11 to 14 use the user's own list endpoints, 100 and 101 use keyword endpoints, and
        // every other type is sent as a status string to getFilteredKeywords.
        val search = when (type) {
            100 -> callSearchService.getAllFilteredKeywords(loginUserId!!, keyword, 1, 100)
            101 -> callSearchService.getFilteredKeywords(loginUserId!!, "1", searchKeyword, 1, 100)
            14 -> callSearchService.getMyRegisteredConsumers(100, 1, keyword,"", "", "", "", loginUserId!!)
            13 -> callSearchService.getMyActivatedConsumers(100, 1, keyword,"", "", "", "", loginUserId!!)
            11 -> callSearchService.getMyAcceptedConsumers(100, 1, keyword,"", "", "", "", loginUserId!!)
            12 -> callSearchService.getMyExecutedConsumers(100, 1, keyword, "", "", "", "", loginUserId!!)
            else -> callSearchService.getFilteredKeywords(loginUserId!!, type.toString(), keyword, 1, 100)
        }


        search.enqueue(object : retrofit2.Callback<ConsumerResponse> {
            override fun onFailure(call: Call<ConsumerResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                showErrorView(t)
                // After a failed search, the retry button repeats this same search instead of
                // reloading the first page.
                btnRetry.setOnClickListener {
                    errorLayout.visibility = View.GONE
                    displaySearchResults(keyword)
                }
            }

            override fun onResponse(call: Call<ConsumerResponse>, responses: retrofit2.Response<ConsumerResponse>) {
                if (responses.isSuccessful) {
                    val response = responses.body()

                    // A body whose status is false means no matches; a null body makes the !!
                    // throw.
                    if (response?.status!!) {
                        this@AllConsumersActivity.response = response.response
                        // Search results start a new result set, so paging restarts at page 1 with
                        // a page count recomputed from the new count.
                        PAGE_START = 1
                        currentPage = PAGE_START
                        isLoading = false
                        totalCount = this@AllConsumersActivity.response?.count!!.toInt()
                        TOTAL_PAGES = Math.ceil((totalCount!!.toDouble() / records)).toInt()

                        //hide no record found text view
                        findViewById<TextView>(R.id.noRecordTV).visibility = View.GONE

                        displayNavTitle(1)

                        adapter!!.hidingProgress()
                        // Rows are cleared before the results are added; the adapter receives the
                        // keyword as well.
                        adapter!!.removeAll(searchKeyword!!)

                        //hide the progress bar
                        progressBar!!.visibility = View.GONE

                        //display the list of items
                        adapter!!.addAll(response.response.consumers)

                        // Later search pages come through loadNextPage, which sends searchKeyword,
                        // so this also switches away from filtered paging.
                        scrollBehaviour(1)

                        // A count of 150 gives 2 pages, so the footer is added; a count of exactly
                        // 100 fails the second test and the list is marked as the last page.
                        if (currentPage != TOTAL_PAGES && totalCount != records) {
                            adapter!!.addLoadingFooter()
                            isLastPage = false
                        } else isLastPage = true

                    } else {
                        // With no matches the list is emptied and the message names the keyword,
                        // e.g. "No results found for 'ram'".
                        adapter!!.removeAll(searchKeyword!!)

                        //show no record found text view
                        findViewById<TextView>(R.id.noRecordTV).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.noRecordTV).text = "No results found for '" + searchKeyword + "'"

                        // Mode 2 sets titles without a count, except type 101 which still shows
                        // one.
                        displayNavTitle(2)
                    }
                } else Constants.serverErrorMsg(responses.code(), mContext)

            }
        })
    }

    /**
     * Called before a blank-keyword search so the filter lists and the state, district and
     * location selections start empty.
     */
    private fun clearFilters() {
        consumerFilter.clear()
        statusFilter.clear()
        depositFilter.clear()
        businessFilter.clear()
        usageFilter.clear()
        verifyFilter.clear()
        houseFilter.clear()
        selectedState = ""
        selectedDistrict = ""
        selectedLocation = ""
    }



    /**
     * Requests the given page with the current type and keyword, and on success appends its rows
     * to whatever the adapter already holds; it is used by the retry button set in
     * displayAllConsumers and displayFilteredConsumers.
     */
    private fun loadFirstPage(page: Int) {
        KLog.e(TAG, "loadFirstPage: ")

        // Hiding the error view also shows the progress bar while the request runs.
        hideErrorView()

        val callPage1Service = ApiService.create("https://consumerapi.example/v3/PNG/",mContext)

        val loadPage1 = when (type) {
            100 -> callPage1Service.getAllFilteredKeywords(loginUserId!!, searchKeyword, page, records)
            101 ->  callPage1Service.getFilteredKeywords(loginUserId!!, "1", searchKeyword, page, records)
            14 ->callPage1Service.getMyRegisteredConsumers(records, page, searchKeyword,"", "", "", "", loginUserId!!)
            13 -> callPage1Service.getMyActivatedConsumers(records, page, searchKeyword, "", "", "", "", loginUserId!!)
            11 -> callPage1Service.getMyAcceptedConsumers(records, page, searchKeyword, "", "", "", "", loginUserId!!)
            12 -> callPage1Service.getMyExecutedConsumers(records, page, searchKeyword,"", "", "", "", loginUserId!!)
            else -> callPage1Service.getFilteredKeywords(loginUserId!!, type.toString(), searchKeyword, page, records)
        }

        loadPage1.enqueue(object : retrofit2.Callback<ConsumerResponse> {
            override fun onFailure(call: Call<ConsumerResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                // showErrorView only updates when the error layout is hidden, so a second failure
                // leaves the first message in place.
                showErrorView(t)
            }

            override fun onResponse(call: Call<ConsumerResponse>, response: retrofit2.Response<ConsumerResponse>) {
                if (response.isSuccessful) {
                    hideErrorView()
                    val consumerResponse = response.body()

                    if (consumerResponse?.status!!) {
                        //hide the progress bar
                        progressBar!!.visibility = View.GONE

                        //display the list of items
                        adapter!!.addAll(consumerResponse.response.consumers)

                        // The footer stays until the current page is the last page, so
                        // paging can go on.
                        if (currentPage != TOTAL_PAGES) adapter!!.addLoadingFooter()
                        else isLastPage = true
                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }
        })
    }

    /**
     * The page argument is currentPage as already advanced by the scroll listener; the endpoint
     * choice matches displaySearchResults, but page and size come from currentPage and records.
     */
    private fun loadNextPage(page: Int) {
        KLog.e(TAG, "loadNextPage: $currentPage")
        val callService = ApiService.create("https://consumerapi.example/v3/PNG/",mContext)

        val loadNext = when (type) {
            100 ->  callService.getAllFilteredKeywords(loginUserId!!, searchKeyword, page, records)
            101 -> callService.getFilteredKeywords(loginUserId!!, "1", searchKeyword, page, records)
            14 -> callService.getMyRegisteredConsumers(records, page, searchKeyword,"", "", "", "", loginUserId!!)
            13 -> callService.getMyActivatedConsumers(records, page, searchKeyword,"", "", "", "", loginUserId!!)
            11 ->  callService.getMyAcceptedConsumers(records, page, searchKeyword,"", "", "", "", loginUserId!!)
            12 ->  callService.getMyExecutedConsumers(records, page, searchKeyword, "", "", "", "", loginUserId!!)
            else -> callService.getFilteredKeywords(loginUserId!!, type.toString(), searchKeyword, page, records)
        }

        loadNext.enqueue(object : retrofit2.Callback<ConsumerResponse> {
            override fun onFailure(call: Call<ConsumerResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                (t as java.lang.Throwable).printStackTrace()
                // The failure is shown as a retry footer inside the list; isLoading stays true, so
                // the listener requests nothing more until retryPageLoad succeeds.
                adapter!!.showRetry(true, fetchErrorMessage(t))
            }

            override fun onResponse(call: Call<ConsumerResponse>, response: retrofit2.Response<ConsumerResponse>) {
                if (response.isSuccessful) {
                    val consumerResponse = response.body()
                    if (consumerResponse?.status!!) {
                        // The footer is removed before appending and re-added after, so it always
                        // stays last; isLoading is cleared only on a successful reply.
                        adapter!!.removeLoadingFooter()
                        isLoading = false

                        //display the list of items
                        adapter!!.addAll(consumerResponse.response.consumers)

                        // Example: with 3 pages, pages 1 and 2 end with a footer and page 3 sets
                        // isLastPage, which stops the listener.
                        if (page != TOTAL_PAGES) adapter!!.addLoadingFooter()
                        else isLastPage = true
                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }
        })
    }

    /**
     * Loads a later page of a filter result, sending every stored filter id and selection again so
     * the server applies the same filter to each page.
     */
    private fun loadFilterNextPage(page: Int) {
        KLog.e(TAG, "loadNextPage: $currentPage")

        if(consumerFilter.size > 0) consumerFilter[0]
        if(statusFilter.size > 0) statusFilter[0]
        if(usageFilter.size > 0) usageFilter[0]
        if(businessFilter.size > 0) businessFilter[0]
        if(depositFilter.size > 0) depositFilter[0]

        val callService = ApiService.create("https://consumerapi.example/v3/PNG/",mContext)

        // The ids and selections come from the last filter screen result, so this must only run
        // after onActivityResult has stored them, which is when scrollBehaviour(2) is set.
        val loadNext = callService.getFilteredConsumers(loginUserId!!, consumerFilterId,
                statusFilterId, usageFilterId, businessFilterId, selectedState, selectedDistrict, selectedLocation,
                depositFilterId, verifyFilterId, housetypeFilterId, propertytypeFilterId, selectedaddress, selectedmeternumber,
                choiceactivestatus, page, records, "",
                selectedLandmark, selectedWardNo, selectedSRNote, selectedSVNote)

        loadNext.enqueue(object : retrofit2.Callback<ConsumerResponse> {
            override fun onFailure(call: Call<ConsumerResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                (t as java.lang.Throwable).printStackTrace()
                // As in loadNextPage, a failure turns the footer into a retry button and leaves
                // currentPage and isLoading unchanged for retryPageLoad.
                adapter!!.showRetry(true, fetchErrorMessage(t))
            }

            override fun onResponse(call: Call<ConsumerResponse>, response: retrofit2.Response<ConsumerResponse>) {
                if (response.isSuccessful) {
                    val consumerResponse = response.body()
                    if (consumerResponse?.status!!) {
                        adapter!!.removeLoadingFooter()
                        isLoading = false

                        //display the list of items
                        adapter!!.addAll(consumerResponse.response.consumers)

                        if (page != TOTAL_PAGES) adapter!!.addLoadingFooter()
                        else isLastPage = true
                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }
        })
    }

    /**
     * Builds the toolbar title from type: mode 1 adds the current response count, any other mode
     * uses a plain label; a type not listed keeps the previous title.
     */
    private fun displayNavTitle(filterType: Int) {
        if (filterType == 1) {
            when (type) {
                100 -> navTitle = "All (" + response!!.count + ")"
                101 -> navTitle = "All (" + response!!.count + ")"
                1 -> {
                    navTitle = "Active (" + response!!.count + ")"
                    // Status lists 0 to 8 add their own type to statusFilter here, while the "All"
                    // and personal lists do not touch it.
                    statusFilter.add(type!!.toString())
                }
                2 -> {
                    navTitle = "Registered (" + response!!.count + ")"
                    statusFilter.add(type!!.toString())
                }
                3 -> {
                    navTitle = "Accepted (" + response!!.count + ")"
                    statusFilter.add(type!!.toString())
                }
                4 -> {
                    navTitle = "Executed (" + response!!.count + ")"
                    statusFilter.add(type!!.toString())
                }
                5 -> {
                    navTitle = "Rejected (" + response!!.count + ")"
                    statusFilter.add(type!!.toString())
                }
                8 -> {
                    navTitle = "HSC (" + response!!.count + ")"
                    statusFilter.add(type!!.toString())
                }
                6 -> {
                    navTitle = "Temporarily Disconnected(" + response!!.count + ")"
                    statusFilter.add(type!!.toString())
                }
                0 -> {
                    navTitle = "Permanent Disconnected(" + response!!.count + ")"
                    statusFilter.add(type!!.toString())
                }
                11 -> {
                    navTitle = "My Accepted (" + response!!.count + ")"
                }
                12 -> {
                    navTitle = "My Executed (" + response!!.count + ")"
                }
                13 -> {
                    navTitle = "My Activated (" + response!!.count + ")"
                }
                14 -> {
                    navTitle = "My Registered (" + response!!.count + ")"
                }
            }
        } else {
            when (type) {
                100 -> navTitle = "All Consumers"
                101 -> navTitle = "All Consumers("+ response!!.count +")"
                1 -> {
                    navTitle = "Active Consumers"
                    statusFilter.add(type!!.toString())
                }
                2 -> {
                    navTitle = "Registered Consumers"
                    statusFilter.add(type!!.toString())
                }
                3 -> {
                    navTitle = "Accepted Consumers"
                    statusFilter.add(type!!.toString())
                }
                4 -> {
                    navTitle = "Executed Consumers"
                    statusFilter.add(type!!.toString())
                }
                5 -> {
                    navTitle = "Rejected Consumers"
                    statusFilter.add(type!!.toString())
                }
                8 -> {
                    navTitle = "HSC Consumers"
                    statusFilter.add(type!!.toString())
                }
                6 -> {
                    navTitle = "Temporarily Disconnected"
                    statusFilter.add(type!!.toString())
                }
                0 -> {
                    navTitle = "Permanent Disconnected"
                    statusFilter.add(type!!.toString())
                }
                11 -> {
                    navTitle = "My Accepted Consumers"
                }
                12 -> {
                    navTitle = "My Executed Consumers"
                }
                13 -> {
                    navTitle = "My Activated Consumers"
                }
                14 -> {
                    navTitle = "My Registered Consumers"
                }
            }
        }



        supportActionBar?.title = navTitle
    }

    /**
     * Type 101 rows open the consumer's previous bill, every other type opens consumer details;
     * the position is kept for request code 2 in onActivityResult.
     */
    override fun onUserClick(consumers: ConsumerDetails, position: Int) {

        itemPosition = position

        if(type!=101) {
            getDataFromServer(consumers.id)
        } else {
            val consumerid = consumers.id
            getBillDataFromServer(consumerid, loginUserId!!)
        }
    }

    /**
     * Repeats the page that failed, using the same loader the current listener uses.
     */
    override fun retryPageLoad() {
        if (pagingType == 2) loadFilterNextPage(currentPage) else loadNextPage(currentPage)
    }

    /**
     * Only logs the request code before the default handling.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        KLog.e("^^^^^ @@@@@@@@ ","onRequestPermissionsResult"+requestCode)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The dialog stays open until SingleConsumerCallback handles the reply.
     */
    fun getDataFromServer(consumerId: String) {
        // The dialog is shown before the call starts and handed to the callback together with the
        // consumer id.
        val progressDialog = ProgressDialog(mContext).apply {
            isIndeterminate = true
            setMessage("loading consumer details...")
            show()
        }

        val call = ApiService.create("https://consumerapi.example/v3/PNG/",mContext).getConsumerDetails(loginUserId!!, consumerId)
        call.enqueue(SingleConsumerCallback(progressDialog, this@AllConsumersActivity, consumerId))
    }

    /* previous bill of the consumer */
    fun getBillDataFromServer(consumerId: String, employeeId: String) {
        // Like getDataFromServer, the dialog is shown first and passed to BillDataCallback with
        // both ids.
        val progressDialog = ProgressDialog(mContext).apply {
            isIndeterminate = true
            setMessage("Loading...")
            show()
        }
        val callForGetBillDetails = ApiService.create("https://consumerapi.example/v3/PNG/",mContext).getPreviousBill(consumerId, employeeId)
        callForGetBillDetails.enqueue(BillDataCallback(progressDialog, this@AllConsumersActivity,consumerId,employeeId))
    }

    /**
     * Request code 1 returns filter selections and a first page of filtered consumers; request
     * code 2 returns one edited consumer to update in place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> if (resultCode == RESULT_OK) {
                // Old rows are dropped before the filter result is shown so none of the previous
                // list remains.
                listAllConsumers.clear()
                adapter?.removeAllConsumers()
                adapter?.notifyDataSetChanged()

                // Each filter list extra must be present: a null intent or a missing list makes
                // the !! throw.
                consumerFilter = data?.getStringArrayListExtra("filtered_consumers")!!
                statusFilter = data?.getStringArrayListExtra("filtered_status")!!
                businessFilter = data?.getStringArrayListExtra("filtered_business")!!
                usageFilter = data?.getStringArrayListExtra("filtered_usage")!!
                depositFilter = data?.getStringArrayListExtra("filtered_deposit")!!
                verifyFilter = data?.getStringArrayListExtra("filtered_verify")!!
                houseFilter = data?.getStringArrayListExtra("filtered_house")!!
                propertyFilter = data?.getStringArrayListExtra("filtered_property")!!
                existingfuelFilter = data?.getStringArrayListExtra("filtered_existingfuel")!!

                selectedState = data.getStringExtra("selected_state")
                selectedDistrict = data.getStringExtra("selected_district")
                selectedLocation = data.getStringExtra("selected_location")

                // toString on a missing string extra gives the text "null", which is what is then
                // sent as that filter id.
                consumerFilterId = data.getStringExtra("selected_consumer").toString()
                statusFilterId = data.getStringExtra("selected_status").toString()
                verifyFilterId = data.getStringExtra("selected_verify").toString()
                housetypeFilterId = data.getStringExtra("selected_housetype").toString()
                propertytypeFilterId = data.getStringExtra("selected_propertytype").toString()
                selectedaddress= data.getStringExtra("selected_address").toString()
                selectedLandmark = data.getStringExtra("selected_landmark").toString()
                selectedWardNo = data.getStringExtra("selected_wardNo").toString()
                selectedSRNote = data.getStringExtra("selected_srnote").toString()
                selectedSVNote = data.getStringExtra("selected_svnote").toString()
                selectedmeternumber=data.getStringExtra("selected_meternumber").toString()
                    choiceactivestatus=data.getBooleanExtra("selected_statusactive",false)
                KLog.e("status fliter Id","fliter is "+statusFilterId)
                depositFilterId = data.getStringExtra("selected_deposit").toString()
                businessFilterId = data.getStringExtra("selected_business").toString()
                usageFilterId = data.getStringExtra("selected_usage").toString()

                // The filter screen sends its own first page under "all_consumers", which resets
                // paging and switches scrolling to loadFilterNextPage.
                displayFilteredConsumers(data.extras?.get("all_consumers") as Response)
                data.getStringExtra("count")
            }

            2 -> if (resultCode == RESULT_OK) {
                // The returned consumer replaces the row at itemPosition, so the list keeps its
                // scroll place.
                val consumers = data?.extras?.get("consumer") as ConsumerDetails
                adapter!!.update(consumers, itemPosition!!)
            }
        }
    }

    private lateinit var toolBar: Toolbar
    /**
     * Binds the search menu item to the search view built in onCreate and hides the raise item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)

        val item = menu.findItem(R.id.action_search)
        materialSearchView.setMenuItem(item)

        menu.findItem(R.id.raise).isVisible = false

        menuFilter = menu.findItem(R.id.filter)
        // The filter item is hidden for the user's own lists 11 to 14 and shown for every other
        // type.
        menuFilter!!.isVisible = when (type) {
            11 -> false
            12 -> false
            13 -> false
            14 -> false
            else -> true
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            // Consumed here because the search view bound in onCreateOptionsMenu opens the search
            // itself.
            R.id.action_search -> {
                // search action
                true
            }

            R.id.filter -> {
                // Loads registration data behind a progress dialog before any filtering;
                // CommercialRegistrationCallback takes over the reply.
                getCommercialRegistrationData()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /*Commercial  Data */
    fun getCommercialRegistrationData(){
        // The dialog is created and shown before the request and handed to the callback with this
        // activity.
        val progressDialog = ProgressDialog(mContext).apply {
            isIndeterminate = true
            setMessage("Loading...")
            show()
        }

        val callForRegistrationData = ApiService.create("https://consumerapi.example/v3/PNG/",mContext)
        val call = callForRegistrationData.getCommercialRegisterData(loginUserId!!)
        call.enqueue(CommercialRegistrationCallback(progressDialog, this@AllConsumersActivity))
    }

    /**
     * An open search box is closed first, so the back press only leaves the screen when no search
     * is showing.
     */
    override fun onBackPressed() {
        if (materialSearchView.isSearchOpen) materialSearchView.closeSearch()
        else super.onBackPressed()
    }

    /**
     * Shows the full-screen error once, hides the progress bar and sets the reason text; it does
     * nothing while the error layout is already visible.
     */
    private fun showErrorView(throwable: Throwable) {
        if (errorLayout.visibility == View.GONE) {
            errorLayout.visibility = View.VISIBLE
            progressBar!!.visibility = View.GONE

            txtError.text = fetchErrorMessage(throwable)
        }
    }

    /**
     * The missing network check comes first, so a timeout with no connection still reports no
     * internet; only with a connection does a timeout pick the timeout text, and anything else
     * gets the unknown error text.
     */
    private fun fetchErrorMessage(throwable: Throwable): String {
        var errorMsg = resources.getString(R.string.error_msg_unknown)
        if (!isNetworkConnected()) errorMsg = resources.getString(R.string.error_msg_no_internet)
        else if (throwable is TimeoutException || throwable is SocketTimeoutException) errorMsg = resources.getString(R.string.error_msg_timeout)
        return errorMsg
    }

    //method to hide the error message
    private fun hideErrorView() {
        // Undoes showErrorView and shows the progress bar again, because a request is about to
        // start.
        if (errorLayout.visibility == View.VISIBLE) {
            errorLayout.visibility = View.GONE
            progressBar!!.visibility = View.VISIBLE
        }
    }

    //Helpers
    //check if internet is connected or not
    private fun isNetworkConnected(): Boolean {
        // Connected only when there is an active network and it reports itself connected; no
        // active network counts as offline.
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

}
