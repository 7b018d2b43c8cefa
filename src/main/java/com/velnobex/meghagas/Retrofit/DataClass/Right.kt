/*
 * Gson model of one right: its id, name and code, all read as strings.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Right(
    @SerializedName("right_id")
    val right_id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("code")
    val code: String
) : Serializable
