/*
 * Gson fills this record with one entry's "date" and "value" JSON fields, both kept as strings.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GasPurchaseReport(
    @SerializedName("date")
    val date: String,
    @SerializedName("value")
    val value: String
) : Serializable
