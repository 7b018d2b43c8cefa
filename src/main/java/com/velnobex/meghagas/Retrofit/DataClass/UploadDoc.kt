/*
 * Gson-mapped reply holding a status flag, nullable error text and a nullable Uploadresponse
 * payload.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UploadDoc(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String?,
    @SerializedName("response")val response: Uploadresponse?
):Serializable{

}
