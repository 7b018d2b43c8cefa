/*
 * Describes one geyser payment record as Gson decodes it from a JSON object.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is a nullable String, amount included, so an absent key yields null and the amount
 * must be parsed before any arithmetic.
 */
data class GeyserPaymentHistory(
    @SerializedName("consumer")
    val consumer : String?,
    @SerializedName("amount")
    val amount: String?,
    @SerializedName("transaction_no")
    val transaction_no: String?,
    @SerializedName("remarks")
    val remarks : String?,
    @SerializedName("payment_type")
    val payment_type : String?,
    @SerializedName("updated_by")
    val updated_by : String?,
    @SerializedName("updated_at")
    val updated_at : String?
):Serializable
