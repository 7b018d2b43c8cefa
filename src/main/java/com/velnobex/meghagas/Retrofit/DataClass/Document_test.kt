/*
 * Holds one optional document name read from the JSON key "name".
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Document_test(
    @SerializedName("name") val document:String?
) : Serializable
