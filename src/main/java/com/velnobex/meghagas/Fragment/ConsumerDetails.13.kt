package com.velnobex.meghagas.Fragment

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.support.v4.app.Fragment
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.places.ui.PlacePicker
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Retrofit.DataClass.ChangeDepositResponse
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.Documents
import com.velnobex.meghagas.Retrofit.DataClass.GeyserPaymentHistory
import com.velnobex.meghagas.Retrofit.DataClass.PaidHistory
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.Retrofit.DataClass.StatusHistory
import com.velnobex.meghagas.Singleton.Constants

// This file is one section of the ConsumerDetails fragment. It handles the results returned
// by other screens and refreshes the consumer's details, deposits, geyser data and status.
// Members declared elsewhere in the class that this section uses:
//   private fun startLocationUpdates()
//   private fun locationPermission()
//   fun quickDetails(s: String)
//   fun securityDepositDetails()
//   fun geyserPaymentDetails()
//   fun statusHistory()
//   fun displayData(consumerDetails: Consumer)
//   fun geyserconnection_info(consumerDetails: Consumer)
//   private fun removePreviousViews()
//   private fun getlocationdetails()
//   fun getBalanceAmountFromServer(consumerId: String)
class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks, DocumentAdapter.DocumentClickCallbacks, LocationListener {
    var consumer: Consumer? = null
    var consumerDetails: com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails? = null
    private var consumerType: String? = null
    var consumer_status: String? = null
    var depositLayout: LinearLayout? = null
    var gey_depositLayout: LinearLayout? = null
    var geyser_connecion: String? = null
    var geyser_count: String? = null
    private var mLocation: Location? = null
    private var mLocationCallback: LocationCallback? = null
    private var response: SingleResponse? = null
    var statusHistoryLayout: LinearLayout? = null
    /**
     * In request 4, deposit_details and depositHistory are filled with the same returned list, and
     * geyser_details and geyserHistory likewise.
     */
    var deposit_details = ArrayList<PaidHistory>()
    var geyserHistory = ArrayList<GeyserPaymentHistory>()
    var geyser_details = ArrayList<GeyserPaymentHistory>()
    var history_details = ArrayList<StatusHistory>()
    /**
     * Starts true and is changed only by request 9.
     */
    private var isVerified = true
    /**
     * Insertion order is kept for the quick links. The map is cleared before each quickDetails()
     * call.
     */
    var quickMap = LinkedHashMap<Int, String>()
    var listDoc = ArrayList<Documents>()
    private val PLACE_PICKER_REQUEST: Int
    val GENERATE_CUSTOM_INVOICE_REQUEST: Int

    lateinit var documentGridAdapter: DocumentAdapter
    var mCallback: OnConsumerUpdate? = null
    var depositHistory = ArrayList<PaidHistory>()

    /**
     * The host is given the rebuilt summary whenever a result changes the consumer.
     */
    interface OnConsumerUpdate {
        fun onConsumerUpdate(consumerDetails: com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails)
    }

    /**
     * Dispatches results from screens this fragment launched. Each branch acts only on RESULT_OK,
     * except 1003. The extras it reads must be present with the cast type, or the cast throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        KLog.e("requestCode ", "requestCode "+requestCode + "resultCode "+ resultCode+ " data"+data)
        if (requestCode == 1) {
            KLog.e("SingleDomesticActivity ", "Activity")
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                quickMap.clear()
                consumer = data?.extras?.get("consumer_details") as Consumer
                displayData(consumer!!)
                // title, email and direct_activation_status may be null. Every other field used
                // here must be non-null, or the !! throws. The type is converted through
                // Constants.getConsumerType before it is stored.
                consumerDetails = com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(consumer!!.id!!,consumer!!.consName!!,consumer!!.title,
                    Constants.getConsumerType(consumer!!.type!!),consumer!!.consNum!!,consumer!!.email,
                    consumer!!.consMobile!!,consumer!!.consStatus!!,consumer!!.created_date!!,
                    consumer!!.district_str!!,consumer!!.verificationstatus!!,
                    consumer!!.direct_activation_status)
                // consumerDetails was just assigned, so only mCallback can be null here. With no
                // listener attached, the host update is skipped.
                if (consumerDetails != null && mCallback != null) {
                    mCallback!!.onConsumerUpdate(consumerDetails!!)
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                quickMap.clear()
                consumer = data?.extras?.get("consumer_details") as Consumer
                displayData(consumer!!)
                consumerDetails = com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(consumer!!.id!!,consumer!!.consName!!,consumer!!.title,
                    Constants.getConsumerType(consumer!!.type!!),consumer!!.consNum!!,consumer!!.email,
                    consumer!!.consMobile!!,consumer!!.consStatus!!,consumer!!.created_date!!,
                    consumer!!.district_str!!,consumer!!.verificationstatus!!,
                    consumer!!.direct_activation_status)
                if (consumerDetails != null && mCallback != null) {
                    mCallback!!.onConsumerUpdate(consumerDetails!!)
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                quickMap.clear()
                consumer = data?.extras?.get("consumer_details") as Consumer
                displayData(consumer!!)
                consumerDetails = com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(consumer!!.id!!,consumer!!.consName!!,consumer!!.title,
                    Constants.getConsumerType(consumer!!.type!!),consumer!!.consNum!!,consumer!!.email,
                    consumer!!.consMobile!!,consumer!!.consStatus!!,consumer!!.created_date!!,
                    consumer!!.district_str!!,consumer!!.verificationstatus!!,
                    consumer!!.direct_activation_status)
                if (consumerDetails != null && mCallback != null) {
                    mCallback!!.onConsumerUpdate(consumerDetails!!)
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                val receiveObj=data?.extras?.get("changed_details") as ChangeDepositResponse
                // "type" must be an Int extra. Types 1 and 2 refresh the security deposit, and any
                // other value refreshes the geyser payments.
                val type=data?.extras?.get("type") as Int
                consumer=receiveObj.consumer
                displayData(consumer!!)
                // Types 1 and 2 refresh the deposit history, all others the geyser payments
                if ((type == 1) || (type == 2)) {
                    val responseArray=receiveObj.paid_history
                    // With no history returned, the section is hidden rather than left showing the
                    // old rows.
                    if (!responseArray.isNullOrEmpty()){
                        depositHistory.clear()
                        depositHistory.addAll(responseArray)
                        // The layout is emptied and both backing lists are replaced before
                        // securityDepositDetails() redraws from deposit_details.
                        depositLayout!!.removeAllViews()
                        depositLayout!!.visibility = View.VISIBLE
                        deposit_details.clear()
                        deposit_details.addAll(responseArray)
                        securityDepositDetails()
                    } else {
                        depositLayout!!.visibility = View.GONE
                    }
                } else{
                    // The geyser connection and count are copied from the returned consumer before
                    // the geyser section is redrawn.
                    geyser_connecion = consumer!!.geyser_connection
                    geyser_count = consumer!!.geyser_connection_count
                    val responseArray=receiveObj.geyserpaymenthistory
                    if (!responseArray.isNullOrEmpty()){
                        geyserHistory.clear()
                        geyserHistory.addAll(responseArray)
                        gey_depositLayout!!.removeAllViews()
                        gey_depositLayout!!.visibility = View.VISIBLE
                        geyser_details.clear()
                        geyser_details.addAll(responseArray)
                        geyserPaymentDetails()
                    }else{
                        gey_depositLayout!!.visibility = View.GONE
                    }
                }

                // The balance is fetched again after any deposit or geyser payment change,
                // whichever type it was.
                getBalanceAmountFromServer(consumer!!.id!!)
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                quickMap.clear()
                // Unlike 1 to 3, this result arrives under "changed_details", and consumerDetails
                // is not rebuilt, so mCallback is not told of the change.
                consumer = data?.extras?.get("changed_details") as Consumer
                displayData(consumer!!)
            }
        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                // Returned documents are appended to listDoc without clearing it, so documents
                // build up across repeated uploads.
                val list_documents = data?.extras?.get("list_documents") as ArrayList<Documents>
                listDoc.addAll(list_documents)
                documentGridAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                quickMap.clear()
                consumer = data?.extras?.get("changed_details") as Consumer
                displayData(consumer!!)
                consumerDetails = com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(consumer!!.id!!,consumer!!.consName!!,consumer!!.title,
                    Constants.getConsumerType(consumer!!.type!!),consumer!!.consNum!!,consumer!!.email,
                    consumer!!.consMobile!!,consumer!!.consStatus!!,consumer!!.created_date!!,
                    consumer!!.district_str!!,consumer!!.verificationstatus!!,
                    consumer!!.direct_activation_status)
                val arrayList=data?.extras?.get("status_history") as List<StatusHistory>
                history_details.clear()
                statusHistoryLayout!!.removeAllViews()
                history_details.addAll(arrayList)
                statusHistory()
                // quickMap is cleared again after statusHistory() so that quickDetails() rebuilds
                // the quick links from an empty map.
                quickMap.clear()
                // The first status history entry is taken as the current status, so the returned
                // list must not be empty or this throws.
                consumer_status=arrayList[0].status
                quickDetails(consumer_status!!)
                if (consumerDetails != null && mCallback != null) {
                    mCallback!!.onConsumerUpdate(consumerDetails!!)
                }
            }
        } else if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                removePreviousViews()
                quickMap.clear()
                consumer = data?.extras?.get("changed_details") as Consumer
                displayData(consumer!!)
                consumerDetails=com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(consumer!!.id!!,consumer!!.consName!!,consumer!!.title,
                    Constants.getConsumerType(consumer!!.type!!),consumer!!.consNum!!,consumer!!.email,
                    consumer!!.consMobile!!,consumer!!.consStatus!!,consumer!!.created_date!!,
                    consumer!!.district_str!!,consumer!!.verificationstatus!!,
                    consumer!!.direct_activation_status)
                val arrayList=data?.extras?.get("status_history") as List<StatusHistory>
                history_details.clear()
                statusHistoryLayout!!.removeAllViews()
                history_details.addAll(arrayList)
                statusHistory()
                quickMap.clear()
                consumer_status=arrayList[0].status
                quickDetails(consumer_status!!)

                if (consumerDetails != null && mCallback != null) {
                    mCallback!!.onConsumerUpdate(consumerDetails!!)
                }
            }
        }else if(requestCode==9){
            if (resultCode == Activity.RESULT_OK) {
                val value=data?.extras?.get("verifistatus") as String
                val status=data?.extras?.get("status") as String
                // Any value other than "0", including an empty string, marks the consumer as
                // verified.
                isVerified = value != "0"
                // This branch skips removePreviousViews() and displayData(). It only updates the
                // status, the quick links and the host.
                quickMap.clear()
                consumer = data?.extras?.get("changed_details") as Consumer
                consumerDetails=com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails(consumer!!.id!!,consumer!!.consName!!,consumer!!.title,
                    Constants.getConsumerType(consumer!!.type!!),consumer!!.consNum!!,consumer!!.email,
                    consumer!!.consMobile!!,consumer!!.consStatus!!,consumer!!.created_date!!,
                    consumer!!.district_str!!,consumer!!.verificationstatus!!,
                    consumer!!.direct_activation_status)
                consumer_status=status
                if (consumerDetails != null && mCallback != null) {
                    mCallback!!.onConsumerUpdate(consumerDetails!!)
                }
                quickDetails(consumer_status!!)
            }
        }else if(requestCode==10){
            if(resultCode== Activity.RESULT_OK){
                KLog.e("###### ","%%%%% geyser added redirect function")
                geyserconnection_info(data?.extras?.get("geyser_update_info") as Consumer)
            }
        }else if(requestCode==11){
            // Only this branch checks data for null. The others rely on the cast of the extra.
            if(resultCode== Activity.RESULT_OK && data!=null){
                KLog.e("******","Activity result redirect from generate bill sceen ")
                val consumer_id=data.extras?.get("consumer_id") as String
                getBalanceAmountFromServer(consumer_id)
            }
        }else if(requestCode==12){
            if(resultCode== Activity.RESULT_OK){
                KLog.e("******","Activity result redirect from custom invoice history ")
                val consumerAobj = data?.extras?.get("consumer_details") as Consumer
                getBalanceAmountFromServer(consumerAobj.id!!)
            }
        }else if(requestCode==GENERATE_CUSTOM_INVOICE_REQUEST){
            if (resultCode == Activity.RESULT_OK) {
                KLog.e("GENERATE CUSTOM INVOICE REQUEST "," is called")
                val consumer = data?.extras?.get("consumer_details") as Consumer
                getBalanceAmountFromServer(consumer.id!!)
            }
        } else if (requestCode == PLACE_PICKER_REQUEST) {

            if (resultCode == Activity.RESULT_OK) {
                // The picked place is only shown in a toast and logged. Nothing here stores it.
                val place = PlacePicker.getPlace(data, activity)
                var addressStr = place.name.toString()
                // Names containing a degree sign are raw coordinates, so show the address instead
                if (addressStr.contains("°")) {
                    addressStr = place.address.toString()
                }
                Toast.makeText(context,addressStr,Toast.LENGTH_SHORT).show()
                KLog.e("sharedpreflocation_id"," place_details"+addressStr)
                val latLng = place.latLng
                KLog.e("lat & lng "," is ${latLng.latitude} lng is${latLng.longitude}")

            }

        }

        else if(requestCode==1003){
            // This code logs for every result code. A cancel shows a prompt and still restarts
            // location updates, and any other result retries the lookup.
            KLog.e("******* ","*** not supported")
           if(resultCode== Activity.RESULT_CANCELED){
                   KLog.e("******* ","*** not supported")
                   Toast.makeText(context, "You should Allow the Current location premission Change the Status ", Toast.LENGTH_LONG).show()
                   startLocationUpdates()
                   }
            else {
                   KLog.e("******* ","*** accepted the premission ")
                   // The cached location and callback are dropped before getlocationdetails() and
                   // locationPermission() run again.
                   this.mLocation = null
                   mLocationCallback = null
                   getlocationdetails()
                   locationPermission()
            }
        }
        // The superclass receives every result, handled or not, after the branch above has run.
        super.onActivityResult(requestCode, resultCode, data)
    }


}
