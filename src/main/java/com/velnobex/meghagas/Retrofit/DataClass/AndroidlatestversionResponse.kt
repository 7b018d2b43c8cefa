/*
 * Carries the reply to a latest-version query: a status flag, an optional text and the version
 * details.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable lets the whole reply, with its nested VerionDeatils, be passed as one object
 * between components.
 */
data class AndroidlatestversionResponse(
    @SerializedName("status")
    val status:Boolean,
    // Filled from the reply's "error" field
    @SerializedName("error")
    val url:String?,
    @SerializedName("response")
    val response: VerionDeatils
):Serializable
