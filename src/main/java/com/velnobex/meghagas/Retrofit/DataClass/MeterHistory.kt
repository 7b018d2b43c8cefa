/*
 * Records one meter replacement for a consumer, pairing the old and new meter numbers with their
 * readings, as Gson reads it from JSON.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Readings and created_at arrive as strings, and note is the only property that may be null.
 */
data class MeterHistory(
	@SerializedName("id") val id: String,
	@SerializedName("con_id") val con_id: String,
	@SerializedName("old_meter_no") val old_meter_no: String,
	@SerializedName("new_meter_no") val new_meter_no: String,
	@SerializedName("new_meter_reading") val new_meter_reading: String,
	@SerializedName("old_meter_reading") val old_meter_reading: String,
	@SerializedName("status") val status: String,
	@SerializedName("created_at") val created_at: String,
	@SerializedName("note") val note: String?,
	@SerializedName("created_by") val created_by: String
):Serializable {
}
