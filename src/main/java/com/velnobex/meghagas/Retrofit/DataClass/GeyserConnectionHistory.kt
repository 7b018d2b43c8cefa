/*
 * Gson fills this record from one JSON object, and every property is nullable, so a key that is
 * absent or null leaves that property null.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Callers must therefore null-check each field, image_url and note included, before using it.
 */
data class GeyserConnectionHistory(
    @SerializedName("id")
    val id: String?,
    @SerializedName("consumer")
    val consumer: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("updated_at")
    val updated_at: String?,
    @SerializedName("updated_by")
    val updated_by: String?,
    @SerializedName("image_url")
    val image_url: String?,
    @SerializedName("note")
    val note: String?
) : Serializable
