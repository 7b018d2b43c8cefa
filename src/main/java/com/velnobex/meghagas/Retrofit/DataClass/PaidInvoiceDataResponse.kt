/*
 * Wraps a list reply of invoice payments: a status flag, optional error text, and PaidInvoiceData
 * entries under the response key.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PaidInvoiceDataResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String?,
    @SerializedName("response") val response: ArrayList<PaidInvoiceData>,) : Serializable {

}
