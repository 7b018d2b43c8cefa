/*
 * Holds one daily sale record as Gson builds it from a JSON object, with each property bound to
 * the key in its SerializedName annotation, and implements Serializable so a record can be passed
 * whole through Java serialization.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every value, readings and prices included, arrives as a String, so callers parse numbers
 * themselves; only start_reading and end_reading are declared nullable.
 */
data class DailySale (
    @SerializedName("id"              )  val id             : String,
    @SerializedName("state"           )  val state          : String,
    @SerializedName("district"        )  val district       : String,
    @SerializedName("location"        )  val location       : String,
    @SerializedName("filling_station" )  val filling_station: String,
    @SerializedName("machine"         )  val machine        : String,
    @SerializedName("start_reading"   )  val start_reading  : String?,
    @SerializedName("end_reading"     )  val end_reading    : String?,
    @SerializedName("total_reading"   )  val total_reading  : String,
    @SerializedName("price_per_unit"  )  val price_per_unit : String,
    @SerializedName("vat"             )  val vat            : String,
    @SerializedName("ex_vat"          )  val ex_vat         : String,
    @SerializedName("total_price"     )  val total_price    : String,
    @SerializedName("created_by"      )  val created_by     : String,
    @SerializedName("created_at"      )  val created_at     : String,
    @SerializedName("updated_by"      )  val updated_by     : String,
    @SerializedName("updated_at"      )  val updated_at     : String
): Serializable
