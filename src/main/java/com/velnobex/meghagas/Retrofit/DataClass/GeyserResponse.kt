/*
 * Pairs a Consumer with its geyser connection history list, read from "geyser_connection_history".
 * Either part is null when its key is absent.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeyserResponse(
    @SerializedName("consumer")
    val consumer: Consumer?,
    @SerializedName("geyser_connection_history")
    val geyserconnectionhistory: List<GeyserConnectionHistory>?
):Serializable
