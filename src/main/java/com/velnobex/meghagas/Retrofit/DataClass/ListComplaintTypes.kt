/*
 * Maps the complaint types reply; unlike the other wrappers, error may be null here, and the JSON
 * key response fills the property complaintTypes.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListComplaintTypes (
    @SerializedName("status") val status: Boolean,
    @SerializedName("error") val error: String?,
    @SerializedName("response") val complaintTypes: ArrayList<ComplaintType>,
): Serializable
