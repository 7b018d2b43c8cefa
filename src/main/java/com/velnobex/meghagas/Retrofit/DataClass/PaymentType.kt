package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A payment type offered to consumers. Only id and name are read.
 */
data class PaymentType(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Serializable
