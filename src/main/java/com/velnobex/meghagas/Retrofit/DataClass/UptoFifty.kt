/*
 * Maps the JSON keys name and value onto the differently named uptoFiftyPeriod and uptoFiftyValue,
 * both nullable.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UptoFifty(
    @SerializedName("name") val uptoFiftyPeriod: String?,
    @SerializedName("value") val uptoFiftyValue: String?
) : Serializable {

}
