/*
 * Routes a spinner selection on the registration screen into the matching key field of
 * DCRegistrationActivity. Each instance is bound to one spinner's key map, its displayed values
 * list and a type number. On selection it takes the value at the chosen position, finds that
 * value's key through Constants.getKeyFromValue, and stores the key according to the type. A
 * scheme choice also fetches SD payment options. A location choice also resets the area map to its
 * placeholder and fetches the areas for that location; AreaDetailsCallback then rebuilds the area
 * spinner from that map.
 */
package com.velnobex.meghagas.ui

import android.view.View
import android.widget.AdapterView
import com.velnobex.meghagas.Singleton.Constants

class SpinnerItemSelectedListener(private val keys: HashMap<String, String>, private val values: ArrayList<String>,
                                  private val type: Int, private val registrationActivity: DCRegistrationActivity) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes the values list passed in at construction, so that list must be in
        // the same order as the adapter's items.
        val selectedValue = values[position]
        // The lookup goes by display text, so two entries with the same name resolve to a single
        // key.
        val selectedKey = Constants.getKeyFromValue(keys, selectedValue).toString()
        // type identifies which spinner fired the selection
        when (type) {
            4 -> {
                registrationActivity.titleKey = selectedKey
            }
            5 -> {
                registrationActivity.sdwKey = selectedKey
            }
            6 -> {
                registrationActivity.houseKey = selectedKey
            }
            7 -> {
                registrationActivity.gasKey = selectedKey
            }
            8 -> {
                registrationActivity.refByKey = selectedKey
            }
            9 -> {
                registrationActivity.documentKey = selectedKey
            }
            10 -> {
                registrationActivity.rationcardtype_Key = selectedKey
            }
            12 -> {
                registrationActivity.nomineeKey = selectedKey
            }
            13 -> {
                registrationActivity.schemeKey = selectedKey
                // An empty key skips the request, as happens when the chosen placeholder entry is
                // keyed by an empty string.
                if (registrationActivity.schemeKey != null && registrationActivity.schemeKey!!.isNotEmpty()) {
                    registrationActivity.getSDPaymentOptions(registrationActivity.schemeKey!!)
                }
            }
            3 -> {
                registrationActivity.locationKey = selectedKey
                if (registrationActivity.locationKey != null && registrationActivity.locationKey!!.isNotEmpty()) {
                    // AreaDetailsCallback only adds to areaMap, so this reset is what drops the
                    // previous location's areas. If the request fails, the spinner is rebuilt with
                    // just the placeholder.
                    registrationActivity.areaMap.clear()
                    registrationActivity.areaMap[""] = "-- Select --"

                    if (registrationActivity.areaValues != null && registrationActivity.areaValues!!.size > 0) {
                        registrationActivity.areaValues!!.clear()
                    }
                    registrationActivity.getAreaDetails(registrationActivity.locationKey!!)

                }
            }
            11 -> {
                registrationActivity.areaKey = selectedKey
            }
            14 -> {
                registrationActivity.paymentKey = selectedKey
            }
        }
    }


}
