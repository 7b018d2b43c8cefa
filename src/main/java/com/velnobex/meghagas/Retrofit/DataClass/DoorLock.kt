/*
 * Wraps a status flag, an error message and an optional consumer record, and makes the whole reply
 * parcelable. Both directions use the same order: status as an int, then the error string, then a
 * presence marker and the nested fields.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DoorLock(
    @SerializedName("status") val status : Boolean,
    @SerializedName("error") val error : String?,
    @SerializedName("response") val response : DoorLocKResponse?
) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (status) 1 else 0)
        parcel.writeString(error)
        if (response == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested fields go straight into this parcel rather than as a separate object.
            response.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DoorLock> {
        override fun createFromParcel(parcel: Parcel): DoorLock {
            return DoorLock(
                    parcel.readInt() != 0,
                    parcel.readString(),
                    // a leading 0 marks a missing response
                    if (parcel.readInt() == 0) null else DoorLocKResponse.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<DoorLock?> {
            return arrayOfNulls(size)
        }
    }
}
