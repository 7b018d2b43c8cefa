/*
 * Models a reply that Gson parses into a status flag, optional error text and a nested
 * deposit-change payload.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChangeDeposit(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String?,
    @SerializedName("response")
    val response: ChangeDepositResponse
): Serializable
