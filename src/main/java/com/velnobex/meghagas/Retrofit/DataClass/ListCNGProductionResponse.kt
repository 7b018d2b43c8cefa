/*
 * Groups one MotherStation object with a count kept as a String, and reads production_readings
 * into a list of CNGProduction.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListCNGProductionResponse(
    @SerializedName("mother_station") val mother_station: MotherStation,
    @SerializedName("count") val count: String,
    @SerializedName("production_readings") val production_readings: ArrayList<CNGProduction>
) : Serializable
