/*
 * Serializable Gson wrapper for an optional document object under the key "document".
 */
package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TestFile(@SerializedName("document") val document: Document_test?):
    Serializable {
}
