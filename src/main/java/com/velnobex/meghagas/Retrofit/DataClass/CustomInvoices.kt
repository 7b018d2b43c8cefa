/*
 * Gson fills three InvoiceTypes lists from the matching JSON keys.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The tax-type list is typed as a read-only List, while the other two are mutable ArrayLists.
 */
data class CustomInvoices(
    @SerializedName("invoice_quantity_types") val invoice_quantity_types: ArrayList<InvoiceTypes>,
    @SerializedName("custom_invoice_tax_types") val custom_invoice_tax_types: List<InvoiceTypes>,
    @SerializedName("custom_invoice_types") val custom_invoice_types: ArrayList<InvoiceTypes>
):Serializable
