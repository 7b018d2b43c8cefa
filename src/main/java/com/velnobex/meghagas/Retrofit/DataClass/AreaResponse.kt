/*
 * Wraps the list of areas sent by the server, together with a status flag and an optional error
 * text.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * The list is bound to the JSON key "response", so the property name areaList differs from the
 * name on the wire.
 */
data class AreaResponse(
    @SerializedName("status")
    val status:Boolean,
    @SerializedName("error")
    val error:String?,
    @SerializedName("response")
    val areaList:ArrayList<Area>
):Serializable
