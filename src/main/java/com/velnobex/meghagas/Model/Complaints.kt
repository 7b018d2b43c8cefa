/*
 * Holds one complaint's text, dates and status as nullable strings.
 */
package com.velnobex.meghagas.Model

class Complaints {
    var id: String? = null
    var complaint: String? = null
    var raisedDate: String? = null
    var closedDate: String? = null
    var status: String? = null
}
