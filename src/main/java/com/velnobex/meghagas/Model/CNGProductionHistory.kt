/*
 * Holds one CNG production record (stations, compressor, intake, consumption and production
 * readings, gravity and date), all as nullable strings.
 */
package com.velnobex.meghagas.Model

class CNGProductionHistory {
    var id: String? = null
    var motherStation: String? = null
    var fillingStation: String? = null
    var compressor: String? = null
    var intakeReading: String? = null
    var consumptionReading: String? = null
    var productionReading: String? = null
    var specificGravity: String? = null
    var readingDate: String? = null
}
