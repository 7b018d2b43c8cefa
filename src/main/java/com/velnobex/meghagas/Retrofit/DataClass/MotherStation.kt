/*
 * Describes one station record with its location, contact details, registration codes and created
 * and updated audit fields. Gson maps each property from the JSON key named in its SerializedName.
 * Serializable lets the whole record go through Java serialization.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is a non-null String, status and timestamps included, so callers must parse any
 * numbers or dates themselves.
 */
data class MotherStation(
	@SerializedName("id") val id: String,
	@SerializedName("state") val state: String,
	@SerializedName("district") val district: String,
	@SerializedName("name") val name: String,
	@SerializedName("address") val address: String,
	@SerializedName("contact_no") val contact_no: String,
	@SerializedName("mru") val mru: String,
	@SerializedName("meil_tin_no") val meil_tin_no: String,
	@SerializedName("meil_st_no") val meil_st_no: String,
	@SerializedName("cin") val cin: String,
	@SerializedName("e_oe") val e_oe: String,
	@SerializedName("conn_obj") val conn_obj: String,
	@SerializedName("status") val status: String,
	@SerializedName("created_at") val created_at: String,
	@SerializedName("created_by") val created_by: String,
	@SerializedName("updated_at") val updated_at: String,
	@SerializedName("updated_by") val updated_by: String,
):Serializable {
}
