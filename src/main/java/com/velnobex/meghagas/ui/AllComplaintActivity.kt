/*
 * Shows a paged list of the logged-in user's complaints and lets the user search, filter, raise
 * and open them. onCreate reads the session and the first page passed in the intent.
 * displayAllComplaints then fills a ComplaintAdapter, and scrollBehaviour installs a scroll
 * listener that fetches later pages through either the search call (mode 1) or the filtered call
 * (mode 2). The fields currentPage, TOTAL_PAGES, isLoading and isLastPage are shared by the
 * listener, the network callbacks and the search path, and each new result set resets them before
 * more pages load. The filter, raise and detail screens are started for results with request codes
 * 1, 2 and 3, and onActivityResult folds what they return back into the list.
 */
package com.velnobex.meghagas.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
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

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velnobex.meghagas.Adapter.ComplaintAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.Pagination.PaginationScrollListener
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.AllComplaints
import com.velnobex.meghagas.Retrofit.DataClass.AllComplaintsResponse
import com.velnobex.meghagas.Retrofit.DataClass.Complaint
import com.velnobex.meghagas.Retrofit.DataClass.ComplaintFilterData
import com.velnobex.meghagas.Retrofit.DataClass.ListComplaintTypes
import com.velnobex.meghagas.Retrofit.DataClass.Right
import com.velnobex.meghagas.Singleton.Constants
import com.miguelcatalan.materialsearchview.MaterialSearchView

import es.dmoral.toasty.Toasty

import java.io.Serializable
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import kotlin.math.ceil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllComplaintActivity : AppCompatActivity(), ComplaintAdapter.UserClickCallbacks {

    val TAG: String = AllComplaintActivity::class.java.simpleName
    val mContext: Context = this
    private var sharedPreferences: SharedPreferences? = null
    var complaintAdapter: ComplaintAdapter? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * Set when the scroll listener asks for another page, and cleared only when a next-page
     * response succeeds with status true, so the listener stays paused after a failed page until
     * retryPageLoad succeeds.
     */
    private var isLoading = false
    /**
     * Set once the page just loaded equals TOTAL_PAGES, after which the listener stops requesting
     * pages; it is reset whenever a new filter or search result replaces the list.
     */
    private var isLastPage = false
    /**
     * Page count derived from the server's total record count and records. It is null until a
     * non-empty result has been shown, and the scroll listener unwraps it with !!.
     */
    private var TOTAL_PAGES: Int? = null
    /**
     * Only ever assigned 1 in this class, so every reset returns paging to the first page.
     */
    private var PAGE_START = 1
    private var totalCount: Int? = null
    private var currentPage: Int = PAGE_START
    /**
     * Page size sent with every list request and used as the divisor when computing TOTAL_PAGES.
     */
    private var records = 10
    var listComplaints = ArrayList<Complaint>()
    private var allComplaints: AllComplaints? = null
    /**
     * Adapter position of the complaint opened in the detail screen, used when request code 3
     * comes back.
     */
    private var itemPosition: Int? = null
    /**
     * Records which loader the last installed scroll listener uses (1 search, 2 filter), so
     * retryPageLoad repeats the same kind of request.
     */
    private var pagingType = 1

    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    var logInRights: String? = null

    /**
     * Current filter choices. They stay empty until the filter screen returns, are then sent with
     * each filtered page request, and are handed back to the filter screen when it is reopened.
     */
    var selectedState = ""
    var selectedDistrict = ""
    var selectedLocation = ""
    var selectedType = ""
    var selectedStatus = ""
    var selectedRaisedDate = ""
    var selectedResolvedDate = ""

    lateinit var materialSearchView: MaterialSearchView
    /**
     * Keyword of the last submitted search, null until one is submitted; next-page requests in
     * both modes send it.
     */
    private var searchKeyword: String? = null

    var listRights = ArrayList<String>()

    lateinit var toolBar: Toolbar
    lateinit var recyclerView: RecyclerView
    var progressBar: ProgressBar? = null
    private lateinit var errorLayout: LinearLayout
    private lateinit var btnRetry: Button
    private lateinit var txtError: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_complaint)

        // Order matters here: the session must be read first because every request below needs
        // loginUserId, and the views must be bound before displayAllComplaints uses recyclerView
        // and progressBar.
        sessionDetails()

        //set actionbar and back press
        toolBar = findViewById(R.id.toolbar)
        setSupportActionBar(toolBar)

        recyclerView = findViewById(R.id.complaintRecyclerView)
        progressBar = findViewById(R.id.main_progress)
        errorLayout = findViewById(R.id.error_layout)
        btnRetry = findViewById(R.id.error_btn_retry)
        txtError = findViewById(R.id.error_txt_cause)


        val extras = intent.extras
        // The caller must put an AllComplaints under "complaints"; if the extra is missing, the !!
        // throws and the activity fails to start. Mode 1 makes later pages come from the search
        // call.
        allComplaints = extras!!.get("complaints") as AllComplaints
        displayAllComplaints(allComplaints!!, 1)

        // SearchView Code
        searchViewCode()

        //setting title of toolbar and back arrow code
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Complaints"
    }

    /**
     * Reads the stored login id, the location fields and the rights JSON, with missing keys giving
     * empty strings. The rights JSON is parsed with Gson into Right objects, and only their codes
     * are kept in listRights, which onCreateOptionsMenu checks.
     */
    private fun sessionDetails() {
        //SharedPreferences
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")

        logInRights = sharedPreferences!!.getString(getString(R.string.rights), "")

        val gson = Gson()
        val type = object : TypeToken<ArrayList<Right>>() {}.type
        // The elvis falls back to an empty list when Gson returns null, so a user with no stored
        // rights simply gets no codes.
        val rights: ArrayList<Right> = gson.fromJson<ArrayList<Right>>(logInRights, type) ?: ArrayList()

        for (list in rights) {
            listRights!!.add(list.code)
        }
    }

    /**
     * Replaces the list with a fresh adapter holding one result page; type 1 is the initial load
     * from onCreate and type 2 a filter result. An empty complaints list leaves the screen and the
     * paging state untouched. Example: count 23 with records 10 gives TOTAL_PAGES ceil(2.3) = 3,
     * so a footer is added after page 1 and the listener can fetch pages 2 and 3.
     */
    private fun displayAllComplaints(complaints: AllComplaints, type: Int) {

        if (complaints.complaints.isNotEmpty()) {

            //setting total page count using total_records
            totalCount = complaints.count
            TOTAL_PAGES = ceil(totalCount!!.toDouble() / records).toInt()

            complaintAdapter = ComplaintAdapter(mContext, this)
            layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL,
                    false
                )

            recyclerView.layoutManager = layoutManager
            recyclerView.itemAnimator = DefaultItemAnimator()
            recyclerView.adapter = complaintAdapter
            complaintAdapter!!.notifyDataSetChanged()

            // A filter result starts again at page 1 with paging re-enabled, because earlier
            // scrolling may have advanced currentPage or set isLastPage.
            if (type == 2) {
                isLastPage = false
                currentPage = PAGE_START
                PAGE_START = 1
            }
            scrollBehaviour(type)

            progressBar!!.visibility = View.GONE
            complaintAdapter!!.addAll(complaints.complaints)

            // With a single page (count 1 to 10), currentPage 1 equals TOTAL_PAGES 1, so no footer
            // is shown and paging stops at once.
            if (currentPage != TOTAL_PAGES)
                complaintAdapter!!.addLoadingFooter()
            else {
                isLastPage = true
            }
            // The retry button reloads the first page into the same adapter.
            btnRetry.setOnClickListener {
                loadFirstPage(PAGE_START)
            }
        }
    }

    /**
     * Installs the only pagination listener; clearing first keeps an earlier listener from firing
     * a second request for the same scroll. The listener reads isLoading, isLastPage and
     * TOTAL_PAGES live, so resets made elsewhere take effect without reinstalling it.
     */
    private fun scrollBehaviour(type: Int) {
        pagingType = type
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object :
            PaginationScrollListener(layoutManager!!) {
            override fun loadMoreItems() {
                isLoading = true
                // currentPage is advanced before the delayed call, so the request and the
                // end-of-list check in its callback both use the new number; a failed page keeps
                // that number for retryPageLoad.
                currentPage += 1
                // type is captured when the listener is created, so a listener installed for
                // search keeps using the search call until another one replaces it. Each request
                // goes out one second after the scroll triggers it.
                if (type == 1) {
                    val handler = Handler()
                    handler.postDelayed({ loadNextPage(currentPage) }, 1000)
                } else if (type == 2) {
                    val handler = Handler()
                    handler.postDelayed({ loadFilterNextPage(currentPage) }, 1000)
                }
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
     * Fetches the given page of the plain list and appends it; it is reached only through the
     * retry button set in displayAllComplaints. hideErrorView runs first so the progress bar shows
     * again while the request is out.
     */
    private fun loadFirstPage(page: Int) {

        KLog.e(TAG, "loadFirstPage: ")
        hideErrorView()

        val apiService =
            ApiService.create("https://complaints-api.example/v3/PNG/", mContext)
        apiService.getComplaints(loginUserId!!, page, records)
            .enqueue(object : Callback<AllComplaintsResponse> {
                override fun onResponse(
                    call: Call<AllComplaintsResponse>,
                    response: Response<AllComplaintsResponse>
                ) {

                    if (response.isSuccessful) {
                        val responseReport =
                            response.body()

                        // A body with status false changes nothing, and a failure shows the
                        // full-screen error view.
                        if (responseReport!!.status) {

                            progressBar!!.visibility = View.GONE
                            complaintAdapter!!.addAll(responseReport!!.response.complaints!!)
                            // This method does not advance currentPage, so whether a footer
                            // appears depends on the page last reached by scrolling.
                            if (currentPage < TOTAL_PAGES!!) {
                                complaintAdapter!!.addLoadingFooter()
                            } else {
                                isLastPage = true
                            }
                        }
                    } else {

                        Constants.serverErrorMsg(response.code(), mContext)
                    }
                }

                override fun onFailure(call: Call<AllComplaintsResponse>, t: Throwable) {
                    KLog.e("TAG", "onFailure: $t")
                    showErrorView(t)

                }
            })
    }


    /**
     * Fetches one more page through the search call with the current searchKeyword, so later pages
     * stay within the last search, or send a null keyword before any search. On success it removes
     * the loading footer before appending and adds a new one only if more pages remain; any
     * failure goes to the adapter's retry row through showRetry.
     */
    private fun loadNextPage(nextPage: Int) {

        KLog.e(TAG, "loadNextPage: $currentPage")


        val apiService =
            ApiService.create("https://complaints-api.example/v3/PNG/", mContext)
        apiService.getSearchComplaints(loginUserId!!, searchKeyword, nextPage, records)
            .enqueue(object : Callback<AllComplaintsResponse> {
                override fun onResponse(
                    call: Call<AllComplaintsResponse>,
                    response: Response<AllComplaintsResponse>
                ) {
                    if (response.isSuccessful) {
                        val responseReport =
                            response.body()

                        if (responseReport!!.status) {
                            complaintAdapter!!.removeLoadingFooter()
                            isLoading = false

                            complaintAdapter!!.addAll(responseReport!!.response.complaints!!)

                            // Example: with TOTAL_PAGES 3, page 2 gets a new footer and page 3
                            // sets isLastPage, so the listener stops.
                            if (nextPage != TOTAL_PAGES) {
                                complaintAdapter!!.addLoadingFooter()
                            } else {
                                isLastPage = true
                            }
                        } else {
                            complaintAdapter!!.showRetry(true, resources.getString(R.string.error_msg_unknown))
                        }
                    } else {
                        Constants.serverErrorMsg(response.code(), mContext)
                        complaintAdapter!!.showRetry(true, resources.getString(R.string.error_msg_unknown))
                    }
                }

                override fun onFailure(call: Call<AllComplaintsResponse>, t: Throwable) {
                    KLog.e("TAG", "onFailure: $t")
                    (t as java.lang.Throwable).printStackTrace()
                    // fetchErrorMessage picks the no-internet, timeout or generic text for the
                    // retry row.
                    complaintAdapter!!.showRetry(true, fetchErrorMessage(t))
                }
            })

    }

    //Filter Next Page Pagination Code
    private fun loadFilterNextPage(nextPage: Int) {
        // Follows the same flow as loadNextPage but uses the filtered call, sending every selected
        // field along with the keyword, so later pages keep the filter chosen in the filter
        // screen.
        KLog.e(TAG, "loadNextPage: $currentPage")

        val apiService =
            ApiService.create("https://complaints-api.example/v3/PNG/", mContext)
        apiService.getFilteredComplaints(
            loginUserId!!,
            searchKeyword,
            nextPage,
            records,
            selectedType, selectedState, selectedDistrict, selectedLocation,
            selectedRaisedDate, selectedResolvedDate, selectedStatus
        )
            .enqueue(object : Callback<AllComplaintsResponse> {
                override fun onResponse(
                    call: Call<AllComplaintsResponse>,
                    response: Response<AllComplaintsResponse>
                ) {
                    if (response.isSuccessful) {
                        val responseReport =
                            response.body()

                        if (responseReport!!.status) {
                            complaintAdapter!!.removeLoadingFooter()
                            isLoading = false

                            complaintAdapter!!.addAll(responseReport!!.response.complaints!!)

                            if (nextPage != TOTAL_PAGES) {
                                complaintAdapter!!.addLoadingFooter()
                            } else {
                                isLastPage = true
                            }
                        } else {
                            complaintAdapter!!.showRetry(true, resources.getString(R.string.error_msg_unknown))
                        }

                    } else {

                        Constants.serverErrorMsg(response.code(), mContext)
                        complaintAdapter!!.showRetry(true, resources.getString(R.string.error_msg_unknown))
                    }
                }

                override fun onFailure(call: Call<AllComplaintsResponse>, t: Throwable) {
                    KLog.e("TAG", "onFailure: $t")
                    (t as java.lang.Throwable).printStackTrace()
                    complaintAdapter!!.showRetry(true, fetchErrorMessage(t))
                }
            })
    }

    /**
     * Opens the detail screen for the tapped complaint with request code 3, remembering its
     * position so the returned complaint can update that row.
     */
    override fun onUserClick(complaints: Complaint, position: Int) {
        itemPosition = position
        val intent = Intent(this, SingleComplaintActivity::class.java)
        intent.putExtra("type", 2)
        intent.putExtra("complaint_details", complaints as Serializable)
        startActivityForResult(intent, 3)
    }

    /**
     * Called from the adapter's retry row. It repeats the request for currentPage, which still
     * holds the failed page number, through whichever loader pagingType records.
     */
    override fun retryPageLoad() {
        if (pagingType == 2) loadFilterNextPage(currentPage) else loadNextPage(currentPage)
    }

    //Search View Code
    private fun searchViewCode() {

        // Must run in onCreate, because onCreateOptionsMenu hands the search menu item to
        // materialSearchView and would hit the unset lateinit otherwise.
        materialSearchView = findViewById(R.id.search_view)

        materialSearchView.setSuggestions(resources.getStringArray(R.array.query_suggestions))
        materialSearchView.setEllipsize(true)
        materialSearchView.setHint("search complaints")

        materialSearchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                searchKeyword = query

                // The "All Records" suggestion is turned into an empty keyword before the search
                // is sent.
                if (searchKeyword.equals("All Records")) {
                    searchKeyword = ""
                    displaySearchResults(searchKeyword)
                } else {
                    displaySearchResults(query)
                }
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {

                return false
            }
        })

        materialSearchView.setOnSearchViewListener(object :
            MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {
                // Reopening the search view shows the last submitted keyword; before any search it
                // is null.
                materialSearchView.setQuery(searchKeyword, false)
            }

            override fun onSearchViewClosed() {
            }
        })

    }

    /**
     * Runs a search for page 1 and replaces the list with its result. It resets paging and
     * switches the scroll listener back to mode 1, so later pages come from loadNextPage with the
     * same keyword. The adapter is created here if onCreate received an empty list, since
     * displayAllComplaints built none in that case.
     */
    private fun displaySearchResults(keyword: String?) {

        val apiService =
            ApiService.create("https://complaints-api.example/v3/PNG/", mContext)
        apiService.getSearchComplaints(loginUserId!!, keyword, 1, records)
            .enqueue(object : Callback<AllComplaintsResponse> {

                override fun onResponse(
                    call: Call<AllComplaintsResponse>,
                    response: Response<AllComplaintsResponse>
                ) {

                    if (response.isSuccessful) {
                        val responseReport =
                            response.body()

                        if (responseReport!!.status) {

                            allComplaints = responseReport!!.response

                            //Check if pagination has already reached end page or not
                            if (isLastPage) {
                                isLastPage = false
                            }

                            // Paging restarts from page 1 and TOTAL_PAGES is recomputed from the
                            // new count; for example, count 25 gives ceil(2.5) = 3.
                            PAGE_START = 1
                            currentPage = PAGE_START

                            //setting total page count using total_records
                            totalCount = allComplaints!!.count
                            TOTAL_PAGES = ceil(totalCount!!.toDouble() / records).toInt()

                            findViewById<TextView>(R.id.noRecordTV).visibility = View.GONE
                            if (complaintAdapter == null) {
                                complaintAdapter = ComplaintAdapter(mContext, this@AllComplaintActivity)
                                layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                                recyclerView.layoutManager = layoutManager
                                recyclerView.adapter = complaintAdapter
                            }
                            complaintAdapter!!.hidingProgress()
                            // searchKeyword is set in onQueryTextSubmit before this method is
                            // called, so the !! holds for searches started there and for their
                            // retries.
                            complaintAdapter!!.removeAll(searchKeyword!!)

                            progressBar!!.visibility = View.GONE
                            complaintAdapter!!.addAll(responseReport!!.response.complaints!!)

                            scrollBehaviour(1)

                            // Example: count 10 with records 10 gives TOTAL_PAGES 1 and no footer,
                            // while count 25 gives 3 pages, a footer and paging left on.
                            if (currentPage != TOTAL_PAGES && !(totalCount == records)) {
                                complaintAdapter!!.addLoadingFooter()
                                isLastPage = false
                            } else isLastPage = true
                        } else {
                            // Status false is treated as no matches: the list is cleared if an
                            // adapter exists, and the no-record text names the keyword.
                            complaintAdapter?.removeAll(searchKeyword!!)
                            findViewById<TextView>(R.id.noRecordTV).visibility = View.VISIBLE
                            val result = "No results found for '" + searchKeyword.toString() + "'"
                            findViewById<TextView>(R.id.noRecordTV).text = result
                        }
                    } else {

                        Constants.serverErrorMsg(response.code(), mContext)
                    }

                }

                //error handler
                override fun onFailure(call: Call<AllComplaintsResponse>, t: Throwable) {

                    KLog.e("TAG", "onFailure: $t")

                    showErrorView(t)
                    // The retry button is rebound to repeat this search with the same keyword,
                    // replacing the first-page reload set in displayAllComplaints.
                    btnRetry.setOnClickListener {
                        errorLayout.visibility = View.GONE
                        displaySearchResults(keyword)
                    }
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.search, menu)
        val item = menu.findItem(R.id.action_search)
        materialSearchView.setMenuItem(item)

        //Rights Code
        val listedItem = menu.findItem(R.id.raise)
        // The raise item is shown only when the stored rights contain this code; listRights is
        // filled once in sessionDetails.
        if (listRights!!.contains("corc")) {
            listedItem.isVisible = true
        } else {
            listedItem.isVisible = false
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The search item returns true without further work here. Filter and raise first fetch data
     * from the server before opening their screens.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_search -> {
            }
            R.id.filter -> {
                //Filter Code To Get Filter Details
                getComplaintFilterData()

            }
            R.id.raise -> {
                getComplaintTypes()
            }
            android.R.id.home -> {
                finish()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Request 1 is the filter screen, 2 the raise screen and 3 the detail screen; a result code
     * other than RESULT_OK leaves the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> if (resultCode == Activity.RESULT_OK) {
                listComplaints.clear()

                // The chosen filter values are kept so that later filter pages and a reopened
                // filter screen use them. Calling toString on a missing extra stores the text
                // "null".
                selectedState = data!!.getStringExtra("selected_state").toString()
                selectedDistrict = data!!.getStringExtra("selected_district").toString()
                selectedLocation = data!!.getStringExtra("selected_location").toString()
                selectedType = data!!.getStringExtra("selected_complaint_type").toString()
                selectedStatus = data!!.getStringExtra("selected_complaint_status").toString()
                selectedRaisedDate = data!!.getStringExtra("selected_raised_date").toString()
                selectedResolvedDate = data!!.getStringExtra("selected_resolved_date").toString()

                val result = data.extras?.get("complaints") as AllComplaints

                // Mode 2 rebuilds the adapter with the filtered first page and sends later pages
                // through loadFilterNextPage.
                displayAllComplaints(result, 2)
            }
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Nothing is added when no adapter has been built yet.
                    if (complaintAdapter != null) complaintAdapter!!.addNewComplaint(
                        data?.extras?.get(
                            "complaint_details"
                        ) as Complaint
                    )
                    complaintAdapter?.notifyDataSetChanged()
                }
            }
            3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // itemPosition was set in onUserClick, and that row is updated with the
                    // complaint returned by the detail screen.
                    if (complaintAdapter != null) complaintAdapter!!.closeComplaint(
                        itemPosition!!,
                        data?.extras?.get(
                            "complaint_details"
                        ) as Complaint
                    )
                    complaintAdapter?.notifyDataSetChanged()
                }
            }
        }

    }

    //Filter Code Get
    internal fun getComplaintFilterData() {

        // Fetches the filter options, then opens the filter screen with them and the current
        // selections under request code 1. The progress dialog is dismissed in both callbacks. On
        // failure, only a lost connection gets a snackbar with retry; other failures are just
        // logged.
        val progress = ProgressDialog(mContext)
        progress.isIndeterminate = true
        progress.setMessage("Loading...")
        progress.show()

        val apiService =
            ApiService.create("https://complaints-api.example/v3/PNG/", mContext)
        apiService.getComplaintData(loginUserId!!)
            .enqueue(object : Callback<ComplaintFilterData> {
                override fun onResponse(
                    call: Call<ComplaintFilterData>,
                    response: Response<ComplaintFilterData>
                ) {
                    progress.dismiss()
                    if (response.isSuccessful) {
                        val responseReport =
                            response.body()

                        // Status false means there is no filter data, so only a toast is shown and
                        // the filter screen is not opened.
                        if (responseReport!!.status) {

                            val intent = Intent(mContext, ComplaintFilterActivity::class.java)
                            intent.putExtra("complaint_types", responseReport!!.response as Serializable)
                            intent.putExtra("selected_state", selectedState)
                            intent.putExtra("selected_district", selectedDistrict)
                            intent.putExtra("selected_location", selectedLocation)
                            intent.putExtra("selected_complaint_type", selectedType)
                            intent.putExtra("selected_complaint_status", selectedStatus)
                            intent.putExtra("selected_raised_date", selectedRaisedDate)
                            intent.putExtra("selected_resolved_date", selectedResolvedDate)
                            startActivityForResult(intent, 1)
                        } else {
                            Toasty.info(mContext, "No Records Found...!", Toasty.LENGTH_LONG)
                                .show()
                        }
                    } else {

                        Constants.serverErrorMsg(response.code(), mContext)
                    }
                }

                override fun onFailure(call: Call<ComplaintFilterData>, t: Throwable) {

                    KLog.e("TAG", "onFailure: $t")
                    progress.dismiss()

                    if (t is NoConnectivityException) {
                        Snackbar.make(
                            findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                            "No internet connection",
                            Snackbar.LENGTH_LONG
                        )
                            .setAction("Retry") {
                                getComplaintFilterData()
                            }.show()
                    }
                }
            })
    }

    //Get Complaint Types
    internal fun getComplaintTypes() {

        // Follows the same pattern as getComplaintFilterData, but passes the whole type list to
        // the raise screen under request code 2, whose result adds the new complaint to the list.
        val progress = ProgressDialog(mContext)
        progress.isIndeterminate = true
        progress.setMessage("Loading...")
        progress.show()

        val apiService =
            ApiService.create("https://complaints-api.example/v3/PNG/", mContext)
        apiService.getComplaintTypes(loginUserId!!)
            .enqueue(object : Callback<ListComplaintTypes> {
                override fun onResponse(
                    call: Call<ListComplaintTypes>,
                    response: Response<ListComplaintTypes>
                ) {
                    progress.dismiss()
                    if (response.isSuccessful) {
                        val responseReport =
                            response.body()

                        if (responseReport!!.status) {

                            val intent = Intent(mContext, RaiseComplaintActivity::class.java)
                            intent.putExtra("type", 2)
                            intent.putExtra("complaint_types", responseReport as Serializable)
                            startActivityForResult(intent, 2)
                        } else {
                            Toasty.info(mContext, "No Records Found...!", Toasty.LENGTH_LONG)
                                .show()
                        }
                    } else {

                        Constants.serverErrorMsg(response.code(), mContext)
                    }
                }

                override fun onFailure(call: Call<ListComplaintTypes>, t: Throwable) {

                    KLog.e("TAG", "onFailure: $t")
                    progress.dismiss()

                    if (t is NoConnectivityException) {
                        Snackbar.make(
                            findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                            "No internet connection",
                            Snackbar.LENGTH_LONG
                        )
                            .setAction("Retry") {
                                getComplaintTypes()
                            }.show()
                    }
                }
            })
    }

    /**
     * Acts only when the error view is hidden, so a second failure while it is visible keeps the
     * first message. Both callers pass the non-null Retrofit failure that the !! requires.
     */
    private fun showErrorView(throwable: Throwable?) {
        if (errorLayout.visibility == View.GONE) {
            errorLayout.visibility = View.VISIBLE
            progressBar!!.visibility = View.GONE

            txtError.text = fetchErrorMessage(throwable!!)
        }
    }

    /**
     * Connectivity is checked before the exception type, so a timeout with no network shows the
     * no-internet text, and any other exception with a network present gives the generic text.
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

    /**
     * Undoes showErrorView and brings back the progress bar; it does nothing when the error view
     * is already hidden.
     */
    private fun hideErrorView() {
        if (errorLayout.visibility == View.VISIBLE) {
            errorLayout.visibility = View.GONE
            progressBar!!.visibility = View.VISIBLE
        }
    }

    /**
     * activeNetworkInfo is null when no network is active, which counts as not connected.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        val netInfo = cm!!.activeNetworkInfo

        return netInfo != null && netInfo.isConnected
    }
}
