package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Response data class for the gail reading list API
 * Contains a list of gail reading items
 */
data class GailReadingListResponse(
    @SerializedName("count")
    val count: String,
    
    @SerializedName("gail_readings")
    val gail_readings: ArrayList<GailReading>
) : Serializable
