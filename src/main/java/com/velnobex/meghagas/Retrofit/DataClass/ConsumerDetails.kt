package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A consumer as one row of the consumer lists. The detail screen also builds one from a Consumer, in this order.
 */
data class ConsumerDetails(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("title") val title: String?,
    @SerializedName("consumer_type") val consumer_type: String?,
    @SerializedName("code") val code: String,
    @SerializedName("email") val email: String?,
    @SerializedName("mobile") val mobile: String,
    @SerializedName("status") val status: String,
    @SerializedName("created_date") val created_date: String,
    @SerializedName("district") val district: String,
    @SerializedName("verificationstatus") val verificationstatus: String,
    @SerializedName("directActivationStatus") val directActivationStatus: String?
) : Serializable
