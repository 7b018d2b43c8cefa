/*
 * Pairs a scheme name with a payment name, read by Gson from the scheme_name and payment_name
 * keys.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConsumerSDScheme(
    @SerializedName("scheme_name")
    val schemeName: String,
    @SerializedName("payment_name")
    val paymentName: String
)  : Serializable
