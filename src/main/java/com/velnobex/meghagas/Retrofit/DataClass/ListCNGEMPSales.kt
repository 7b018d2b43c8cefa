/*
 * Wraps the EMP sales reply in the same shape: status, error, and a ListCNGEmpSalesResponse under
 * the key response.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListCNGEMPSales(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String,
    @SerializedName("response") val response: ListCNGEmpSalesResponse
) : Serializable
