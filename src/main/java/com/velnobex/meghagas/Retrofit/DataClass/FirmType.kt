package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A firm type of an industrial consumer. Only id and name are read.
 */
data class FirmType(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Serializable
