/*
 * Groups a consumer with its status details, meter history and verification details for Gson.
 * Every part is nullable, so a key missing from the JSON leaves that field null.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConsumerStatusDetailResponse(
    @SerializedName("consumer")
    val consumer: Consumer?,

    @SerializedName("consumer_status_details")
    val consumerstatusdetails: Consumerstatusdetails?,

    @SerializedName("meter_history")
    val meter_history: MeterHistory?,

    @SerializedName("verification_status_details")
    val verification_status_details: Verificationstatusdetails?


) : Serializable
