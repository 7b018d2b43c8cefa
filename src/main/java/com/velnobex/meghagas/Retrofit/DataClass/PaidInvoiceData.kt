/*
 * Carries one payment made against an invoice, decoded by Gson from the listed JSON keys.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is a non-null String, so amounts such as paid_amount and till_paid_amount must be
 * parsed before any arithmetic.
 */
data class PaidInvoiceData(
    @SerializedName("payment_id")
    val payment_id : String,
    @SerializedName("payment_date")
    val payment_date : String,
    @SerializedName("paid_amount")
    val paid_amount : String,
    @SerializedName("payment_note")
    val payment_note : String,
    @SerializedName("transaction_no")
    val transaction_no : String,
    @SerializedName("payment_type")
    val payment_type : String,
    @SerializedName("till_paid_amount")
    val till_paid_amount : String,) : Serializable {
}
