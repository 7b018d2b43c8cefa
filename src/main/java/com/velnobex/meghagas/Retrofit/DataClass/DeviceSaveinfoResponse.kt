/*
 * Wraps the reply to saving device info: a Boolean status flag, an error string and a plain-text
 * response.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeviceSaveinfoResponse(
    @SerializedName("status") val status : Boolean,
    @SerializedName("error") val error : String,
    @SerializedName("response") val response : String
) : Serializable
