/*
 * Holds a count string and a list of reading details. When parcelled it writes the count, then the
 * list size, then each detail's nineteen strings inline. createFromParcel reverses this by reading
 * that many detail blocks.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class DailyMeterReadingHistoryResponse(
    @SerializedName("count")
    val count : String,
    @SerializedName("meter_reading_history")
    val meter_reading_history : ArrayList<DailyMeterReadingDetails>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(count)
        // The size prefix tells the reader how many records follow; for example, two records give
        // the int 2 and then two blocks of nineteen strings.
        parcel.writeInt(meter_reading_history.size)
        for (details in meter_reading_history) {
            details.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<DailyMeterReadingHistoryResponse> {
        override fun createFromParcel(parcel: Parcel): DailyMeterReadingHistoryResponse {
            // The count must be read first, before the size, to match the write order; the
            // assertion throws if it comes back null.
            val s = parcel.readString()
            val totalCount = parcel.readInt()
            // Presizing to the read count is harmless when it is zero, which gives an empty list.
            val list : ArrayList<DailyMeterReadingDetails> = ArrayList(totalCount)
            for (i in 0 until totalCount){
                parcel.run {
                    list.add(DailyMeterReadingDetails.createFromParcel(parcel))
                }
            }
            return DailyMeterReadingHistoryResponse(s!!,list)
        }

        override fun newArray(size: Int): Array<DailyMeterReadingHistoryResponse?> {
            return arrayOfNulls(size)
        }
    }

}
