package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Retrofit data class for Gail reading update API response
 */
data class GailReadingUpdate(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String,
    @SerializedName("response")
    val response: GailReadingUpdateResponse
) : Serializable
