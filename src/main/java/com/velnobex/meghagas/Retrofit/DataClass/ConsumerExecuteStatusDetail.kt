package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply to consumer_execution_status_history: response for the detail screen, data for the status history dialog.
 */
data class ConsumerExecuteStatusDetail(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String?,
    @SerializedName("response") val response: ConsumerExecuteStatusDetailResponse,
    @SerializedName("data") val data: List<StatusHistory>?
) : Serializable
