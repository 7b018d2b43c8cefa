package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply to mis_reports.
 */
data class MISReport(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String?,
    @SerializedName("response") val response: MISReportResponse
) : Serializable
