package com.velnobex.meghagas.Firebase

import android.app.NotificationManager
import android.content.Context

/**
 * Notification helper of the dashboard.
 */
class NotificationUtils(mContext: Context) {

    /**
     * Clears every notification this app has shown.
     */
    fun clearNotifications(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }
}
