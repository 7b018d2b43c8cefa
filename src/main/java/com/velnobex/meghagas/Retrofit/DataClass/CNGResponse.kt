/*
 * Carries a status flag and a text response for a CNG request.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Has the same two fields, under the same JSON keys, as CNGProductionAdding.
 */
data class CNGResponse(
    @SerializedName("status")
    val status:Boolean,
    @SerializedName("response")
    val response:String,
):Serializable
