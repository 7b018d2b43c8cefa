package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One page of gas utilisations with the total count.
 */
data class ListGasUtilisationResponse(
    @SerializedName("count") val count: String,
    @SerializedName("gas_utilisation") val gas_utilisation: List<GasUtilisation>
) : Serializable
