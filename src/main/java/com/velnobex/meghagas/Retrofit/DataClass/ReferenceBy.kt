/*
 * Gson model of one employee entry with id and name, plus a location that may be null.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReferenceBy(
 @SerializedName("id")
 val id: String, @SerializedName("name")
 val name: String,
                       @SerializedName("location")
                       val location: String?) : Serializable
