/*
 * API reply carrying a status flag, plus nullable error text and a nullable UpdatedConsumer
 * payload.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UpdatedConsumerResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String?,
    @SerializedName("response") val response: UpdatedConsumer?
) : Serializable{
}
