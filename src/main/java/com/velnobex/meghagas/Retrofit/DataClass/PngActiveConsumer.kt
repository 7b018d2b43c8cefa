/*
 * Gson model of one dated consumption record with total, domestic and industrial figures, all kept
 * as strings.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PngActiveConsumer (
    @SerializedName("date")
    val date : String,
    @SerializedName("total")
    val totalconsumption : String,
    @SerializedName("domestric")
    val domestricconsumption : String,
    @SerializedName("industrial")
    val industrialconsumption : String
):Serializable
