/*
 * Gson model holding the offered payment types and the door-step service charge, which arrives as
 * a string.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Paymenttyperesponse(
    @SerializedName("payment_types")
    val payment_types: ArrayList<PaymentType>,
    @SerializedName("door_step_service_charge")
    val door_step_charge: String
) : Serializable
