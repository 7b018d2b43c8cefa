/*
 * Gives Gson the full ArrayList<Right> type, which erasure hides from plain class literals.
 */
package com.velnobex.meghagas.ui

import com.google.gson.reflect.TypeToken
import com.velnobex.meghagas.Retrofit.DataClass.Right
import java.util.ArrayList

class RightListTypeToken : TypeToken<ArrayList<Right>>() {

}
