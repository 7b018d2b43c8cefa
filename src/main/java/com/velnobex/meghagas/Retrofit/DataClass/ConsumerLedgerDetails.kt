/*
 * Wraps a status flag, an optional error text and a ConsumerLedgerResponse payload; @Parcelize
 * generates the Parcelable code for it.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ConsumerLedgerDetails(
    @SerializedName("status")
    val status: Boolean,

    @SerializedName("error")
    val error: String?,

    @SerializedName("response")
    val response: ConsumerLedgerResponse
) : Parcelable
