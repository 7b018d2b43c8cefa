/*
 * Holds one consumer execution-status record that Gson reads from JSON and that can travel between
 * Android components as java.io.Serializable.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is a nullable String, quantity and created_at included, so callers must parse them;
 * the image property is filled from the JSON key image_url.
 */
data class ConsumerExecutionStatusHistory(
    @SerializedName("id")
    val id: String?,

    @SerializedName("con_id")
    val con_id: String?,

    @SerializedName("execution_status")
    val execution_status: String?,

    @SerializedName("note")
    val note: String?,

    @SerializedName("sr_note")
    val sr_note: String?,

    @SerializedName("sv_note")
    val sv_note: String?,

    @SerializedName("image_url")
    val image: String?,

    @SerializedName("quantity")
    val quantity: String?,

    @SerializedName("created_at")
    val created_at: String?,

    @SerializedName("created_by")
    val created_by: String?,

    @SerializedName("consumer_id")
    val consumer_id: String?
) : Serializable
