package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An invoice (bill) of a consumer, as the bill, payment and invoice screens read it. Amounts and readings are text.
 */
data class Bill(
    @SerializedName("id") val id: String,
    @SerializedName("con_id") val con_id: String?,
    @SerializedName("con_type") val con_type: String,
    @SerializedName("code") val code: String,
    @SerializedName("name") val name: String,
    @SerializedName("invoice_no") val invoice_no: String,
    @SerializedName("created_at") val created_at: String,
    @SerializedName("due_date") val due_date: String,
    @SerializedName("pre_reading") val pre_reading: String,
    @SerializedName("current_reading") val current_reading: String,
    @SerializedName("total_reading") val total_reading: String,
    @SerializedName("correction_factor") val correction_factor: String,
    @SerializedName("net_scm") val net_scm: String?,
    @SerializedName("maintenance_charges") val maintenance_charges: String?,
    @SerializedName("consumption_slab") val consumption_slab: String?,
    @SerializedName("ppu_upto_cs") val ppu_upto_cs: String?,
    @SerializedName("ppu_after_cs") val ppu_after_cs: String?,
    @SerializedName("total_upto_cs") val total_upto_cs: String?,
    @SerializedName("vat_upto_cs") val vat_upto_cs: String?,
    @SerializedName("total_after_cs") val total_after_cs: String?,
    @SerializedName("vat_after_cs") val vat_after_cs: String?,
    @SerializedName("late_fee") val late_fee: String?,
    @SerializedName("balance_payable") val balance_payable: String?,
    @SerializedName("amount_before_due_date") val amount_before_due_date: String?,
    @SerializedName("amount_after_due_date") val amount_after_due_date: String?,
    @SerializedName("price_per_unit") val price_per_unit: String?,
    @SerializedName("discount") val discount: String?,
    @SerializedName("discount_price_per_unit") val discount_price_per_unit: String?,
    @SerializedName("total") val total: String?,
    @SerializedName("vat") val vat: String,
    @SerializedName("vat_total") val vat_total: String?,
    @SerializedName("amount") val amount: String,
    @SerializedName("service_charge") val service_charge: String?,
    @SerializedName("payment_status") val payment_status: String
) : Serializable
