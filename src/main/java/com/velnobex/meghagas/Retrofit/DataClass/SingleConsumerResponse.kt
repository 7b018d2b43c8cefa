/*
 * Holds a reply's status flag, its SingleResponse body and an error string, as Gson maps them from
 * JSON.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SingleConsumerResponse(
    @SerializedName("status")
    val status:Boolean,
    @SerializedName("response")
    val response:SingleResponse,
    @SerializedName("error")
    val error:String
) : Serializable
