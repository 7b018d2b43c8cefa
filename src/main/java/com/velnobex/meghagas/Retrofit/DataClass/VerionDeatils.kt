/*
 * Maps app version data from JSON: nullable Android and iOS version strings and a non-null
 * android_forcefully_update flag.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VerionDeatils (

  @SerializedName("android_version")
  val android_version : String?,
  @SerializedName("ios_version")
  val ios_version : String?,
  @SerializedName("android_forcefully_update")
  val android_forcefully_update : Boolean

): Serializable
