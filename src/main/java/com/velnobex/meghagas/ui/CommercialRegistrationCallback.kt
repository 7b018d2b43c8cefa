/*
 * Handles the reply to the commercial registration data request made by AllConsumersActivity. On
 * success it copies the returned registration data, the activity's current filter lists and its
 * selected filter values into one intent and opens ConsumerFilterActivity for a result, so that
 * screen starts from the filters already chosen. A false status shows a no-records toast, an HTTP
 * error is passed to Constants.serverErrorMsg, and any failure shows a retry snackbar. The
 * activity's fields are read when the reply arrives, not when the request was sent.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.RegistrationData
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommercialRegistrationCallback(
    private val mProgressDialog: ProgressDialog?,
    private val activity: AllConsumersActivity) : Callback<RegistrationData> {

    override fun onResponse(call: Call<RegistrationData>, response: Response<RegistrationData>) {
        if (mProgressDialog != null && mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
        if (response.isSuccessful) {
            // A successful response is taken to carry a body; the !! throws if it is null.
            val data = response.body()!!
            if (data.status) {
                val intent = Intent(activity.mContext, ConsumerFilterActivity::class.java)

                intent.putExtra("type", activity.type)
                intent.putExtra("register_data", data.response)
                // Each filter list goes under its own key, and the receiving screen must read the
                // same key strings.
                intent.putStringArrayListExtra("filtered_consumers", activity.consumerFilter)
                intent.putStringArrayListExtra("filtered_status", activity.statusFilter)
                intent.putStringArrayListExtra("filtered_deposit", activity.depositFilter)
                intent.putStringArrayListExtra("filtered_business", activity.businessFilter)
                intent.putStringArrayListExtra("filtered_usage", activity.usageFilter)
                intent.putStringArrayListExtra("filtered_verify", activity.verifyFilter)
                intent.putStringArrayListExtra("filtered_house", activity.houseFilter)
                intent.putStringArrayListExtra("filtered_property", activity.propertyFilter)
                intent.putStringArrayListExtra("filtered_existingfuel", activity.existingfuelFilter)

                // The single selected values follow, under the same key contract.
                intent.putExtra("selected_state", activity.selectedState)
                intent.putExtra("selected_district", activity.selectedDistrict)
                intent.putExtra("selected_location", activity.selectedLocation)
                intent.putExtra("selected_consumer", activity.consumerFilterId)
                intent.putExtra("selected_verify", activity.verifyFilterId)
                intent.putExtra("selected_housetype", activity.housetypeFilterId)
                intent.putExtra("selected_propertytype", activity.propertytypeFilterId)
                intent.putExtra("selected_address", activity.selectedaddress)
                intent.putExtra("selected_landmark", activity.selectedLandmark)
                intent.putExtra("selected_wardNo", activity.selectedWardNo)
                intent.putExtra("selected_srnote", activity.selectedSRNote)
                intent.putExtra("selected_svnote", activity.selectedSVNote)
                intent.putExtra("selected_meternumber", activity.selectedmeternumber)
                intent.putExtra("selected_statusactive", activity.choiceactivestatus)
                intent.putExtra("selected_status", activity.statusFilterId)
                KLog.e("status fliter Id", "intent put extra fliter is "+activity.statusFilterId)
                intent.putExtra("selected_deposit", activity.depositFilterId)
                intent.putExtra("selected_business", activity.businessFilterId)
                intent.putExtra("selected_usage", activity.usageFilterId)
                // The activity type is sent twice, under "type" and under "initial_status".
                intent.putExtra("initial_status", activity.type)

                // Request code 1 differs from the 2 used for the single-consumer screen, so the
                // activity can tell the two results apart.
                activity.startActivityForResult(intent, 1)
            } else
                Toasty.info(activity.mContext, "No Records Found...!", Toast.LENGTH_LONG).show()
        } else
            Constants.serverErrorMsg(response.code(),activity.mContext)
    }

    override fun onFailure(call: Call<RegistrationData>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog != null && mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
        // Every failure kind, not only missing connectivity, shows the no-internet snackbar, and
        // its Retry repeats the whole registration request.
        Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG).setAction("Retry") {
            activity.getCommercialRegistrationData()
        }.show()
    }

}
