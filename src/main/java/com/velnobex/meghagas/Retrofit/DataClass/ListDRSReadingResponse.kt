package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One page of DRS readings with the total count.
 */
data class ListDRSReadingResponse(
    @SerializedName("count") val count: String,
    @SerializedName("drs_readings") val drs_readings: List<DRSReading>
) : Serializable
