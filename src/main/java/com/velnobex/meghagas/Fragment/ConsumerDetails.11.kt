package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.location.LocationListener
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ChangeStatus
import com.velnobex.meghagas.Retrofit.DataClass.GeyserPaymentHistoryResponse
import com.velnobex.meghagas.Retrofit.DataClass.MeterInitialization
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import retrofit2.Call

class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks,
    DocumentAdapter.DocumentClickCallbacks, LocationListener {

    private lateinit var documentUploadBTN: Button
    private var consumerActivatedTV: TextView? = null
    internal var mContext: Context? = null
    internal var loginUserId: String?=null
    private var sharedPreferences: SharedPreferences? = null
    private lateinit var quickLinksView: CardView
    private var latitude: String? = null
    private var longitude: String? = null

    private var consumerType: String?=null
    internal var consumer_status: String?=null
    internal var consumerId: String?=null
    private lateinit var consumerStatus: Button
    private var response: SingleResponse? = null

    /**
     * Maps a status code to the badge text, background and colour, and to which actions are shown.
     * Codes without a branch, such as "7", leave the view unchanged. The fragment must be
     * attached, or context!! throws.
     */
    internal fun consumerStatus(status: String) {
        when (status) {
            "0" -> {
                consumerStatus.text = getString(R.string.perm_dis_cons)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.perm_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.perm_disc))
                // A permanently disconnected consumer gets neither quick links nor document
                // upload.
                quickLinksView.visibility = View.GONE
                documentUploadBTN.visibility = View.GONE
            }
            "1" -> {
                consumerStatus.text = getString(R.string.active_consumer)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.active_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.activate))
                quickDetails("1")

                // Requires response to be set before status "1" is applied, otherwise this throws.
                if (response!!.consumer.direct_activation_status == "1") {
                    consumerActivatedTV!!.visibility = View.VISIBLE
                } else {
                    consumerActivatedTV!!.visibility = View.GONE
                }
            }
            "2" -> {
                consumerStatus.text = getString(R.string.register_cons)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.register_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.register))
                quickDetails("2")

            }
            "3" -> {
                consumerStatus.text = getString(R.string.accept_cons)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.accept_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.accept))
                quickDetails("3")

            }
            "4" -> {
                consumerStatus.text = getString(R.string.execute_cons)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.execute_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.execute))
                quickDetails("4")
            }
            "5" -> {
                consumerStatus.text = getString(R.string.reject_consumer)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.reject_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.reject))
                // A rejected consumer keeps quick links visible but loses document upload.
                quickLinksView.visibility = View.VISIBLE

                quickDetails("5")
                documentUploadBTN.visibility = View.GONE
            }
            "6" -> {
                consumerStatus.text = getString(R.string.disconnected_consumer)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.temp_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.temp_disc))
                quickDetails("6")
            }

            "8" ->{
                consumerStatus.text=getString(R.string.hcs)
                consumerStatus.background =
                    ContextCompat.getDrawable(this.context!!, R.drawable.hcs_bg)
                consumerStatus.setTextColor(ContextCompat.getColor(this.context!!, R.color.hcs))

                quickDetails("8")
            }
        }
    }

    /**
     * Unknown account ids give an empty string, not an error.
     */
    internal fun consumerType(accountId: String): String {
        var type = ""
        when (accountId) {
            "1" -> type = "Domestic"
            "2" -> type = "Commercial"
            "3" -> type = "Industrial"
        }
        return type
    }

    /**
     * Returns "" for null or unknown ownership types, so callers never get null despite the
     * nullable return type.
     */
    private fun houseType(ownership_type: String?): String? {
        if (ownership_type != null) {
            when (ownership_type) {
                "1" -> return "Own"
                "2" -> return "Rented"
            }
        }
        return ""
    }

    /**
     * The trailing space lets the result be placed directly before a name. An unknown title adds
     * nothing.
     */
    private fun consumerTitle(title: String?): String {

        if(title=="1"){
            return "Mr. "
        }else if (title=="2"){
            return "Mrs. "
        }else{
            return ""
        }
    }

    /**
     * for performing all consumer status api(activate,reconnect,accept,execute,reject,disconnect,add geyser,perm_disconnect)
     */
    internal fun changeStatus(type: Int, note: String) {

        latitude = sharedPreferences?.getString(getString(R.string.location_latitude),"")
        longitude=sharedPreferences?.getString(getString(R.string.location_longitude),"")

        val progressDialog = ProgressDialog(mContext!!)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("updating status...")
        progressDialog.show()

        val service: ApiService = ApiService.create("https://api.example/v3/PNG/", mContext!!)

        val call: Call<ChangeStatus>

        // sharedPreferences must be set. The reads above default to "", so latitude and longitude
        // are non-null only when preferences exist; otherwise this !! throws after the dialog is
        // already showing.
        KLog.e("params ", "params passd is $note${latitude!!}${longitude!!} type $type")

        // Types 1, 3, 4 and 5 send the location; 2, 6 and 7 do not. Any type outside 1 to 7 falls
        // through to permanent disconnect.
        when (type) {
            1 -> call = service.consumerActivate(consumerId!!, loginUserId!!, note, latitude!!,longitude!!,"android")
            2 -> call = service.consumerReconnect(consumerId!!, loginUserId!!, note,"android")
            3 -> call = service.consumerAccept(consumerId!!, loginUserId!!, note, latitude!!,longitude!!,"android")
            4 -> call = service.consumerExecute(consumerId!!, loginUserId!!, note, latitude!!, longitude!!,"android")
            5 -> call = service.consumerReject(consumerId!!, loginUserId!!, note, latitude!!, longitude!!,"android")
            6 -> call = service.consumerDisconnect(consumerId!!, loginUserId!!, note,"android")
            7 -> call =service.consumerAddgeyser(consumerId!!,loginUserId!!,note,"android")
            else -> call = service.consumerPermDisconnect(consumerId!!, loginUserId!!, note,"android")
        }
        KLog.e("consumer status", "at the time on server call is status $consumer_status")

        // The dialog, type and note go to the callback, so the result can be matched to the
        // request that was sent.
        call.enqueue(ChangeStatusCallback(progressDialog, this, type, note))
    }


    internal fun addGeyser(popup_alert: AlertDialog, layout_alertDialog: AlertDialog) {
        val progressDialog = ProgressDialog(mContext!!)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("adding geyser...")
        progressDialog.show()

        val service = ApiService.create("https://api.example/v3/PNG/", mContext!!)
        // The argument order here is user id then consumer id, the reverse of the status calls
        // above.
        val call: Call<GeyserPaymentHistoryResponse> = service.add_consumer_geyser_connection(loginUserId!!,consumerId!!)
        KLog.e("geyser params","param  is ${loginUserId!!} ${consumerId!!}")
        call.enqueue(AddGeyserCallback(progressDialog, this, popup_alert, layout_alertDialog))

    }

    /**
     * Unlike changeStatus, this does not reload latitude and longitude from preferences. It uses
     * whatever values the fields already hold, so they must already be set, or the !! below
     * throws.
     */
    internal fun meterInitialization(
        meter_number: String,
        meter_reading: String,
        pressure: String,
        note: String,
        initializationType: Int
    ) {

        val progressDialog = ProgressDialog(mContext!!)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("meter initializing...")
        progressDialog.show()

        val service = ApiService.create("https://api.example/v3/PNG/", mContext!!)
        val call: Call<MeterInitialization>

        // Only type 2 uses the Ext endpoint. Type 1 and every other value send the same plain
        // initialization request.
        if (initializationType == 1) {
            call = service.meterInitializing(
                consumerId!!,
                loginUserId!!,
                meter_number,
                meter_reading,
                pressure,
                note,
                latitude!!,
                longitude!!,
                "android"
            )
        } else if (initializationType==2){
            call = service.meterInitializingExt(
                consumerId!!,
                loginUserId!!,
                meter_number,
                meter_reading,
                pressure,
                note,
                latitude!!,
                longitude!!,
                "android"
            )
        }else {
            call = service.meterInitializing(
                consumerId!!,
                loginUserId!!,
                meter_number,
                meter_reading,
                pressure,
                note,
                latitude!!,
                longitude!!,
                "android"
            )
        }

        call.enqueue(
            MeterInitializationCallback(
                progressDialog,
                this,
                meter_number,
                meter_reading,
                pressure,
                note,
                initializationType
            )
        )
    }

}
