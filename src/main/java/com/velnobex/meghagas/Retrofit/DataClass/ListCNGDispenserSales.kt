/*
 * Wraps a dispenser sales reply as a status flag, an error string and a nested response object
 * that holds the sales list.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListCNGDispenserSales(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String,
    @SerializedName("response") val response: ListCNGDispenserSalesResponse
) : Serializable
