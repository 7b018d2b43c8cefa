/*
 * Holds one daily meter-reading record that Gson fills from JSON keys given by SerializedName, and
 * lets it travel inside an Android Parcel. writeToParcel writes all nineteen fields as strings in
 * constructor order, and CREATOR.createFromParcel reads them back by position in exactly that
 * order, so the field list, the write calls and the read calls must change together. Six fields
 * are nullable and are read without a null assertion, while the rest must come back non-null.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The nullable fields are the second-meter set (meter_no2, pre_reading2, current_reading2,
 * old_meter_consumption2) and the update stamps (updated_at, updated_by).
 */
data class DailyMeterReadingDetails(

    @SerializedName("id")
    val id : String,
    @SerializedName("con_id")
    val con_id : String,
    @SerializedName("meter_no")
    val meter_no : String,
    @SerializedName("pre_reading")
    val pre_reading : String,
    @SerializedName("current_reading")
    val current_reading : String,
    @SerializedName("old_meter_consumption")
    val old_meter_consumption : String,
    @SerializedName("meter_no2")
    val meter_no2: String?,
    @SerializedName("pre_reading2")
    val pre_reading2 : String?,
    @SerializedName("current_reading2")
    val current_reading2 : String?,
    @SerializedName("correction_factor")
    val correction_factor : String,
    @SerializedName("old_meter_consumption2")
    val old_meter_consumption2: String?,
    @SerializedName("total_reading")
    val total_reading: String,
    @SerializedName("net_scm")
    val net_scm : String,
    @SerializedName("meter_image")
    val meter_image : String,
    @SerializedName("created_at")
    val created_at : String,
    @SerializedName("created_by")
    val created_by : String,
    @SerializedName("updated_at")
    val updated_at : String?,
    @SerializedName("updated_by")
    val updated_by : String?,
    @SerializedName("employee")
    val employee : String

):Parcelable {
    /**
     * Zero means the parcel carries no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each field takes one string slot, and a null nullable field is written as a null string that
     * reads back as null; flags is not used here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(con_id)
        parcel.writeString(meter_no)
        parcel.writeString(pre_reading)
        parcel.writeString(current_reading)
        parcel.writeString(old_meter_consumption)
        parcel.writeString(meter_no2)
        parcel.writeString(pre_reading2)
        parcel.writeString(current_reading2)
        parcel.writeString(correction_factor)
        parcel.writeString(old_meter_consumption2)
        parcel.writeString(total_reading)
        parcel.writeString(net_scm)
        parcel.writeString(meter_image)
        parcel.writeString(created_at)
        parcel.writeString(created_by)
        parcel.writeString(updated_at)
        parcel.writeString(updated_by)
        parcel.writeString(employee)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
     * contract looks up.
     */
    companion object CREATOR : Parcelable.Creator<DailyMeterReadingDetails> {
        override fun createFromParcel(parcel: Parcel): DailyMeterReadingDetails {
            // Arguments are read positionally. A non-null slot that reads back as null, for
            // example from a parcel with fields out of order, throws NullPointerException at its
            // assertion.
            return DailyMeterReadingDetails(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        /**
         * Used when Android unparcels an array of these and fills the slots afterwards.
         */
        override fun newArray(size: Int): Array<DailyMeterReadingDetails?> {
            return arrayOfNulls(size)
        }
    }
}
