package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An area of a location. Only id and name are read.
 */
data class Area(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Serializable
