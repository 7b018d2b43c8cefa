/*
 * Holds one gas purchase: date, supplier, type, price, SCM and MMBTU quantities and total amount,
 * all as nullable strings.
 */
package com.velnobex.meghagas.Model

class GasPurchase {
    var id: String? = null
    var date: String? = null
    var gasSupplier: String? = null
    var gasType: String? = null
    var purchasePrice: String? = null
    var gasPurchaseSCM: String? = null
    var gasPurchaseMMBTU: String? = null
    var totalAmount: String? = null
}
