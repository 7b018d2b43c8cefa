package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Test Response DataClass
 */
data class TestResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("response") val response: Employee
) : Serializable
