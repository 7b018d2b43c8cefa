package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One custom invoice of a consumer; payment_status "1" means paid.
 */
data class CustomInvoiceData(
    @SerializedName("id") val id: String,
    @SerializedName("invoice_no") val invoice_no: String,
    @SerializedName("total_amount") val total_amount: String?,
    @SerializedName("invoice_date") val invoice_date: String,
    @SerializedName("tax_type_name") val tax_type_name: String,
    @SerializedName("employee") val employee: String,
    @SerializedName("balance") val balance: String,
    @SerializedName("payment_status") val payment_status: String
) : Serializable
