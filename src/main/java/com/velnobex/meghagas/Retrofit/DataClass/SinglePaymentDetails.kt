/*
 * Holds the invoice, the offered payment modes and the already-paid invoices of one payment reply;
 * Gson fills it from JSON keys that differ from the property names.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SinglePaymentDetails(@SerializedName("invoice") val bill: Bill,
                                @SerializedName("payment_modes")
                                val payment_types:List<PaymentType>,@SerializedName("payed_invoice")
val payed_invoice:List<PaidHistory> ) : Serializable {
}
