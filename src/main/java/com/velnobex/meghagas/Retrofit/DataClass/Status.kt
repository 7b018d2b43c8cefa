package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A count of consumers in one status.
 */
data class Status(
    @SerializedName("type") val type: String,
    @SerializedName("total") val total: String
) : Serializable
