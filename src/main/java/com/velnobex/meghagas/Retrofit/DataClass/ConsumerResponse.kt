/*
 * Gson maps a consumer reply here: a success flag, a url string and a nested Response object.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConsumerResponse(
    @field:SerializedName("status")
    val status: Boolean,
    @field:SerializedName("url")
    val url: String,
    @field:SerializedName("response")
    val response: Response,
) : Serializable
