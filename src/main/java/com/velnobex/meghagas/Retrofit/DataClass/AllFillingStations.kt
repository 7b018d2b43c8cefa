/*
 * Holds a server reply listing filling stations, with a status flag; JSON keys come from each
 * annotation.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class AllFillingStations(
    @SerializedName("status")
    val status:Boolean,
    @SerializedName("response")
    val response: ArrayList<FillingStation>
):Serializable
