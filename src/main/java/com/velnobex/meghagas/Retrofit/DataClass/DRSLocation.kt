package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A DRS station where readings are taken. Only id and name are read.
 */
data class DRSLocation(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Serializable
