/*
 * Carries a consumer service reply that Gson fills from JSON and that can travel between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order (status, response, error), so a new field must go into both at the same position.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ConsumerService(
    @field:SerializedName("status")
    val status: Boolean,
    @field:SerializedName("response")
    val response: ConsumerServiceResponse,
    @field:SerializedName("error")
    val error: String?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean is stored as 1 or 0, and any non-zero int reads back as true.
        parcel.writeInt(if (status) 1 else 0)
        response.writeToParcel(parcel, flags)
        parcel.writeString(error)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsumerService> {
        override fun createFromParcel(parcel: Parcel): ConsumerService {
            return ConsumerService(
                parcel.readInt() != 0,
                ConsumerServiceResponse.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ConsumerService?> {
            return arrayOfNulls(size)
        }
    }

}
