/*
 * Wraps one bill record in a Gson response with a status flag and an error text that may be null.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SDGDPaymentbillPrint(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String?,
    @SerializedName("response")
    val response: SDGDPaymentBillData
):Serializable
