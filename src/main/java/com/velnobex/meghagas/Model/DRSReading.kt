/*
 * Holds one DRS reading for a mother station, with its date, pressures and consumption, all as
 * nullable strings.
 */
package com.velnobex.meghagas.Model

class DRSReading {
    var id: String? = null
    var motherStation: String? = null
    var readingDate: String? = null
    var cor: String? = null
    var unc: String? = null
    var drsPressure: String? = null
    var linePressure: String? = null
    var consumption: String? = null
}
