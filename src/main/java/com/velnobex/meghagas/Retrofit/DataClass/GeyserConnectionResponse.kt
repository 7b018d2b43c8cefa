package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Retrofit data class for Geyser connection API response
 */
data class GeyserConnectionResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String,
    @SerializedName("response")
    val response: GeyserResponse
) : Serializable
