/*
 * Carries the lookup data for commercial registration that Gson maps from JSON: all states, the
 * selected state, the district and an optional geo area, plus option lists for locations,
 * business, property, fuel, payment and usage types, references, document types and nominee
 * relations.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Some collections are declared as ArrayList and others as List, and only geo_area is declared
 * nullable.
 */
data class CommercialRegisterResponse(
    @SerializedName("all_states")
    val all_states: ArrayList<State>,
    @SerializedName("state")
    val state: String,
    @SerializedName("geo_area")
    val geo_area: String?,
    @SerializedName("district")
    val district: String,
    @SerializedName("locations")
    val locations: ArrayList<Location>,
    @SerializedName("business_types")
    val business_types: List<BusinessType>,
    @SerializedName("property_types")
    val property_types: ArrayList<PropertyType>,
    @SerializedName("fuel_types")
    val fuel_types: List<FuelType>,
    @SerializedName("payment_types")
    val payment_types: List<PaymentType>,
    @SerializedName("usage_types")
    val usage_types: List<UsageType>,
    @SerializedName("references")
    val references: ArrayList<ReferenceBy>,
    @SerializedName("document_types")
    val document_types: List<DocumentType>,
    @SerializedName("nominee_relations")
    val nominee_relations: ArrayList<Nominee>
):Serializable
