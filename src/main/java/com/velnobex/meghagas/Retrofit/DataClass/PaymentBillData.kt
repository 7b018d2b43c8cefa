/*
 * Holds one payment receipt record decoded from JSON by Gson, where each @SerializedName key maps
 * a snake_case JSON field onto the property of the same name. PaymentbillPrint carries one
 * instance as its response, and implementing Serializable lets the whole object be stored in a
 * Bundle or Intent extra.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every amount, count and date arrives as a String, so any sum or comparison must parse it first.
 * Only csp_address is declared nullable, but Gson sets fields by reflection, so a key missing from
 * the JSON can still leave any other property null.
 */
data class PaymentBillData(
    @SerializedName("payment_date")
    val payment_date: String,
    @SerializedName("product")
    val product: String,
    @SerializedName("meter_no")
    val meter_no: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("paid_amount")
    val paid_amount: String,
    @SerializedName("total_paid_amount")
    val total_paid_amount: String,
    @SerializedName("current_meter_status")
    val current_meter_status: String,
    @SerializedName("con_type")
    val con_type: String,
    @SerializedName("invoice_date")
    val invoice_date: String,
    @SerializedName("invoice_amount")
    val invoice_amount: String,
    @SerializedName("transaction_no")
    val transaction_no: String,
    @SerializedName("bill_by")
    val bill_by: String,
    @SerializedName("due_amount")
    val due_amount: String,
    @SerializedName("payment_type")
    val payment_type: String,
    @SerializedName("bill_basis")
    val bill_basis: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("con_id")
    val con_id: String,
    @SerializedName("invoice_no")
    val invoice_no: String,
    @SerializedName("service_charge")
    val service_charge: String,
    @SerializedName("payment_note")
    val payment_note: String,
    @SerializedName("payment_type_id")
    val payment_type_id: String,
    @SerializedName("machine_print_count")
    val machine_print_count: String,
    @SerializedName("contact_no")
    val contact_no: String,
    @SerializedName("csp_address")
    val csp_address: String?,
    @SerializedName("consumer_mobile_no")
    val consumer_mobile_no: String

) : Serializable
