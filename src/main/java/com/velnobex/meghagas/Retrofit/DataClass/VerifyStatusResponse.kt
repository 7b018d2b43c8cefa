/*
 * Wraps a verification status reply: a status flag, plus a nullable response payload and a
 * nullable error message.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VerifyStatusResponse (

  @SerializedName("status")
  val status : Boolean,
  @SerializedName("response")
  val response : VerifyStatusResponseDetails?,
  @SerializedName("error")
  val error : String?

): Serializable
