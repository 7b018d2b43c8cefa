/*
 * Holds one isometric record as Gson reads it from JSON, each property filled from the key named
 * in its @SerializedName annotation, and Serializable so it can go through Java serialization.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only image_url and note are nullable, so only those keys may be null in the JSON.
 */
data class IsometricData(
    @SerializedName("id") val id: String,
    @SerializedName("con_id") val con_id: String,
    @SerializedName("execution_status") val execution_status: String,
    @SerializedName("image_url") val image_url: String?,
    @SerializedName("consumer_id") val consumer_id: String,
    @SerializedName("created_at") val created_at: String,
    @SerializedName("note") val note: String?,
    @SerializedName("created_by") val created_by: String
) : Serializable
