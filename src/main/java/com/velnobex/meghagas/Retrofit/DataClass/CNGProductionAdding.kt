/*
 * Reply to adding a CNG production record: a status flag and a text response.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CNGProductionAdding(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("response")
    val response: String,
): Serializable
