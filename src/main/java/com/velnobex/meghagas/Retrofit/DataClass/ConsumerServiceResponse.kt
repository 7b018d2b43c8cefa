/*
 * Wraps the list of service types that Gson reads from the service_types key, and parcels it as a
 * count followed by each entry's fields.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ConsumerServiceResponse(
    @SerializedName("service_types")
    val listServiceType: ArrayList<ConsumerServiceType>,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        arrayListOf<ConsumerServiceType>().apply {
            // Reads the count written first, then builds that many entries in order: a list of 3
            // comes back from the int 3 followed by three entries, and an empty list from a lone
            // 0.
            repeat(parcel.readInt()) {
                add(ConsumerServiceType.createFromParcel(parcel))
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(listServiceType.size)
            listServiceType.forEach {
                it.writeToParcel(this, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsumerServiceResponse> {
        override fun createFromParcel(parcel: Parcel): ConsumerServiceResponse {
            return ConsumerServiceResponse(parcel)
        }

        override fun newArray(size: Int): Array<ConsumerServiceResponse?> {
            return arrayOfNulls(size)
        }
    }
}
