/*
 * Carries one consumer's service invoice, including payment, consumer and meter details and a list
 * of service lines, decoded by Gson from JSON and passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel form one format: 36 strings in a fixed
 * order, then a null flag and the service items, so any change to one must be mirrored in the
 * other. CREATOR rebuilds instances through that constructor.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String, amounts and dates included, so callers must parse and
 * null-check values themselves. The JSON key "services_list" fills the property named services.
 */
data class ConsumerServiceInvoiceResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("con_id")
    val con_id: String?,
    @SerializedName("con_type")
    val con_type: String?,
    @SerializedName("location")
    val location: String?,
    @SerializedName("district")
    val district: String?,
    @SerializedName("state")
    val state: String?,
    @SerializedName("invoice_no")
    val invoice_no: String?,
    @SerializedName("gst")
    val gst: String?,
    @SerializedName("gst_percentage")
    val gst_percentage: String?,
    @SerializedName("total_amount")
    val total_amount: String?,
    @SerializedName("bill_amount")
    val bill_amount: String?,
    @SerializedName("bill_amount_original")
    val bill_amount_original: String?,
    @SerializedName("service_charge")
    val service_charge: String?,
    @SerializedName("payment_type")
    val payment_type: String?,
    @SerializedName("payment_type_name")
    val payment_type_name: String?,
    @SerializedName("transaction_no")
    val transaction_no: String?,
    @SerializedName("payment_status")
    val payment_status: String?,
    @SerializedName("paid_amount")
    val paid_amount: String?,
    @SerializedName("paid_date")
    val paid_date: String?,
    @SerializedName("payment_note")
    val payment_note: String?,
    @SerializedName("document")
    val document: String?,
    @SerializedName("cheque_status")
    val cheque_status: String?,
    @SerializedName("payment_received_by")
    val payment_received_by: String?,
    @SerializedName("created_at")
    val created_at: String?,
    @SerializedName("created_by")
    val created_by: String?,
    @SerializedName("updated_by")
    val updated_by: String?,
    @SerializedName("updated_at")
    val updated_at: String?,
    @SerializedName("consumer_name")
    val consumer_name: String?,
    @SerializedName("consumer_number")
    val consumer_number: String?,
    @SerializedName("consumer_mobile")
    val consumer_mobile: String?,
    @SerializedName("consumer_status")
    val consumer_status: String?,
    @SerializedName("consumer_address")
    val consumer_address: String?,
    @SerializedName("consumer_gst_number")
    val consumer_gst_number: String?,
    @SerializedName("meter_no")
    val meter_no: String?,
    @SerializedName("contact_no")
    val contact_no: String?,
    @SerializedName("contact_mail")
    val contact_mail: String?,
    @SerializedName("services_list")
    val services: ArrayList<ServiceInvoice>?

) : Parcelable {
    // Reads the strings positionally in exactly the order writeToParcel writes them, since a
    // Parcel holds no field names. Adding, removing or reordering one field on only one side
    // shifts every later value into the wrong property and misreads the list marker.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // a leading 0 marks a null list, otherwise the size and the items follow
        if (parcel.readInt() == 0) null else ArrayList<ServiceInvoice>().apply {
            // The first readInt already consumed the non-null flag, so this second read is the
            // item count. For example, the ints 1 and 2 give a list of two items, while 1 and 0
            // give an empty list rather than null.
            repeat(parcel.readInt()) {
                // Items sit back to back, so each ServiceInvoice read must consume exactly what
                // its own writeToParcel produced, or the next item starts at the wrong position.
                add(ServiceInvoice.CREATOR.createFromParcel(parcel))
            }
        }
    ) {
    }

    // Writes the fields in declaration order, matching the Parcel constructor.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(con_id)
        parcel.writeString(con_type)
        parcel.writeString(location)
        parcel.writeString(district)
        parcel.writeString(state)
        parcel.writeString(invoice_no)
        parcel.writeString(gst)
        parcel.writeString(gst_percentage)
        parcel.writeString(total_amount)
        parcel.writeString(bill_amount)
        parcel.writeString(bill_amount_original)
        parcel.writeString(service_charge)
        parcel.writeString(payment_type)
        parcel.writeString(payment_type_name)
        parcel.writeString(transaction_no)
        parcel.writeString(payment_status)
        parcel.writeString(paid_amount)
        parcel.writeString(paid_date)
        parcel.writeString(payment_note)
        parcel.writeString(document)
        parcel.writeString(cheque_status)
        parcel.writeString(payment_received_by)
        parcel.writeString(created_at)
        parcel.writeString(created_by)
        parcel.writeString(updated_by)
        parcel.writeString(updated_at)
        parcel.writeString(consumer_name)
        parcel.writeString(consumer_number)
        parcel.writeString(consumer_mobile)
        parcel.writeString(consumer_status)
        parcel.writeString(consumer_address)
        parcel.writeString(consumer_gst_number)
        parcel.writeString(meter_no)
        parcel.writeString(contact_no)
        parcel.writeString(contact_mail)
        // A null list is written as a single 0 with no count, so it reads back as null and not as
        // an empty list.
        if (services == null) {

            parcel.writeInt(0)
        } else {
            // The flag 1 comes before the size so the reader can tell an empty list from a null
            // one.
            parcel.writeInt(1)
            parcel.writeInt(services.size)
            for (i in services){
                // Each item is written with the same flags the container received.
                i.writeToParcel(parcel,flags)
            }
        }
    }

    // Returns 0 because the class holds only strings and nested parcelables and no file
    // descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The companion is named CREATOR so that the class exposes the static CREATOR field that the
    // Android framework looks up when unparcelling.
    companion object CREATOR : Parcelable.Creator<ConsumerServiceInvoiceResponse> {
        override fun createFromParcel(parcel: Parcel): ConsumerServiceInvoiceResponse {
            return ConsumerServiceInvoiceResponse(parcel)
        }

        /**
         * The framework uses this when reading typed arrays. The slots start as null and are
         * filled afterwards.
         */
        override fun newArray(size: Int): Array<ConsumerServiceInvoiceResponse?> {
            return arrayOfNulls(size)
        }
    }
}
