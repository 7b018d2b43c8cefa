/*
 * Describes one material entry with its id, name and units, all declared as non-null Strings.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConsumerMaterialList(
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("units")
    val units: String
) : Serializable
