/*
 * Groups the verification steps, the checklist and the consumer from one status reply; each part
 * is nullable, so any may be absent.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VerifyStatusResponseDetails (
  @SerializedName("verification_steps")
  val statusList : ArrayList<VerificationSteps>?,
  @SerializedName("verification_check_list")
  val checkListDetails : VerificationCheckList?,
  @SerializedName("consumer")
  val consumer : Consumer?,


): Serializable
