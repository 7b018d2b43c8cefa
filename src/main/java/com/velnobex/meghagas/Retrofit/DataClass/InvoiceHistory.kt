/*
 * Maps one invoice history entry from JSON through Gson and keeps every value as a raw String,
 * including readings, amounts and dates, so callers must parse numbers or dates themselves.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InvoiceHistory(
    @SerializedName("id")
    val id: String,
    @SerializedName("con_type")
    val con_type: String,
    @SerializedName("invoice_no")
    val invoiceNo: String,
    @SerializedName("created_at")
    val created_at: String,
    @SerializedName("due_date")
    val due_date: String,
    @SerializedName("current_reading")
    val current_reading: String,
    @SerializedName("total_reading")
    val total_reading: String,
    @SerializedName("price")
    val price: String,
    @SerializedName("arrear")
    val arrear: String,
    @SerializedName("late_fee")
    val late_fee: String,
    @SerializedName("additional_charge")
    val additional_charge: String,
    @SerializedName("payment_status")
    val payment_status: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("code")
    val code: String
)  : Serializable
