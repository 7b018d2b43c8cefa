/*
 * Models the bill payload: the invoice, an optional price-consumption block, a status flag and
 * message, and the earlier readings nested as PreviousBill.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The property bill reads the JSON key "invoice". The fields priceConsumption and data are
 * nullable so a reply without them still maps, while bill and message are declared non-null.
 */
data class BillResponse(
    @SerializedName("invoice")
    val bill: Bill,
    @SerializedName("price_consumption")
    val priceConsumption:PriceConsumption?,
    @SerializedName("status") val status: Boolean,
    @SerializedName("data") val data: PreviousBill?,
    @SerializedName("message") val message: String
):Serializable {
    /**
     * Readings of the previous bill, as the bill screen keeps them.
     */
    data class PreviousBill(
        @SerializedName("iconstant") val iconstant: String?,
        @SerializedName("old_reading") val old_reading: String?,
        @SerializedName("oldest_reading_hmc") val oldest_reading_hmc: String?,
        @SerializedName("recommended_gas_consumption") val recommended_gas_consumption: String?,
        @SerializedName("recommended_gas_consumption_hmc") val recommended_gas_consumption_hmc: String?,
        @SerializedName("old_reading_hmc") val old_reading_hmc: String?
    ) : Serializable
}
