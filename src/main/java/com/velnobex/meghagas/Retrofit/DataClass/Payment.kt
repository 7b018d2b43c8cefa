/*
 * Wraps the payments reply; unlike the list wrappers, its response is a single nullable
 * PaymentsList object.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Payment(@SerializedName("status") val status: Boolean,
                       @SerializedName("error") val error: String?,
                       @SerializedName("response") val response: PaymentsList?): Serializable
