/*
 * Wraps the reply to a bill request: a status flag, an optional error text and an optional
 * BillResponse.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The response is nullable, so callers check it before reading the bill inside.
 */
data class BillGeneration(
    @SerializedName("status")
    val status:Boolean,
    @SerializedName("error")
    val error:String?,
    @SerializedName("response")
    val response: BillResponse?
):Serializable
