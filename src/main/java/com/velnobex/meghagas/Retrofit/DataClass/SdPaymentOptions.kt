/*
 * Holds one payment option read by Gson, mapping the JSON keys id, name and amount onto strings.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SdPaymentOptions(
    @SerializedName("id")
    val sdPaymentID:String,
    @SerializedName("name")
    val paymentName:String,
    @SerializedName("amount")
    val sdAmount:String
) : Serializable
