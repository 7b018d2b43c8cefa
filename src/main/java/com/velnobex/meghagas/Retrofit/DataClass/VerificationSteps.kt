package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A verification step of a consumer. Only id and name are read.
 */
data class VerificationSteps(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Serializable
