/*
 * Displays a list of purchase prices on screen and opens an edit dialog when a row is tapped.
 * onCreate builds sample PurchasePrice records, hands them to PurchasePriceAdapter inside a
 * vertical RecyclerView, and registers this activity as the adapter's click callback. A row tap
 * reaches onUserClick, which opens the dialog. The action bar's up arrow closes the activity.
 */
package com.velnobex.meghagas.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.ImageView

import com.velnobex.meghagas.Adapter.PurchasePriceAdapter
import com.velnobex.meghagas.Model.PurchasePrice
import com.velnobex.meghagas.R
import kotlinx.android.synthetic.main.activity_all_purchase_price.*

import java.util.ArrayList

class AllPurchasePriceActivity : AppCompatActivity(), PurchasePriceAdapter.UserClickCallbacks {
    var priceAdapter: PurchasePriceAdapter? = null
    /**
     * The activity itself serves as the Context for the layout manager, the adapter and the
     * dialog.
     */
    val mContext: Context = this
    var listPrice: ArrayList<PurchasePrice> = ArrayList()
    var layoutManager: RecyclerView.LayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_purchase_price)

        // The range 0..10 is inclusive, so 11 records are built, with id and type running from "0"
        // to "10".
        for (i in 0..10) {
            var purchasePrice = PurchasePrice()
            purchasePrice.id = i.toString()
            purchasePrice.district = "Krishna"
            purchasePrice.station = "Krishna MS"
            purchasePrice.type = i.toString()
            purchasePrice.price = "150.00"
            purchasePrice.period = "02-12-2017 To 15-12-2017"
            purchasePrice.date = "04-01-2018"
            listPrice.add(purchasePrice)
        }
        //Recycler View Work
        layoutManager = LinearLayoutManager(mContext)
        // Passing this as the third argument is what routes row taps back to onUserClick.
        priceAdapter = PurchasePriceAdapter(mContext, listPrice, this)
        priceRecyclerView.layoutManager = layoutManager
        priceRecyclerView.adapter = priceAdapter
        priceAdapter!!.notifyDataSetChanged()

        //Back ButtonAction
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Purchase Price"
    }

    /**
     * The tapped record is not used here, so every row opens the same dialog.
     */
    override fun onUserClick(purchasePrice: PurchasePrice) {
        showUpdateAlert()
    }

    fun showUpdateAlert() {
        val builder = AlertDialog.Builder(mContext)
        // The dialog is created before the close-icon listener is set so that the listener can
        // capture it and dismiss it.
        val alertDialog = builder.create()
        var dialogView = LayoutInflater.from(mContext).inflate(R.layout.purchase_price_update, null)
        val closeImg = dialogView.findViewById<ImageView>(R.id.closeImg)
        closeImg.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Update") { dialog, which -> }
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Reset") { dialog, which -> }
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Close") { dialog, which -> }
        alertDialog.setView(dialogView)
        alertDialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle arrow click here
        if (item.itemId == android.R.id.home) {
            finish()
            // Returning true consumes the up-arrow event, and any other item falls through to the
            // default handling.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

}
