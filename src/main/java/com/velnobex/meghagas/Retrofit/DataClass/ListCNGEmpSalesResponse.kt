/*
 * Keeps count as a String, and reads daily_sales into the same DailySale type that dispenser sales
 * use.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListCNGEmpSalesResponse(
    @SerializedName("count") val count: String,
    @SerializedName("daily_sales") val daily_sales: ArrayList<DailySale>
) : Serializable
