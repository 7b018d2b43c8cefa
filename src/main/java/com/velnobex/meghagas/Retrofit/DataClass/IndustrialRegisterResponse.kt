/*
 * Holds the region fields and the selectable lists (locations, firm, fuel, usage, payment,
 * document types, references and nominee relations) of an industrial registration response. Gson
 * decodes it, with each @SerializedName binding a property to its JSON key, and Serializable lets
 * the whole object be written with Java serialization.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only geo_area is declared nullable, but Gson fills fields reflectively and bypasses Kotlin's
 * null checks, so any field missing from the JSON can still be null at runtime. Serializing an
 * instance also needs every list element type to be Serializable.
 */
data class IndustrialRegisterResponse(

    @SerializedName("state")
    val state: String,
    @SerializedName("geo_area")
    val geo_area: String?,
    @SerializedName("district")
    val district: String,
    @SerializedName("locations")
    val locations: ArrayList<Location>,
    @SerializedName("firm_types")
    val firm_types: List<FirmType>,
    @SerializedName("fuel_types")
    val fuel_types: List<FuelType>,
    @SerializedName("usage_types")
    val usage_types: List<UsageType>,
    @SerializedName("payment_types")
    val payment_types: List<PaymentType>,
    @SerializedName("references")
    val references: ArrayList<ReferenceBy>,
    @SerializedName("document_types")
    val document_types: List<DocumentType>,
    @SerializedName("nominee_relations")
    val nominee_relations: ArrayList<Nominee>
)  : Serializable
