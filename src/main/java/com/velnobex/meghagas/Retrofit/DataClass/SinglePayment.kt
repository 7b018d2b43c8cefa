/*
 * Gson maps a single-payment reply's status flag, nullable error text and response payload into
 * this Serializable class.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SinglePayment(@SerializedName("status") val status:Boolean,@SerializedName("error") val error: String?,@SerializedName("response") val response:SinglePaymentDetails): Serializable {
}
