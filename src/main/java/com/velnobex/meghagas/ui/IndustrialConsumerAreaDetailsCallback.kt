/*
 * Handles the server's reply to an area lookup for one location on the industrial consumer screen.
 * Each path first dismisses the progress dialog if it is showing. Each path then rebuilds the area
 * spinner through reloadAreas, whether the reply is a success, an error reported by the server, an
 * HTTP error or a network failure. A successful reply with status true merges its areas into the
 * owner's areaMap before that rebuild. On a connectivity failure a snackbar offers Retry, which
 * calls getAreaDetails again with the same location.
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

class IndustrialConsumerAreaDetailsCallback(private val progressDialog: ProgressDialog, private val owner: IndustrialConsumerActivity, private val location: String) : Callback<AreaResponse> {
    override fun onResponse(call: Call<AreaResponse>, response: Response<AreaResponse>) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        if (response.isSuccessful) {
            if (response.body()!!.status) {
                if (response.body()!!.areaList.isNotEmpty()) {
                    for (area in response.body()!!.areaList) {
                        // Areas are keyed by id, so a repeated id keeps the last name. An empty
                        // list reloads the spinner from whatever areaMap already holds.
                        owner.areaMap[area.id] = area.name
                    }
                }

                reloadAreas()
            } else {
                // The server's error text is shown as it is, and the spinner is still rebuilt from
                // the entries areaMap already holds.
                Toasty.error(owner.mContext, response.body()!!.error!!, Toast.LENGTH_LONG).show()

                reloadAreas()
            }
        } else {
            // For a non-2xx reply, the HTTP status code and context go to
            // Constants.serverErrorMsg, and no body is read.
            Constants.serverErrorMsg(response.code(), owner.mContext)

            reloadAreas()
        }
    }

    override fun onFailure(call: Call<AreaResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        reloadAreas()

        if (t is NoConnectivityException) {
            val snackbar = Snackbar
                    .make(owner.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry") {
                        // Retry uses the location given at construction, not whatever location the
                        // owner holds now.
                        owner.getAreaDetails(location)
                    }
            snackbar.show()
        }
    }

    // Rebuilds the area spinner (type 11) from areaMap, which holds at least the placeholder.
    private fun reloadAreas() {
        // A new list replaces areaValues, in areaMap's iteration order, so the spinner's order
        // follows the map.
        owner.areaValues = ArrayList(owner.areaMap.values)
        owner.loadSpinner(owner.areaSpinner!!, owner.areaValues!!, owner.areaMap, 11)
    }
}
