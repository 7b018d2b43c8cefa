/*
 * Shows a pushed message as a long toast, but only when the broadcast action equals
 * Constants.PUSH_NOTIFICATION. Other actions are ignored. A null or empty message is logged but
 * shows nothing.
 */
package com.velnobex.meghagas.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.Singleton.Constants

/**
 * Dashboard receiver for the local "pushNotification" broadcast: shows the pushed message.
 */
class RegistrationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Constants.PUSH_NOTIFICATION) {
            val message = intent.getStringExtra("message")
            KLog.e("pushNotification", "message $message")
            if (!message.isNullOrEmpty()) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
