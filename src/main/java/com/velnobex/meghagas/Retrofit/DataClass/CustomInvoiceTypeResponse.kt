/*
 * Holds a status reply parsed by Gson: a flag, an error text that may be null, and the
 * CustomInvoices lists.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomInvoiceTypeResponse (
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String?,
    @SerializedName("response") val response: CustomInvoices
):Serializable
