/*
 * Declares a broadcast receiver whose onReceive ignores every intent it gets.
 */
package com.velnobex.meghagas.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DashboardReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
    }

}
