/*
 * A bound service that owns the ExoPlayer instance. onCreate builds the player with extension
 * renderers and adaptive track selection, then puts the service in the foreground. Clients reach
 * the service through MediaServiceBinder. Unbinding stops playback, while removing the task stops
 * and releases the player and ends the service.
 */
package io.storage.cloudbrowser

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

class MediaService : Service() {

    /**
     * Null until onCreate runs, and only the service itself can replace it.
     */
    var player: com.google.android.exoplayer2.SimpleExoPlayer? = null
        private set

    override fun onBind(intent: Intent): IBinder? {
        return MediaServiceBinder(this)
    }

    override fun onCreate() {
        super.onCreate()

        val renderersFactory = com.google.android.exoplayer2.DefaultRenderersFactory(this)
        renderersFactory.setExtensionRendererMode(com.google.android.exoplayer2.DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)

        val trackSelectionFactory = com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(this, renderersFactory, trackSelector)

        val builder = androidx.core.app.NotificationCompat.Builder(this, "MediaPlayer")
        builder.setSmallIcon(R.drawable.icon)
        builder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT)
        val notification = builder.build()
        // Id 1 is non-zero, as startForeground requires.
        startForeground(1, notification)
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        player?.let {
            it.stop()
            it.release()
        }
        // Ends the service once its task is removed, after the player has been freed.
        stopSelf()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        player?.stop()
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY tells the system not to recreate the service after killing it unless
        // new start intents arrive.
        return START_NOT_STICKY
    }

    class MediaServiceBinder(val service: MediaService) : Binder()
}
