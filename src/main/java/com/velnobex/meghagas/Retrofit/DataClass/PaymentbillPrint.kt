/*
 * Gson decodes a reply whose response holds one PaymentBillData record, beside a status flag and
 * nullable error text.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PaymentbillPrint(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String?,
    @SerializedName("response")
    val response: PaymentBillData
) : Serializable
