/*
 * Wraps district graph data, pairing a status flag and error string with a nested
 * DistrictGraphsDataResponse built by Gson.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DistrictGraphsData(
    @SerializedName("status") val status : Boolean,
    @SerializedName("error") val error : String,
    @SerializedName("response") val response : DistrictGraphsDataResponse
) : Serializable
