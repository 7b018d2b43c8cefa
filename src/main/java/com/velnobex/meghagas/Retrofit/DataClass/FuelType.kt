package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A fuel a consumer used before gas. Only id and name are read.
 */
data class FuelType(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Serializable
