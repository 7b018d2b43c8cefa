package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A relation a nominee can have to the consumer. Only id and name are read.
 */
data class Nominee(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Serializable
