/*
 * Holds a reply's status flag, its SDPaymentResponse body and a nullable error string, as Gson
 * maps them from JSON.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SdPaymentOptionsResponse(
    @SerializedName("status")
    val status:Boolean,
    @SerializedName("response")
    val paymentOptions:SDPaymentResponse,
    @SerializedName("error")
    val error:String?
) : Serializable
