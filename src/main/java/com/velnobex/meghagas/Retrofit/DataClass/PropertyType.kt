package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A property type of a commercial consumer. Only id and name are read.
 */
data class PropertyType(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Serializable
