/*
 * Holds one consumer's meter and billing fields from a JSON reply, mapped by Gson through the
 * serialized names, and lets them travel between Android components in a Parcel. writeToParcel
 * writes the ten strings in declaration order and CREATOR reads them back in that same order, so
 * adding, removing or reordering a field means changing both lists together. Null fields survive
 * the round trip because writeString and readString carry null.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DoorLocKResponse(
    @SerializedName("averageConsumption") val averageConsumption: String?,
    @SerializedName("consumer_id") val consumer_id: String?,
    @SerializedName("consumer_code") val consumer_code: String?,
    @SerializedName("consumer_mobile") val consumer_mobile: String?,
    @SerializedName("consumer_meter_no") val consumer_meter_no: String?,
    @SerializedName("consumer_type") val consumer_type: String?,
    @SerializedName("consumer_name") val consumer_name: String?,
    @SerializedName("previous_bill_date") val previous_bill_date: String?,
    @SerializedName("previous_reading") val previous_reading: String?,
    @SerializedName("current_reading") val current_reading: String?
) : Parcelable {

    /**
     * This write order is the parcel layout, and DoorLock writes these strings inline inside its
     * own parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(averageConsumption)
        parcel.writeString(consumer_id)
        parcel.writeString(consumer_code)
        parcel.writeString(consumer_mobile)
        parcel.writeString(consumer_meter_no)
        parcel.writeString(consumer_type)
        parcel.writeString(consumer_name)
        parcel.writeString(previous_bill_date)
        parcel.writeString(previous_reading)
        parcel.writeString(current_reading)
    }

    /**
     * Zero means no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DoorLocKResponse> {
        override fun createFromParcel(parcel: Parcel): DoorLocKResponse {
            // Arguments are positional, so each readString fills the field that the matching
            // writeString wrote.
            return DoorLocKResponse(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        /**
         * Slots start empty, so the array holds nullable entries.
         */
        override fun newArray(size: Int): Array<DoorLocKResponse?> {
            return arrayOfNulls(size)
        }
    }
}
