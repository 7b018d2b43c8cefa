/*
 * Holds one geyser connection's state as Gson decodes it from JSON, with each property bound to
 * its snake_case key and a nested list of GeyserlistStatus entries.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Timestamps and codes stay raw Strings, and nothing here parses them.
 */
data class GeyserConnectionStatus(
    @SerializedName("id")
    val id: String,
    @SerializedName("consumer")
    val consumer: String,
    @SerializedName("connection_status")
    val connection_status : String,
    @SerializedName("geyser_current_status")
    val geyser_current_status : String,
    @SerializedName("code")
    val code : String,
    @SerializedName("updated_at")
    val updated_at : String,
    @SerializedName("updated_by")
    val updated_by : String,
    @SerializedName("geyser_status_list")
    val geyser_status_list: List<GeyserlistStatus>
):Serializable
