/*
 * Wraps a server reply that carries a Boolean status flag, an error string and a
 * ConsumerMaterialUploadResponse payload.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MeterInitialization(
	@SerializedName("status") val status: Boolean,
	@SerializedName("response") val response: ConsumerMaterialUploadResponse,
	@SerializedName("error") val error: String
):Serializable {
}
