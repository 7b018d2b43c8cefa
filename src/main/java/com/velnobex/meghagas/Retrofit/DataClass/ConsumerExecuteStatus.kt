/*
 * Gson maps the response object to ExecutionStatus and the optional data object to ExecutionData.
 * When data is absent it stays null, so readers check it before use.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply to consumer_execution: response.consumerstatus for the execute dialog, data for the isolation image step.
 */
data class ConsumerExecuteStatus(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String?,
    @SerializedName("response") val response: ExecutionStatus,
    @SerializedName("data") val data: ExecutionData?
) : Serializable {
    data class ExecutionStatus(@SerializedName("consumerstatus") val consumerstatus: String?) : Serializable
    /**
     * Only image_status is declared nullable; note_status is read as plain text.
     */
    data class ExecutionData(@SerializedName("image_status") val image_status: String?, @SerializedName("note_status") val note_status: String) : Serializable
}
