/*
 * Pairs a consumer's details with the list of status history entries that Gson reads from the
 * reply's JSON.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChangedStatusResponse(
    @SerializedName("consumer")
    val consumer: ConsumerDetails,
    @SerializedName("status_history")
    val statusHistory: List<StatusHistory>
):Serializable
