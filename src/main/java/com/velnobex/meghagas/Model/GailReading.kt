/*
 * Holds one reading record with date, pressure, temperature, specific gravity, factors and meter
 * value, all as nullable strings.
 */
package com.velnobex.meghagas.Model

class GailReading {
    var id: String? = null
    var date: String? = null
    var pressure: String? = null
    var temperature: String? = null
    var gailReading: String? = null
    var specificGravity: String? = null
    var compFactor: String? = null
    var zf: String? = null
    var meterReading: String? = null
}
