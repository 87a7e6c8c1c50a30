package io.storage.cloudbrowser

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

class MediaService : Service() {

    /**
     * Null until onCreate runs; only this service assigns it.
     */
    var player: com.google.android.exoplayer2.w? = null
        private set

    override fun onBind(intent: Intent): IBinder? {
        return MediaServiceBinder(this)
    }

    override fun onCreate() {
        super.onCreate()

        val renderersFactory = com.google.android.exoplayer2.v(this)
        renderersFactory.a(1)

        val trackSelectionFactory = com.google.android.exoplayer2.trackselection.c_2.c_3()
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        val exoPlayer = com.google.android.exoplayer2.x.a(this, renderersFactory, trackSelector)
        player = exoPlayer

        val builder = androidx.core.app.h.c_2(this, "MediaPlayer")
        builder.b(R.drawable.icon)
        builder.a(0)
        val notification = builder.a()
        // Called in onCreate so the service is in the foreground as soon as it exists.
        startForeground(1, notification)
    }

    override fun onDestroy() {
        player?.a()
        super.onDestroy()
    }

    /**
     * Swiping the task away stops playback and ends the service.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        player?.let {
            it.stop()
            it.a()
        }
        stopSelf()
    }

    /**
     * Android calls this only after every client has unbound.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        player?.stop()
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system will not recreate this service after killing it.
        return START_NOT_STICKY
    }

    class MediaServiceBinder(val service: MediaService) : Binder()
}
