/*
 * Holds one transaction record that Gson fills from the JSON keys, and flattens it into an Android
 * Parcel and back. writeToParcel and createFromParcel must handle the six strings in the same
 * order, because a Parcel stores values by position, not by name.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TransactionDetails(
    @SerializedName("record_type") val record_type: String,
    @SerializedName("invoice_no") val invoice_no: String,
    @SerializedName("bill_date") val bill_date: String?,
    @SerializedName("type") val type: String,
    @SerializedName("bill_amount") val bill_amount: String?,
    @SerializedName("paid_amount") val paid_amount: String?

) : Parcelable{

    /**
     * Writes the fields in constructor order. A null bill_date or amount is written as a null
     * string, and readString later returns it as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(record_type)
        parcel.writeString(invoice_no)
        parcel.writeString(bill_date)
        parcel.writeString(type)
        parcel.writeString(bill_amount)
    parcel.writeString(paid_amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransactionDetails> {
        override fun createFromParcel(parcel: Parcel): TransactionDetails {
            // The three non-null fields are asserted with !!, so a parcel holding null in one of
            // those slots throws a NullPointerException here.
            return TransactionDetails(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<TransactionDetails?> {
            return arrayOfNulls(size)
        }
    }
}
