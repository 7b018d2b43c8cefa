/*
 * Describes one recorded payment as Gson maps it from JSON keys, with amounts and dates kept as
 * raw strings.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both document fields are nullable; payment_id alone is parsed as a number, while id stays text.
 */
data class PaidHistory(
    @SerializedName("id") val id: String,
    @SerializedName("amount") val amount: String,
    @SerializedName("updated_by") val updated_by: String,
    @SerializedName("updated_at") val updatedDate: String,
    @SerializedName("transaction_no") val transaction_no: String,
    @SerializedName("document") val document: String?,
    @SerializedName("document_url") val document_url: String?,
    @SerializedName("consumer_id") val consumer_id: String,
    @SerializedName("payment_id") val payment_id: Int): Serializable {

}
