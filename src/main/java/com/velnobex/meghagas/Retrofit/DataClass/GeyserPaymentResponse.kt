/*
 * Pairs a Consumer with its payment records. The property geyserpaymenthistory reads the
 * "geyser_payment_history" key, so renaming the property leaves the JSON mapping intact.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeyserPaymentResponse(
    @SerializedName("consumer")
    val consumer: Consumer?,
    @SerializedName("geyser_payment_history")
    val geyserpaymenthistory: List<GeyserPaymentHistory>?
):Serializable
