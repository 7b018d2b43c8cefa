/*
 * Describes one complaint type as Gson decodes it, with its name, status and creation and update
 * fields all kept as Strings.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * estimated_days is also a String, so any day arithmetic with it needs it parsed to a number
 * first.
 */
data class ComplaintType(
    @SerializedName("id"              )
    val id : String,

    @SerializedName("name"            )
    val name   : String,

    @SerializedName("estimated_days"  )
    val estimated_days   : String,

    @SerializedName("status"          )
    val status   : String,

    @SerializedName("created_by"      )
    val created_by   : String,

    @SerializedName("created_at"      )
    val created_at   : String,

    @SerializedName("updated_by"      )
    val updated_by   : String,

    @SerializedName("updated_at"      )
    val updated_at   : String

):Serializable
