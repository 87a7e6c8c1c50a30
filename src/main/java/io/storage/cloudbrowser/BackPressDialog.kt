/*
 * A themed dialog whose back key only leaves the fragment's fullscreen mode; otherwise the press
 * does nothing and the dialog stays open.
 */
package io.storage.cloudbrowser

import android.app.Dialog
import android.content.Context

class BackPressDialog internal constructor(private val fragment: MediaPlayerFragment, context: Context, themeResId: Int) : Dialog(context, themeResId) {

    override fun onBackPressed() {
        if (fragment.isFullscreen) {
            fragment.exitFullscreen()
        }
    }
}
