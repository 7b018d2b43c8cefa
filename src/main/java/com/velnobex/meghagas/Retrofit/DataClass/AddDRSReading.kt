package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply to drs_reading_add; response is the message shown to the user.
 */
data class AddDRSReading(
    @SerializedName("status") val status: Boolean,
    @SerializedName("response") val response: String
) : Serializable
