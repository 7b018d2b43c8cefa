/*
 * Wraps the daily reading reply: a status flag, an optional error text and the nested reading
 * payload.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

data class IndustrialDailyReading(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String?,
    @SerializedName("response")
    val response: IndustrialDailyReadingResponse
):java.io.Serializable
