/*
 * Maps one verification checklist record from JSON via Gson, binding the key checklist to
 * checkList and documents to documentsList.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only checkList is declared nullable, but Gson sets fields by reflection, so a missing key leaves
 * any field null.
 */
data class VerificationCheckList(
  @SerializedName("id")
  val id: String,
  @SerializedName("consumer")
  val consumer: String,
  @SerializedName("status")
  val status: String,
  @SerializedName("checklist")
  val checkList: ArrayList<String>?,
  @SerializedName("documents")
  val documentsList: ArrayList<VerificationDocuments>,
  @SerializedName("verification_status")
  val verification_status: String,
  @SerializedName("updated_by")
  val updated_by: String,
  @SerializedName("updated_at")
  val updated_at: String,
) : Serializable
