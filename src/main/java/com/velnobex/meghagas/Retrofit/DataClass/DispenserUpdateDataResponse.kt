/*
 * Nests a filling station, a reading date string and a FillingStationData list read from the JSON
 * array keyed, exactly as spelled, filling_sataion_machines.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DispenserUpdateDataResponse (
    @SerializedName("filling_station") val filling_station : FillingStation,
    @SerializedName("reading_date") val reading_date : String,
    @SerializedName("filling_sataion_machines") val filling_sataion_machines: ArrayList<FillingStationData>


) : Serializable
