/*
 * Carries the execution payload. Both parts are nullable, so callers must handle a reply that
 * lacks either key.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeyserExecuteDetails(
    @SerializedName("geyser_data")
    val geyser_data: GeyserConnectionHistory?,
    @SerializedName("materials_data")
    val materials_data: List<Materialdata>?
):Serializable
