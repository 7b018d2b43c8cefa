/*
 * Holds the payload that Gson maps from the reply's JSON keys: a consumer, optional files and paid
 * history, geyser payment history and a payment id.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only file and paid_history are declared nullable, but Gson can still leave the other fields null
 * if their keys are absent.
 */
data class ChangeDepositResponse(
    @SerializedName("consumer")
    val consumer: Consumer,
    @SerializedName("files")
    val file: TestFile?,
    @SerializedName("paid_history")
    val paid_history: List<PaidHistory>?,
    @SerializedName("geyser_paid_history")
    val geyserpaymenthistory: List<GeyserPaymentHistory>,
    @SerializedName("payment_id")
    val payment_id: Int
):Serializable
