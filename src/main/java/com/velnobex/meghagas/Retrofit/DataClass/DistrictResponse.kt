/*
 * Wraps a status flag, an optional error text and a list of District entries from one JSON reply.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class DistrictResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String?,
    @SerializedName("response")
    val district: ArrayList<District>

):Serializable
