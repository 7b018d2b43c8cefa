/*
 * Handles the reply to an area lookup for CommercialCusRegActivity by copying each returned area
 * id and name into the activity's areaMap and then rebuilding the area spinner from that map's
 * values. Both callbacks dismiss the progress dialog before they touch the spinner. A body with
 * status false shows the server's error and reloads the spinner with 11 as the last argument. HTTP
 * errors and transport failures reload it with 14 through reloadAreas.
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

/**
 * location is kept only so the connectivity retry can repeat the lookup for the same location.
 */
class GetAreaDetailsCallback(private val mProgressDialog: ProgressDialog,private val activity: CommercialCusRegActivity,private val location : String) : Callback<AreaResponse> {

    override fun onResponse(call: Call<AreaResponse>, response: Response<AreaResponse>) {

        if(mProgressDialog.isShowing){
            mProgressDialog.dismiss()
        }
        if(response.isSuccessful){
            val output = response.body()
            // When status is true but areaList is empty, the spinner is reloaded with only the
            // placeholder.
            if(output!!.status){
                if(!output.areaList.isEmpty()){
                    // Entries are added with put, so a returned id already in areaMap replaces its
                    // name, and entries from earlier calls are kept. For example, ids 5 and 7 in
                    // the reply add two entries, and two values, to the spinner.
                    var i=0; val iSize = output.areaList.size
                    if (iSize > 0)do {
                        val value = output.areaList[i++]
                        activity.areaMap.put(value.id,value.name)
                    } while (i < iSize)
                }
                reloadAreas()
            }else{
                Toasty.error(activity.mContext, output.error!!, Toast.LENGTH_LONG).show()
                activity.areaValues = ArrayList(activity.areaMap.values)
                activity.loadSpinner(activity.areaSpinner!!,activity.areaValues!!,activity.areaMap as HashMap<String, String>,11)
            }
        }
        else{
            // For a non-2xx code, serverErrorMsg gets the status code and context. The spinner is
            // still rebuilt, so it shows whatever areaMap held before the call.
            Constants.serverErrorMsg(response.code(), activity.mContext)
            reloadAreas()
        }

    }

    override fun onFailure(call: Call<AreaResponse>, t: Throwable) {
        KLog.e("TAG", "onFailure: $t")
        if (mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }
        // The spinner is reloaded before the connectivity check, so it is repopulated for every
        // kind of failure, not only offline ones.
        reloadAreas()
        if (t is NoConnectivityException) {
            // Offer a retry when there is no connectivity
            Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "No internet connection", Snackbar.LENGTH_SHORT).setAction("Retry") { activity.getAreaDetails(location) }.show()
        }
    }

    // Rebuilds the area spinner (type 14) from areaMap, which holds at least the placeholder.
    private fun reloadAreas() {
        activity.areaValues = ArrayList(activity.areaMap.values)
        activity.loadSpinner(activity.areaSpinner!!, activity.areaValues!!, activity.areaMap as HashMap<String, String>, 14)
    }
}
