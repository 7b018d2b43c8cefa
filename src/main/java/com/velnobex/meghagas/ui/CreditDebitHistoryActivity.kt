/*
 * Shows a list of credit and debit entries, handed in by the launching intent, in a RecyclerView,
 * with an up arrow that leaves the screen. onCreate reads the session values from shared
 * preferences, then takes the list from the intent, then builds the adapter over it in init. Row
 * clicks come back through onUserClick, which does nothing.
 */
package com.velnobex.meghagas.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.widget.TextView
import com.velnobex.meghagas.Adapter.CreditDebitAdapter
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.CreditDebit

class CreditDebitHistoryActivity : AppCompatActivity(),CreditDebitAdapter.UserClickCallbacks {
    /**
     * Starts empty, so the adapter gets an empty list when the intent has no
     * "credit_debit_history" extra.
     */
    var creditDebitList:ArrayList<CreditDebit> = ArrayList()
    val mContext: Context = this
    var layoutManager: RecyclerView.LayoutManager? = null
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    var recyclerView: RecyclerView? = null
    lateinit var noRecordTV: TextView
    var creditDebitAdapter: CreditDebitAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_debit_history)
        sessionDetails()
        if (intent.hasExtra("credit_debit_history")) {
            // The !! throws if the extra exists but cannot be read as a parcelable list.
            creditDebitList = intent.getParcelableArrayListExtra("credit_debit_history")!!
        }

        // Must run after the intent is read, because the adapter keeps the list object that
        // creditDebitList points to at this moment, and a later reassignment would not reach it.
        init()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Credit Debit History")
    }

    /**
     * Each key that is missing from the preferences gives an empty string, not null.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(
                getString(R.string.app_info),
                Context.MODE_PRIVATE
        )
        loginUserId = sharedPreferences?.getString(
                getString(R.string.login_user_id),
                ""
        )
        loginUserState = sharedPreferences?.getString(
                getString(R.string.user_state),
                ""
        )
        loginUserDistrict = sharedPreferences?.getString(
                getString(R.string.user_district),
                ""
        )
        loginUserLocation = sharedPreferences?.getString(
                getString(R.string.user_location),
                ""
        )
    }
    private fun init(){
        recyclerView=findViewById(R.id.creditDebitRV)
        creditDebitAdapter = CreditDebitAdapter(mContext,creditDebitList,this)
        recyclerView!!.adapter = creditDebitAdapter
        creditDebitAdapter!!.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar up arrow takes the same path as the hardware back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onBackPressed() {
        super.onBackPressed()
    }
    override fun onUserClick(creditDebit: CreditDebit) {
        // A note has no screen of its own: its row shows all that the list holds of it.
    }
}
