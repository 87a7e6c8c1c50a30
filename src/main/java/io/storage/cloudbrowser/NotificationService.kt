package io.storage.cloudbrowser

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat

/**
 * Started by MediaNotificationManager so that swiping the task away also removes media
 * notification 1.
 */
class NotificationService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        NotificationManagerCompat.from(this).cancel(1)
        stopSelf()
    }
}
