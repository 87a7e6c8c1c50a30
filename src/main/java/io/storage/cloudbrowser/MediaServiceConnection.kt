/*
 * Wires a bound MediaService into MediaPlayerFragment. On connect it copies the service's player
 * into the fragment, attaches the listener and the player view, refreshes the menus and plays
 * queued items. On disconnect it releases the fragment's player.
 */
package io.storage.cloudbrowser

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import com.google.android.exoplayer2.ui.SimpleExoPlayerView

class MediaServiceConnection internal constructor(private val fragment: MediaPlayerFragment) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = service as MediaService.MediaServiceBinder
        fragment.mediaService = binder.service
        // The player has to be set here, before the view assignment and playAfterQueue below use
        // it.
        fragment.player = fragment.mediaService?.player
        fragment.player?.playWhenReady = true
        fragment.player?.addListener(fragment.playerListener)

        val playerView = fragment.view!!.findViewById<SimpleExoPlayerView>(ViewIds.exoplayer)
        playerView.player = fragment.player

        MainActivityHolder.instance?.setListener(fragment)
        MainActivityHolder.instance?.navigationFragment?.updateNavigationMenu()
        fragment.activity?.invalidateOptionsMenu()

        fragment.playAfterQueue(true)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        fragment.releasePlayer()
    }
}
