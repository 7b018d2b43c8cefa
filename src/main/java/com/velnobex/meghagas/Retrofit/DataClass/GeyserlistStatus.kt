/*
 * Carries one geyser status record, which Gson fills field by field from the JSON keys named in
 * the SerializedName annotations.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

/**
 * Every field, including updated_at, is kept as an unparsed String.
 */
data class GeyserlistStatus(

    @SerializedName("status_id") val status_id: String,
    @SerializedName("consumer") val consumer: String,
    @SerializedName("geyser_status") val geyser_status: String,
    @SerializedName("geyser_code") val geyser_code: String,
    @SerializedName("geyser_id") val geyser_id: String,
    @SerializedName("updated_at") val updated_at: String,
    @SerializedName("updated_by") val updated_by: String
):java.io.Serializable
