package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A kind of document that can be uploaded. Only id and name are read.
 */
data class DocumentType(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
) : Serializable
