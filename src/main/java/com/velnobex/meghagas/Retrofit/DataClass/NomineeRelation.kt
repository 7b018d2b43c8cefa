/*
 * Holds a Gson-decoded API reply: a success flag, an optional error text, and the nominee list
 * under the response key.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NomineeRelation(
        @SerializedName("status") val status: Boolean,
        @SerializedName("error") val error: String?,
        @SerializedName("response") val nomineeList: ArrayList<Nominee>) : Serializable
