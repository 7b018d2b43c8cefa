/*
 * Models the reply to inserting a daily reading: a status flag plus optional error and response
 * texts.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

data class IndustrialDailyReadingInsert(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String?,
    @SerializedName("response")
    val response: String?,
)
