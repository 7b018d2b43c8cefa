/*
 * Holds one consumer's verification status record as Gson maps it from JSON keys, and implements
 * Serializable so the whole object can be passed through Java serialization.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is a nullable String, so callers must handle null for any field, including
 * latitude and longitude, which arrive as text.
 */
data class Consumerstatusdetails(

        @SerializedName("note")
        val note: String?,
        @SerializedName("document_url")
        val document: String?,
        @SerializedName("verification_status")
        val verificationstatus: String?,
        @SerializedName("longitude")
        val longitude: String?,
        @SerializedName("latitude")
        val latitude: String?,
        @SerializedName("status_date")
        val status_date: String?,
        @SerializedName("updated_by")
        val updated_by: String?

):Serializable
