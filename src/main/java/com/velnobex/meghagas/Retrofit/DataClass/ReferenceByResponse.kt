/*
 * Gson model for the employee list: a status flag and the entries read from the
 * "location_employees" key.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReferenceByResponse(
    @SerializedName("status")
val status: Boolean, @SerializedName("location_employees")
val referenceBy: List<ReferenceBy>) : Serializable
