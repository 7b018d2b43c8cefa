/*
 * Carries the State and ComplaintType lists that Gson decodes from the states and complaint_types
 * keys of a filter response.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class ComplaintFilter(
    @SerializedName("states"           )
    val states   : ArrayList<State>,

    @SerializedName("complaint_types"  )
    val complaint_types   : ArrayList<ComplaintType>
): Serializable
