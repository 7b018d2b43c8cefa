package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The execution steps of a consumer and the materials used.
 */
data class ConsumerExecuteStatusDetailResponse(
    @SerializedName("consumerexecutionstatushistory") val consumerexecutionstatushistory: List<ConsumerExecutionStatusHistory>,
    @SerializedName("materials_data") val materials_data: List<Materialdata>?
) : Serializable
