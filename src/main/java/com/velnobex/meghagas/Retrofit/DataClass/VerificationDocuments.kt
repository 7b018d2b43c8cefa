/*
 * Maps one document entry from JSON: an id, a name and an optional file.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.Serializable

data class VerificationDocuments(
  @SerializedName("id")
  val id: String,
  @SerializedName("name")
  val name: String,
  @SerializedName("docFile")
  val docFile: File?,
) : Serializable
