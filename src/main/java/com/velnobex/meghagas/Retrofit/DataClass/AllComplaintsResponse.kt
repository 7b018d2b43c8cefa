package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply of the complaint list, search, raise, close and feedback calls.
 */
data class AllComplaintsResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String?,
    @SerializedName("response") val response: AllComplaints
) : Serializable
