/*
 * Gson maps a material upload reply into this: a success flag, a nullable error text and a nested
 * response object.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConsumerMaterialUploadStatus(
    @field:SerializedName("status")
    val status: Boolean,
    @field:SerializedName("error")
    val error: String?,
    @field:SerializedName("response")
    val response: ConsumerMaterialUploadResponse,
) : Serializable
