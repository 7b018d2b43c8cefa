/*
 * One entry of a consumer's status history as Gson reads it from JSON, with every value, including
 * ids, date and coordinates, kept as a string.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only verification_status, longitude and latitude are nullable, so code that reads an entry's
 * location must handle entries without it; status_date is kept as unparsed text.
 */
data class StatusHistory(@SerializedName("id") val id: String,
                         @SerializedName("status")
                         val status: String,
                         @SerializedName("updated_by")
                         val updated_by: String,
                         @SerializedName("status_date")
                         val status_date: String,
                         @SerializedName("consumer")
                         val consumer: String,
                         @SerializedName("user_name")
                         val user_name: String,
                         @SerializedName("emp_id")
                         val emp_id: String,

    @SerializedName("verification_status")
    val verification_status: String?,
    @SerializedName("longitude")
    val longitude: String?,
    @SerializedName("latitude")
    val latitude: String?
) : Serializable
