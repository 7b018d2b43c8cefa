/*
 * Gson maps a consumer registration reply here: a success flag, the Consumer record and an error
 * text typed as non-null.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConsumerRegistration(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("response")
    val response: Consumer,
    @SerializedName("error")
    val error: String,
) : Serializable
