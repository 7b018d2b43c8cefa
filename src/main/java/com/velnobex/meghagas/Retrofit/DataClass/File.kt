/*
 * Describes one document record as Gson reads it from JSON; the key "name" fills file_name, and
 * the other keys match their property names.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable, so an absent key just leaves null.
 */
data class File(
    @SerializedName("name"      ) val file_name         : String?,
    @SerializedName("location"  ) val location          : String?,
    @SerializedName("consumer"  ) val consumer          : String?,
    @SerializedName("document_type") val document_type  : String?,

    ) : Serializable
