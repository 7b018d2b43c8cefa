/*
 * Wraps a geyser execution reply: a success flag, an error string and the GeyserExecuteDetails
 * payload under the "response" key.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeyserExecuteDetailResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String,
    @SerializedName("response")
    val response : GeyserExecuteDetails
):Serializable
