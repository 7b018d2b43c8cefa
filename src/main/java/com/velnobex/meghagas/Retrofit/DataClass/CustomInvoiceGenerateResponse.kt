package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply to custom_invoice_generation.
 */
data class CustomInvoiceGenerateResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String
) : Serializable
