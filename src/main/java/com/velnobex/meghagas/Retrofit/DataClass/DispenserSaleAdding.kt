/*
 * Models the reply to adding a dispenser sale, carrying only a status flag and a response string.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DispenserSaleAdding(
    @SerializedName("status") val status : Boolean,
    @SerializedName("response") val response : String

) : Serializable
