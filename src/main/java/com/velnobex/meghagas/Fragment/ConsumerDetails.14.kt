package com.velnobex.meghagas.Fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.LinearLayout
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationSettingsRequest
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.BulkPayment
import com.velnobex.meghagas.Retrofit.DataClass.Documents
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.ui.AllConsumersActivity
import es.dmoral.toasty.Toasty
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap
import pl.tajchert.nammu.PermissionCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsumerDetails : Fragment(), QuickLinkAdapter.UserClickCallbacks, DocumentAdapter.DocumentClickCallbacks, LocationListener {

    var mContext: Context? = null

    private var response: SingleResponse? =
            null
    private var tenantconsumerLayout: LinearLayout? = null
    private var consumerLayout: LinearLayout? = null
    private var otherLayout: LinearLayout? = null

    private var mLocation: Location? = null
    private var mLocationCallback: LocationCallback? = null
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mLocationRequest: LocationRequest? = null
    private var mLocationSettingsRequest: LocationSettingsRequest? = null

    private var consumerDetailsMap = LinkedHashMap<String, String>()
    private var tenantconsumerDetailsMap = LinkedHashMap<String, String>()
    private var otherDetailsMap = LinkedHashMap<String, String>()

    var loginUserId: String? = null

    private var listRights = ArrayList<String>()
    private var logInState: String = ""
    private var logInDistrict: String = ""
    private var mCount: Int = 0

    var consumerDetails: com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails? = null

    private lateinit var permissionContactsCallback: PermissionCallback

    companion object {
        /**
         * Must be assigned before newInstance runs, because reading an unassigned lateinit
         * property throws.
         */
        lateinit var PAGE_NUM: String

        fun newInstance(page: Int, response: SingleResponse): ConsumerDetails {
            val fragment = ConsumerDetails()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            // The cast throws ClassCastException unless the SingleResponse object is Serializable,
            // so it fails here rather than when the Bundle is written.
            args.putSerializable("consumer", response as Serializable)
            fragment.arguments = args
            return fragment
        }
    }

    override fun documentClicked(documents: Documents) {

        val extension: String?
        extension = getFileExtension(documents.name)

        val url = documents.dpath

        // Extensions are compared case-insensitively, so "JPG" and "jpg" both open as images.
        if (extension.equals("jpeg", ignoreCase = true) || extension.equals("png", ignoreCase = true) || extension.equals("jpg", ignoreCase = true)) {
            KLog.e("url ", "dpath url is $url")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "image/*")
            startActivity(intent)
        } else if (extension.equals("pdf", ignoreCase = true)) {
            KLog.e("url ", "dpath url is $url")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "application/pdf")
            startActivity(intent)
        } else if (extension.equals("doc", ignoreCase = true) || extension.equals("docx", ignoreCase = true)) {
            KLog.e("url ", "dpath url is $url")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "text/html")
            startActivity(intent)
        } else {
            // Any extension not matched above, including a name with no dot, ends here. mContext
            // must be set by now or this throws.
            Toasty.error(mContext!!, "There was issue with the file extension...", Toasty.LENGTH_LONG).show()
        }
    }

    /**
     * Returns the text after the last dot, e.g. "bill.final.PDF" gives "PDF". With no dot,
     * lastIndexOf gives -1, so the +1 yields 0 and the whole name comes back ("scan" gives
     * "scan").
     */
    private fun getFileExtension(name: String): String {
        val lastIndexOfDot = name.lastIndexOf(".") + 1
        return name.substring(lastIndexOfDot)
    }


    /**
     * The three layouts must already be bound. Clearing the maps and the views together keeps them
     * in step before the screen is rebuilt.
     */
    private fun removePreviousViews() {
        consumerDetailsMap.clear()
        tenantconsumerDetailsMap.clear()
        otherDetailsMap.clear()
        consumerLayout!!.removeAllViews()
        tenantconsumerLayout!!.removeAllViews()
        otherLayout!!.removeAllViews()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.edit, menu)
        // Inflate the menu; this adds items to the action bar if it is present.
        val menuItem = menu?.findItem(R.id.edit)
        // Edit shows only for users with the "coed" right whose state and district are both set
        // and not "0". Add and search are hidden in every case.
        if (listRights.contains("coed") && logInState.isNotEmpty() && logInDistrict.isNotEmpty() && logInState != "0" && logInDistrict != "0") {
            menuItem?.isVisible = true
        } else {
            menuItem?.isVisible = false
        }
        val menuItem5 = menu?.findItem(R.id.add)
        menuItem5?.isVisible = false
        val menuItem3 = menu?.findItem(R.id.action_search)
        menuItem3?.isVisible = false

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item!!.itemId
        if (id == R.id.edit) {
            // Consumer types other than "1", "2" and "3" do nothing, yet the edit item still
            // counts as handled. response must be set first or this throws.
            when (response!!.consumer.type) {
                "1" -> getDomesticRegistrationData(false)
                "2" -> getCommercialRegistrationData()
                "3" -> getIndustrialRegisterData()
            }

        } else if (id == android.R.id.home) {

            // When consumerDetails is set, it goes back to the caller with RESULT_OK. Otherwise
            // the activity finishes without setting a result here.
            if (consumerDetails != null) {
                val intent = Intent(mContext, AllConsumersActivity::class.java)
                intent.putExtra("consumer", consumerDetails!!)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            } else {
                activity?.finish()
            }
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true

    }

    private fun getlocationdetails() {
        // The callback is built only on the first call, while no location has arrived. Later calls
        // keep it but still rebuild the request below.
        if (mLocation == null && mLocationCallback == null) {
            mLocationCallback = object : LocationCallback() {
                /**
                 * Stores the latest location and counts the received updates.
                 *
                 * @param locationResult Location result containing the device location.
                 */
                override fun onLocationResult(locationResult: LocationResult?) {
                    Log.i("TAG", "ENTERED LocationCallback::onLocationResult")
                    super.onLocationResult(locationResult)
                    // Each result replaces mLocation with the newest fix, and mCount counts how
                    // many results have arrived.
                    mLocation = locationResult!!.lastLocation

                    KLog.e("location loop is ", "are $mCount deatails $mLocation")
                    mCount += 1
                }

                /**
                 * Logs whether the device location is currently available.
                 *
                 * @param locationAvailability Contains the availability of the location
                 */
                override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                    if (locationAvailability!!.isLocationAvailable) {
                        KLog.e("location is ", "current ${locationAvailability.isLocationAvailable}")
                        mFusedLocationProviderClient
                    } else {

                        KLog.e("location is ", "current ${locationAvailability.isLocationAvailable}")
                    }

                    super.onLocationAvailability(locationAvailability)
                }
            }

        } else {
            KLog.e("location not loop  ", "are $mCount deatails $mLocation")
        }
        mLocationRequest = LocationRequest.create()
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Both intervals are in milliseconds: 5000 is 5 s and 10000 is 10 s.
        mLocationRequest!!.interval = 5000
        mLocationRequest!!.fastestInterval = 10000
        mLocationSettingsRequest = LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest!!).build()

    }


    fun getBalanceAmountFromServer(consumerId: String) {
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("loading consumer details...")
        dialog.show()

        // loginUserId and mContext must be non-null before this call, or it throws before the
        // request is sent.
        ApiService.Factory.create("https://api.example/v3/PNG/", mContext!!).getconsumerBalances(loginUserId!!, consumerId).enqueue(object : Callback<BulkPayment> {

            fun SnackBarConnect() {
                // This needs the fragment's view to still exist when the callback runs. Retry
                // sends the same request again for the same consumerId.
                val snackbar = Snackbar.make(view!!, "Internet Connectivity Error", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Retry") { getBalanceAmountFromServer(consumerId) }
                        .setActionTextColor(Color.RED)
                snackbar.show()
            }

            override fun onResponse(call: Call<BulkPayment>?, response: Response<BulkPayment>?) {
                // The dialog is dismissed first on every path, so it never stays up behind the
                // snackbar.
                dialog.dismiss()
                if (response != null) {
                    if (response.code() == 200) {
                    } else {
                        SnackBarConnect()
                    }
                } else {
                    SnackBarConnect()
                }
            }

            override fun onFailure(call: Call<BulkPayment>?, t: Throwable?) {
                dialog.dismiss()
                SnackBarConnect()
                KLog.e("t", t!!.message)

            }

        })

    }

    fun getDataFromServer(consumerId: String) {
        val dialog = ProgressDialog(mContext)
        dialog.isIndeterminate = true
        dialog.setMessage("loading consumer details...")
        dialog.show()

        ApiService.Factory.create("https://api.example/v3/PNG/", mContext!!).getConsumerDetails(loginUserId!!, consumerId).enqueue(object : Callback<SingleResponse> {

            fun SnackBarConnect() {
                val snackbar = Snackbar.make(view!!, "Internet Connectivity Error", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Retry") { getDataFromServer(consumerId) }
                        .setActionTextColor(Color.RED)
                snackbar.show()
            }

            override fun onResponse(call: Call<SingleResponse>?, response: Response<SingleResponse>?) {
                dialog.dismiss()
                // A null response and any non-200 status show the same connectivity snackbar as a
                // network failure.
                if (response != null) {
                    if (response.code() == 200) {
                        // A 200 reply with an empty body leaves the screen as it is and shows no
                        // snackbar.
                        if (response.body() != null) {
                            createView(response.body())
                        }
                    } else {
                        SnackBarConnect()
                    }
                } else {
                    SnackBarConnect()
                }
            }

            override fun onFailure(call: Call<SingleResponse>?, t: Throwable?) {
                dialog.dismiss()
                SnackBarConnect()
                KLog.e("t", t!!.message)
            }

        })

    }

    /**
     * permissionContactsCallback is lateinit, so this throws if it is called before that property
     * is assigned.
     */
    fun getPermissionContactsCallback(): PermissionCallback {
        return permissionContactsCallback
    }

    /**
     * Returns what is still owed, e.g. 1200.0 total and 450.0 paid gives 750.0. It goes negative
     * when paid exceeds total.
     */
    private fun balance(total: Double, paid: Double): Double {
        return total - paid
    }

    private fun edittenantdetails() {}

    interface OnConsumerUpdate {
        fun onConsumerUpdate(consumerDetails: com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails)
    }

}
