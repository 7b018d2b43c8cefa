/*
 * Holds one payment bill record as Gson reads it from JSON. Each property takes the JSON key named
 * in its SerializedName annotation. Every value arrives as a String, including amounts, counts and
 * dates, so any arithmetic or date handling must parse it first.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable lets a whole record be written with Java serialization, for example into an Intent
 * extra or a Bundle. Kotlin generates equals, hashCode, toString and copy over all constructor
 * properties, so two records are equal only when every string matches.
 */
data class SDGDPaymentBillData(
    @SerializedName("payment_date")
    val payment_date: String,
    @SerializedName("bill_by")
    val bill_by: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("consumer_type")
    val consumer_type: String,
    @SerializedName("meter_no")
    val meter_no: String,
    @SerializedName("mobile")
    val mobile: String,
    @SerializedName("consumer_id")
    val consumer_id: String,
    @SerializedName("security_deposit_paid")
    val security_deposit_paid: String,
    @SerializedName("security_deposit_r")
    val security_deposit_r: String,
    @SerializedName("security_deposit_balance")
    val security_deposit_balance: String,
    @SerializedName("payment_type")
    val payment_type: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("security_deposit_total")
    val security_deposit_total: String,
    @SerializedName("transaction_no")
    val transaction_no: String,
    @SerializedName("security_deposit_nr")
    val security_deposit_nr: String,
    @SerializedName("service_charge")
    val service_charge: String,
    @SerializedName("paid_amount")
    val paid_amount: String,
    @SerializedName("total_deposit")
    val total_deposit: String,
    @SerializedName("total_paid_amount")
    val total_paid_amount: String,
    @SerializedName("due_amount")
    val due_amount: String,
    @SerializedName("connection_count")
    val connection_count: String,
    @SerializedName("payment_note")
    val payment_note: String,
    @SerializedName("payment_type_id")
    val payment_type_id: String,
    @SerializedName("machine_print_count")
    val machine_print_count: String,
    @SerializedName("contact_no")
    val contact_no: String
) : Serializable
