/*
 * Gson fills status and error from the top level and maps the response object to Compressors,
 * whose compressors array becomes the list.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Compressors of the employee's filling station.
 */
data class AllCompressors(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String,
    @SerializedName("response") val response: Compressors
) : Serializable {
    data class Compressors(@SerializedName("compressors") val compressors: List<Compressor>) : Serializable
}
