/*
 * Shows a paged list of CNG daily sales, either per dispenser or per employee, chosen by the
 * integer type passed in the launching intent, where 21 selects the dispenser variant. The first
 * page arrives already loaded in the intent extras. onCreate copies it into listSale, and
 * displayAllReadings builds the adapter, computes the page count and attaches the scroll listener.
 * Scrolling near the end triggers loadNextPage, which asks the server for the next page through
 * ApiService and appends it via adapterSettingsLoadNextPage. Submitting a search or applying a
 * date filter reissues page 1 with searchKeyword, fromDate and toDate, clears the list and
 * rebuilds everything through displayAllReadings, while currentPage, TOTAL_PAGES, isLoading and
 * isLastPage are shared between the scroll listener and the network callbacks.
 */
package com.velnobex.meghagas.ui

import android.app.DatePickerDialog
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.Adapter.DailySalesAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.Pagination.PaginationScrollListener
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.DailySale
import com.velnobex.meghagas.Retrofit.DataClass.ListCNGDispenserSales
import com.velnobex.meghagas.Retrofit.DataClass.ListCNGDispenserSalesResponse
import com.velnobex.meghagas.Retrofit.DataClass.ListCNGEMPSales
import com.velnobex.meghagas.Retrofit.DataClass.ListCNGEmpSalesResponse
import com.velnobex.meghagas.Singleton.Constants
import com.miguelcatalan.materialsearchview.MaterialSearchView

import es.dmoral.toasty.Toasty

import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives retryPageLoad as a DailySalesAdapter.UserClickCallbacks, because displayAllReadings
 * gives each new adapter this activity as its callback.
 */
class AllCNGEMPDailySalesActivity : AppCompatActivity(), DailySalesAdapter.UserClickCallbacks {
    val TAG = AllCNGEMPDailySalesActivity::class.java.simpleName
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Read from shared preferences in sessionDetails and sent as the first argument of every sales
     * request.
     */
    private var loginUserId: String ?= null
    private var loginUserState: String ?= null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String ?= null
    private lateinit var btnRetry: Button
    private lateinit var txtError: TextView
    private lateinit var errorLayout: LinearLayout
    /**
     * Screen mode read from the intent: 21 selects dispenser sales and any other value employee
     * sales. It decides the title, the visible header, the adapter's mode and which endpoint every
     * request calls.
     */
    var type: Int = 0
    var adapter: DailySalesAdapter? = null
    val mContext: Context = this
    /**
     * Working copy of the rows currently shown. displayAllReadings pushes it into a fresh adapter,
     * so it must be filled before that call and cleared before a new search result is added.
     */
    var listSale: ArrayList<DailySale> = ArrayList()
    lateinit var recyclerView: RecyclerView
    var progressBar: ProgressBar? = null
    var layoutManager: LinearLayoutManager? = null
    lateinit var materialSearchView: MaterialSearchView
    /**
     * Page number that search, filter and retry restart from; currentPage is reset to it when a
     * new result set arrives.
     */
    private var PAGE_START = 1
    /**
     * isLoading stops the scroll listener from asking for another page while one is in flight, and
     * isLastPage stops it once the final page has been appended.
     */
    private var isLoading = false
    private var isLastPage = false

    /**
     * Derived from totalCount and records in displayAllReadings and null until then.
     * getTotalPageCount dereferences it, so the scroll listener is only attached after it is set.
     */
    private var TOTAL_PAGES: Int ?= null
    private var currentPage = 1
    private var totalCount: Int ?= null
    /**
     * Page size used to compute TOTAL_PAGES and sent with next-page, search and filter requests.
     */
    private var records: Int = 100
    /**
     * Empty means no keyword filter; the "All Records" suggestion resets it to empty.
     */
    private var searchKeyword: String = ""
    private var listCNGDispenserSalesResponse: ListCNGDispenserSalesResponse? = null
    private var listCNGEmpSalesResponse: ListCNGEmpSalesResponse? = null
    lateinit var toolBar: Toolbar

    /**
     * Date filter strings in the dd-MM-yyyy form written by updateDateInView, empty when unset.
     * They are sent with every request and restored into the bottom sheet when it reopens.
     */
    var fromDate = ""
    var toDate = ""
    var bottomSheetDialog: BottomSheetDialog ?= null
    var fromDateET: EditText ?= null
    var toDateET: EditText ?= null
    /**
     * Shared by both date pickers, so each picker opens on the last date chosen in either one.
     */
    private var cal = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_cngempdaily_sales)
        sessionDetails()
        toolBar = findViewById(R.id.toolbar)
        setSupportActionBar(toolBar)

        recyclerView = findViewById(R.id.dailySalesRecyclerView)
        progressBar = findViewById(R.id.main_progress)
        errorLayout = findViewById(R.id.error_layout)
        btnRetry = findViewById(R.id.error_btn_retry)
        txtError = findViewById(R.id.error_txt_cause)

        // The intent must carry extras with an int under "type"; a missing bundle throws here.
        val extras = intent!!.extras
        type = extras!!.getInt("type")

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Type 21 expects a ListCNGDispenserSalesResponse under "dispenser_sales", and any other
        // type expects a ListCNGEmpSalesResponse under "emp_sales". A wrong or absent value makes
        // the cast throw.
        if (type == 21) {
            findViewById<TextView>(R.id.dispenser).visibility = View.VISIBLE
            supportActionBar?.setTitle("Dispenser Sales History")
            val dispenserSales = extras.get("dispenser_sales") as ListCNGDispenserSalesResponse
            listCNGDispenserSalesResponse = dispenserSales
            listCNGDispenserSalesResponse?.let {
                // count is treated as the total number of records across all pages, not the size
                // of this first page, and it sets the page count.
                listSale.addAll(it.machine_daily_sales)
                displayAllReadings(listCNGDispenserSalesResponse!!.count.toInt())
            }

        } else {
            findViewById<LinearLayout>(R.id.readingLayout).visibility = View.VISIBLE
            supportActionBar?.setTitle("Employee Sales History")
            val listEmpSales = extras.get("emp_sales") as ListCNGEmpSalesResponse
            listCNGEmpSalesResponse = listEmpSales
            listCNGEmpSalesResponse?.let {
                listSale.addAll(it.daily_sales)
                displayAllReadings(listCNGEmpSalesResponse!!.count.toInt())
            }
        }


        // Runs before the menu is built because onCreateOptionsMenu needs materialSearchView,
        // which is first assigned in searchViewCode.
        searchViewCode()
    }

    private fun sessionDetails() {
        // Each value is read with an empty-string default, so a missing key yields "" rather than
        // null.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }

    /**
     * Rebuilds the list from listSale with a new adapter, layout manager and scroll listener each
     * time. It is used both on launch and after every search or filter.
     */
    private fun displayAllReadings(count: Int) {
        totalCount = count
        // Example: count 250 with records 100 gives ceil(2.5) = 3 pages, and count 80 gives 1.
        TOTAL_PAGES = Math.ceil(count.toDouble() / records).toInt()
        adapter = DailySalesAdapter(mContext, this, type)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        adapter!!.notifyDataSetChanged()
        // Called after the layout manager is assigned because the scroll listener is built from
        // it.
        scrollBehaviour()
        progressBar!!.visibility = View.GONE
        adapter!!.addAll(listSale)

        // With 3 pages and currentPage 1, a loading footer is appended and paging stays open. With
        // a single page, currentPage equals TOTAL_PAGES and paging stops at once.
        if (currentPage != TOTAL_PAGES) {
            adapter!!.addLoadingFooter()
            isLastPage = false
        } else {
            isLastPage = true
        }

        // The retry button in the error layout restarts from PAGE_START through loadFirstPage.
        btnRetry.setOnClickListener {
            loadFirstPage(PAGE_START)
        }
    }

    private fun scrollBehaviour() {
        // displayAllReadings runs again after each search or filter. Clearing first keeps a single
        // listener; otherwise each old listener would also bump currentPage on scroll.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager!!){
            override fun loadMoreItems() {
                // isLoading is set and currentPage advanced before the delayed request, so the
                // listener does not fire again for the same page. The response callback clears
                // isLoading once the page arrives.
                isLoading = true
                currentPage++
                Handler().postDelayed({
                    loadNextPage(currentPage)
                },1000)
            }

            override fun getTotalPageCount(): Int = TOTAL_PAGES!!

            override fun isLastPage(): Boolean = isLastPage

            override fun isLoading(): Boolean = isLoading
        })
    }

    /**
     * Hides the error layout and shows the progress bar, then branches to the first-page request
     * for the current type.
     */
    private fun loadFirstPage(page: Int) {
        KLog.e(TAG, "loadFirstPage: ")

        hideErrorView()
        if (type == 21){
            cngDispenserFirstPage(page)
        } else {
            cngEmpSalesFirstPage(page)
        }
    }

    /**
     * Requests a first page of 10 rows with the current keyword and dates. On success
     * adapterSettingLoadFirstPage appends them; on a false status the server's error text is
     * shown; on a transport failure the adapter's retry footer shows a message from
     * fetchErrorMessage.
     */
    private fun cngDispenserFirstPage(page: Int) {
        val apiService = ApiService.create("https://salesapi.example/v3/CNG/", mContext)
        apiService.getCNGDispenserSales(loginUserId!!, 10, page, searchKeyword, fromDate, toDate).enqueue(object : Callback<ListCNGDispenserSales> {
            override fun onResponse(call: Call<ListCNGDispenserSales>, response: Response<ListCNGDispenserSales>) {
                if (response.isSuccessful) {
                    val dispenserSales = response.body()!!
                    if (dispenserSales.status) {
                        adapterSettingLoadFirstPage(dispenserSales.response.machine_daily_sales)
                    } else {
                        Toasty.warning(mContext, dispenserSales.error, Toast.LENGTH_LONG).show()
                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<ListCNGDispenserSales>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                adapter!!.showRetry(true, fetchErrorMessage(t))
            }
        })
    }

    /**
     * Same flow as cngDispenserFirstPage for employee sales, except that a transport failure shows
     * the full-screen error layout via showErrorView.
     */
    private fun cngEmpSalesFirstPage(page: Int) {
        val apiService = ApiService.create("https://salesapi.example/v3/CNG/", mContext)
        apiService.getCNGEMPSales(loginUserId!!, 10, page, searchKeyword, fromDate, toDate).enqueue(object : Callback<ListCNGEMPSales> {
            override fun onResponse(call: Call<ListCNGEMPSales>, response: Response<ListCNGEMPSales>) {
                if (response.isSuccessful) {
                    val empSales = response.body()!!
                    if (empSales.status) {
                        adapterSettingLoadFirstPage(empSales.response.daily_sales)
                    } else {
                        Toasty.warning(mContext, empSales.error, Toast.LENGTH_LONG).show()
                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<ListCNGEMPSales>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                showErrorView(t)
            }
        })
    }

    /**
     * Appends the first page and adds a loading footer while currentPage is within TOTAL_PAGES.
     * For example, currentPage 1 of 3 keeps paging open.
     */
    private fun adapterSettingLoadFirstPage(listSales: ArrayList<DailySale>) {
        progressBar!!.visibility = View.GONE
        adapter!!.addAll(listSales)
        if (currentPage <= TOTAL_PAGES!!) adapter!!.addLoadingFooter() else isLastPage = true
    }

    /**
     * Called from the scroll listener after currentPage has already been incremented, and from
     * retryPageLoad; page is the page to fetch.
     */
    private fun loadNextPage(page: Int) {
        KLog.e(TAG, "loadNextPage: $currentPage")
        if (type == 21) {
            cngDispenserNextPage(page)
        } else {
            cngEmpLoadNextPage(page)
        }
    }

    /**
     * Fetches page with records rows. A false status rolls currentPage back and clears isLoading,
     * so the same page is requested on the next scroll. A transport failure leaves currentPage as
     * it is and shows the adapter's retry footer.
     */
    private fun cngDispenserNextPage(page: Int) {
        val apiService = ApiService.create("https://salesapi.example/v3/CNG/", mContext)
        apiService.getCNGDispenserSales(loginUserId!!, records, page, searchKeyword, fromDate, toDate).enqueue(object : Callback<ListCNGDispenserSales> {
            override fun onResponse(call: Call<ListCNGDispenserSales>, response: Response<ListCNGDispenserSales>) {
                if (response.isSuccessful) {
                    val dispenserSales = response.body()!!
                    if (dispenserSales.status) {
                        adapterSettingsLoadNextPage(dispenserSales.response.machine_daily_sales)
                    } else {
                        Toasty.warning(mContext, dispenserSales.error, Toast.LENGTH_LONG).show()
                        currentPage--
                        isLoading = false
                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<ListCNGDispenserSales>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                adapter!!.showRetry(true, fetchErrorMessage(t))
            }
        })
    }

    /**
     * Employee counterpart of cngDispenserNextPage, with the same rollback on a false status and
     * the same retry footer on failure.
     */
    private fun cngEmpLoadNextPage(page: Int) {
        val apiService = ApiService.create("https://salesapi.example/v3/CNG/", mContext)
        apiService.getCNGEMPSales(loginUserId!!, records, page, searchKeyword, fromDate, toDate).enqueue(object : Callback<ListCNGEMPSales> {
            override fun onResponse(call: Call<ListCNGEMPSales>, response: Response<ListCNGEMPSales>) {
                if (response.isSuccessful) {
                    val empSales = response.body()!!
                    if (empSales.status) {
                        adapterSettingsLoadNextPage(empSales.response.daily_sales)
                    } else {
                        Toasty.warning(mContext, empSales.error, Toast.LENGTH_LONG).show()
                        currentPage--
                        isLoading = false
                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            override fun onFailure(call: Call<ListCNGEMPSales>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                adapter!!.showRetry(true, fetchErrorMessage(t))
            }
        })
    }

    /**
     * Removes the footer before appending so it does not sit between pages, then adds it again
     * unless this was the last page. After page 3 of 3, currentPage equals TOTAL_PAGES and
     * isLastPage becomes true, which stops the scroll listener.
     */
    private fun adapterSettingsLoadNextPage(listSales: ArrayList<DailySale>) {
        adapter!!.removeLoadingFooter()
        isLoading = false

        adapter!!.addAll(listSales)
        if (currentPage != TOTAL_PAGES) adapter!!.addLoadingFooter() else isLastPage = true
    }

    /**
     * Adapter callback from the retry footer. currentPage still holds the page that failed, so
     * that same page is requested again.
     */
    override fun retryPageLoad() {
        loadNextPage(currentPage)
    }

    /**
     * Wires the search view so that submitting a query stores it in searchKeyword and reloads page
     * 1 for the current type, together with any date filter.
     */
    private fun searchViewCode() {
        materialSearchView = findViewById(R.id.search_view)
        materialSearchView.setSuggestions(resources.getStringArray(R.array.query_suggestions))
        materialSearchView.setEllipsize(true)
        materialSearchView.setHint("search readings")
        materialSearchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // The "All Records" entry acts as a reset and clears the keyword; any other text
                // becomes the keyword.
                if (query.equals("All Records")) {
                    searchKeyword = ""
                } else {
                    searchKeyword = query!!
                }
                if (type == 21) cngEMPDispenserList() else cngEMPSalesList()
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })
        materialSearchView.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {

                // Prefills the field with the active keyword so the current search can be seen and
                // edited.
                materialSearchView.setQuery(searchKeyword, false)
            }
            override fun onSearchViewClosed() {
            }
        })
    }

    /**
     * Hands the search menu item to materialSearchView so the item opens the view, and hides the
     * raise item of the shared search menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        val item = menu!!.findItem(R.id.action_search)
        materialSearchView.setMenuItem(item)
        menu.findItem(R.id.raise).isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            // Consumed with no action, since the search view opens itself from the menu item given
            // to it in onCreateOptionsMenu.
            R.id.action_search -> {
                true
            }
            // Filter opens the date-range bottom sheet.
            R.id.filter -> {
                displayBottomSheet()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Builds a new bottom sheet each time, prefilled with the active dates. Reset clears both
     * fields and the stored dates without reloading. Apply stores the field texts, closes the
     * sheet and reloads page 1 with the keyword and dates.
     */
    private fun displayBottomSheet() {
        val view = layoutInflater.inflate(R.layout.daily_sales_filter, null)
        val resetTV = view.findViewById<TextView>(R.id.resetTV)
        fromDateET = view.findViewById(R.id.fromDateET)
        toDateET = view.findViewById(R.id.toDateET)
        // TYPE_NULL keeps the soft keyboard away, so dates come only from the pickers opened on
        // click.
        fromDateET!!.inputType = InputType.TYPE_NULL
        toDateET!!.inputType = InputType.TYPE_NULL
        val applyBTN = view.findViewById<Button>(R.id.applyBTN)
        if (fromDate.isNotEmpty()) fromDateET!!.setText(fromDate)
        if (toDate.isNotEmpty()) toDateET!!.setText(toDate)

        resetTV.setOnClickListener {
            fromDateET!!.setText("")
            toDateET!!.setText("")
            fromDate = ""
            toDate = ""
        }

        applyBTN.setOnClickListener {
            fromDate = fromDateET!!.text.toString()
            toDate = toDateET!!.text.toString()
            if (bottomSheetDialog != null && bottomSheetDialog!!.isShowing) bottomSheetDialog!!.dismiss()
            if (type == 21) cngEMPDispenserList() else cngEMPSalesList()
        }
        // Must follow the assignment of fromDateET and toDateET, because it dereferences both to
        // attach click listeners.
        loadDatePickers()
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog!!.setContentView(view)
        bottomSheetDialog!!.show()
    }

    /**
     * Both pickers share cal and cap the date at the current time, so no future date can be
     * chosen. The chosen date is written into the matching field by updateDateInView.
     */
    private fun loadDatePickers() {

        val fromDP = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView(1)
        }
        val toDP = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView(2)
        }

        fromDateET!!.setOnClickListener {
            val fromDP = DatePickerDialog(this, fromDP, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
            fromDP.datePicker.maxDate = System.currentTimeMillis()
            fromDP.show()
        }

        toDateET!!.setOnClickListener {
            val toDP = DatePickerDialog(this, toDP, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
                toDP.datePicker.maxDate = System.currentTimeMillis()
            toDP.show()
        }
    }

    /**
     * type here is the local parameter, not the activity's field. 1 fills the from field and 2 the
     * to field, both as dd-MM-yyyy with Locale.US so the digits stay ASCII.
     */
    private fun updateDateInView(type: Int) {
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        when (type) {
            1 -> { fromDateET!!.setText(sdf.format(cal.time)) }
            2 -> { toDateET!!.setText(sdf.format(cal.time)) }
        }
    }

    /**
     * Reloads the employee list from page 1 for a new keyword or date range. On success it resets
     * currentPage, empties the adapter and listSale, refills listSale and rebuilds via
     * displayAllReadings with the new count. On a false status it empties the list and shows the
     * server's message.
     */
    private fun cngEMPSalesList() {
        val apiService = ApiService.create("https://salesapi.example/v3/CNG/", mContext)
        apiService.getCNGEMPSales(loginUserId!!, records, 1, searchKeyword, fromDate, toDate).enqueue(object : Callback<ListCNGEMPSales> {
            override fun onResponse(call: Call<ListCNGEMPSales>, response: Response<ListCNGEMPSales>) {
                if (response.isSuccessful) {
                    val empSales = response.body()!!
                    if (empSales.status) {
                        currentPage = PAGE_START
                        adapter!!.clearAll()
                        listSale.clear()
                        adapter!!.notifyDataSetChanged()
                        listSale.addAll(empSales.response.daily_sales)
                        displayAllReadings(empSales.response.count.toInt())
                    } else {
                        currentPage = PAGE_START
                        adapter!!.clearAll()
                        listSale.clear()
                        adapter!!.notifyDataSetChanged()
                        Toast.makeText(mContext, empSales.error, Toast.LENGTH_LONG).show()
                    }
                } else {
                    // HTTP errors map 404 and 500 to fixed texts and every other code to a generic
                    // one.
                    when (response.code()) {
                        404 -> Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT).show()
                        500 -> Toast.makeText(mContext, "Server broken", Toast.LENGTH_SHORT).show()
                        else -> Toast.makeText(mContext, "Unknown error", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<ListCNGEMPSales>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                // Only a NoConnectivityException gets feedback here: a snackbar whose Retry action
                // repeats this request with the same keyword and dates.
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)

                    snackbar.setAction("Retry") {
                        cngEMPSalesList()
                    }.show()
                }
            }
        })
    }

    /**
     * Dispenser counterpart of cngEMPSalesList, with the same reset, rebuild and error handling.
     */
    private fun cngEMPDispenserList() {
        val apiService = ApiService.create("https://salesapi.example/v3/CNG/", mContext)
        apiService.getCNGDispenserSales(loginUserId!!, records, 1, searchKeyword, fromDate, toDate).enqueue(object : Callback<ListCNGDispenserSales> {
            override fun onResponse(call: Call<ListCNGDispenserSales>, response: Response<ListCNGDispenserSales>) {
                if (response.isSuccessful) {
                    val dispenserSales = response.body()!!
                    if (dispenserSales.status) {
                        KLog.e("Success", "Success")
                        currentPage = PAGE_START
                        adapter!!.clearAll()
                        listSale.clear()
                        adapter!!.notifyDataSetChanged()
                        listSale.addAll(dispenserSales.response.machine_daily_sales)
                        displayAllReadings(dispenserSales.response.count.toInt())
                    } else {
                        KLog.e("Fail", "Fail")
                        currentPage = PAGE_START
                        adapter!!.clearAll()
                        listSale.clear()
                        adapter!!.notifyDataSetChanged()
                        Toast.makeText(mContext, dispenserSales.error, Toast.LENGTH_LONG).show()
                    }
                } else {
                    when (response.code()) {
                        404 -> Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT).show()
                        500 -> Toast.makeText(mContext, "Server broken", Toast.LENGTH_SHORT).show()
                        else -> Toast.makeText(mContext, "Unknown error", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<ListCNGDispenserSales>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (t is NoConnectivityException) {
                    val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)

                    snackbar.setAction("Retry") {
                        cngEMPDispenserList()
                    }.show()
                }
            }
        })
    }

    /**
     * Acts only while the error layout is hidden: it shows the layout, hides the progress bar and
     * fills in the message. Repeated calls while it is visible change nothing.
     */
    private fun showErrorView(throwable: Throwable) {
        if (errorLayout.visibility == View.GONE) {
            errorLayout.visibility = View.VISIBLE
            progressBar!!.visibility = View.GONE
            txtError.text = fetchErrorMessage(throwable)
        }
    }

    /**
     * Chooses a message by priority: no active network first, then a timeout, else the
     * unknown-error text. A timeout while offline is therefore reported as no internet.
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
     * Reverse of showErrorView, run before a first-page retry so the progress bar shows during the
     * request.
     */
    private fun hideErrorView() {
        if (errorLayout.visibility == View.VISIBLE) {
            errorLayout.visibility = View.GONE
            progressBar!!.visibility = View.VISIBLE
        }
    }

    /**
     * Uses the active network's connected flag; having no active network counts as offline.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }
}
