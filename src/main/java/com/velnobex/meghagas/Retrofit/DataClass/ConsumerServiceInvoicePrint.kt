/*
 * Carries the status flag, error text and invoice response of a print request, filled by Gson from
 * the serialized names, and passes between Android components as a Parcelable.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ConsumerServiceInvoicePrint(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String?,
    @SerializedName("response")
    val response: ConsumerServiceInvoiceResponse

) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt() != 0,
        parcel.readString(),
        ConsumerServiceInvoiceResponse.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is stored as 1 or 0, and the parcel constructor maps any nonzero int back to
        // true.
        parcel.writeInt(if (status) 1 else 0)
        parcel.writeString(error)
        // The response's fields follow the error string inline with no type marker, so this order
        // must match the reads in the parcel constructor.
        response.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsumerServiceInvoicePrint> {
        override fun createFromParcel(parcel: Parcel): ConsumerServiceInvoicePrint {
            return ConsumerServiceInvoicePrint(parcel)
        }

        override fun newArray(size: Int): Array<ConsumerServiceInvoicePrint?> {
            return arrayOfNulls(size)
        }
    }
}
