/*
 * Wraps a status flag and a status-change payload, both read by Gson from fixed JSON keys.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChangeStatus(
    @SerializedName("status")
    val status:Boolean,
    @SerializedName("response")
    val response: ChangedStatusResponse
):Serializable
