/*
 * Pairs a status flag and error text with a DomesticRegistrationResponse payload stored under the
 * JSON key "response".
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DomesticRegisterData(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("error")
    val error: String,
    @SerializedName("response")
    val response: DomesticRegistrationResponse

): Serializable
