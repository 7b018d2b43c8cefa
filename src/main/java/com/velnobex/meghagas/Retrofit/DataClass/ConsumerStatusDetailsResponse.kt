/*
 * Holds the reply to a consumer status request as Gson reads it: a status flag, error text, the
 * detail response and an optional map from status code to StatusDetail. These types implement Java
 * Serializable, so the reply can be passed or stored as one object.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConsumerStatusDetailsResponse(
    @SerializedName("status")
    val status: Boolean,

    @SerializedName("error")
    val error: String,

    @SerializedName("response")
    val response: ConsumerStatusDetailResponse,

    @SerializedName("data")
    val data: Map<String, StatusDetail>?

) : Serializable {
    /**
     * One status of the consumer, keyed by its status code in data.
     */
    data class StatusDetail(
        @SerializedName("status") val status: String,
        @SerializedName("comments") val comments: String?,
        @SerializedName("status_by") val status_by: String?,
        @SerializedName("status_date") val status_date: String?,
        @SerializedName("remarks") val remarks: String?
    ) : Serializable
}
