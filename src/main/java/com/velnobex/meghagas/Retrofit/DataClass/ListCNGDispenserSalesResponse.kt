/*
 * Holds the dispenser sales payload: count is kept as a String, and machine_daily_sales is read
 * into a list of DailySale.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListCNGDispenserSalesResponse(
    @SerializedName("count") val count: String,
    @SerializedName("machine_daily_sales") val machine_daily_sales: ArrayList<DailySale>
) : Serializable
