/*
 * Gson model of a tiered price breakdown: entries up to 50 and after 50, plus overall price, VAT
 * and bill totals.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PriceConsumption(
    @SerializedName("upto_50")
    val lstUptoFifty: List<UptoFifty>,
    @SerializedName("after_50")
    val lstAfterFifty: List<AfterFifty>,
    @SerializedName("total_price1")
    val totalPrice: String?,
    @SerializedName("total_vat_price1")
    val totalValPrice: String?,
    @SerializedName("total_bill_price1")
    val totalBillPrice: String?
) : Serializable {
}
