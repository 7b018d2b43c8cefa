package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// INDUSTRIAL
data class IndustrialRegistrationData(

    @SerializedName("status")
    val status: Boolean,
    @SerializedName("response")
    val response: IndustrialRegisterResponse
) : Serializable
