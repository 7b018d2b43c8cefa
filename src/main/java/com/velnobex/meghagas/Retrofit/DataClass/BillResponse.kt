package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Maps the "invoice" key to bill; priceConsumption may be absent or null.
 */
data class BillResponse(
    @SerializedName("invoice")
    val bill: Bill,
    @SerializedName("price_consumption")
    val priceConsumption:PriceConsumption?
):Serializable
