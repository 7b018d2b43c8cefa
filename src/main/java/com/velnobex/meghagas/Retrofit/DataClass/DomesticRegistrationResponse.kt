/*
 * Groups three place strings, of which only geo_area may be null, with six lists of Location,
 * UsageType, ReferenceBy, DocumentType, Nominee and SdSchemes entries read from the JSON.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization of this class succeeds only if every list element type is Serializable too.
 */
data class DomesticRegistrationResponse(
    @SerializedName("state")
    val state: String,
    @SerializedName("geo_area")
    val geo_area: String?,
    @SerializedName("district")
    val district: String,
    @SerializedName("locations")
    val locations: ArrayList<Location>,
    @SerializedName("usage_types")
    val usage_types: ArrayList<UsageType>,
    @SerializedName("references")
    val references: ArrayList<ReferenceBy>,
    @SerializedName("document_types")
    val document_types: ArrayList<DocumentType>,
    @SerializedName("nominee_relations")
    val nominee_relations: ArrayList<Nominee>,
    @SerializedName("sd_schemes")
    val sdSchemes:ArrayList<SdSchemes>
):Serializable
