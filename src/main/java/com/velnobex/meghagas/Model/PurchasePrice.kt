package com.velnobex.meghagas.Model

/**
 * One gas purchase price row; every field is nullable text.
 */
class PurchasePrice {
    var id: String? = null
    var district: String? = null
    var station: String? = null
    var type: String? = null
    var price: String? = null
    var period: String? = null
    var date: String? = null
}
