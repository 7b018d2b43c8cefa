/*
 * Wraps a filter reply, with Gson reading a status flag, an optional error text and the
 * ComplaintFilter payload under the response key.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ComplaintFilterData
(
    @SerializedName("status"           )
    val status   : Boolean,

    @SerializedName("error"            )
    val error    : String?,

    @SerializedName("response"         )
    val response : ComplaintFilter
): Serializable
