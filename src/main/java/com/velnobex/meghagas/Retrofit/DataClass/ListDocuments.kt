package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply to document_types; the list comes under "response".
 */
data class ListDocuments(
    @SerializedName("status") val status: Boolean,
    @SerializedName("response") val documentTypes: List<DocumentType>
) : Serializable
