/*
 * Pairs a Consumer, which may be null, with its StatusHistory list, read from the consumer and
 * status_history keys.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConsumerMaterialUploadResponse(
    @SerializedName("consumer")
     val consumer: Consumer ?,

    @SerializedName("status_history")
     val status_history: List<StatusHistory>
) : Serializable
