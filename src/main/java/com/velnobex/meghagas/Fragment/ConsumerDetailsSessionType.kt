/*
 * Captures the generic type ArrayList<Right> as a Gson TypeToken for deserializing lists.
 */
package com.velnobex.meghagas.Fragment

import com.google.gson.reflect.TypeToken
import com.velnobex.meghagas.Retrofit.DataClass.Right

class ConsumerDetailsSessionType : TypeToken<ArrayList<Right>>(){
}
