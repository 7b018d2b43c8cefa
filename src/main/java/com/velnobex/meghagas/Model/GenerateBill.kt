/*
 * Holds one consumer row with number, name, mobile, meter and type, all as nullable strings.
 */
package com.velnobex.meghagas.Model

class GenerateBill {

    var id: String? = null
    var consNum: String? = null
    var consName: String? = null
    var mobile: String? = null
    var meterNo: String? = null
    var consType: String? = null

}
