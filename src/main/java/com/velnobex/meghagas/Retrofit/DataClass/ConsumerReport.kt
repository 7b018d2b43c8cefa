/*
 * One row of a consumer report mapped by Gson, where type, status and total are all kept as
 * strings.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConsumerReport(
    @field:SerializedName("type")
    val type: String,
    @field:SerializedName("status")
    val status: String,
    @field:SerializedName("total")
    val total: String,
) : Serializable
