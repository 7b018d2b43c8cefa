/*
 * Pairs a filling station with one machine and its meter readings, as Gson reads them from JSON.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only end_reading is nullable, so a record can carry a start reading without an end reading; both
 * readings are text, not numbers.
 */
data class FillingStationData(
    @SerializedName("filling_station"       ) val filling_station  : String,
    @SerializedName("filling_station_name"  ) val filling_station_name  :String,
    @SerializedName("contact_no"            ) val contact_no            : String,
    @SerializedName("machine_id"            ) val machine_id            : String,
    @SerializedName("machine"               ) val machine               : String,
    @SerializedName("start_reading"         ) val start_reading         : String,
    @SerializedName("end_reading"           ) val end_reading           : String?,
) : Serializable
