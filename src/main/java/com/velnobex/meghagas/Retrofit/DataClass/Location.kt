package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A location of a district. Only id and name are read.
 */
data class Location(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Serializable
