/*
 * Describes one document by id, name, type and path, all non-null strings read from the matching
 * JSON keys.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Documents(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("document_type")
    val document_type : String,
    @SerializedName("dpath")
    val dpath : String

) : Serializable
