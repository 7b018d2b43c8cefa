package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply to login; details is the employee.
 */
data class LoginResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("details") val details: Employee
) : Serializable
