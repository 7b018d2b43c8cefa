/*
 * Carries a list of service invoice entries that Gson fills from JSON and that can be sent as a
 * Parcelable. The parcel holds status, error, the list size and then each entry. createFromParcel
 * reads them back in that same order, so the two methods must change together.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ConsumerServiceHistory(
    @field:SerializedName("status")
    val status: Boolean,
    @field:SerializedName("error")
    val error: String?,
    @field:SerializedName("response")
    val response: ArrayList<ConsumerServiceInvoiceResponse>,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (status) 1 else 0)
        parcel.writeString(error)
        // The count tells createFromParcel how many entries follow; an empty list writes 0 and
        // reads back as an empty list.
        parcel.writeInt(response.size)
        for (i in response) {
            i.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsumerServiceHistory> {
        override fun createFromParcel(parcel: Parcel): ConsumerServiceHistory {
            val status = parcel.readInt() != 0
            val error = parcel.readString()
            // The list is written as its size followed by each item
            val size = parcel.readInt()
            // Presizing with the read count avoids regrowth; for example, a size of 3 gives
            // capacity 3 and three createFromParcel calls.
            val response = ArrayList<ConsumerServiceInvoiceResponse>(size)
            for (i in 0 until size) {
                response.add(ConsumerServiceInvoiceResponse.CREATOR.createFromParcel(parcel))
            }
            return ConsumerServiceHistory(status, error, response)
        }

        override fun newArray(size: Int): Array<ConsumerServiceHistory?> {
            return arrayOfNulls(size)
        }
    }

}
