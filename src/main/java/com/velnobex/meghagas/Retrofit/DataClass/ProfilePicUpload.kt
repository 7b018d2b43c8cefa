/*
 * Gson model of an upload reply: a success flag, an optional error message and a response string.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProfilePicUpload(
    @SerializedName("status")
    val status : Boolean,
    @SerializedName("error")
    val error : String?,
    @SerializedName("response")
    val response : String
) : Serializable
