/*
 * Gson maps the JSON keys "isometric" and "installation" onto two status-history properties.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both properties are nullable, so a missing key leaves null.
 */
data class ExecuteStatusHistory(
    @SerializedName("isometric"      ) val materialproductstatus    : ConsumerExecutionStatusHistory?,
    @SerializedName("installation"   ) val executeInstallationstatus : ConsumerExecutionStatusHistory?

) : Serializable
