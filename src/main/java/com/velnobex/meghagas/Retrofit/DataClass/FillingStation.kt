/*
 * Carries one filling station's record as Gson parses it from JSON, with each annotated key
 * matching the property of the same name. Because every field is a String, implementing
 * Serializable lets the whole object be written with Java serialization.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All twenty properties are non-null Strings. The timestamps created_at and updated_at are kept as
 * text rather than parsed dates, and codes such as ecc_no, cin_no and tin_no are strings too.
 */
data class FillingStation(
    @SerializedName("id"                    ) val id             : String,
    @SerializedName("name"                  ) val name           : String,
    @SerializedName("type"                  ) val type           : String,
    @SerializedName("exicise_range"         ) val exicise_range  : String,
    @SerializedName("location"              ) val location       : String,
    @SerializedName("district"              ) val district       : String,
    @SerializedName("state"                 ) val state          : String,
    @SerializedName("division"              ) val division       : String,
    @SerializedName("filling_station"       ) val filling_station       : String,
    @SerializedName("commissionerate"       ) val commissionerate       : String,
    @SerializedName("ecc_no"                ) val ecc_no                : String,
    @SerializedName("cin_no"                ) val cin_no                : String,
    @SerializedName("tin_no"                ) val tin_no                : String,
    @SerializedName("address"               ) val address               : String,
    @SerializedName("contact_no"            ) val contact_no            : String,
    @SerializedName("status"                ) val status                : String,
    @SerializedName("created_by"            ) val created_by            : String,
    @SerializedName("created_at"            ) val created_at     : String,
    @SerializedName("updated_by"            ) val updated_by     : String,
    @SerializedName("updated_at"            ) val updated_at     : String,
) : Serializable
