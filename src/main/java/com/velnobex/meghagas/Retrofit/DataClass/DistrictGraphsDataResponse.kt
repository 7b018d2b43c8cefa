/*
 * Carries three nullable lists that Gson fills from the JSON keys in the annotations, each key
 * differing from its property name.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class DistrictGraphsDataResponse(
    @SerializedName("cng_sales")
    val listcngsales: ArrayList<CngSale>?,
    @SerializedName("gas_details")
    val listgaspurchase: ArrayList<GasPurchaseReport>?,
    @SerializedName("pngc2")
    val listpngactivatedconsumers: ArrayList<PngActiveConsumer>?
): Serializable
