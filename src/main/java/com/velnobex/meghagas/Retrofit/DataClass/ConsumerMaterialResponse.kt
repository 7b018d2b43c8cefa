/*
 * Holds the materials list that Gson reads from the consumer_materials JSON key.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConsumerMaterialResponse(
    @SerializedName("consumer_materials")
    val consumer_materials: ArrayList<ConsumerMaterialList>
): Serializable
