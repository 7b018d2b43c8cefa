package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A state. Only id and name are read.
 */
data class State(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Serializable
