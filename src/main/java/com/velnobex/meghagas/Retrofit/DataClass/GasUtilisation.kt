/*
 * Gson fills this record from one JSON object, copying six keys, utilisation and reason among
 * them, into String properties whose names match those keys.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GasUtilisation(
    @SerializedName("id")
    val id: String,
    @SerializedName("date")
    val date: String,
    @SerializedName("utilisation")
    val utilisation: String,
    @SerializedName("reason")
    val reason: String,
    @SerializedName("created_at")
    val created_at: String,
    @SerializedName("employee")
    val employee: String
) : Serializable
