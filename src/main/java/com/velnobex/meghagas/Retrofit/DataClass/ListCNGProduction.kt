/*
 * Wraps the production reply, with status and error at the top level and the readings nested under
 * response as ListCNGProductionResponse.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListCNGProduction(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String,
    @SerializedName("response") val response: ListCNGProductionResponse
) : Serializable
