/*
 * Holds one complaint record that Gson decodes from JSON, with each property bound to a JSON key
 * through @SerializedName. Every value, including rating, ids and dates, is kept as a String, so
 * any parsing into numbers or dates happens in the code that reads it.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Four properties differ from their keys: received_by and received_date fill raised_by and
 * raised_date, while resolve_date and resolved_by fill closed_date and closed_by. Only the seven
 * String? properties are declared to allow a missing value.
 */
data class Complaint(

    @SerializedName("id"              )
    val id : String,

    @SerializedName("state"           )
    val state   : String,

    @SerializedName("district"        )
    val district   : String,

    @SerializedName("location"        )
    val location   : String,

    @SerializedName("complaint_number")
    val complaint_number    : String,

    @SerializedName("consumer_code")
    val consumer_code    : String,

    @SerializedName("consumer_type")
    val consumer_type    : String,

    @SerializedName("consumer_id")
    val consumer_id    : String,

    @SerializedName("name")
    val name    : String,

    @SerializedName("mobile")
    val mobile    : String,

    @SerializedName("subject")
    val subject    : String?,

    @SerializedName("other")
    val other    : String,

    @SerializedName("description")
    val description    : String,

    @SerializedName("closing_description")
    val closing_description    : String,

    @SerializedName("feedback")
    val feedback    : String,

    @SerializedName("rating")
    val rating    : String?,

    @SerializedName("status")
    val status    : String,

    @SerializedName("received_by")
    val raised_by    : String?,

    @SerializedName("received_date")
    val raised_date    : String?,

    @SerializedName("resolve_date")
    val closed_date    : String?,

    @SerializedName("resolved_by")
    val closed_by    : String?,

    @SerializedName("type")
    val type    : String,

    @SerializedName("estimated_date")
    val estimated_date    : String?
) : Serializable
