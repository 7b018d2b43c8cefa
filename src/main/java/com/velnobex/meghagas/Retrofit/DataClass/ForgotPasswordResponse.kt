package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply of the password reset steps (forgot, resend OTP, validate OTP, update); response is the message.
 */
data class ForgotPasswordResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String?,
    @SerializedName("response") val response: String
) : Serializable
