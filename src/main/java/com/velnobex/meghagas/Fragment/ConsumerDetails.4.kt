package com.velnobex.meghagas.Fragment

import android.content.Context
import android.content.Intent
import android.location.LocationListener
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.ui.MapInDetailsActivity
import java.io.Serializable

/**
 * Fragment showing one consumer. Quick-action taps and document taps come back through the adapter
 * callbacks it implements.
 */
class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks, DocumentAdapter.DocumentClickCallbacks,
        LocationListener {

    private var consumerType: String? = null
    private var response: SingleResponse? = null

    private var meterReading: String? = null
    private var listRights = ArrayList<String>()

    private lateinit var quickActionRecyclerView: RecyclerView
    private lateinit var quickLinkAdapter: QuickLinkAdapter
    /**
     * The insertion order of this map is the order tiles appear in the grid. Keys are drawable
     * ids, so putting an icon that is already present replaces its label but keeps its first
     * position.
     */
    internal var quickMap: LinkedHashMap<Int, String> = LinkedHashMap()
    internal var mContext: Context? = null
    private var alertDialog: AlertDialog? = null
    private lateinit var layoutManager: GridLayoutManager

    private var latitude: String? = null
    private var longitude: String? = null
    private var mLocationCallback: LocationCallback? = null
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    /**
     * Defaults to true, so the verify tiles for status "2" and "8" stay hidden until this is set
     * to false.
     */
    private var isVerified = true


    internal var consumer: Consumer? = null
    internal var geyser_count: String? = null
    internal var geyser_connecion:String?=null


    // Opens the map only when at least one relevant status entry carries a location
    private fun showStatusHistoryOnMap(consumerDetails:ConsumerDetails, view: View) {
        var isLocation= false
        // Requires response and its statusHistory to be non-null. An empty history leaves
        // isLocation false and shows the snackbar. Only statuses "1", "2", "4" and "8" count, and
        // both latitude and longitude must be non-empty.
        for (i in 0..consumerDetails.response!!.statusHistory!!.size-1){
            if(consumerDetails.response!!.statusHistory!![i].status=="1" ||consumerDetails.response!!.statusHistory!![i].status=="2"
                    ||consumerDetails.response!!.statusHistory!![i].status=="4"
                    ||consumerDetails.response!!.statusHistory!![i].status=="8"){
                if(!consumerDetails.response!!.statusHistory!![i].latitude.isNullOrEmpty() && !consumerDetails.response!!.statusHistory!![i].longitude.isNullOrEmpty()){
                    isLocation=true
                }
            }
        }
        if(isLocation){
            var intent=Intent(consumerDetails.mContext,MapInDetailsActivity::class.java)
            // Both extras go through the Serializable overload, so the runtime list and consumer
            // objects must implement Serializable or the cast throws ClassCastException.
            intent.putExtra("status_history",consumerDetails.response!!.statusHistory as Serializable)
            intent.putExtra("consumerlatlng",consumerDetails.response!!.consumer as Serializable)
            consumerDetails.startActivity(intent)
        }else{
            // Snackbar.make needs a non-null view, so this relies on the fragment view being
            // created and containing coordinatorLayout.
            Snackbar.make(consumerDetails.view?.findViewById<View>(R.id.coordinatorLayout),
                    "Status History Location is not available", Snackbar.LENGTH_LONG).show()
        }


    }

    // Builds the quick-action grid for the given consumer status, filtered by the user's rights
    internal fun quickDetails(consumerStatus: String) {

        // A status other than "1" to "6" or "8" adds nothing here. The grid is then built from
        // whatever quickMap already holds.
        when (consumerStatus) {
            "1" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")

                if(listRights.contains("cpde"))
                quickMap.put(R.drawable.bill_payment, "Pay deposit")

                if(consumerType=="2" || consumerType=="3") {
                    if(listRights.contains("ccde"))
                    quickMap.put(R.drawable.pay_deposit, "Change deposit")
                }


                // Meter change is offered only when an invoice exists and no meter history is
                // present. The current reading is kept in meterReading.
                if (consumer?.invoice != null && consumer?.meter_history == null) {
                    meterReading = response?.consumer?.invoice?.current_reading
                    if(listRights.contains("cmch"))
                    quickMap.put(R.drawable.change_meter_reading, "Meter change")
                }
                if(listRights.contains("cogb"))
                quickMap.put(R.drawable.bill, "Generate bill")
                if(listRights.contains("serv"))
                quickMap.put(R.drawable.cgd_support, "Add services")
                if(listRights.contains("serv"))
                quickMap.put(R.drawable.view_service, "View services")
                if(listRights.contains("cotd"))
                quickMap.put(R.drawable.temporary_disconnedted, "Temp. disconnect")
                if(listRights.contains("copd"))
                quickMap.put(R.drawable.perminantly_disconned, "Perm. disconnect")
                if(consumerType=="1") {
                    if(listRights.contains("cogc"))
                    quickMap.put(R.drawable.geyser_settings, "Geyser Connection")
                    // geyser_count must be a non-null integer string here, because both the log
                    // line and the check call toInt(), which throws on null or non-numeric text. A
                    // count of 0 hides "Pay Geyser".
                    if(!geyser_connecion.isNullOrEmpty() && geyser_connecion == "1") {
                        KLog.e("response", "geyser is " + geyser_connecion.toString() + " " + geyser_count!!.toInt())
                        if (geyser_count!!.toInt() >= 1) {
                            if(listRights.contains("cogc"))
                                quickMap.put(R.drawable.geyser_deposit, "Pay Geyser")
                        }
                    }
                }
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.generate_invoice, "Generate Custom Invoice")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.custom_invoice_history, "Custom Invoice History")

                // Daily meter reading has no rights check and depends only on consumerType "3".
                if (consumerType == "3") {
                    quickMap.put(R.drawable.daily_meter_reading, "Daily Meter Reading")
                }

                quickMap.put(R.drawable.ledger, "Ledger")

            }

            "2" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")

                if(listRights.contains("cpde"))
                quickMap.put(R.drawable.bill_payment, "Pay deposit")


                if(consumerType=="2" || consumerType=="3") {
                    if(listRights.contains("ccde"))
                    quickMap.put(R.drawable.pay_deposit, "Change deposit")
                }

                KLog.e("isVerified ","is "+isVerified)
                if(!isVerified) {
                    if(listRights.contains("vrre"))
                    quickMap.put(R.drawable.verify, "Registered verify")
                }
                if(listRights.contains("coac"))
                quickMap.put(R.drawable.accept, "Accept")
                if(listRights.contains("corj"))
                quickMap.put(R.drawable.reject, "Reject")
                if(consumerType=="1") {
                    if(listRights.contains("cogc"))
                    quickMap.put(R.drawable.geyser_settings, "Geyser Connection")
                    if(!geyser_connecion.isNullOrEmpty() && geyser_connecion == "1") {
                        KLog.e("response", "geyser is " + geyser_connecion.toString() + " " + geyser_count!!.toInt())
                        if (geyser_count!!.toInt() >= 1) {
                            if(listRights.contains("cogc"))
                                quickMap.put(R.drawable.geyser_deposit, "Pay Geyser")
                        }
                    }
                }
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.generate_invoice, "Generate Custom Invoice")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.custom_invoice_history, "Custom Invoice History")
                quickMap.put(R.drawable.ledger, "Ledger")


            }

            "3" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")

                if(listRights.contains("cpde"))
                quickMap.put(R.drawable.bill_payment, "Pay deposit")

                if(consumerType=="2" || consumerType=="3") {
                    if(listRights.contains("ccde"))
                    quickMap.put(R.drawable.pay_deposit, "Change deposit")
                }

                if(listRights.contains("coex"))
                quickMap.put(R.drawable.execute, "Execute")
                if(consumerType=="1") {
                    if(listRights.contains("cogc"))
                    quickMap.put(R.drawable.geyser_settings, "Geyser Connection")
                    if(!geyser_connecion.isNullOrEmpty() && geyser_connecion == "1") {
                        KLog.e("response", "geyser is " + geyser_connecion.toString() + " " + geyser_count!!.toInt())
                        if (geyser_count!!.toInt() >= 1) {
                            if(listRights.contains("cogc"))
                                quickMap.put(R.drawable.geyser_deposit, "Pay Geyser")
                        }
                    }
                }
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.generate_invoice, "Generate Custom Invoice")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.custom_invoice_history, "Custom Invoice History")
                quickMap.put(R.drawable.ledger, "Ledger")


            }

            "4" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")

                if(listRights.contains("cpde"))
                quickMap.put(R.drawable.bill_payment, "Pay deposit")

                if(consumerType=="2" || consumerType=="3") {
                    if(listRights.contains("ccde"))
                    quickMap.put(R.drawable.pay_deposit, "Change deposit")
                }

                if(listRights.contains("cohs"))
                quickMap.put(R.drawable.hcs, "HSC")
                if(consumerType=="1") {
                    if(listRights.contains("cogc"))
                    quickMap.put(R.drawable.geyser_settings, "Geyser Connection")
                    if(!geyser_connecion.isNullOrEmpty() && geyser_connecion == "1") {
                        KLog.e("response", "geyser is " + geyser_connecion.toString() + " " + geyser_count!!.toInt())
                        if (geyser_count!!.toInt() >= 1) {
                            if(listRights.contains("cogc"))
                                quickMap.put(R.drawable.geyser_deposit, "Pay Geyser")
                        }
                    }

                }
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.generate_invoice, "Generate Custom Invoice")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.custom_invoice_history, "Custom Invoice History")
                quickMap.put(R.drawable.ledger, "Ledger")


            }

            "5" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")
                if(listRights.contains("cpde"))
                quickMap.put(R.drawable.bill_payment, "Pay deposit")
                if(consumerType=="2" || consumerType=="3") {
                    if(listRights.contains("ccde"))
                    quickMap.put(R.drawable.pay_deposit, "Change deposit")
                }

                if(listRights.contains("corg"))
                quickMap.put(R.drawable.register, "Register")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.generate_invoice, "Generate Custom Invoice")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.custom_invoice_history, "Custom Invoice History")
                quickMap.put(R.drawable.ledger, "Ledger")
            }

            "6" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")
                // Status "6" offers no deposit, geyser or invoice tiles, only re-connect alongside
                // history and ledger.
                if(listRights.contains("corr"))
                quickMap.put(R.drawable.activate, "Re-connect")
                quickMap.put(R.drawable.ledger, "Ledger")


            }

            "8" -> {
                quickMap.put(R.drawable.credit_debit, "Credit debit history")
                if(listRights.contains("cpde"))
                quickMap.put(R.drawable.bill_payment, "Pay deposit")
                if(!isVerified) {
                    if(listRights.contains("vrhs"))
                    quickMap.put(R.drawable.verify, "HSC verify")
                }
                if(listRights.contains("coat"))
                quickMap.put(R.drawable.activate, "Activate")
                if(consumerType=="1") {
                    if(listRights.contains("cogc"))
                    quickMap.put(R.drawable.geyser_settings, "Geyser Connection")
                    if(!geyser_connecion.isNullOrEmpty()) {
                        // Here the log converts geyser_count whenever geyser_connecion is
                        // non-empty, before the "1" check, so the count must parse even when the
                        // connection value is not "1".
                        KLog.e("response", "geyser is " + geyser_connecion.toString() + " " + geyser_count!!.toInt())
                        if (geyser_connecion == "1" && geyser_count!!.toInt() >= 1) {
                            if(listRights.contains("cogc"))
                                quickMap.put(R.drawable.geyser_deposit, "Pay Geyser")
                        }
                    }
                }
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.generate_invoice, "Generate Custom Invoice")
                if(listRights.contains("cogi"))
                quickMap.put(R.drawable.custom_invoice_history, "Custom Invoice History")
                quickMap.put(R.drawable.ledger, "Ledger")



            }
        }

        // Span count for the GridLayoutManager, giving two tiles per row. For example, 7 entries
        // fill four rows with one tile in the last.
        val itemRow = 2



        KLog.e("itemRow is", "itemRow $itemRow")

        // mContext must be set before this runs. The adapter receives quickMap itself, and this
        // fragment handles its clicks.
        quickLinkAdapter = QuickLinkAdapter(mContext!!, quickMap, this)
        layoutManager = GridLayoutManager(mContext, itemRow)
        quickActionRecyclerView.layoutManager = layoutManager
        quickActionRecyclerView.adapter = quickLinkAdapter
        quickLinkAdapter.notifyDataSetChanged()

    }


    override fun onPause() {
        super.onPause()
        // Dismissing here keeps the dialog's window from outliving the paused fragment.
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
        // Stops location callbacks while paused. If the client was never created, the safe call
        // skips this.
        mFusedLocationProviderClient?.removeLocationUpdates(mLocationCallback)

    }
}
