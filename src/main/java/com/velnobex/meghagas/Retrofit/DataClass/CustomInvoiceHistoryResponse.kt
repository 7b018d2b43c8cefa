package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply to custom_invoices: the consumer's custom invoices.
 */
data class CustomInvoiceHistoryResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("response") val response: List<CustomInvoiceData>
) : Serializable
