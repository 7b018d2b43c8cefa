/*
 * Holds one invoice line read by Gson and implements Parcelable by hand, so it can be written to
 * an Android Parcel and rebuilt from it.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ServiceInvoice(
    @SerializedName("id")
    val id:String?,
    @SerializedName("con_id")
    val con_id:String?,
    @SerializedName("invoice_id")
    val invoice_id:String?,
    @SerializedName("invoice_no")
    val invoice_no:String?,
    @SerializedName("service_id")
    val service_id:String?,
    @SerializedName("quantity")
    val quantity:String?,
    @SerializedName("price")
    val price:String?,
    @SerializedName("service_name")
    val service_name:String?
) : Parcelable {

    /**
     * Writes the eight fields in constructor order. createFromParcel reads them back by position,
     * so adding or reordering a field needs the same change in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(con_id)
        parcel.writeString(invoice_id)
        parcel.writeString(invoice_no)
        parcel.writeString(service_id)
        parcel.writeString(quantity)
        parcel.writeString(price)
        parcel.writeString(service_name)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceInvoice> {
        /**
         * Each readString may return null, which the nullable fields accept; the eighth read fills
         * service_name.
         */
        override fun createFromParcel(parcel: Parcel): ServiceInvoice {
            return ServiceInvoice(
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
         * Returns an array of the given size with every slot null, so newArray(3) gives three
         * nulls.
         */
        override fun newArray(size: Int): Array<ServiceInvoice?> {
            return arrayOfNulls(size)
        }
    }
}
