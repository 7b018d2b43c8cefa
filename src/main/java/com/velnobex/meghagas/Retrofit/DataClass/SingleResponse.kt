/*
 * Gson turns one consumer's detail reply into this Serializable record: the consumer together with
 * its payment, status, document, complaint, invoice, geyser and service histories and its
 * security-deposit scheme.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The first five lists are typed non-null, while everything from invoice_history on is nullable
 * and must be null-checked by readers; the geyser deposit and balance arrive as strings rather
 * than numbers.
 */
data class SingleResponse (
    @SerializedName("consumer") val consumer: Consumer,
    @SerializedName("paid_history") val paid_history: List<PaidHistory>,
    @SerializedName("status_history") val statusHistory: List<StatusHistory>,
    @SerializedName("documents") val documents: List<Documents>,
    @SerializedName("complaints") val complaints: List<Complaint>,
    @SerializedName("invoice_history") val invoiceHistory: List<Bill>?,
    @SerializedName("geyser_paid_history") val geyser_paid_history: List<GeyserPaymentHistory>?,
    @SerializedName("geyser_deposit") val geyser_deposit: String?,
    @SerializedName("geyser_deposit_balance") val geyser_deposit_balance: String?,
    @SerializedName("geyser_connection_history") val geyser_connection_history: List<GeyserConnectionStatus>?,
    @SerializedName("service_history") val service_history: ArrayList<ServiceHistory>?,
    @SerializedName("consumer_sd_scheme") val consumerSDScheme: ConsumerSDScheme?
    ): Serializable
