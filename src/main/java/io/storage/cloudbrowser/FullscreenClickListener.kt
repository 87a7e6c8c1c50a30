/*
 * Switches a MediaPlayerFragment in or out of fullscreen on each click, choosing the call from the
 * fragment's isFullscreen flag.
 */
package io.storage.cloudbrowser

import android.view.View

internal class FullscreenClickListener(private val fragment: MediaPlayerFragment) : View.OnClickListener {

    /**
     * Each click flips the fullscreen state.
     */
    override fun onClick(v: View) {
        if (!fragment.isFullscreen) {
            fragment.enterFullscreen()
        } else {
            fragment.exitFullscreen()
        }
    }
}
