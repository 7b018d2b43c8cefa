package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One compressor; type tells which readings it takes.
 */
data class Compressor(
    @SerializedName("compressor_id") val compressor_id: String,
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: String
) : Serializable
