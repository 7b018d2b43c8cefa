/*
 * Describes one material entry tied to an order, filled by Gson from the JSON keys named in each
 * SerializedName.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Quantity is the only non-nullable property, and every value, quantity included, stays a String.
 */
data class Materialdata(
    @SerializedName("id") val id: String?,
    @SerializedName("material_id") val material_id: String?,
    @SerializedName("order_id") val order_id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("units") val units: String?,
    @SerializedName("quantity") val quantity: String,
) : Serializable
