/*
 * Holds one invoice row with consumer details, consumption and amount, all kept as nullable
 * strings.
 */
package com.velnobex.meghagas.Model

class Payments {
    var id: String? = null
    var invoiceDate: String? = null
    var invoiceNo: String? = null
    var consNo: String? = null
    var consName: String? = null
    var consType: String? = null
    var consumption: String? = null
    var amount: String? = null
}
