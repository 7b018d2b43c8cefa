/*
 * Gson model holding only a count, delivered as a string; unlike its neighbours, not Serializable.
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName

data class ResponseCount(@SerializedName("count")
                         val count: String)
