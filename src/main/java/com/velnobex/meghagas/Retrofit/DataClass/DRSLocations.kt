/*
 * Gson reads a status flag, an error text and a DRSLocation list into this Serializable envelope,
 * and here error is typed non-null.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DRSLocations (
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String,
    @SerializedName("response") val response: ArrayList<DRSLocation>
):Serializable
