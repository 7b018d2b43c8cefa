/*
 * Describes one CNG production record as the server sends it, tying a mother station and a filling
 * station to intake, consumption and production values for one reading date.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is a non-null String, numbers and the date included, so callers parse them before
 * any arithmetic.
 */
data class CNGProduction(
@SerializedName("id")
val id: String,
@SerializedName("mother_station")
val mother_station: String,
@SerializedName("filling_station")
val filling_station: String,
@SerializedName("intake")
val intake: String,
@SerializedName("intake_reading")
val intake_reading: String,
@SerializedName("consumption")
val consumption: String,
@SerializedName("consumption_reading")
val consumption_reading: String,
@SerializedName("production")
val production: String,
@SerializedName("production_reading")
val production_reading: String,
@SerializedName("reading_date")
val reading_date: String,
@SerializedName("specific_gravity")
val specific_gravity: String,
@SerializedName("loss")
val loss: String,
@SerializedName("compressor")
val compressor: String,
):Serializable
