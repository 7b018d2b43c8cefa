/*
 * Gson model of a consumer listing: a count kept as a string and the ConsumerDetails entries.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Response(
    @SerializedName("count")
    val count: String,
    @SerializedName("consumers")
    val consumers: List<ConsumerDetails>
) : Serializable
