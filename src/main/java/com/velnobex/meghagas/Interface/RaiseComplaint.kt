/*
 * Callback contract through which one Complaint object is handed to an implementer.
 */
package com.velnobex.meghagas.Interface

import com.velnobex.meghagas.Retrofit.DataClass.Complaint

interface RaiseComplaint {
    fun raiseComplaint(complaint: Complaint)
}
