package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One GAIL meter reading of a mother station. Values are text.
 */
data class GailReading(
    @SerializedName("reading_date") val reading_date: String?,
    @SerializedName("pressure") val pressure: String,
    @SerializedName("temperature") val temperature: String,
    @SerializedName("met_gail") val met_gail: String,
    @SerializedName("specific_gravity") val specific_gravity: String,
    @SerializedName("compression_factor") val compression_factor: String,
    @SerializedName("zf") val zf: String,
    @SerializedName("meter_reading") val meter_reading: String
) : Serializable
