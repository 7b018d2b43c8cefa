/*
 * Maps the JSON array under sd_payment_options into an ArrayList of SdPaymentOptions for one Gson
 * response.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class SDPaymentResponse(
    @SerializedName("sd_payment_options")
    val paymentOptionsList: ArrayList<SdPaymentOptions>
): Serializable
