/*
 * Shows a consumer's ledger: the launching intent carries a parcelable ledger response, whose
 * total outstanding amount is shown as currency and whose history entries fill a RecyclerView
 * through LedgerAdapter.
 */
package com.velnobex.meghagas.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.velnobex.meghagas.Adapter.LedgerAdapter
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerLedgerResponse
import com.velnobex.meghagas.Singleton.Constants
import kotlinx.android.synthetic.main.activity_consumer_ledger.*

class ConsumerLedgerActivity : AppCompatActivity() {
    private val mContext: Context = this
    private var consumerLedgerResponse: ConsumerLedgerResponse? = null
    private var adapter: LedgerAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consumer_ledger)

        // init runs only when the extra is present; without it the amount text and list stay
        // unfilled.
        if (intent.extras != null && intent.hasExtra("Consumer Ledger Details")){
            consumerLedgerResponse = intent.getParcelableExtra("Consumer Ledger Details")
            init()
        }



        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Ledger Details")

    }

    private fun init() {
        outstandingAmtTV.text = Constants.getCurrencyFormat(consumerLedgerResponse?.total_outstanding_amount)
        // history is force-unwrapped, so a response without history throws here.
        adapter = LedgerAdapter(mContext, consumerLedgerResponse?.history!!)
        ledgerRecyclerView.adapter = adapter
        adapter?.notifyDataSetChanged()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The action bar's up arrow behaves like the back button.
            android.R.id.home -> { onBackPressed(); true } else -> super.onOptionsItemSelected(item)
        }
    }

}
