/*
 * Shows a consumer's complaints in a searchable list, opens a complaint for editing and starts
 * raising a new complaint. newInstance packs a SingleResponse into the arguments. onCreateView
 * reads it, loads the session from shared preferences and binds listAllComplaints to a
 * ConsumerComplaintAdapter. The options menu uses the rights and employee type that sessionDetails
 * loaded to decide whether "add" is shown. "Add" fetches complaint types over Retrofit before
 * opening RaiseComplaintActivity, and results from both child screens come back through
 * onActivityResult, which updates the shared list.
 */
package com.velnobex.meghagas.Fragment

import android.app.Activity
import android.app.ProgressDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velnobex.meghagas.Adapter.ConsumerComplaintAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ListComplaintTypes
import com.velnobex.meghagas.Retrofit.DataClass.Complaint
import com.velnobex.meghagas.Retrofit.DataClass.Right
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.RaiseComplaintActivity
import com.velnobex.meghagas.ui.SingleComplaintActivity

import es.dmoral.toasty.Toasty

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives row clicks from the adapter through UserClickCallbacks, which is why the adapter is
 * built with this as its callback.
 */
class ComplaintsFragment : Fragment(), ConsumerComplaintAdapter.UserClickCallbacks {

    private var sharedPreferences: SharedPreferences? = null
    private var searchManager: SearchManager? = null
    private var searchView: SearchView? = null
    /**
     * Set on each row click and read when request 2 returns, so that the edited complaint replaces
     * the entry at that index.
     */
    private var itemPosition: Int? = null

    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    private var logInEmpType: String? = null
    var logInRights: String? = null

    var response: SingleResponse? = null

    var mContext: Context? = null
    var complaintView: View? = null
    var recyclerView: RecyclerView? = null
    var complaintAdapter: ConsumerComplaintAdapter? = null

    lateinit var noRecordTV: TextView
    /**
     * Lives on the fragment rather than the view, so it keeps added and edited complaints when the
     * view is rebuilt. It is handed to the adapter and written by index in onActivityResult.
     */
    var listAllComplaints: ArrayList<Complaint> = ArrayList()
    var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Holds right codes parsed in sessionDetails. Each onCreateView appends to it again, so codes
     * can repeat, but the menu only tests membership with contains.
     */
    var listRights: ArrayList<String> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the host never calls onCreateOptionsMenu, so the add and search items would
        // not be set up.
        setHasOptionsMenu(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mContext = activity as Context?
        sessionDetails()

        complaintView = inflater.inflate(R.layout.complaint_fragment, container, false)
        recyclerView = complaintView!!.findViewById(R.id.recycler_view)
        noRecordTV = complaintView!!.findViewById(R.id.noRecordTV)

        val bundle = arguments
        // Requires creation through newInstance; without the "complaint_details" argument the !!
        // throws.
        response = bundle!!.getSerializable("complaint_details") as SingleResponse

        // The list is filled from the arguments only while it is empty. For example, with 3
        // complaints from the response and 1 raised later, the list holds 4; a rebuilt view keeps
        // those 4 instead of resetting to the original 3 or adding them again.
        if (!response!!.complaints.isEmpty() || !listAllComplaints.isEmpty()) {
            if (listAllComplaints.size == 0) {
                listAllComplaints.addAll(response!!.complaints)
            }
            recyclerView!!.visibility = View.VISIBLE
            noRecordTV.visibility = View.GONE
        } else {
            recyclerView!!.visibility = View.GONE
            noRecordTV.visibility = View.VISIBLE
        }

        layoutManager = LinearLayoutManager(mContext)
        complaintAdapter = ConsumerComplaintAdapter(mContext!!, listAllComplaints, this)

        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = complaintAdapter
        complaintAdapter!!.notifyDataSetChanged()

        return complaintView
    }

    /**
     * Missing preferences fall back to empty strings, so the ids and type are never null after
     * this runs.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext!!.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
        logInEmpType = sharedPreferences!!.getString(getString(R.string.emp_type), "")
        logInRights = sharedPreferences!!.getString(getString(R.string.rights), "")
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Right>, so Gson builds
        // Right objects for each element.
        val listType = object : TypeToken<ArrayList<Right>>() {

        }.type
        // The elvis fallback yields an empty list when fromJson returns null, which leaves
        // listRights without any codes.
        val rightsDetails: ArrayList<Right> = gson.fromJson<ArrayList<Right>>(logInRights, listType) ?: ArrayList()

        for (listRight in rightsDetails) {
            listRights.add(listRight.code)
        }
    }

    /**
     * The type extra 1 is passed to SingleComplaintActivity, and request code 2 routes its result
     * to the replace-by-position branch.
     */
    override fun onUserClick(complaints: Complaint, position: Int) {
        itemPosition = position
        val complaintIntent = Intent(mContext, SingleComplaintActivity::class.java)
        complaintIntent.putExtra("type", 1)
        complaintIntent.putExtra("complaint_details", complaints as Serializable)
        startActivityForResult(complaintIntent, 2)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.edit, menu)
        val edit = menu?.findItem(R.id.edit)
        edit?.isVisible = false

        val add = menu?.findItem(R.id.add)
        // "Add" stays visible only when the rights contain "doup" and the employee type is not
        // "4". Having no "doup" hides it, and so does having "doup" with type "4".
        if (listRights.contains("doup")) {
            if (logInEmpType == "4") {
                if (add != null)
                    add.isVisible = false
            }
        } else {
            if (add != null)
                add.isVisible = false
        }

        val searchMenuItem = menu!!.findItem(R.id.action_search)
        searchView = searchMenuItem.actionView as SearchView?
        searchManager = mContext?.getSystemService(Context.SEARCH_SERVICE) as SearchManager?

        if (searchView != null) {
            searchView!!.setSearchableInfo(searchManager!!.getSearchableInfo(activity?.componentName))
            searchView!!.setIconifiedByDefault(false)
            searchView!!.queryHint = "Search in complaints..."
            searchView!!.isFocusable = false

            searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Filters on every keystroke and reuses noRecordTV as the empty-result label. For
                // example, typing "xyz" with no matches shows "No results found for 'xyz'".
                override fun onQueryTextChange(newText: String): Boolean {
                    complaintAdapter!!.filter(newText)
                    if (complaintAdapter!!.filteredCount() == 0) {
                        noRecordTV.visibility = View.VISIBLE
                        noRecordTV.text = "No results found for '" + newText + "'"
                    } else {
                        noRecordTV.visibility = View.GONE
                    }
                    return true
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    // Returning false lets SearchView run its default submit action from the
                    // searchable info set above.
                    return false
                }
            })

        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            android.R.id.home -> {
                activity?.finish()
                return true
            }
            // The consumer number comes from the arguments' response and is passed on to
            // RaiseComplaintActivity if the types load.
            R.id.add -> { getComplaintTypes(response!!.consumer.consNum); true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shows a progress dialog that is dismissed in both callbacks. RaiseComplaintActivity opens
     * only when the HTTP call succeeds and the body's status flag is true; request code 1 routes
     * its result.
     */
    private fun getComplaintTypes(consumerNumber: String) {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()
        val apiInterface = ApiService.create("http://api.example/v3/PNG/", mContext!!)
        val call = apiInterface.getComplaintTypes(loginUserId!!)
        call.enqueue(object : Callback<ListComplaintTypes> {
            override fun onResponse(call: Call<ListComplaintTypes>, response: Response<ListComplaintTypes>) {
                progressDialog.dismiss()
                if (response.isSuccessful) {

                    val complaintTypes = response.body()
                    if (complaintTypes!!.status) {
                        val complaintIntent = Intent(mContext, RaiseComplaintActivity::class.java)
                        complaintIntent.putExtra("type", 1)
                        complaintIntent.putExtra("consumer_num", consumerNumber)
                        complaintIntent.putExtra("complaint_types", complaintTypes as Serializable)
                        startActivityForResult(complaintIntent, 1)
                    } else {
                        Toasty.error(mContext!!, "No Records Found...!", Toast.LENGTH_LONG).show()
                    }

                } else {
                    // Non-2xx replies pass the HTTP code to Constants.serverErrorMsg, which takes
                    // the context and code.
                    val statusCode = response.code()
                    Constants.serverErrorMsg(statusCode, mContext!!)
                }
            }

            override fun onFailure(call: Call<ListComplaintTypes>, t: Throwable) {
                KLog.e("TAG", "onFailure: " + t)
                progressDialog.dismiss()
                // Connectivity failures get a toast; any other failure is only logged after the
                // dialog is dismissed.
                if (t is NoConnectivityException) {
                    Toasty.info(mContext!!, "No internet connection", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    // Request 1 returns a newly raised complaint, request 2 an updated one
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (complaintAdapter != null)
                    // The new complaint goes in through the adapter. If the empty state was
                    // showing, the list is made visible so the added row can be seen.
                    complaintAdapter!!.addComplaint(data?.extras?.get("complaint_details") as Complaint)
                complaintAdapter?.notifyDataSetChanged()
                if (recyclerView!!.visibility == View.GONE) {
                    recyclerView!!.visibility = View.VISIBLE
                    noRecordTV.visibility = View.GONE
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {

                // Writes into the shared list at the clicked position, then redraws the list
                // through the adapter.
                listAllComplaints[itemPosition!!] = data?.extras?.get("complaint_details") as Complaint
                complaintAdapter?.notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val PAGE_NUM = "PAGE_NUM"

        /**
         * Stores the response under the same "complaint_details" key that onCreateView reads back.
         */
        fun newInstance(page: Int, response: SingleResponse): ComplaintsFragment {
            val fragment = ComplaintsFragment()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            args.putSerializable("complaint_details", response)
            fragment.arguments = args
            return fragment
        }
    }

}
