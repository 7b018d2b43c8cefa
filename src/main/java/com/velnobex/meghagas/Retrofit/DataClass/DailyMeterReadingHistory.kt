/*
 * Wraps a status flag, optional error text and the response payload. These are parcelled in that
 * order, with the response's own layout written inline in the same parcel and read back from the
 * same position.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DailyMeterReadingHistory(
    @SerializedName("status")
    val status:Boolean,
    @SerializedName("error")
    val error:String?,
    @SerializedName("response")
    val response: DailyMeterReadingHistoryResponse
) : Parcelable {
    /**
     * Reads in write order, and any nonzero int becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString(),
        DailyMeterReadingHistoryResponse.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean is stored as the int 1 or 0.
        parcel.writeInt(if (status) 1 else 0)
        parcel.writeString(error)
        // The response fields follow directly after the error string, where the constructor
        // expects them.
        response.writeToParcel(parcel, flags)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DailyMeterReadingHistory> {
        override fun createFromParcel(parcel: Parcel): DailyMeterReadingHistory {
            return DailyMeterReadingHistory(parcel)
        }

        override fun newArray(size: Int): Array<DailyMeterReadingHistory?> {
            return arrayOfNulls(size)
        }
    }
}
