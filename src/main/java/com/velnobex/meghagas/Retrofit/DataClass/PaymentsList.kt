/*
 * Gson fills listInvoices from the JSON array under the invoices key.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PaymentsList(
    @SerializedName("invoices")
    val listInvoices:ArrayList<Bill>
) : Serializable
