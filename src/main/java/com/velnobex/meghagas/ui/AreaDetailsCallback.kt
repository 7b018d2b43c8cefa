/*
 * Handles the reply to an area lookup for one location and refills the registration screen's area
 * spinner from it. The location branch of SpinnerItemSelectedListener first resets areaMap to just
 * the placeholder and then calls getAreaDetails. This callback then adds each returned area and
 * calls reloadAreas, whether the status is true, the status is false, the HTTP reply is an error
 * or the transport fails. The progress dialog is dismissed first on both paths, and a missing
 * connection offers a retry with the same location.
 */
package com.velnobex.meghagas.ui

import android.app.ProgressDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.AreaResponse
import com.velnobex.meghagas.Singleton.Constants
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AreaDetailsCallback(private val progressDialog: ProgressDialog, private val registrationActivity: DCRegistrationActivity, private val location: String) :
        Callback<AreaResponse> {
    override fun onResponse(call: Call<AreaResponse>, response: Response<AreaResponse>) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        if (response.isSuccessful) {
            val areaData = response.body()
            if (areaData!!.status) {
                if (areaData.areaList.isNotEmpty()) {
                    for (area in areaData.areaList)
                        // Area ids are the map keys, so if an id repeats, the last name returned
                        // for it is kept.
                        registrationActivity.areaMap[area.id] = area.name
                }
                reloadAreas()
            } else {
                Toasty.error(registrationActivity.mContext, areaData.error!!, Toast.LENGTH_LONG).show()

                reloadAreas()
            }
        } else {
            Constants.serverErrorMsg(response.code(), registrationActivity.mContext)

            reloadAreas()
        }
    }

    override fun onFailure(call: Call<AreaResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        // Reloading before the snackbar leaves the spinner usable with whatever areaMap already
        // holds, even if Retry is never tapped.
        reloadAreas()

        if (t is NoConnectivityException) {
            val snackbar =
                    Snackbar.make(registrationActivity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
            snackbar.setAction("Retry") {
                // Retry repeats the whole request, so this callback runs again and merges the new
                // reply into areaMap.
                registrationActivity.getAreaDetails(location)
            }
            snackbar.show()
        }
    }

    // Rebuilds the area spinner (type 11) from areaMap, which holds at least the placeholder.
    private fun reloadAreas() {
        registrationActivity.areaValues = ArrayList(registrationActivity.areaMap.values)
        registrationActivity.loadSpinner(registrationActivity.areaSpinner!!, registrationActivity.areaValues!!, registrationActivity.areaMap as HashMap<String, String>, 11)
    }
}
