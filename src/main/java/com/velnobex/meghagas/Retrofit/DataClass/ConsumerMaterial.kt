/*
 * Wraps a status flag, an optional error text and a ConsumerMaterialResponse payload; the whole
 * object is Serializable.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConsumerMaterial(
    @SerializedName("status")
    val status: Boolean,

    @SerializedName("error")
    val error: String?,

    @SerializedName("response")
    val response: ConsumerMaterialResponse
): Serializable
