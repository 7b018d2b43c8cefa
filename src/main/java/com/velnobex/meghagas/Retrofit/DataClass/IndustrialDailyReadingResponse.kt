/*
 * Holds the industrial reading payload: a nested Consumer plus two meter numbers, each paired with
 * its own pre_reading value.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

/**
 * Readings stay Strings, so any arithmetic on pre_reading or pre_reading2 needs parsing first.
 */
data class IndustrialDailyReadingResponse(

    @SerializedName("consumer") val consumer: Consumer,
    @SerializedName("meter_no") val meter_no: String,
    @SerializedName("pre_reading") val pre_reading: String,
    @SerializedName("meter_no2") val meter_no2: String,
    @SerializedName("pre_reading2") val pre_reading2: String
):java.io.Serializable
