/*
 * Holds one scheme read by Gson; refund and non_refund are nullable, so a reply may omit them or
 * send them as null.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SdSchemes(
    @SerializedName("id")
    val schemeID:String,
    @SerializedName("name")
    val name:String,
    @SerializedName("refund")
    val refund:String?,
    @SerializedName("non_refund")
    val nonRefund:String?
) : Serializable
