/*
 * Wraps dispenser update data: status and error sit beside a nested DispenserUpdateDataResponse
 * that Gson builds from the response object.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DispenserUpdateData (
    @SerializedName("status")val status: Boolean,
    @SerializedName("error") val error: String,
    @SerializedName("response") val response: DispenserUpdateDataResponse
) : Serializable
