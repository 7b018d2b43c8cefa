/*
 * Callback contract that hands an implementer a string-keyed map of selected spinner values.
 */
package com.velnobex.meghagas.Interface

interface ExecuteMateriaList {
    fun ProductExecute(mSpinnerSelectedItem: HashMap<String, String>)
}
