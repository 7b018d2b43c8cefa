/*
 * Models one credit or debit note entry that Gson fills from JSON and that Android can move
 * between components as a Parcelable. writeToParcel flattens the fourteen String properties in
 * declaration order, and CREATOR rebuilds an instance by reading them back in that same order. The
 * two sequences must stay aligned, because a parcel carries no field names. CreditDebitHistory
 * reuses both halves to parcel a list of these entries.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CreditDebit(
        @SerializedName("id")
        val id: String,
        @SerializedName("invoice_no")
        val invoice_no: String,
        @SerializedName("invoice_type")
        val invoice_type: String,
        @SerializedName("invoice_date")
        val invoice_date: String,
        @SerializedName("tax_type")
        val tax_type: String,
        @SerializedName("tax_type_name")
        val tax_type_name: String,
        @SerializedName("tax1")
        val tax1: String,
        @SerializedName("tax2")
        val tax2: String,
        @SerializedName("tax3")
        val tax3: String,
        @SerializedName("total_amount")
        val total_amount: String,
        @SerializedName("payment_status")
        val payment_status: String,
        @SerializedName("employee")
        val employee: String,
        @SerializedName("invoice_number")
        val invoice_number: String,
        @SerializedName("note_type")
        val note_type: String
    ): Parcelable {
            /**
             * Returns 0 because only strings are written, with no file descriptors.
             */
            override fun describeContents() = 0

            /**
             * Writes each property as a String; adding, removing or reordering a line here needs
             * the same change in createFromParcel, or values shift into the wrong properties.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(id)
                out.writeString(invoice_no)
                out.writeString(invoice_type)
                out.writeString(invoice_date)
                out.writeString(tax_type)
                out.writeString(tax_type_name)
                out.writeString(tax1)
                out.writeString(tax2)
                out.writeString(tax3)
                out.writeString(total_amount)
                out.writeString(payment_status)
                out.writeString(employee)
                out.writeString(invoice_number)
                out.writeString(note_type)

            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<CreditDebit> = object : Parcelable.Creator<CreditDebit> {
                    // Reads fourteen strings by position into the constructor; the !! turns any
                    // null read into a NullPointerException, since every property is a non-null
                    // String.
                    override fun createFromParcel(parcel: Parcel) = CreditDebit(

                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
            )

            // Supplies an array of the requested size, filled with nulls, as the Parcelable
            // framework expects.
            override fun newArray(size: Int) = arrayOfNulls<CreditDebit>(size)
        }
    }
}
