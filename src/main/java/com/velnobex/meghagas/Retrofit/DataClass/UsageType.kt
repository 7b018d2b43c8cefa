/*
 * Gson-mapped record of the id, name and consumer_type strings, all declared non-null, with
 * consumer_type read into consumerType.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UsageType(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("consumer_type") val consumerType: String
) : Serializable {

}
