/*
 * Carries the outstanding total as a String, exactly as the JSON gives it, together with the list
 * of TransactionHistory entries.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ConsumerLedgerResponse(
    @SerializedName("total_outstanding_amount")
    val total_outstanding_amount: String,

    @SerializedName("history")
    val history: ArrayList<TransactionHistory>
) : Parcelable
