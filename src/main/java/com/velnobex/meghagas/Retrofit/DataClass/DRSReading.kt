/*
 * Gson maps one DRS reading record onto this class field by field.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is a String, so callers must parse consumption, cor_m3, unc_m3 and both pressures
 * themselves before doing any arithmetic on them.
 */
data class DRSReading (
        @SerializedName("id") val id: String,
        @SerializedName("cor_m3") val cor_m3: String,
        @SerializedName("unc_m3") val unc_m3: String,
        @SerializedName("reading_date") val reading_date: String,
        @SerializedName("consumption") val consumption: String,
        @SerializedName("drs_pressure") val drs_pressure: String,
        @SerializedName("line_pressure") val line_pressure: String,
        @SerializedName("location") val location: String,
        @SerializedName("mother_station") val mother_station: String
):Serializable
