/*
 * Gson model of a registration reply: a status flag and a nested CommercialRegisterResponse read
 * from "response".
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RegistrationData (
    @SerializedName("status")
    val status : Boolean,
    @SerializedName("response")
    val response: CommercialRegisterResponse
    ) : Serializable
