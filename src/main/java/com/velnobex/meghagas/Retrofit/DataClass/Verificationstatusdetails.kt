/*
 * Maps a consumer's verification status from JSON, binding verification_status to
 * verificationstatus and documents to documentsList.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field except documentsList is nullable, so callers must handle absent values; checklist is
 * a read-only List, unlike the ArrayList in VerificationCheckList.
 */
data class Verificationstatusdetails(
  @SerializedName("consumer")
  val consumer: String?,
  @SerializedName("status")
  val status: String?,
  @SerializedName("verification_status")
  val verificationstatus: String?,
  @SerializedName("updated_at")
  val updated_at: String?,
  @SerializedName("updated_by")
  val updated_by: String?,
  @SerializedName("path")
  val path: String?,
  @SerializedName("documents")
  val documentsList: ArrayList<VerificationDocuments>,
  @SerializedName("checklist")
  val checklist: List<String>?,
) : Serializable
