/*
 * Wraps a payment history reply: a status flag, an error string and the GeyserPaymentResponse body
 * under the "response" key.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeyserPaymentHistoryResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String,
    @SerializedName("response")
    val response : GeyserPaymentResponse
):Serializable
