/*
 * Wraps the Consumer object found under the JSON key "consumer".
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UpdatedConsumer(
    @SerializedName("consumer") val consumer: Consumer


    ) : Serializable
