/*
 * Describes one service type, with its activity, charge, status and audit fields all kept as
 * strings from the JSON, and parcels them as eight strings in a fixed order.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ConsumerServiceType(
    @SerializedName("id")
    val id: String,
    @SerializedName("activity")
    val activity: String,
    @SerializedName("charge")
    val charge: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("created_by")
    val created_by: String,
    @SerializedName("created_at")
    val created_at: String,
    @SerializedName("updated_by")
    val updated_by: String,
    @SerializedName("updated_at")
    val updated_at: String,
) : Parcelable {
    /**
     * Reads the eight strings in the order writeToParcel wrote them, id first and updated_at last.
     * Swapping any two lines here or there shifts every later field, and each !! throws if a read
     * returns null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!! ,
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    /**
     * This field order is the parcel format itself, so a new field must go in at the same position
     * in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(activity)
        parcel.writeString(charge)
        parcel.writeString(status)
        parcel.writeString(created_by)
        parcel.writeString(created_at)
        parcel.writeString(updated_by)
        parcel.writeString(updated_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsumerServiceType> {
        override fun createFromParcel(parcel: Parcel): ConsumerServiceType {
            return ConsumerServiceType(parcel)
        }

        override fun newArray(size: Int): Array<ConsumerServiceType?> {
            return arrayOfNulls(size)
        }
    }
}
