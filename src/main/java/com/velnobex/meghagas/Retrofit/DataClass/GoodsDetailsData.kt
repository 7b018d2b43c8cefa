/*
 * Describes one goods line item, which Gson decodes from JSON into String fields.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

/**
 * Quantity and price_per_unit arrive as Strings, so any total needs them parsed first.
 */
data class GoodsDetailsData(

    @SerializedName("id") val id: String,
    @SerializedName("description") val description: String,
    @SerializedName("quantity") val quantity: String,
    @SerializedName("price_per_unit") val price_per_unit: String,
    @SerializedName("quantity_type") val quantity_type: String
):java.io.Serializable
