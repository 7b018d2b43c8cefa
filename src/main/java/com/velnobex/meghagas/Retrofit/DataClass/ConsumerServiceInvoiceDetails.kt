/*
 * Carries one service invoice reply that Gson fills from JSON and that can be sent as a
 * Parcelable. The parcel order is status, error, then the nested invoice response, which writes
 * and reads its own fields. Unlike ConsumerService, error comes before the nested object here, so
 * each class's reader must mirror its own writer.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ConsumerServiceInvoiceDetails(
    @field:SerializedName("status")
    val status: Boolean,
    @field:SerializedName("error")
    val error: String?,
    @field:SerializedName("response")
    val response: ConsumerServiceInvoiceResponse,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // status becomes 1 or 0, and any non-zero int reads back as true.
        parcel.writeInt(if (status) 1 else 0)
        parcel.writeString(error)
        response.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsumerServiceInvoiceDetails> {
        override fun createFromParcel(parcel: Parcel): ConsumerServiceInvoiceDetails {
            return ConsumerServiceInvoiceDetails(
                parcel.readInt() != 0,
                parcel.readString(),
                ConsumerServiceInvoiceResponse.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ConsumerServiceInvoiceDetails?> {
            return arrayOfNulls(size)
        }
    }

}
