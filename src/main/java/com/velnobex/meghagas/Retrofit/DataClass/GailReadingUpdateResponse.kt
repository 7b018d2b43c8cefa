package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Response data class that contains the actual gail_reading data
 */
data class GailReadingUpdateResponse(
    @SerializedName("gail_reading")
    val gail_reading: GailReading
) : Serializable
