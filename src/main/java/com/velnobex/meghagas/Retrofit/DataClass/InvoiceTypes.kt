package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A type, tax type or quantity unit of custom invoices. Only id and name are read.
 */
data class InvoiceTypes(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Serializable
