/*
 * Holds one date and value pair, both kept as the raw JSON strings.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CngSale(
    @SerializedName("date")
    val date: String,
    @SerializedName("value")
    val value: String
):Serializable
