/*
 * Maps the JSON keys doc_data and dpath onto a nullable File and a nullable string.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Uploadresponse(
    @SerializedName("doc_data") val doc_data: File?,
    @SerializedName("dpath") val dpath: String?
):Serializable{

}
