package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Consumer counts by status, and the consumers not yet activated by type.
 */
data class MISReportResponse(
    @SerializedName("listStatus") val listStatus: List<Status>,
    @SerializedName("notActivatedConsumer") val notActivatedConsumer: List<ConsumerReport>
) : Serializable
