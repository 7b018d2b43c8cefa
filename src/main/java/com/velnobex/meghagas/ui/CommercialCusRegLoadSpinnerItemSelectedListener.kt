/*
 * Routes a spinner choice on the commercial registration screen into the activity field that the
 * type number selects. The display text at the chosen position in values is turned back into its
 * key through keys, and that key is stored on the activity; type 3 also resets the areas and loads
 * those of the new location.
 */
package com.velnobex.meghagas.ui

import android.view.View
import android.widget.AdapterView

import com.velnobex.meghagas.Singleton.Constants

class CommercialCusRegLoadSpinnerItemSelectedListener(private val keys : HashMap<String, String>, private val values: ArrayList<String>, private val type:Int, private val activity : CommercialCusRegActivity): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(p0: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val key = Constants.getKeyFromValue(keys,values[position]).toString()
        when(type){
            3 -> {
                activity.locationKey = key
                // An empty key skips the reset; otherwise the area map keeps only its placeholder
                // under key "" and the old area values are dropped before getAreaDetails runs.
                if(activity.locationKey!=null && activity.locationKey!!.isNotEmpty()) {
                    activity.areaMap.clear()
                    activity.areaMap.put("", "-- Select --")
                    if (activity.areaValues != null && activity.areaValues!!.size > 0) {
                        activity.areaValues!!.clear()
                    }
                    activity.getAreaDetails(activity.locationKey!!)
                }
            }
            14 -> activity.areaKey = key
            10 -> activity.refByKey = key
            9 -> activity.gasReqKey = key
            8 -> activity.paymentKey = key
            7 -> activity.interestedKey=key
            4 -> activity.titleKey=key
            5 -> activity.businessKey=key
            11 -> activity.documentKey = key
            6 -> activity.propertyKey = key
            12 -> activity.existingFuelKey = key
            13 -> activity.docAlertKey = key
            15 -> activity.nomineeKey = key
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

}
