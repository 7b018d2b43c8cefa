/*
 * Groups transaction records under a month label and parcels them as a length-prefixed list: the
 * month string, then the count, then each TransactionDetails written by its own writeToParcel.
 * createFromParcel reads them back in the same order.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TransactionHistory (
    @SerializedName("month") val month: String,
    @SerializedName("transaction_details") val transaction_details: ArrayList<TransactionDetails>
): Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(month)
        // The count tells the reader how many nested records follow. For example, 3 means three
        // six-string blocks come next.
        parcel.writeInt(transaction_details.size);
        for(transaction in transaction_details){
            transaction.writeToParcel(parcel,flags)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransactionHistory> {
        override fun createFromParcel(parcel: Parcel): TransactionHistory {

            val month = parcel.readString()!!

            val size = parcel.readInt();
            var tranArr: ArrayList<TransactionDetails> = ArrayList(size)
            // When size is 0, 0..size-1 is an empty range, so the reader builds an empty list and
            // reads nothing more.
            for (i in 0..size-1){
                val trans = TransactionDetails.createFromParcel(parcel)
                tranArr.add(trans)
            }

            return TransactionHistory(month,tranArr)
        }

        override fun newArray(size: Int): Array<TransactionHistory?> {
            return arrayOfNulls(size)
        }
    }

}
