/*
 * Wraps a status flag, an optional error message and a list of CreditDebit entries, and parcels
 * the list by writing its length before the entries so the reader knows how many to rebuild.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CreditDebitHistory (

        @SerializedName("status")
        val status: Boolean,
        @SerializedName("error")
        val error: String?,
        @SerializedName("response")
        val response : ArrayList<CreditDebit>

):Parcelable{
            override fun describeContents() = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                // Status is stored as the int 1 or 0 and read back as true for any nonzero value.
                out.writeInt(if (status) 1 else 0)
                out.writeString(error)
                out.writeInt(response.size)
                // Each entry is written inline with no type marker; two entries give the count 2
                // followed by 28 strings, while an empty list writes only 0.
                response.forEach {
                    it.writeToParcel(out, flags)
                }

            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<CreditDebitHistory> = object : Parcelable.Creator<CreditDebitHistory> {
                    override fun createFromParcel(parcel: Parcel): CreditDebitHistory {
                        return CreditDebitHistory(
                            parcel.readInt() != 0,
                            parcel.readString(),
                            ArrayList<CreditDebit>().apply {
                                // The count read first decides how many entries
                                // CreditDebit.CREATOR consumes, so it must match what
                                // writeToParcel wrote.
                                repeat(parcel.readInt()) {
                                    add(CreditDebit.CREATOR.createFromParcel(parcel))
                                }
                            }
                        )
                    }

                    override fun newArray(size: Int) = arrayOfNulls<CreditDebitHistory>(size)
                }
            }
}
