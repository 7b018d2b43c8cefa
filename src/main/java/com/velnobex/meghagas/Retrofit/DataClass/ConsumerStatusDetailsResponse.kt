package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * response must be Serializable too for this wrapper to serialize.
 */
data class ConsumerStatusDetailsResponse(
    @SerializedName("status")
    val status: Boolean,

    @SerializedName("error")
    val error: String,

    @SerializedName("response")
    val response: ConsumerStatusDetailResponse

) : Serializable
