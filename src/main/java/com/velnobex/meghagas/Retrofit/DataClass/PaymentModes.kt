/*
 * Gson decodes a reply into a status flag, nullable error text and a Paymenttyperesponse body.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PaymentModes(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String?,
    @SerializedName("response")
    val response: Paymenttyperesponse
) : Serializable
