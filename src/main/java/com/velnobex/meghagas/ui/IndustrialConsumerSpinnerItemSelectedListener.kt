/*
 * Routes a spinner selection on the industrial consumer screen to the owner's key field for that
 * spinner. Each listener holds one spinner's key map, its list of display values and its type
 * code. When an item is selected, it finds the key whose value is the chosen text and stores it in
 * the field that the type code selects. Choosing a location (type 3) also resets the area map to
 * its placeholder, empties the area list and requests that location's areas; the reply's callback
 * then rebuilds the area spinner.
 */
package com.velnobex.meghagas.ui

import android.view.View
import android.widget.AdapterView
import com.velnobex.meghagas.Singleton.Constants
import java.util.ArrayList
import java.util.HashMap

class IndustrialConsumerSpinnerItemSelectedListener(private val keys: HashMap<String, String>,
                                                    private val values: ArrayList<String>,
                                                    private val type: Int,
                                                    private val owner: IndustrialConsumerActivity) : AdapterView.OnItemSelectedListener {
    /**
     * When nothing is selected, every stored key keeps its previous value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // The lookup goes from the displayed text back to its key, so pos must index the same
        // values list that fills the spinner.
        val response : String = Constants.getKeyFromValue(keys, values[pos]).toString()

        // type is the spinner's type code passed to loadSpinner
        when (type) {
            9 -> {
                owner.documentKey = response
            }

            10 -> {
                owner.docAlertKey = response
            }

            7 -> {
                owner.paymentKey = response
            }

            6 -> {
                owner.gasReqKey = response
            }

            5 -> {
                owner.existingFuelKey = response
            }

            4 -> {
                owner.firmTypeKey = response
            }

            8 -> {
                owner.refByKey = response
            }

            12 -> {
                owner.nomineeKey = response
            }

            3 -> {
                owner.locationKey = response

                // An empty location key starts no area lookup, so the area spinner keeps its
                // current entries.
                if (owner.locationKey != null && owner.locationKey!!.isNotEmpty()) {
                    owner.areaMap.clear()
                    // The placeholder is put back first, so the rebuilt area spinner still holds
                    // it even if the lookup returns no areas.
                    owner.areaMap[""] = "-- Select --"

                    if (owner.areaValues != null && owner.areaValues!!.size > 0) {
                        owner.areaValues!!.clear()
                    }

                    owner.getAreaDetails(owner.locationKey!!)
                }
            }

            11 -> {
                owner.areaKey = response
            }
        }
    }
}
