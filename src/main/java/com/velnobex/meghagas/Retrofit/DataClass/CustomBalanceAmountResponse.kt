/*
 * Gson fills the top-level status flag and maps the response object into Balances, which holds one
 * amount per account.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply to consumer_balances: what the consumer still owes on each account.
 */
data class CustomBalanceAmountResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("response") val response: Balances
) : Serializable {
    /**
     * The amounts cover security deposit, geyser deposit, custom invoices, invoices and
     * credit/debit note charges. Each stays text, and any key missing from the reply leaves its
     * field null.
     */
    data class Balances(
        @SerializedName("balance_security_deposit") val balance_security_deposit: String?,
        @SerializedName("balance_geyser_deposit") val balance_geyser_deposit: String?,
        @SerializedName("custom_invoice_balance") val custom_invoice_balance: String?,
        @SerializedName("invoice_balance") val invoice_balance: String?,
        @SerializedName("credit_debit_note_charge_balance") val credit_debit_note_charge_balance: String?
    ) : Serializable
}
