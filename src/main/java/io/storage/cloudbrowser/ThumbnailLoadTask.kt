/*
 * Runnable that decodes a thumbnail on whichever thread runs it, then resumes the waiting
 * coroutine with the bitmap or null.
 */
package io.storage.cloudbrowser

import android.graphics.Bitmap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ThumbnailLoadTask(private val continuation: Continuation<Bitmap?>, private val filePath: String) : Runnable {
    override fun run() {
        continuation.resume(FileListAdapter.helper.decodeThumbnail(filePath))
    }
}
