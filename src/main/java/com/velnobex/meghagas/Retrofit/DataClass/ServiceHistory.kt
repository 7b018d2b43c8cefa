/*
 * Holds one service history row read by Gson. Every value stays a string, price and created_at
 * included, so callers parse numbers or dates themselves.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Being Serializable lets a whole row be passed through Java serialization.
 */
data class ServiceHistory(
    @SerializedName("id")
    val id:String,
    @SerializedName("con_id")
    val con_id:String,
    @SerializedName("service")
    val service:String,
    @SerializedName("price")
    val price:String,
    @SerializedName("invoice_id")
    val invoice_id:String,
    @SerializedName("payment_status")
    val payment_status:String,
    @SerializedName("created_at")
    val created_at:String,
    @SerializedName("created_by")
    val created_by:String,
    @SerializedName("employee")
    val employee:String,
    @SerializedName("invoice_no")
    val invoice_no:String
) : Serializable
