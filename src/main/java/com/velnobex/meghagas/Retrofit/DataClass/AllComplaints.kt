package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One page of complaints with the total count for paging.
 */
data class AllComplaints(
    @SerializedName("count") val count: Int,
    @SerializedName("complaints") val complaints: List<Complaint>
) : Serializable
